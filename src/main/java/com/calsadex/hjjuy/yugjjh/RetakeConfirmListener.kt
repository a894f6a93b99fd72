/*
 * Handles confirmation of the retake dialog. When an original photo exists, the current ViewPager2
 * page is saved through setSelectedIndex. PhotoAlbumActivity then opens with contentType, cardType
 * and two extras set to 1.
 */
package com.calsadex.hjjuy.yugjjh

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import app.dialog.common.ConfirmDialog
import com.mh.wallpapers.caixin.R

class RetakeConfirmListener(private val activity: HAHAWS) :
    ConfirmDialog.OnConfirmListener {
    override fun openPhotoSelector() {
        // Without an original photo, no index is saved and only the album is opened.
        if (activity.originalPhoto != null) {
            val currentItem: Int = activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem
            activity.setSelectedIndex(currentItem)
        }
        val intent = Intent(activity, PhotoAlbumActivity::class.java)
            .putExtra("contentType", activity.contentType)
            .putExtra("isagin", 1)
            .putExtra("isSelectorqNumber", 1)
            .putExtra("cardType", activity.cardType)
        activity.startActivityForResult(intent, 600)
    }

}
