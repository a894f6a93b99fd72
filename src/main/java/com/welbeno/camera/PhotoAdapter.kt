package com.welbeno.camera

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mh.wallpapers.caixin.R

/** The album picker's grid: each picture with its check box; a tap on the box goes to the child-click listener. */
class PhotoAdapter(private val context: Context) : RecyclerView.Adapter<PhotoAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_photo)
        val check: CheckBox = view.findViewById(R.id.ck_check)
    }

    private var items: List<PhotoPickResult> = emptyList()
    private var onChildClick: ((PhotoAdapter, View, Int) -> Unit)? = null

    /** Shows [list] (the caller's own list: toggle changes its items). */
    fun setData(list: List<PhotoPickResult>) {
        items = list
        notifyDataSetChanged()
    }

    fun setOnChildClick(listener: (adapter: PhotoAdapter, view: View, position: Int) -> Unit) {
        onChildClick = listener
    }

    /** Flips the selection of the picture at [position]. */
    fun toggle(position: Int) {
        items[position].isSelected = !items[position].isSelected
        notifyItemChanged(position)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_photo_picker, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        Glide.with(context).load(item.path).into(holder.image)
        holder.check.isChecked = item.isSelected
        holder.check.setOnClickListener { v ->
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            onChildClick?.invoke(this, v, pos)
            // The box shows the item's state, whether the listener changed it or not.
            holder.check.isChecked = items[pos].isSelected
        }
    }
}
