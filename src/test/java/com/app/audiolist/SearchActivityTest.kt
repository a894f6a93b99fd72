/*
 * Checks SearchActivity's hot words, typed searches and stored search history. search() types a
 * word into the field and taps the go button. history() reads the text of each row of the history
 * list, using rowView with id 0 to get the whole row. The test runs two activities one after the
 * other, so the second part checks what the first part saved, including order and duplicates.
 */
package com.app.audiolist

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.audiolist.RingTestKit.requests
import com.app.audiolist.RingTestKit.rowView
import com.app.audiolist.RingTestKit.rows
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun server() = StandInServer.start()
    }

    private fun SearchActivity.view(id: Int) = findViewById<View>(id)
    private fun SearchActivity.history(): List<String> {
        val list = findViewById<RecyclerView>(R.id.re_ring_ssls)
        return (0 until rows(list)).map { (rowView(list, it, 0) as TextView).text.toString() }
    }

    private fun SearchActivity.search(word: String) {
        findViewById<EditText>(R.id.ring_r).setText(word)
        view(R.id.tv_ring_go).performClick()
    }

    @Test
    fun hotWordsAndTypedWordsSearchAndStayInTheHistory() {
        val s = Robolectric.buildActivity(SearchActivity::class.java).setup()
        val a = s.get()
        val words = a.findViewById<ViewGroup>(R.id.ll_ring_hot_words)
        // The hot words arrive from the server, and the test waits until all 8 are shown.
        idleUntil { words.childCount == 8 }
        // On a fresh run there is no history, and this panel stays gone.
        assertEquals(View.GONE, a.view(R.id.ll_no_search_history).visibility)
        // Tapping the third hot word writes it into the field and searches it straight away.
        words.getChildAt(2).performClick()
        assertEquals("星河", a.findViewById<EditText>(R.id.ring_r).text.toString())
        val results = a.findViewById<RecyclerView>(R.id.rv_ring_result)
        idleUntil { rows(results) == 1 }
        // Once results show, the hot-word panel is hidden.
        assertEquals(View.GONE, a.view(R.id.ll_ring_words).visibility)
        a.search("林一")
        idleUntil { rows(results) == 5 }
        assertEquals("林一", requests("/p/search").last().query["w"])
        // History lists the newest search first.
        assertEquals(listOf("林一", "星河"), a.history())
        s.pause().stop().destroy()

        // A new activity instance must read back the history the destroyed one saved.
        val again = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, again.view(R.id.ll_no_search_history).visibility)
        assertEquals(listOf("林一", "星河"), again.history())
        // Searching a word already in the history moves it to the front instead of adding a second
        // copy.
        again.search("星河")
        // An empty search shows the hot words again and hides the results. It is not added to the
        // history, which still has two entries.
        again.search("")
        assertEquals(View.VISIBLE, again.view(R.id.ll_ring_words).visibility)
        assertEquals(View.GONE, again.view(R.id.rv_ring_result).visibility)
        assertEquals(listOf("星河", "林一"), again.history())
    }
}
