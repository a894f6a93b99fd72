package app.web.core.web

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Opens the in-app web page (WebActivity) with a url and a title. The screens call it under
 * several names; all open the same page. The Int that most of them pass (always 1) changes
 * nothing.
 */
@Suppress("UNUSED_PARAMETER")
object EventListener {

    fun open(activity: Activity, url: String, title: String, type: Int) = start(activity, url, title)

    fun openUrl(activity: Activity, url: String, title: String, type: Int) = start(activity, url, title)

    fun openWebView(context: Context, url: String, title: String, type: Int) = start(context, url, title)

    fun setRingtone(context: Context, url: String, title: String, type: Int) = start(context, url, title)

    fun showSetRingtone(activity: Activity, url: String, title: String) = start(activity, url, title)

    private fun start(context: Context, url: String, title: String) {
        val intent = Intent(context, WebActivity::class.java)
            .putExtra(WebActivity.EXTRA_URL, url)
            .putExtra(WebActivity.EXTRA_TITLE, title)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
