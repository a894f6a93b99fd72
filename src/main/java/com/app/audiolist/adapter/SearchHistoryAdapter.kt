/*
 * Keeps its own copy of the words it is given and shows each one in a TextView row; a tap hands
 * the word at the row's current position to onWord.
 */
package com.app.audiolist.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mh.wallpapers.caixin.R

/** The searched words; a tap on one hands it to [onWord]. */
class SearchHistoryAdapter(private val onWord: (String) -> Unit) : RecyclerView.Adapter<SearchHistoryAdapter.Holder>() {
    private val words = mutableListOf<String>()

    fun setNewData(data: MutableList<String>) {
        words.clear()
        words.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = words.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_ring_word, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.word.text = words[position]
        // The word is looked up when tapped, not captured at bind, so it matches the row's current
        // position.
        holder.word.setOnClickListener { onWord(words[holder.bindingAdapterPosition]) }
    }

    class Holder(val word: TextView) : RecyclerView.ViewHolder(word)
}
