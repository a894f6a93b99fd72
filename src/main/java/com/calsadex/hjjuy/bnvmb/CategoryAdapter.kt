/*
 * Draws one category title per row. A category whose isSelected is true gets the selected colour,
 * bold type and selected state; any other, false or null, gets the normal ones.
 */
package com.calsadex.hjjuy.bnvmb

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.network.model.WallpaperCategory
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mh.wallpapers.caixin.R

/** The wallpaper tab's category strip: each category's title, the selected one marked. */
class CategoryAdapter : BaseQuickAdapter<WallpaperCategory, BaseViewHolder>(R.layout.item_wallpaper_category) {

    override fun convert(holder: BaseViewHolder, item: WallpaperCategory) {
        val selected = item.isSelected == true
        holder.getView<TextView>(R.id.tv_category).apply {
            text = item.title
            isSelected = selected
            // Colour and typeface are set in both branches because a recycled view keeps the
            // previous row's values.
            setTextColor(ContextCompat.getColor(context,
                if (selected) R.color.wallpaper_category_selected else R.color.wallpaper_category_normal))
            typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}
