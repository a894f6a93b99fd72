/*
 * Invoked as a function, it hands its stored photo string to submitPhoto.
 */
package com.camera.capture.ui

class SubmitPhotoAction(private val activity: CameraActivity, private val photo: String) : () -> Unit {
    override fun invoke() {
        activity.submitPhoto(photo)
    }
}
