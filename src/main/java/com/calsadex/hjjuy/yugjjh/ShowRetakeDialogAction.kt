/*
 * Shows the retake confirmation dialog, creating it once and keeping it in activity.confirmDialog,
 * with a RetakeConfirmListener handling confirmation.
 */
package com.calsadex.hjjuy.yugjjh

import app.dialog.common.ConfirmDialog

class ShowRetakeDialogAction(private val activity: HAHAWS) : () -> Unit {
    override fun invoke() {
        if (activity.confirmDialog == null) {
            activity.confirmDialog = ConfirmDialog(
                activity,
                "重拍替换",
                "重拍替换将删除当前图片，确定重拍吗？"
            )
        }
        // The listener and texts are reapplied on every call, so a reused dialog gets them too.
        activity.confirmDialog!!.setConfirmListener(RetakeConfirmListener(activity))
        activity.confirmDialog!!.show()
        activity.confirmDialog!!.setTitle("重拍替换")
        activity.confirmDialog!!.setMessage("重拍替换将删除当前图片，确定重拍吗？")
    }

}
