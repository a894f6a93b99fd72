package com.mh.wallpapers.caixin

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.main.MainActivity
import com.mh.wallpapers.caixin.ui.splash.SplashActivityZs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.StandInServer
import java.io.File
import java.time.Duration

/**
 * The start command (README "Start"); the normal test run leaves it out. It does the host's part: starts the
 * stand-in servers, gives the device a Wi-Fi network and the account SDK stand-in its keys, launches the launcher,
 * accepts the agreement, opens each tab of the main screen; it prints what each screen shows and saves a PNG of
 * each under target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val out = File("target/start").apply { mkdirs() }
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun start() {
        StandInServer.start()
        if (System.getProperty("nykey.file") == null) System.setProperty("nykey.file", "stubs/nykey.properties")
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        wifi(splash)
        val dialog = ShadowDialog.getLatestDialog()
        show("1-splash", splash, dialog?.window?.decorView)
        dialog?.findViewById<View>(R.id.tv_agreement_accept)?.performClick()
        looper.idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity ?: error("the splash opened no screen")
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val tabs = listOf(R.id.ll_one to "wallpapers", R.id.ll_two to "ringtones", R.id.ll_three to "tools",
            R.id.ll_four to "countdown")
        tabs.forEachIndexed { i, (tab, name) ->
            main.findViewById<View>(tab).performClick()
            show("${i + 2}-$name", main, null)
        }
    }

    /** The device's active network is Wi-Fi. */
    private fun wifi(context: Context) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Runs the main looper (and the clock, 100 ms a step) until what [root] shows is still for two seconds. */
    private fun settle(root: View) {
        var last = ""
        var still = 0
        repeat(150) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
            val now = texts(root)
            still = if (now == last) still + 1 else 0
            last = now
            if (still >= 20) return
        }
    }

    /** Prints the texts of [activity] (and of [over], a dialog on it) and saves the screen as a PNG. */
    private fun show(name: String, activity: Activity, over: View?) {
        val root = activity.window.decorView
        settle(root)
        println("== $name (${activity.javaClass.simpleName})")
        println(texts(root).prependIndent("  "))
        over?.let { println("  -- dialog\n" + texts(it).prependIndent("    ")) }
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        if (over != null) {
            canvas.drawColor(Color.argb(0x99, 0, 0, 0))
            canvas.translate((root.width - over.width) / 2f, (root.height - over.height) / 2f)
            over.draw(canvas)
        }
        val file = File(out, "$name.png")
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  saved ${file.path} (${bmp.width}x${bmp.height})")
    }

    /** The visible texts in the order they are laid out, picture buttons by their description, a list as its
     *  row count and its rows' texts. */
    private fun texts(view: View): String {
        val lines = ArrayList<String>()
        fun walk(v: View, depth: Int) {
            if (v.visibility != View.VISIBLE) return
            val pad = "  ".repeat(depth)
            when (v) {
                is EditText -> lines.add("$pad[field] ${v.text.ifEmpty { v.hint ?: "" }}")
                is TextView -> if (v.text.isNotBlank()) lines.add("$pad${v.text.toString().replace('\n', ' ')}")
                is RecyclerView -> lines.add("$pad[list of ${v.adapter?.itemCount ?: 0}]")
                is ImageView -> if (v.isClickable && !v.contentDescription.isNullOrEmpty()) lines.add("$pad[button] ${v.contentDescription}")
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i), if (v is RecyclerView) depth + 1 else depth)
        }
        walk(view, 0)
        return lines.joinToString("\n")
    }
}
