package com.adapter.photo

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ftuyj.hjnkj.PhotoItem
import com.mh.wallpapers.caixin.R
import java.io.File

/** A record's pictures, one cell each; the data is the list of picture paths. */
class ChooseAdapter(context: Context) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photo_image) {

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(File(item)).into(holder.getView<ImageView>(R.id.iv_photo))
    }

    /** Removes the pictures that are checked in batch mode ([checks]: the batch list). */
    fun deleteCheckedPhoto(checks: List<PhotoItem>) {
        val checked = checks.filter { it.isChoose }.map { it.path }.toSet()
        data.removeAll { it in checked }
        notifyDataSetChanged()
    }
}
