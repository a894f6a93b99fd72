// Stands in for CameraX's PreviewView (camera-view): a device stand-in whose surface provider shows a plain
// frame (a solid grey, the colour of ImageCapture's plain picture) while a bound Preview streams to it, and
// black otherwise.
package androidx.camera.view

import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val surfaceProvider: Preview.SurfaceProvider = Preview.SurfaceProvider { streaming ->
        val show = Runnable { setBackgroundColor(if (streaming) FRAME_COLOR else Color.BLACK) }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else post(show)
    }

    private companion object {
        const val FRAME_COLOR = 0xFF808080.toInt()
    }
}
