// Stands in for CameraX's ImageAnalysis, ImageProxy and ImageInfo (camera-core): a device stand-in that
// delivers no analysis frames (the callers' analyzers only read the rotation of a frame).
package androidx.camera.core

import android.util.Size
import java.util.concurrent.Executor

class ImageAnalysis private constructor() : UseCase() {
    /** Accepted; the stand-in camera delivers no analysis frames, so the analyzer is never called. */
    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {}

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    class Builder {
        fun setTargetResolution(resolution: Size): Builder = this
        fun setTargetRotation(rotation: Int): Builder = this
        fun build(): ImageAnalysis = ImageAnalysis()
    }
}

/** A camera frame. */
interface ImageProxy {
    val imageInfo: ImageInfo
}

interface ImageInfo {
    val rotationDegrees: Int
}
