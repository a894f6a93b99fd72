/*
 * Opens WallpaperSettingActivity for one picture URL and checks the setting flow. It checks the
 * non-cancelable progress dialog, then the bitmap handed to WallpaperManager and the success
 * dialog whose confirm closes the screen. It also checks that a URL with no picture leads to a
 * failure toast, no wallpaper and the screen staying open. Each test passes its URL through
 * EXTRA_URL.
 */
package com.calsadex.hjjuy.bnvmb

import android.app.WallpaperManager
import android.content.Intent
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import app.wallpaper.common.dialog.app.CenteredDialog
import app.wallpaper.common.dialog.app.CompositeListener
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class WallpaperSettingActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun server() = StandInServer.start()
    }

    private val wallpapers = WallpaperManager.getInstance(RuntimeEnvironment.getApplication())

    private fun open(url: String) = Robolectric.buildActivity(WallpaperSettingActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WallpaperSettingActivity::class.java)
            .putExtra(WallpaperSettingActivity.EXTRA_URL, url)).setup().get()

    @Test
    fun showsThePictureAndSetsItAsWallpaper() {
        val activity = open("https://static.example/sgldx/zrfg/136.jpg")
        val preview = activity.findViewById<ImageView>(R.id.iv_wallpaper_preview)
        // The preview loads asynchronously, so the test waits for a drawable before setting the
        // wallpaper.
        idleUntil { preview.drawable != null }

        activity.findViewById<android.view.View>(R.id.tv_set_wallpaper).performClick()
        val progress = ShadowDialog.getLatestDialog()
        // While the wallpaper is being set, a CenteredDialog shows and cannot be cancelled.
        assertTrue(progress is CenteredDialog && progress.isShowing && !shadowOf(progress).isCancelable)
        // The success dialog replaces the progress dialog, which is dismissed by then.
        idleUntil { ShadowDialog.getLatestDialog() is CompositeListener }
        assertFalse(progress.isShowing)
        val wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM)!!
        // The system wallpaper holds a 90 by 160 bitmap.
        assertEquals(90 to 160, wallpaper.width to wallpaper.height)

        // The "saved" dialog's confirm closes the screen.
        val saved = ShadowDialog.getLatestDialog()
        saved.findViewById<android.view.View>(R.id.tv_successfully_saved_sure).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(saved.isShowing)
    }

    @Test
    fun aPictureThatCannotBeLoadedSetsNothing() {
        // A URL with no picture path cannot be loaded. Setting it ends the progress dialog, shows
        // the failure toast, leaves no system wallpaper and keeps the screen open.
        val activity = open("https://static.example/")
        activity.findViewById<android.view.View>(R.id.tv_set_wallpaper).performClick()
        val progress = ShadowDialog.getLatestDialog()
        idleUntil { !progress.isShowing }
        assertEquals("壁纸设置失败", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertFalse(activity.isFinishing)
    }
}
