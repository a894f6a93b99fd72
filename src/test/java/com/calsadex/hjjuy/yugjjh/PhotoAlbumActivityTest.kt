/*
 * Tests PhotoAlbumActivity's picker against a MediaStore provider filled by insertPictures. It
 * covers limits set by cardType or by the caller's isSelectorqNumber, single choice, the toast for
 * an empty selection, and the result intent. MediaRows keeps each inserted DATA path and returns
 * them all on any query. insertPictures writes real JPEG files and registers them together with a
 * text file. tap idles the looper so rows are laid out before a row's checkbox is clicked.
 */
package com.calsadex.hjjuy.yugjjh

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mh.wallpapers.caixin.R
import com.photo.bean.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The MediaStore's images table: what the test inserts. */
class MediaRows : ContentProvider() {
    /**
     * Paths in insertion order, which is also the order a query returns them in.
     */
    private val rows = ArrayList<String>()
    override fun onCreate() = true
    /**
     * Returns the given uri itself, not a new row uri.
     */
    override fun insert(uri: Uri, values: ContentValues?) = uri.also { rows.add(values!!.getAsString(MediaStore.Images.Media.DATA)) }
    /**
     * Projection, selection and sort order are ignored: every stored path comes back in a single
     * DATA column.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { rows.forEach { addRow(arrayOf(it)) } }
    override fun getType(uri: Uri) = "image/jpeg"
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
}

/** Writes [names] as pictures and inserts them (and a text file, which the picker leaves out) in the MediaStore. */
fun insertPictures(vararg names: String): List<String> {
    val app = RuntimeEnvironment.getApplication()
    Robolectric.setupContentProvider(MediaRows::class.java, MediaStore.AUTHORITY)
    val paths = names.map { name ->
        File(app.filesDir, name).also { file ->
            val bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888)
            // Every file gets JPEG data at quality 90 whatever its extension, so b.png and c.JPEG
            // hold JPEG bytes too.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }.path
    }
    (paths + File(app.filesDir, "notes.txt").apply { writeText("x") }.path).forEach {
        // Each picture path and then the text file's path is inserted. For example, three pictures
        // give four rows, of which the picker should list three.
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.Images.Media.DATA, it) })
    }
    return paths
}

@RunWith(RobolectricTestRunner::class)
class PhotoAlbumActivityTest {
    private fun start(vararg extras: Pair<String, Any>): PhotoAlbumActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity::class.java)
        // Only Int and String values are supported. Any other type fails the String cast.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        return Robolectric.buildActivity(PhotoAlbumActivity::class.java, intent).setup().get()
    }

    private fun PhotoAlbumActivity.tap(position: Int) {
        // Runs pending layout and binding so the view holder exists before the !!.
        ShadowLooper.idleMainLooper()
        findViewById<RecyclerView>(R.id.rv_photo_album).findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById<View>(R.id.cb_sort).performClick()
    }

    private fun PhotoAlbumActivity.counter() = findViewById<TextView>(R.id.tv_selector_number).text.toString()

    @Test
    fun cardTypeLimitThenCopiesAndReturns() {
        val paths = insertPictures("a.jpg", "b.png", "c.JPEG")
        val activity = start("contentType" to 1, "cardType" to "身份证")
        // Four rows were inserted, but only the three pictures are listed and the text file is
        // left out.
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.rv_photo_album).adapter!!.itemCount)
        activity.tap(0)
        activity.tap(2)
        activity.tap(1)
        // The third tap is over the limit of 2 for this card type, so the selection stays at
        // positions 0 and 2.
        assertEquals("最多支持选择2张", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择图片2张", activity.counter())

        activity.findViewById<View>(R.id.tv_next_step).performClick()
        // The activity sets result code 701 and returns copies of the pictures as two distinct
        // paths.
        assertEquals(701, shadowOf(activity).resultCode)
        val photo = shadowOf(activity).resultIntent.getParcelableExtra<Photo>("photos")!!
        assertEquals("身份证", photo.content)
        assertEquals("电子证件", photo.typeName)
        val copies = photo.images!!
        assertEquals(2, copies.toSet().size)
        // Matching byte lengths shows the copies are of positions 0 and 2, in tap order.
        assertEquals(listOf(File(paths[0]).length(), File(paths[2]).length()), copies.map { File(it).length() })
    }

    @Test
    fun singleChoiceAndNothingChosen() {
        insertPictures("a.jpg", "b.jpg")
        // contentType 4 allows one choice: a second tap moves the selection instead of adding to
        // it.
        val activity = start("contentType" to 4)
        activity.findViewById<View>(R.id.tv_next_step).performClick()
        // With nothing chosen, the next-step button only shows the toast.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())
        activity.tap(0)
        activity.tap(1)
        assertEquals("已选择图片1张", activity.counter())
        ShadowLooper.idleMainLooper()
        assertTrue(activity.findViewById<RecyclerView>(R.id.rv_photo_album).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<View>(R.id.cb_sort).isSelected)
    }

    @Test
    fun repickLimitComesFromTheCaller() {
        insertPictures("a.jpg", "b.jpg")
        // With isagin set, the limit comes from isSelectorqNumber, 1 here, so the second tap is
        // refused.
        val activity = start("contentType" to 0, "isagin" to 1, "isSelectorqNumber" to 1)
        activity.tap(0)
        activity.tap(1)
        assertEquals("最多支持选择1张", ShadowToast.getTextOfLatestToast())
    }
}
