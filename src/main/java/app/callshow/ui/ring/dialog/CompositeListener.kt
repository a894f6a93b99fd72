package app.callshow.ui.ring.dialog

import android.app.Activity
import app.dialog.common.ConfirmDialog
import com.mh.wallpapers.caixin.R

/**
 * After setting a ringtone: [type] 0 tells that it is set, 1 that the permission to change system settings was
 * not granted. Confirm closes it and tells the listener (any form: the ring tab's no-op listeners use the others).
 */
class CompositeListener @JvmOverloads constructor(activity: Activity, type: Int = 0) : ConfirmDialog(
    activity,
    activity.getString(if (type == 1) R.string.helpers_denied_title else R.string.ring_set_title),
    if (type == 1) activity.getString(R.string.helpers_denied_message, activity.getString(R.string.ring_write_settings))
    else activity.getString(R.string.ring_set_message),
    false
) {
    private var flagListener: FlagListener? = null
    private var actionListener: Listener? = null
    private var clickListener: OnClickListener? = null
    private var action: (() -> Unit)? = null

    init {
        setOnConfirmListener(object : ConfirmDialog.Callback {
            override fun onConfirmed() {
                flagListener?.onConfirm()
                actionListener?.onAction()
                clickListener?.onClick()
                action?.invoke()
            }
        })
    }

    fun setListener(listener: FlagListener?) {
        flagListener = listener
    }

    fun setListener(listener: Listener?) {
        actionListener = listener
    }

    fun setListener(listener: OnClickListener?) {
        clickListener = listener
    }

    fun setListener(action: (() -> Unit)?) {
        this.action = action
    }

    /** onConfirm's default calls the other names. */
    interface FlagListener {
        fun onConfirm() {
            onEmpty()
            onIdle()
        }

        fun onEmpty() {}

        fun onIdle() {}
    }

    interface OnClickListener {
        fun onClick()
    }

    abstract class Listener {
        open fun onAction() {}
    }
}
