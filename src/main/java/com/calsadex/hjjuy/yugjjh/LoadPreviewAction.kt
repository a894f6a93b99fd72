/*
 * Refreshes the two preview ImageViews from displayPhoto's path list. It copies that list into
 * editedPhoto when one exists, otherwise into originalPhoto. It then loads the first one or two
 * paths with Glide and updates the indicator.
 */
package com.calsadex.hjjuy.yugjjh

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.mh.wallpapers.caixin.R

class LoadPreviewAction(private val activity: HAHAWS) : () -> Unit {
    override fun invoke() {
        if (activity.editedPhoto != null) {
            // displayPhoto and its path list must be non-null, and the list needs at least one
            // entry, or the index 0 load below fails.
            val edited = activity.editedPhoto !!
            val newPhotoPaths = ArrayList<String>()
            // A new ArrayList is passed here instead of displayPhoto's own list object.
            newPhotoPaths.addAll(activity.displayPhoto!!.getImgList()!!)
            edited.setImgList(newPhotoPaths)
            Glide.with(activity)
                .load(edited.getImgList()!![0])
                .into(activity.findViewById<ImageView?>(R.id.iv_one))
            // Only the first two paths are previewed. With a single path the second view is
            // hidden, and shown again once there are two.
            if (edited.getImgList()!!.size >= 2) {
                activity.findViewById<ImageView>(R.id.iv_two).visibility = View.VISIBLE
                Glide.with(activity)
                    .load(edited.getImgList()!![1])
                    .into(activity.findViewById<ImageView?>(R.id.iv_two))
            } else {
                activity.findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
            }
        } else {
            // With no edited photo, originalPhoto must be non-null, and this branch repeats the
            // same steps on it.
            val original = activity.originalPhoto !!
            val newPhotoPaths = ArrayList<String>()
            newPhotoPaths.addAll(activity.displayPhoto!!.getImgList()!!)
            original.setImgList(newPhotoPaths)
            Glide.with(activity)
                .load(original.getImgList()!![0])
                .into(activity.findViewById<ImageView?>(R.id.iv_one))
            // Same rule as above: a list with one path hides iv_two.
            if (original.getImgList()!!.size >= 2) {
                activity.findViewById<ImageView>(R.id.iv_two).visibility = View.VISIBLE
                Glide.with(activity)
                    .load(original.getImgList()!![1])
                    .into(activity.findViewById<ImageView?>(R.id.iv_two))
            } else {
                activity.findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
            }
        }
        //刷新指示器
        activity.updateIndicator()
    }

}
