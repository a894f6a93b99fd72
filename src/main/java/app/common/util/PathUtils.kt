package app.common.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/** Where the camera keeps its pictures, and the file path behind a picture's Uri. */
object PathUtils {

    /** The shared camera pictures folder (DCIM). */
    fun getCameraRoot(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)

    /** The file of a file:// Uri, or the file path that MediaStore holds for a content:// Uri; null otherwise. */
    fun getPath(context: Context, uri: Uri?): String? = when (uri?.scheme) {
        "file" -> uri.path
        "content" -> context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
        else -> null
    }
}
