package app.module.common.countdown.dialog

import android.app.Activity
import app.dialog.common.ConfirmDialog
import com.mh.wallpapers.caixin.R

/** Asks before an event is deleted: confirm calls the listener, cancel only closes. */
class DeleteDialog(activity: Activity) : ConfirmDialog(
    activity,
    activity.getString(R.string.countdown_delete_title),
    activity.getString(R.string.countdown_delete_message)
) {
    fun setOnDeleteListener(l: OnDeleteListener) {
        listener = object : Listener {
            override fun onConfirm() = l.delete()
        }
    }

    interface OnDeleteListener {
        fun delete()
    }
}
