package app.share.util

import android.app.Activity
import android.content.Intent

/** Hands content to the apps that share it (the system chooser). */
object ShareUtils {
    /** Shares [text] as plain text. */
    @JvmStatic
    fun share(activity: Activity, text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, null))
    }
}
