package app.callshow.ui.ring.dialog

import android.app.Activity
import app.dialog.common.ConfirmDialog
import com.mh.wallpapers.caixin.R

/**
 * After setting a ringtone: [type] 0 tells that it is set, 1 that the permission to change system settings was
 * not granted. Confirm closes it and tells the listener (either form).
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

    init {
        setOnConfirmListener(object : ConfirmDialog.Callback {
            override fun onConfirmed() {
                flagListener?.onConfirm()
                actionListener?.onAction()
            }
        })
    }

    fun setListener(listener: FlagListener?) {
        flagListener = listener
    }

    fun setListener(listener: Listener?) {
        actionListener = listener
    }

    interface FlagListener {
        fun onConfirm()
    }

    abstract class Listener {
        open fun onAction() {}
    }
}
