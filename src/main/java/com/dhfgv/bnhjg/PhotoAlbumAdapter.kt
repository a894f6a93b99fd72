/*
 * Shows a grid of PhotoItem pictures loaded with Glide, each with a check icon drawn from its
 * isChoose flag. A tap on the icon goes to the listener set by setOnChildClick. selectSingle and
 * toggleSelect change isChoose and redraw the rows.
 */
package com.dhfgv.bnhjg

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ftuyj.hjnkj.PhotoItem
import com.mh.wallpapers.caixin.R

/** The album picker's grid: each picture with its check mark (cb_sort), which reports a child click. */
class PhotoAlbumAdapter(private val context: Context) : RecyclerView.Adapter<PhotoAlbumAdapter.Holder>() {

    /**
     * Holds the list it was given rather than a copy, so isChoose changes made here show in the
     * caller's items.
     */
    private var photos: MutableList<PhotoItem> = ArrayList()
    /**
     * Null until setOnChildClick runs; until then, taps on a check icon do nothing.
     */
    private var onChildClick: ((PhotoAlbumAdapter, View, Int) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_photo)
        val check: ImageView = view.findViewById(R.id.cb_sort)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setPhotos(list: MutableList<PhotoItem>) {
        photos = list
        notifyDataSetChanged()
    }

    fun setOnChildClick(listener: (PhotoAlbumAdapter, View, Int) -> Unit) {
        onChildClick = listener
    }

    /** Chooses the picture at [position] and no other. */
    @SuppressLint("NotifyDataSetChanged")
    fun selectSingle(position: Int) {
        // Any position outside the list clears every item.
        photos.forEachIndexed { index, item -> item.isChoose = index == position }
        notifyDataSetChanged()
    }

    fun toggleSelect(position: Int) {
        // The position must be inside the list, and only that one row is redrawn.
        photos[position].isChoose = !photos[position].isChoose
        notifyItemChanged(position)
    }

    override fun getItemCount() = photos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_photo_album, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = photos[position]
        Glide.with(context).load(item.path).into(holder.image)
        holder.check.isSelected = item.isChoose
        holder.check.setImageResource(if (item.isChoose) R.mipmap.ic_check_show else R.mipmap.ic_check_hide)
        // The position is read when the tap happens, so it is current; it is -1 for a row already
        // removed.
        holder.check.setOnClickListener { onChildClick?.invoke(this, it, holder.bindingAdapterPosition) }
    }
}
