/*
 * Keeps its own list of ringtone rows, replaced by setNewData or extended by addData, and binds
 * each one through Holder. Clicks go to one OnItemPlayListener, whose two entry methods fan out to
 * empty defaults, so a listener overrides whichever name it uses. The list holds the callers' Data
 * objects themselves, so setting a bean's playing flag and notifying redraws its play button.
 * RingtoneAdapter extends it, binding from rows and reusing Holder.
 */
package com.app.audiolist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse.Data
import com.mh.wallpapers.caixin.R

/**
 * Ringtone rows (title, singer, a play button shown as pause while the row plays, a set-ring button).
 * setNewData and addData copy the rows they get: addData takes only the new rows.
 */
open class RingAdapter(private val context: Context) : RecyclerView.Adapter<RingAdapter.Holder>() {

    /**
     * Protected so that RingtoneAdapter can bind from it.
     */
    protected val rows = mutableListOf<Data>()
    private var listener: OnItemPlayListener? = null

    fun setNewData(data: MutableList<Data>?) {
        rows.clear()
        // A null list leaves the adapter empty.
        data?.let { rows.addAll(it) }
        notifyDataSetChanged()
    }

    fun addData(data: Collection<Data>) {
        // The old size is where the new rows start: with 20 rows and 20 more added, it notifies an
        // insert at 20 of 20.
        val start = rows.size
        rows.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    fun setOnItemPlayListener(listener: OnItemPlayListener?) {
        this.listener = listener
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_ring, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = rows[position]
        holder.bind(bean)
        // The position is read at click time, so it follows rows moved since binding; the bean is
        // the one bound here.
        holder.play.setOnClickListener { listener?.onPlayClick(holder.bindingAdapterPosition, bean) }
        holder.set.setOnClickListener { listener?.onSetRing(bean) }
        // Set on every bind because holders are recycled; RingtoneAdapter shows it again.
        holder.download.visibility = View.GONE
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val play: ImageView = view.findViewById(R.id.iv_ring_play)
        val set: TextView = view.findViewById(R.id.tv_ring_set)
        val download: ImageView = view.findViewById(R.id.iv_ring_download)

        fun bind(bean: Data) {
            itemView.findViewById<TextView>(R.id.tv_ring_title).text = bean.title
            itemView.findViewById<TextView>(R.id.tv_ring_singer).text = bean.singer
            play.isSelected = bean.playing
            // The icon and selected state follow bean.playing, so a redraw after the flag changes
            // swaps play and pause.
            play.setImageResource(if (bean.playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        }
    }

    /** The listeners of the ring tab and its screens name the two events differently: the first name's default calls the others. */
    interface OnItemPlayListener {
        /** The play button of row [i]. */
        fun onPlayClick(i: Int, bean: Data) {
            // Calls all four in order; a listener that overrides onPlayClick itself skips them.
            onItemSelected(i, bean)
            onRingPlayToggle(i, bean)
            onItemClick(i, bean)
            onPlayingChanged(i, bean)
        }

        /** The set-ring button. */
        fun onSetRing(bean: Data) {
            onSelect(bean)
            // This is the one-argument overload, not the two-argument onItemClick of the play
            // button.
            onItemClick(bean)
            onRingClick(bean)
            onBeanSelected(bean)
            onRingtoneSelected(bean)
            onPlay(bean)
        }

        fun onItemSelected(position: Int, bean: Data) {}
        fun onRingPlayToggle(position: Int, bean: Data) {}
        fun onItemClick(position: Int, bean: Data) {}
        fun onPlayingChanged(position: Int, bean: Data) {}

        fun onSelect(bean: Data) {}
        fun onItemClick(bean: Data) {}
        fun onRingClick(bean: Data) {}
        fun onBeanSelected(bean: Data) {}
        fun onRingtoneSelected(bean: Data) {}
        fun onPlay(bean: Data) {}
    }
}
