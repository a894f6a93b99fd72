/*
 * Exercises the camera screen under Robolectric, with CAMERA and MANAGE_EXTERNAL_STORAGE granted
 * and an external "sdcard" directory added before each build. Tests tap views by id and read
 * results from the shadow activity: the next started activity and its extras, the private
 * ImageCapture field read by reflection, and the views of the language dialog. The album flow is
 * driven by feeding results back through receiveResult, so within a test the order of starts and
 * results matters.
 */
package com.welbeno.camera

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.ImageCapture
import app.ui.language.picker.LanguagePickerDialog
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import com.ui.widget.wheel.WheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ComicCameraActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun build(): ActivityController<ComicCameraActivity> {
        // Granted on the application before the activity is built, so the screen's permission
        // check at creation already passes.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("sdcard")
        return Robolectric.buildActivity(ComicCameraActivity::class.java)
    }

    /**
     * Unlike build().create() at 200, setup() carries the activity on through start, resume and
     * visible.
     */
    private fun start(): ComicCameraActivity = build().setup().get()

    private fun ComicCameraActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun ComicCameraActivity.capture() =
        ComicCameraActivity::class.java.getDeclaredField("imageCapture").apply { isAccessible = true }.get(this) as ImageCapture

    @Test
    fun shutterOpensTheTranslationWithThePicture() {
        val activity = start()
        activity.click(R.id.take_photo_button)
        // The capture finishes off the main thread, so this waits until some start is queued;
        // peeking leaves it in the queue for nextStartedActivity on the next line.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoTranslateActivity::class.java.name, next.component!!.className)
        // A non-empty file at the path passed under "photos" shows the picture was written before
        // the next screen was started.
        assertTrue(File(next.getStringExtra("photos")!!).length() > 0)
    }

    @Test
    fun aShutterTapBeforeTheCameraIsBoundIsIgnored() {
        // Created, with the camera's binding still queued on the main thread.
        val activity = build().create().get()
        activity.click(R.id.take_photo_button)
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun gridFlashLanguageAndAlbum() {
        val activity = start()
        activity.click(R.id.iv_cameta_gril)
        // The first tap shows the grid and the second hides it.
        assertEquals(View.VISIBLE, activity.findViewById<GridOverlayView>(R.id.gridview).visibility)
        activity.click(R.id.iv_cameta_gril)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.gridview).visibility)
        val light = activity.findViewById<ImageView>(R.id.iv_cameta_light)
        activity.click(R.id.iv_cameta_light)
        assertEquals(ImageCapture.FLASH_MODE_ON, activity.capture().flashMode)
        // createdFromResId names the drawable resource the ImageView was last given, so the icon
        // change is checked along with the flash mode.
        assertEquals(R.drawable.ic_camera_light_open, shadowOf(light.drawable).createdFromResId)
        activity.click(R.id.iv_cameta_light)
        assertEquals(ImageCapture.FLASH_MODE_OFF, activity.capture().flashMode)

        // Language: row 3 of each wheel.
        activity.click(R.id.ly_translation)
        val dialog = ShadowDialog.getLatestDialog() as LanguagePickerDialog
        // Index 3 on both wheels, so the expected texts and labels below come from the dialog's
        // own fromList[3] and toList[3] rather than from literal strings.
        dialog.findViewById<WheelView>(R.id.ry_form).setSelection(3)
        dialog.findViewById<WheelView>(R.id.ry_to).setSelection(3)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(dialog.fromList[3].content, activity.findViewById<TextView>(R.id.tv_form).text.toString())
        assertEquals(dialog.toList[3].content, activity.findViewById<TextView>(R.id.tv_to).text.toString())

        // Album: its pick opens the translation in the chosen languages.
        activity.click(R.id.album_button)
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PhotoPickerActivity::class.java.name, picker.intent.component!!.className)
        // The picker is asked with contentType 4, the same value with which
        // PhotoPickerActivityTest opens it and expects a limit of one picture.
        assertEquals(4, picker.intent.getIntExtra("contentType", 0))
        val pick = PhotoPickResult(paths = listOf("/sdcard/a.jpg"), pageTitle = "")
        // Answers with result code 701, the code PhotoPickerActivityTest sees the picker set, and
        // a PhotoPickResult holding one path.
        shadowOf(activity).receiveResult(picker.intent, 701, Intent().putExtra("photos", pick))
        val translate = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoTranslateActivity::class.java.name, translate.component!!.className)
        assertEquals("/sdcard/a.jpg", translate.getStringExtra("photos"))
        assertEquals(dialog.fromList[3].label, translate.getStringExtra("from"))
        assertEquals(dialog.toList[3].label, translate.getStringExtra("to"))
        // Result code 996, which PhotoTranslateActivityTest sees the translation screen set after
        // saving, makes the camera screen finish.
        shadowOf(activity).receiveResult(translate, 996, Intent())
        assertTrue(activity.isFinishing)
    }
}
