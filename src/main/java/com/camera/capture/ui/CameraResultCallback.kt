/*
 * Handles the dialog's confirm flag according to the result code it was built with. Code 4
 * finishes the activity. Every other code first resets the camera and then either applies the held
 * content type, marks multi-shot selected and hides the camera panel, or shows a toast.
 */
package com.camera.capture.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import app.net.network.ToastUtils as ToastHelper
import app.dialog.common.ConfirmDialog
import com.mh.wallpapers.caixin.R

class CameraResultCallback(private val result: Int, private val activity: CameraActivity, private val contentType: Int) : ConfirmDialog.Callback {
    override fun onFlag() {
        if (result == 4) {
            activity.finish()
        } else {
            activity.resetCamera()
            // This check reads activity.contentType, not the contentType this callback holds.
            // Codes other than 0 and 3 that pass it do nothing after the reset.
            if (result == 0 || activity.contentType == 1) {
                when (result) {
                    0 -> {
                        activity.shownContentType = contentType
                        activity.contentType = contentType
                        activity.updateLayout(contentType)
                    }

                    3 -> {
                        activity.findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
                        activity.findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                    }
                }
            } else {
                // Reached for nonzero codes when the activity's content type is not 1; code 1 gets
                // the first message and any other code the second.
                ToastHelper.showToast(if (result == 1) "启用单张拍摄" else "启用多张拍摄")
            }
        }
    }
}
