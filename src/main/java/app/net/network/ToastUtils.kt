package app.net.network

import android.widget.Toast
import com.base.app.App

/** Short toasts with the App context, shown on the main thread. */
object ToastUtils {
    @JvmStatic
    fun show(text: String?) = ThreadUtils.runOnUiThread {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(text: String?) = show(text)

    @JvmStatic
    fun showShort(text: String?) = show(text)
}
