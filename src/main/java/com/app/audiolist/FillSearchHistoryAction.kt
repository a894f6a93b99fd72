package com.app.audiolist

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calsadex.hjjuy.iiigfg.vnbng.SearchKeywordResponse as FlowWordsResponse
import com.mh.wallpapers.caixin.R

/**
 * Runs a search for the flow word at index and records it in search history.
 * hotWords.data must be non-null and contain index.
 */
class FillSearchHistoryAction(
    private val fragment: RingFragment,
    private val hotWords: FlowWordsResponse,
    private val index: Int
) : Function1<TextView, Unit> {

    override fun invoke(flow: TextView) {
        fillSearchHistory(flow)
    }

    private fun fillSearchHistory(flow: TextView) {
        fragment.hideKeyboard()
        fragment.searchText = hotWords.data!![index]

        val searchBox = fragment.requireView().findViewById<EditText>(R.id.ring_r)
        // Fills the edit box as well, so the shown query matches the search text.
        searchBox.setText(Editable.Factory.getInstance().newEditable(hotWords.data!![index]))
        // searchHistory must be non-null. The word is added before the list is read back, so the
        // list is never empty here.
        fragment.searchHistory!!.add(hotWords.data!![index])
        val list: List<String> = fragment.searchHistory!!.list
        if (list.size <= 0) {
            fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
        } else {
            fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
            (list as MutableList<String>).reverse()
            fragment.historyAdapter?.setNewData(list)
            fragment.historyAdapter?.notifyDataSetChanged()
            fragment.requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = fragment.historyAdapter
        }
        fragment.pageMode = "flow"
        // Any playing sound is paused before the search starts.
        if (fragment.isPlayingNow()) {
            fragment.pausePlayback()
        }
        fragment.search()


    }
}
