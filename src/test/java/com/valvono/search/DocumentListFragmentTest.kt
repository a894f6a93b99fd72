package com.valvono.search

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calsadex.hjjuy.photochoose.FileManagerActivity
import com.calsadex.hjjuy.photochoose.PhotoDetailActivity
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import com.photo.bean.Photo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentListFragmentTest {
    private lateinit var act: FileManagerActivity

    private fun start() {
        act = Robolectric.buildActivity(FileManagerActivity::class.java).setup().get()
        idleUntil { rows().isNotEmpty() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun <T : View> v(id: Int) = act.findViewById<T>(id)
    private val rv get() = v<RecyclerView>(R.id.rv_document)
    private fun rows() = (0 until (rv.adapter?.itemCount ?: 0)).mapNotNull {
        rv.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tv_name)?.text?.toString()
    }
    private fun tap(name: String, child: Int = 0) {
        val row = rv.findViewHolderForAdapterPosition(rows().indexOf(name))!!.itemView
        (if (child == 0) row else row.findViewById(child)).performClick()
        idle()
    }

    @Test
    fun foldersDrillDownAndRecordsOpen() {
        Records.save(
            Records.folder("A", 0, Records.folder("B", 1, Records.doc("deep", 12, 2)), Records.doc("inner", 11, 1)),
            Records.doc("top"), Records.doc("wine", type = 3)
        )
        start()
        assertEquals(listOf("wine", "top", "A"), rows())
        tap("A")
        assertEquals(listOf("inner", "B"), rows())
        assertEquals(View.VISIBLE, v<View>(R.id.tv_back_level).visibility)
        tap("B")
        assertEquals(listOf("deep"), rows())
        tap("deep")
        val detail = shadowOf(act).nextStartedActivity
        assertEquals(PhotoDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(Records.all().first { it.name == "A" }.id, detail.getIntExtra("id", 0))
        assertEquals(12, detail.getParcelableExtra<Photo>("photos")!!.id)
        v<View>(R.id.tv_back_level).performClick()
        v<View>(R.id.tv_back_level).performClick()
        idle()
        assertEquals(listOf("wine", "top", "A"), rows())
        tap("wine")
        assertEquals(PhotoPreviewActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }
}
