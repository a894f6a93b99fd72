package app.dialog.common.agreement

import android.app.Activity
import android.app.Dialog
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.Window
import android.widget.TextView
import app.util.data.KvStore
import app.web.core.web.EventListener
import com.mh.wallpapers.caixin.R

/**
 * The agreement dialog of the first launch: the text names the four agreement pages (each opens the URL the
 * splash stored, in the in-app web page); reject and accept close it and tell the listener. Back does not
 * close it.
 */
object FileEntry {

    /** The user's answer. */
    abstract class AgeSelectDialog {
        open fun onReject() {}
        open fun onAccept() {}
    }

    /** The pages the text links to: store key and title. */
    private val pages = listOf(
        "user_agreement" to R.string.start_user_agreement,
        "privacy_agreement" to R.string.start_privacy_agreement,
        "sdk_list_agreement" to R.string.start_sdk_list,
        "detailed_list_agreement" to R.string.start_detailed_list)

    fun showAgreementDialog(activity: Activity, listener: AgeSelectDialog): Dialog {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_agreement)
        dialog.setCancelable(false)
        val text = SpannableStringBuilder(activity.getString(R.string.start_agreement_before))
        for ((key, title) in pages) {
            val name = activity.getString(title)
            val start = text.length
            text.append("《").append(name).append("》")
            text.setSpan(object : ClickableSpan() {
                // The URL is read on the tap: the splash may store the fetched ones after the dialog opened.
                override fun onClick(widget: View) {
                    val url = KvStore.getString(key)
                    if (url.isNotEmpty()) EventListener.open(activity, url, name, 1)
                }
            }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        text.append(activity.getString(R.string.start_agreement_after))
        dialog.findViewById<TextView>(R.id.tv_agreement_message).apply {
            this.text = text
            movementMethod = LinkMovementMethod.getInstance()
        }
        dialog.findViewById<View>(R.id.tv_agreement_reject).setOnClickListener {
            dialog.dismiss()
            listener.onReject()
        }
        dialog.findViewById<View>(R.id.tv_agreement_accept).setOnClickListener {
            dialog.dismiss()
            listener.onAccept()
        }
        dialog.show()
        return dialog
    }
}
