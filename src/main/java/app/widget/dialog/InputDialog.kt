package app.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.mh.wallpapers.caixin.R

/**
 * A dialog asking for one line of text: a title, the text to start from, cancel and confirm.
 * Confirm closes it and hands the trimmed text to the listener (under either of its names).
 */
class InputDialog(activity: Activity?, title: String, text: String) : Dialog(activity!!) {

    interface FlagListener {
        fun onFolderNameConfirmed(content: String)
    }

    interface OnConfirmListener {
        fun onConfirm(content: String)
    }

    private var onConfirm: ((String) -> Unit)? = null
    private val titleView: TextView
    private val input: EditText

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_input)
        titleView = findViewById(R.id.tv_input_title)
        input = findViewById(R.id.et_input)
        updateContent(title, text)
        findViewById<TextView>(R.id.tv_input_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_input_confirm).setOnClickListener {
            dismiss()
            onConfirm?.invoke(input.text.toString().trim())
        }
    }

    fun setFolderListener(listener: FlagListener) {
        onConfirm = listener::onFolderNameConfirmed
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        onConfirm = listener::onConfirm
    }

    fun updateContent(title: String, text: String) {
        titleView.text = title
        input.setText(text)
        input.setSelection(input.text.length)
    }
}
