package com.calsadex.hjjuy.bnvmb

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.net.network.StatusBarUtils
import app.net.network.ToastUtils
import app.wallpaper.common.dialog.app.CenteredDialog
import app.wallpaper.common.dialog.app.CompositeListener
import com.bumptech.glide.Glide
import com.mh.wallpapers.caixin.R
import kotlin.concurrent.thread

/**
 * Shows the wallpaper of the URL it is started with, full screen. "Set as wallpaper" loads the
 * picture and sets it as the wallpaper (WallpaperManager) behind a dialog that cannot be cancelled,
 * then shows the "saved" dialog, whose confirm closes this screen.
 */
class WallpaperSettingActivity : AppCompatActivity() {

    private var url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_setting)
        url = intent.getStringExtra(EXTRA_URL).orEmpty()
        StatusBarUtils.fitStatusBar(this, findViewById(R.id.rl_wallpaper_setting_top))
        Glide.with(this).load(url).centerCrop().into(findViewById<ImageView>(R.id.iv_wallpaper_preview))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_set_wallpaper).setOnClickListener { setWallpaper() }
    }

    private fun setWallpaper() {
        val progress = CenteredDialog(this)
        progress.show()
        val app = applicationContext
        thread(name = "set-wallpaper") {
            val done = try {
                WallpaperManager.getInstance(app).setBitmap(Glide.with(app).asBitmap().load(url).submit().get())
                true
            } catch (e: Exception) {
                false
            }
            runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                progress.dismiss()
                if (done) CompositeListener(this).show() else ToastUtils.show(getString(R.string.wallpaper_set_failed))
            }
        }
    }

    /** Opens the screen for one wallpaper URL. */
    object Launcher {
        fun launch(activity: Activity, url: String) {
            activity.startActivity(Intent(activity, WallpaperSettingActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }

    companion object {
        const val EXTRA_URL = "url"
        val launcher = Launcher
    }
}
