// Stands in for CameraX's UseCase and Camera (camera-core): a device stand-in. The app's CameraX calls run
// against this plain stand-in (stubs/androidx/camera), since Robolectric's camera produces no frames.
package androidx.camera.core

/** A use case that ProcessCameraProvider binds to a lifecycle (Preview, ImageCapture, ImageAnalysis). */
abstract class UseCase

/** What bindToLifecycle returns; the callers use none of its members. */
interface Camera
