/*
 * Saves the fragment's current search text to its history, then reloads the history and shows it
 * in the re_ring_ssls list. Saving comes before loading, so the new term is already in the list
 * shown. Afterwards the fragment switches to editText mode, pauses playback if it is playing, and
 * finally calls resetSearch.
 */
package com.app.audiolist

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.mh.wallpapers.caixin.R

class SearchHistoryLoader(private val fragment: RingFragment) : () -> Unit {
    override fun invoke() {
        // Throws NullPointerException if searchHistory or searchText is null.
        fragment.searchHistory!!.save(fragment.searchText!!)
        val loadHistoryData = fragment.searchHistory!!.load()

        // An empty history hides ll_no_search_history and leaves the adapter's data unchanged.
        if (loadHistoryData.size <= 0) {
            fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_search_history)
                .visibility = View.GONE
        } else {
            fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_search_history)
                .visibility = View.VISIBLE
            (loadHistoryData as MutableList<String>).reverse()
            // With a null adapter both updates are skipped and the RecyclerView is given no
            // adapter.
            fragment.rvStringListAdapter?.setNewData(loadHistoryData)
            fragment.rvStringListAdapter?.notifyDataSetChanged()
            val reRingSsls = fragment.requireView().findViewById<RecyclerView>(R.id.re_ring_ssls)
            reRingSsls.adapter = fragment.rvStringListAdapter
        }

        fragment.pageMode = "editText"

        if (fragment.isPlayingNow()) {
            fragment.pausePlayback()
        }

        fragment.resetSearch()
    }
}
