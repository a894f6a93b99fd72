/*
 * Binds PhotoItem rows to a picture and a check mark drawn from isChoose; the selection methods
 * change isChoose in the adapter's data and redraw.
 */
package com.adapter.photo

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ftuyj.hjnkj.PhotoItem
import com.mh.wallpapers.caixin.R
import java.io.File

/** The batch mode's cells: each picture with its check mark (child view iv_choose). */
class PhotoAdapter(context: Context) :
    BaseQuickAdapter<PhotoItem, BaseViewHolder>(R.layout.item_photo_choose) {

    /**
     * Taps on the mark go to the adapter's child-click listener, not the item-click one.
     */
    init {
        addChildClickViewIds(R.id.iv_choose)
    }

    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        Glide.with(context).load(item.path?.let(::File)).into(holder.getView<ImageView>(R.id.iv_photo))
        holder.setImageResource(R.id.iv_choose, if (item.isChoose) R.mipmap.records_check_on else R.mipmap.records_check_off)
    }

    /**
     * Redraws every row, since every flag may change.
     */
    fun setAllChoose(choose: Boolean) {
        data.forEach { it.isChoose = choose }
        notifyDataSetChanged()
    }

    /**
     * Toggles one row; position must be inside data, or indexing throws.
     */
    fun changeChoose(position: Int) {
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }
}
