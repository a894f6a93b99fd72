/*
 * Invoked as a no-argument function, it switches the activity to camera mode 1.
 */
package com.camera.capture.ui

class CameraModeOneAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        activity.setCameraMode(1)
    }
}
