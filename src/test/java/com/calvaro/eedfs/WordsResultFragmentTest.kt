/*
 * Shows WordsResultFragment over three text entries in a bare FragmentActivity. It pages through
 * them, edits one, copies, shares, toggles the check-photo view and completes. Every status passed
 * to the callback is recorded in order, so the test can check exactly what reached it.
 */
package com.calvaro.eedfs

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ftuyj.hjnkj.WordsResultBean
import com.mh.wallpapers.caixin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WordsResultFragmentTest {
    @Test
    fun pagesEditsCopiesSharesAndCompletes() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val words = listOf(WordsResultBean("one"), WordsResultBean("two"), WordsResultBean("three"))
        val actions = ArrayList<Int>()
        // The fragment gets the list itself, so an edit in the EditText shows up in words.
        val dialog = WordsResultFragment(activity, words)
        dialog.callback = object : WordsResultFragment.ActionCallback {
            override fun onAction(status: Int) { actions.add(status) }
        }
        dialog.showDialog(activity.supportFragmentManager, "words")
        val view = dialog.requireView()
        fun click(id: Int) = view.findViewById<View>(id).performClick()
        val number = view.findViewById<TextView>(R.id.tv_photo_number)
        val content = view.findViewById<EditText>(R.id.et_content)
        assertEquals("1/3", number.text.toString())
        assertEquals("one", content.text.toString())
        // On the first page "previous" is off: it cannot step before the first entry.
        assertFalse(view.findViewById<View>(R.id.iv_back_photo).isEnabled)

        click(R.id.iv_next_photo)
        assertEquals("2/3", number.text.toString())
        content.setText(" second ")
        // Editing the shown entry writes its trimmed text back into the matching WordsResultBean.
        assertEquals("second", words[1].words)

        click(R.id.tv_copy)
        val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("second", clip.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        click(R.id.tv_share)
        val chooser = shadowOf(activity).nextStartedActivity
        // Sharing starts a chooser whose wrapped intent carries the current page's text.
        assertEquals("second", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        click(R.id.tv_check_photo)
        assertEquals(View.GONE, view.findViewById<View>(R.id.ly_content).visibility)

        click(R.id.ly_complte)
        // Across all the clicks above, the callback received exactly two statuses, in the order 4
        // then 1.
        assertEquals(listOf(4, 1), actions)
        // Removal is posted to the looper, so the looper is idled before checking the fragment is
        // no longer added.
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isAdded)
    }
}
