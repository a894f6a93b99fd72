package com.valvono.search

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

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

    private fun click(id: Int, root: View? = null) {
        (root?.findViewById(id) ?: v<View>(id)).performClick()
        idle()
    }
    private fun dialog(tag: String) =
        (act.supportFragmentManager.fragments[0].childFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    private fun input(text: String) = ShadowDialog.getLatestDialog().run {
        findViewById<EditText>(R.id.et_input).setText(text)
        findViewById<View>(R.id.tv_input_confirm).performClick()
        idle()
    }
    private fun confirm() = click(R.id.tv_dialog_confirm, ShadowDialog.getLatestDialog().window!!.decorView)
    private fun folderRow(d: View, name: String) {
        val list = d.findViewById<RecyclerView>(R.id.ry_save_index)
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.tv_folder_name).text == name }.performClick()
        idle()
    }
    private fun stored(name: String) = Records.all().first { it.name == name }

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

    @Test
    fun sortDialogReordersTheList() {
        Records.save(Records.doc("b"), Records.doc("c"), Records.doc("a").apply { time = 9_000 })
        start()
        assertEquals(listOf("a", "c", "b"), rows())
        for ((option, order) in listOf(R.id.rb_sort_a to "abc", R.id.rb_sort_z to "cba", R.id.rv_sort_creat_u to "bca",
            R.id.rv_sort_update_u to "bca", R.id.rv_sort_update to "acb")) {
            click(R.id.iv_sort)
            click(option, dialog("sortDialog"))
            assertEquals(order, rows().joinToString(""))
        }
    }

    @Test
    fun checkedRowsAreSharedRenamedAndDeletedAtEachLevel() {
        Records.save(Records.folder("F", 0, Records.doc("in", 7, 1)), Records.doc("x"), Records.doc("y"))
        start()
        tap("x", R.id.iv_select)
        assertEquals(View.VISIBLE, v<View>(R.id.ly_buttom_action).visibility)
        click(R.id.tv_share)
        val send = shadowOf(act).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(1, send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)
        tap("x", R.id.iv_select)
        click(R.id.tv_rename)
        input("x2")
        idleUntil { rows().contains("x2") }
        assertEquals(2, stored("x2").id)
        tap("y", R.id.iv_select)
        click(R.id.tv_delete)
        confirm()
        idleUntil { !rows().contains("y") }
        assertEquals(setOf("F", "x2"), Records.all().map { it.name }.toSet())
        tap("F")
        tap("in", R.id.iv_select)
        click(R.id.tv_delete)
        confirm()
        idleUntil { rows().isEmpty() }
        assertEquals(0, Records.children(stored("F")).size)
    }

    @Test
    fun folderDialogMakesFoldersAndMovesIntoTheChosenOne() {
        Records.save(Records.folder("F", 0, Records.doc("kept", 7, 1)), Records.doc("x"))
        start()
        click(R.id.iv_add_fold)
        val d = dialog("folderDialog")
        click(R.id.tv_new_create, d)
        input("")
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast())
        Thread.sleep(2100)
        click(R.id.tv_new_create, d)
        input("G")
        idleUntil { d.findViewById<RecyclerView>(R.id.ry_save_index).adapter!!.itemCount == 2 }
        folderRow(d, "F")
        Thread.sleep(2100)
        click(R.id.tv_new_create, d)
        input("S")
        idleUntil { Records.children(stored("F")).size == 2 }
        assertEquals(listOf("kept", "S"), Records.children(stored("F")).map { it.name })
        click(R.id.iv_close, d)
        idleUntil { rows().contains("G") }
        tap("x", R.id.iv_select)
        click(R.id.tv_move)
        val move = dialog("folderDialog")
        folderRow(move, "F")
        folderRow(move, "S")
        click(R.id.tv_save, move)
        idleUntil { !rows().contains("x") }
        val sub = Records.children(stored("F")).first { it.name == "S" }
        assertEquals(listOf("x" to 2), Records.children(sub).map { it.name to it.level })
    }

    @Test
    fun folderSheetShowsTheCountAndDeletesTheFolder() {
        Records.save(Records.folder("F", 0, Records.doc("a", 7, 1), Records.doc("b", 8, 1)), Records.doc("x"))
        start()
        tap("F", R.id.iv_more)
        val sheet = dialog("moreDialog")
        assertEquals("2项", sheet.findViewById<TextView>(R.id.tv_size).text.toString())
        click(R.id.tv_delete, sheet)
        confirm()
        idleUntil { !rows().contains("F") }
        assertEquals(listOf("x"), Records.all().map { it.name })
    }
}
