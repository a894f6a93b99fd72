// Stands in for CameraX's ImageAnalysis, ImageProxy and ImageInfo (camera-core): a device stand-in that
// delivers no analysis frames (the callers' analyzers read the rotation of a frame and close it).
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

/** A camera frame; close() hands its buffer back to the camera. */
interface ImageProxy : AutoCloseable {
    val imageInfo: ImageInfo
}

interface ImageInfo {
    val rotationDegrees: Int
}
