/*
 * Confirm handler that remembers the ViewPager2 page in view when an original photo exists. It
 * then opens PhotoAlbumActivity with the activity's contentType and cardType, plus two extras
 * fixed at 1.
 */
package com.calsadex.hjjuy.yugjjh

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import app.dialog.common.ConfirmDialog
import com.mh.wallpapers.caixin.R

class PhotoSelectorListener(private val activity: HAHAWS) :
    ConfirmDialog.OnConfirmListener {
    override fun openPhotoSelector() {
        if (activity.originalPhoto != null) {
            val currentItem: Int = activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem
            activity.setSelectedIndex(currentItem)
        }
        val intent = Intent(activity, PhotoAlbumActivity::class.java)
            .putExtra("contentType", activity.contentType)
            .putExtra("isagin", 1)
            .putExtra("isSelectorqNumber", 1)
            .putExtra("cardType", activity.cardType)
        // The album's result comes back to the activity under request code 600.
        activity.startActivityForResult(intent, 600)
    }

}
