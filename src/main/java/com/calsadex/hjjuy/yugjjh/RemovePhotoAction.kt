/*
 * Deletes the page at the pager's current index from photo and, where their lists reach that
 * index, from otherPhoto and thirdPhoto, then refreshes the adapter. When photo ends up empty the
 * activity closes; otherwise the counter and the two preview images are rebuilt.
 */
package com.calsadex.hjjuy.yugjjh

import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.mh.wallpapers.caixin.R

// Removes the current page from every photo list and refreshes the counter and previews.
class RemovePhotoAction(val activity: HAHAWS) : () -> Unit {
    override fun invoke() {
        val imgsViewpager = activity.findViewById<ViewPager2>(R.id.imgs_viewpager)
        if (activity.photo != null &&
            activity.photo!!.pages!!.size > imgsViewpager.currentItem
        ) {
            activity.photo!!.pages!!.removeAt(imgsViewpager.currentItem)

            // Each other list is bounds-checked on its own, since it may be shorter than photo; a
            // list without that index is left as it is.
            if (activity.otherPhoto != null &&
                activity.otherPhoto!!.pages!!.size > imgsViewpager.currentItem
            ) {
                activity.otherPhoto!!.pages!!.removeAt(imgsViewpager.currentItem)
            }
            if (activity.thirdPhoto != null &&
                activity.thirdPhoto!!.pages!!.size > imgsViewpager.currentItem
            ) {
                activity.thirdPhoto!!.pages!!.removeAt(imgsViewpager.currentItem)
            }
            activity.adapter.notifyDataSetChanged()
            if (activity.photo!!.pages!!.size == 0) {
                activity.findViewById<TextView>(R.id.tv_photo_number).text = "0/0"
                activity.finish()
            } else {
                // currentItem may still point past the new end, so it is clamped: with 3 pages at
                // index 2, the size drops to 2 and the counter reads 2/2.
                activity.findViewById<TextView>(R.id.tv_photo_number).text = "${minOf(imgsViewpager.currentItem, activity.photo!!.pages!!.size - 1) + 1}/${activity.photo!!.pages!!.size}"
                // Page 0 loads into iv_one and every later page into iv_two, so the last page is
                // the one left in iv_two.
                for (i in 0 until activity.photo!!.pages!!.size) {
                    if (i == 0) {
                        Glide.with(activity).load(activity.photo!!.pages!!.get(i)).into(activity.findViewById<ImageView>(R.id.iv_one))
                    } else {
                        Glide.with(activity).load(activity.photo!!.pages!!.get(i)).into(activity.findViewById<ImageView>(R.id.iv_two))
                    }
                }
            }
        }
    }

}
