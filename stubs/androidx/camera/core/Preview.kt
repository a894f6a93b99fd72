// Stands in for CameraX's Preview (camera-core): a device stand-in whose stream is a plain frame, shown by
// the surface provider (androidx.camera.view.PreviewView).
package androidx.camera.core

import android.util.Size

class Preview private constructor() : UseCase() {
    fun setSurfaceProvider(provider: SurfaceProvider?) {
        provider?.showFrame()
    }

    /** Shows the stream: in the stand-in, the plain frame. */
    fun interface SurfaceProvider {
        fun showFrame()
    }

    /** Rotation and resolution are accepted; the plain frame does not depend on them. */
    class Builder {
        fun setTargetRotation(rotation: Int): Builder = this
        fun setTargetResolution(resolution: Size): Builder = this
        fun build(): Preview = Preview()
    }
}
