/*
 * Loads each image URL into its grid cell with Glide, centre-cropped.
 */
package com.calsadex.hjjuy.bnvmb

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mh.wallpapers.caixin.R

/** The wallpaper tab's grid: one picture per image URL. */
class WallpaperAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_wallpaper) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Loading into a reused ImageView replaces any Glide load still pending for that view, so
        // a recycled cell never shows the previous URL's picture.
        Glide.with(context).load(item).centerCrop().into(holder.getView<ImageView>(R.id.iv_wallpaper))
    }
}
