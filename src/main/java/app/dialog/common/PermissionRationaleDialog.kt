package app.dialog.common

import androidx.fragment.app.FragmentActivity
import com.mh.wallpapers.caixin.R

/** Told before the permissions of request [type] are asked for; confirm calls [listener], which asks. */
class PermissionRationaleDialog(activity: FragmentActivity, type: Int) : ConfirmDialog(
    activity,
    activity.getString(R.string.helpers_rationale_title),
    activity.getString(R.string.helpers_request_message, permissionName(activity, type))
) {
    interface Listener : ConfirmDialog.Listener {
        override fun onConfirm()
    }
}
