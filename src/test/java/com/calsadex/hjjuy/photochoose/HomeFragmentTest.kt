/*
 * Hosts HomeFragment in a bare FragmentActivity and checks where its tiles lead. One tile starts
 * ComicCameraActivity, and three others start CameraActivity, each with its own contentType extra.
 * Each started intent is taken from the shadow activity in click order.
 */
package com.calsadex.hjjuy.photochoose

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.util.data.KvStore
import com.camera.capture.ui.CameraActivity
import com.mh.wallpapers.caixin.R
import com.welbeno.camera.ComicCameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @Test
    fun tilesOpenTheTranslationCameraAndTheCaptureScreen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views exist and resume has run
        // before the checks below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        // The container ad armed by setupViews was used up by the resume.
        assertFalse(KvStore.getBoolean("isFirst1"))
        val started = shadowOf(activity)
        activity.findViewById<View>(R.id.im_pzfy).performClick()
        assertEquals(ComicCameraActivity::class.java.name, started.nextStartedActivity.component!!.className)
        // Each pair maps a tile id to the contentType its CameraActivity intent must carry. The
        // default of 0 in getIntExtra makes a missing extra fail the check.
        for ((tile, type) in listOf(R.id.im_dbsb to 8, R.id.im_er to 4, R.id.im_wztq to 2)) {
            activity.findViewById<View>(tile).performClick()
            val intent = started.nextStartedActivity
            assertEquals(CameraActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("contentType", 0))
        }
    }
}
