// Stands in for CameraX's CameraSelector and AspectRatio (camera-core): a device stand-in with a front and
// a back camera that give the same plain frame and picture.
package androidx.camera.core

/** Chooses the camera to bind; compared by identity. */
class CameraSelector private constructor() {
    companion object {
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector()
        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector()
    }
}

object AspectRatio {
    const val RATIO_4_3 = 0
    const val RATIO_16_9 = 1
}
