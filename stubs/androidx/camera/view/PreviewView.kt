// Stands in for CameraX's PreviewView (camera-view): a device stand-in whose surface provider shows a plain
// frame (a solid grey, the colour of ImageCapture's plain picture) once a Preview is given it.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val surfaceProvider = Preview.SurfaceProvider { setBackgroundColor(FRAME_COLOR) }

    private companion object {
        const val FRAME_COLOR = 0xFF808080.toInt()
    }
}
