package com.app.ringtone.audiolist.adapter

import android.content.Context
import android.view.View
import com.app.audiolist.adapter.RingAdapter
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse.Data

/**
 * Ringtone rows with their actions: the row itself and its set-ring button (both open the options), its play
 * button and its download button; the rows are kept as RingAdapter keeps them.
 */
class RingtoneAdapter(context: Context) : RingAdapter(context) {

    private var listener: OnItemPlayListener? = null

    fun setOnItemPlayListener(listener: OnItemPlayListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: RingAdapter.Holder, position: Int) {
        holder.bind(rows[position])
        val at = { action: (View, Int) -> Unit -> View.OnClickListener { v -> action(v, holder.bindingAdapterPosition) } }
        holder.itemView.setOnClickListener(at { v, p -> listener?.onItemDownClick(v, p) })
        holder.play.setOnClickListener(at { v, p -> listener?.onItemUpClick(v, p) })
        holder.set.setOnClickListener(at { v, p -> listener?.onItemDownClick(v, p) })
        holder.download.visibility = View.VISIBLE
        holder.download.setOnClickListener(at { v, p -> listener?.onDownload(v, p) })
    }

    interface OnItemPlayListener {
        /** The row itself and its set-ring button. */
        fun onItemDownClick(view: View, position: Int)

        /** The play button. */
        fun onItemUpClick(view: View, position: Int)

        /** No view calls it: the set-ring button opens the options (onItemDownClick), which set the ringtone. */
        fun onSetRing(view: View, position: Int)

        fun onDownload(view: View, position: Int)
    }
}
