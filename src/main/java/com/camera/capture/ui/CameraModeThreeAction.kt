/*
 * Invoked as a no-argument function, it switches the activity to camera mode 3.
 */
package com.camera.capture.ui

class CameraModeThreeAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        activity.setCameraMode(3)
    }
}
