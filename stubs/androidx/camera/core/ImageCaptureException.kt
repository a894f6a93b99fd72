// Stands in for CameraX's ImageCaptureException (camera-core), passed to OnImageSavedCallback.onError by the
// device stand-in ImageCapture.
package androidx.camera.core

class ImageCaptureException(message: String, cause: Throwable?) : Exception(message, cause)
