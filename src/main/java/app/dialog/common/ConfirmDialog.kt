package app.dialog.common

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.mh.wallpapers.caixin.R

/**
 * A dialog with a title, a message, cancel and confirm. Cancel (hidden when [showCancel] is false) and confirm
 * both close it; confirm then calls the listener. The tree names the listener's method differently per caller:
 * each name is here with an empty default, and confirm calls them all.
 */
open class ConfirmDialog @JvmOverloads constructor(
    context: Context,
    title: String,
    message: String,
    showCancel: Boolean = true
) : Dialog(context) {

    /** The notice that the permissions of request [type] (1 camera, 2 storage) were not granted. */
    constructor(context: Context, type: Int) : this(
        context,
        context.getString(R.string.helpers_denied_title),
        context.getString(R.string.helpers_denied_message, permissionName(context, type))
    )

    var listener: Listener? = null

    private var onConfirm: (() -> Unit)? = null
    private val titleView: TextView
    private val messageView: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_confirm)
        titleView = findViewById<TextView>(R.id.tv_dialog_title)!!
        messageView = findViewById<TextView>(R.id.tv_dialog_message)!!
        setTitle(title)
        setMessage(message)
        val cancel = findViewById<TextView>(R.id.tv_dialog_cancel)!!
        cancel.visibility = if (showCancel) View.VISIBLE else View.GONE
        cancel.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_dialog_confirm)!!.setOnClickListener {
            dismiss()
            listener?.onConfirm()
            onConfirm?.invoke()
        }
    }

    /** An empty title hides the title line. */
    override fun setTitle(title: CharSequence?) {
        titleView.text = title
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun updateTitle(title: String) = setTitle(title)

    fun setTitleText(title: String) = setTitle(title)

    fun setMessage(message: String) {
        messageView.text = message
    }

    fun updateContent(message: String) = setMessage(message)

    fun setContent(message: String) = setMessage(message)

    fun setOnConfirmListener(l: OnConfirmListener) {
        onConfirm = { l.onConfirm(); l.openPhotoSelector() }
    }

    fun setConfirmListener(l: OnConfirmListener) = setOnConfirmListener(l)

    fun setOnConfirmListener(l: Callback) {
        onConfirm = { l.onFlag(); l.onConfirmed() }
    }

    fun setOnConfirmListener(l: FlagListener) {
        onConfirm = l::onFlag
    }

    interface Listener {
        fun onConfirm() {}
    }

    interface OnConfirmListener {
        fun onConfirm() {}
        fun openPhotoSelector() {}
    }

    interface Callback {
        fun onFlag() {}
        fun onConfirmed() {}
    }

    interface FlagListener {
        fun onFlag()
    }

    companion object {
        /** The permission that request [type] asks for: 1 camera, 2 storage. */
        @JvmStatic
        fun permissionName(context: Context, type: Int): String = context.getString(
            when (type) {
                1 -> R.string.helpers_permission_camera
                2 -> R.string.helpers_permission_storage
                else -> R.string.helpers_permission_other
            }
        )
    }
}
