/*
 * Runs the translation screen against the server StandInServer.start() brings up once per class,
 * with KvStore keys put before each build and the picture path, language codes and their texts
 * passed as extras. Tests wait until the save button shows, then check the request the server got,
 * the picture shown, the toggle text and the record that saving leaves on the server.
 * noTextDialogCloses covers the failure paths: each must end in a new ConfirmDialog whose confirm
 * closes the screen while save stays hidden.
 */
package com.welbeno.camera

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.dialog.common.ConfirmDialog
import app.util.data.KvStore
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import com.network.client.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.util.Random
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PhotoTranslateActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun server() = StandInServer.start()
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun build(picture: File): ActivityController<PhotoTranslateActivity> {
        // Put before the activity is created, so the screen finds both values; the no-key case at
        // 430 overwrites one after build() but before setup().
        KvStore.put("baidu_ak", "ak-11")
        KvStore.put("baidu_sk", "sk-11")
        val intent = Intent(app, PhotoTranslateActivity::class.java).putExtra("photos", picture.path)
            .putExtra("from", "auto").putExtra("to", "zh").putExtra("fromTxt", "auto text").putExtra("toTxt", "zh text")
        return Robolectric.buildActivity(PhotoTranslateActivity::class.java, intent)
    }

    private fun start(picture: File): PhotoTranslateActivity = build(picture).setup().get()

    @Test
    fun compressesTranslatesTogglesAndSaves() {
        // A 1600x1200 noise picture (well over Luban's 100 KB).
        val noise = BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB)
        // A fixed seed gives the same noise on every run, so the file size and the compression
        // check repeat.
        val random = Random(11)
        for (y in 0 until 1200) for (x in 0 until 1600) noise.setRGB(x, y, random.nextInt())
        // Random RGB noise compresses poorly as PNG, keeping the source file large enough for the
        // upload to come out smaller.
        val picture = File(app.filesDir, "page.png").also { ImageIO.write(noise, "png", it) }
        val activity = start(picture)
        val save = activity.findViewById<TextView>(R.id.tv_save)
        idleUntil { save.visibility == View.VISIBLE }
        // last takes the newest request to that path and throws NoSuchElementException if none
        // arrived.
        val sent = StandInServer.received.last { it.path == "/file/2.0/mt/pictrans/v1" }
        // The multipart body must carry a "to" field and be smaller than the source file, showing
        // it was compressed before upload.
        assertTrue(sent.text.contains("name=\"to\"") && sent.body.size < picture.length())
        // The stand-in answers with the picture it got: the compressed one, at half size.
        val image = activity.findViewById<ImageView>(R.id.iv_translation_content)
        assertEquals(800, (image.drawable as BitmapDrawable).bitmap.width)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.scanner_view).visibility)

        // A tap on the image switches tv_qh to the text checked next.
        image.performClick()
        assertEquals("点击图片切换译图", activity.findViewById<TextView>(R.id.tv_qh).text.toString())

        save.performClick()
        idleUntil { activity.isFinishing }
        assertEquals(996, shadowOf(activity).resultCode)
        // Read back through ApiClient from the same server; last is the record this save added.
        val record = runBlocking { ApiClient.create().recordService().feedbackList() }.last()
        assertEquals(6, record.type)
        // Takes the text between the opening [" and the closing "] as a single path; with more
        // than one path the slice would span several.
        val saved = File(record.imagesJson.substringAfter("[\"").substringBefore("\"]"))
        assertEquals("\u0089PNG", String(saved.readBytes().copyOf(4), Charsets.ISO_8859_1))
        assertTrue(KvStore.getBoolean("isrefresh"))
    }

    @Test
    fun theTranslatedPictureStaysUntilTapped() {
        // The screen is laid out only after the translation came: the load of the original, which waits for the
        // view's size, would land afterwards (fitted to the view, wider than the 60 pixels of the picture).
        val picture = File(app.filesDir, "small.png").also { ImageIO.write(BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", it) }
        val controller = build(picture).create().start().resume()
        val activity = controller.get()
        idleUntil { activity.findViewById<View>(R.id.tv_save).visibility == View.VISIBLE }
        // Lays the screen out only after the translation is shown, then idles a full second of
        // wall time so any load of the original has time to land before the width is read.
        controller.visible()
        val end = System.currentTimeMillis() + 1_000
        idleUntil { System.currentTimeMillis() > end }
        val image = activity.findViewById<ImageView>(R.id.iv_translation_content)
        // Still 60 wide: the translated picture stayed and no later load replaced it.
        assertEquals(60, (image.drawable as BitmapDrawable).bitmap.width)
    }

    /** The screen that [open] starts shows the no-text dialog, whose confirm closes it. */
    private fun noTextDialogCloses(open: () -> PhotoTranslateActivity) {
        // Kept so the wait below can tell a new dialog from one left by an earlier call in the
        // same test.
        val before = ShadowDialog.getLatestDialog()
        val activity = open()
        // Compared by identity, so each of the three cases needs its own new ConfirmDialog.
        idleUntil { ShadowDialog.getLatestDialog().let { it is ConfirmDialog && it !== before } }
        val dialog = ShadowDialog.getLatestDialog()
        // Only the start of the message is checked, so the text after it may vary.
        assertTrue(dialog.findViewById<TextView>(R.id.tv_dialog_message).text.startsWith("没有检测到您要翻译的文字"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_save).visibility)
        dialog.findViewById<View>(R.id.tv_dialog_confirm).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noTokenAnApiErrorOrABlankPageShowsTheNoTextDialog() {
        // The zero-byte file is used for both the no-key case and, with the keys in place, the
        // next call.
        val empty = File(app.filesDir, "empty.jpg").apply { writeBytes(ByteArray(0)) }
        // No account keys (first, while no token is kept): the token request fails.
        noTextDialogCloses { build(empty).also { KvStore.put("baidu_ak", "") }.setup().get() }
        noTextDialogCloses { start(empty) }
        // A white page: the server finds no text.
        val page = BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB).apply { createGraphics().apply { color = Color.WHITE; fillRect(0, 0, 60, 40) } }
        noTextDialogCloses { start(File(app.filesDir, "blank.png").also { ImageIO.write(page, "png", it) }) }
    }
}
