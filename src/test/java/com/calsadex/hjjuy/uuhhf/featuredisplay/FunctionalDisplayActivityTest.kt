/*
 * Opens FunctionalDisplayActivity with different displayType extras. It checks each type's texts
 * and whether it plays a Lottie animation or shows a still image. It also checks how the use-now
 * button acts with and without the camera permission. open builds and fully sets up a new activity
 * for one type.
 */
package com.calsadex.hjjuy.uuhhf.featuredisplay

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.airbnb.lottie.LottieAnimationView
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import com.welbeno.camera.ui.edit.PhotoEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class FunctionalDisplayActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(type: Int) = Robolectric.buildActivity(
        FunctionalDisplayActivity::class.java,
        Intent(app, FunctionalDisplayActivity::class.java).putExtra("displayType", type)
    ).setup().get()

    private fun FunctionalDisplayActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun eachTypeShowsItsTextsAndPlaysItsAnimation() {
        // Maps each displayType to the asset folder its animation must load images from. Types 1
        // and 9 share a folder, as do 11 and 23.
        val folders = mapOf(1 to "display_xqkk", 4 to "display_nlbh", 6 to "display_rxkt", 9 to "display_xqkk",
            10 to "display_tpld", 11 to "display_fgzh", 22 to "display_rxtx", 23 to "display_fgzh")
        for ((type, folder) in folders) {
            val activity = open(type)
            val lottie = activity.findViewById<LottieAnimationView>(R.id.lottie_functional_display)
            // The composition loads asynchronously, so each pass waits for it before checking the
            // folder and images.
            idleUntil { lottie.composition != null }
            assertEquals(View.VISIBLE, lottie.visibility)
            assertEquals("$folder/images", lottie.imageAssetsFolder)
            // The loaded composition must reference an image asset keyed image_0.
            assertTrue(lottie.composition!!.images.containsKey("image_0"))
            assertTrue(activity.text(R.id.tv_title).isNotEmpty())
        }
        val age = open(4)
        assertEquals("人像年龄变换", age.text(R.id.tv_title))
        assertEquals("时光穿梭机，搭乘AI算法遇见不同时期的你", age.text(R.id.functional_display_message))
    }

    @Test
    fun scoringShowsTheStillImage() {
        // Type 25 shows the still ImageView and hides the Lottie view.
        val activity = open(25)
        assertEquals("图片评分", activity.text(R.id.tv_title))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_functional_display).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lottie_functional_display).visibility)
    }

    @Test
    fun useNowOpensThePhotoEditorWithTheTypeOncePermitted() {
        // All-files access (API 30+) of a device with external storage.
        ShadowEnvironment.addExternalDir("external")
        // Both permissions are granted up front, so the click goes straight to the editor with no
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val activity = open(22)
        activity.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoEditActivity::class.java.name, next.component!!.className)
        // The type arrives as the "type" extra. isCameraToGallery is read with a default of true,
        // so false proves the extra was sent as false.
        assertEquals(22, next.getIntExtra("type", 0))
        assertFalse(next.getBooleanExtra("isCameraToGallery", true))
        // The display activity finishes after starting the editor.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun useNowAsksForTheCameraFirst() {
        // Without the camera permission the editor is not opened: the camera's rationale comes first.
        val activity = open(1)
        activity.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        // The latest dialog's message must include the camera permission text.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_message).text
        assertTrue(message.contains(activity.getString(R.string.helpers_permission_camera)))
    }
}
