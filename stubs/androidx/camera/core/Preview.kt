// Stands in for CameraX's Preview (camera-core): a device stand-in whose stream is a plain frame, shown by
// the surface provider (androidx.camera.view.PreviewView) while the use case is bound.
package androidx.camera.core

import android.util.Size

class Preview private constructor() : UseCase() {
    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        if (provider !== surfaceProvider) surfaceProvider?.onStreamChanged(false)
        surfaceProvider = provider
        provider?.onStreamChanged(isBound)
    }

    override fun onBindingChanged() {
        surfaceProvider?.onStreamChanged(isBound)
    }

    /** Shows the stream: in the stand-in, told whether the plain frame is streaming. */
    fun interface SurfaceProvider {
        fun onStreamChanged(streaming: Boolean)
    }

    /** Rotation and resolution are accepted; the plain frame does not depend on them. */
    class Builder {
        fun setTargetRotation(rotation: Int): Builder = this
        fun setTargetResolution(resolution: Size): Builder = this
        fun build(): Preview = Preview()
    }
}
