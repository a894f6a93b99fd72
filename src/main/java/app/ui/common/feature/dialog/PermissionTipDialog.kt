package app.ui.common.feature.dialog

import androidx.fragment.app.FragmentActivity
import app.dialog.common.ConfirmDialog
import com.mh.wallpapers.caixin.R

/** The one-time note on why the permissions of request [type] are needed; confirm calls [listener]. */
class PermissionTipDialog(activity: FragmentActivity, type: Int) : ConfirmDialog(
    activity,
    activity.getString(R.string.helpers_tip_title),
    activity.getString(R.string.helpers_request_message, permissionName(activity, type))
) {
    interface Listener : ConfirmDialog.Listener {
        override fun onConfirm()
    }
}
