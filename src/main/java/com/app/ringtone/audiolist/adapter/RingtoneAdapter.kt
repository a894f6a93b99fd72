package com.app.ringtone.audiolist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.audiolist.adapter.RingAdapter
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse.Data
import com.mh.wallpapers.caixin.R

/**
 * Ringtone rows with four actions: the row itself (options), its play button, its set-ring button and its
 * download button. setNewData and addData copy the rows they get: addData takes only the new rows.
 */
class RingtoneAdapter(private val context: Context) : RecyclerView.Adapter<RingAdapter.Holder>() {

    private val rows = mutableListOf<Data>()
    private var listener: OnItemPlayListener? = null

    fun setNewData(data: MutableList<Data>?) {
        rows.clear()
        data?.let { rows.addAll(it) }
        notifyDataSetChanged()
    }

    fun addData(data: Collection<Data>) {
        val start = rows.size
        rows.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    fun setOnItemPlayListener(listener: OnItemPlayListener?) {
        this.listener = listener
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RingAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_ring, parent, false))

    override fun onBindViewHolder(holder: RingAdapter.Holder, position: Int) {
        holder.bind(rows[position])
        val at = { action: (View, Int) -> Unit -> View.OnClickListener { v -> action(v, holder.bindingAdapterPosition) } }
        holder.itemView.setOnClickListener(at { v, p -> listener?.onItemDownClick(v, p) })
        holder.play.setOnClickListener(at { v, p -> listener?.onItemUpClick(v, p) })
        holder.set.setOnClickListener(at { v, p -> listener?.onSetRing(v, p) })
        holder.download.visibility = View.VISIBLE
        holder.download.setOnClickListener(at { v, p -> listener?.onDownload(v, p) })
    }

    interface OnItemPlayListener {
        /** The row itself. */
        fun onItemDownClick(view: View, position: Int)

        /** The play button. */
        fun onItemUpClick(view: View, position: Int)

        fun onSetRing(view: View, position: Int)

        fun onDownload(view: View, position: Int)
    }
}
