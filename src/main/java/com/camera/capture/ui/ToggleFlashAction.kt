/*
 * Flips the activity's flash mode between off and on, then applies it to imageCapture when that
 * exists.
 */
package com.camera.capture.ui

import androidx.camera.core.ImageCapture

class ToggleFlashAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        // Any mode other than off, such as auto, becomes off.
        if (activity.flashMode == ImageCapture.FLASH_MODE_OFF) {
            activity.flashMode = ImageCapture.FLASH_MODE_ON
        } else {
            activity.flashMode = ImageCapture.FLASH_MODE_OFF
        }
        // With no imageCapture, only flashMode changes.
        activity.imageCapture?.flashMode = activity.flashMode
    }
}
