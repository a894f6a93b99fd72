package com.share.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** Hands text or files to another app through the share sheet (files as content Uris of the app's FileProvider). */
object ShareUtils {

    /** Shares [text] as plain text. */
    @JvmStatic
    fun share(activity: Activity, text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, null))
    }

    /** Shares the files that exist; with none, nothing opens. */
    @JvmStatic
    fun shareFiles(activity: Activity, files: List<File>) {
        val uris = files.filter { it.isFile }.mapTo(ArrayList<Uri>()) {
            FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", it)
        }
        if (uris.isEmpty()) return
        val send = Intent(Intent.ACTION_SEND_MULTIPLE)
            .setType("image/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(send, null))
    }
}
