package com.app.audiolist

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.ring.audiolist.bean.FlowWordsResponse
import com.mh.wallpapers.caixin.R
import kotlin.jvm.internal.Ref
import uc2a4uceecub7ecub7ecuc9c0uceecuc2a4uc9c0uc9c0.uc2a4uc9c0uc9c0ub7ecuceecuc9c0.uc2a4uc2a4uc9c0uc2a4

/**
 * Runs a search for the flow word at index and records it in search history.
 * rmSearchBean.element.data must be non-null and contain index.
 */
class FillSearchHistoryAction(
    private val fragment: RingFragment,
    private val rmSearchBean: Ref.ObjectRef<FlowWordsResponse>,
    private val index: Int
) : Function1<TextView, Unit> {

    override fun invoke(flow: TextView) {
        fillSearchHistory(flow)
    }

    private fun fillSearchHistory(flow: TextView) {
        fragment.hideKeyboard()
        fragment.setSearchText(rmSearchBean.element.data!![index])

        val ringr = fragment.requireView().findViewById<EditText>(R.id.ring_r)
        // Fills the edit box as well, so the shown query matches the search text.
        ringr.setText(Editable.Factory.getInstance().newEditable(rmSearchBean.element.data!![index]))
        // currentRingItem must be non-null. The word is added before the list is read back, so the
        // list is never empty here.
        fragment.currentRingItem!!.add(rmSearchBean.element.data!![index])
        val list: List<String> = fragment.currentRingItem!!.list
        if (list.size <= 0) {
            fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
        } else {
            fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
            uc2a4uc2a4uc9c0uc2a4.러스스지컬컬(list)
            fragment.historyAdapter?.지스스컬러러(list as MutableList<String>)
            fragment.historyAdapter?.notifyDataSetChanged()
            fragment.requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = fragment.historyAdapter
        }
        fragment.setPageMode("flow")
        // Any playing sound is paused before the search starts.
        if (fragment.isPlayingNow()) {
            fragment.pausePlayback()
        }
        fragment.search()


    }
}
