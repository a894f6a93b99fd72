/*
 * Invoked as a no-argument function, it switches the activity to camera mode 2.
 */
package com.camera.capture.ui

class CameraModeTwoAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        activity.setCameraMode(2)
    }
}
