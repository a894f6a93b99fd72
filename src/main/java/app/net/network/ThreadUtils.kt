package app.net.network

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread. */
object ThreadUtils {
    private val handler = Handler(Looper.getMainLooper())

    /** On the main thread [block] runs at once; from another thread it is posted there. */
    @JvmStatic
    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }

    @JvmStatic
    fun post(block: () -> Unit) = runOnUiThread(block)

    @JvmStatic
    fun runOnMain(block: () -> Unit) = runOnUiThread(block)
}
