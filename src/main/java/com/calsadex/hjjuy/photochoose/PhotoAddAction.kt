/*
 * Opens the album picker to add photos to the current photo, capped at 20 paths in total, or shows
 * a toast once the cap is reached.
 */
package com.calsadex.hjjuy.photochoose

import android.content.Intent

import com.calsadex.hjjuy.yugjjh.PhotoAlbumActivity

import app.net.network.ToastUtils

class PhotoAddAction(private val activity: PhotoDetailActivity) : () -> Unit {
    override fun invoke() {
        addPhoto()
    }

    private fun addPhoto() {
        if(activity.photo!!.pathList!!.size < 20) {
            Intent(activity, PhotoAlbumActivity::class.java).putExtra("contentType",
                activity.photoType
            ).putExtra("isagin", 2).putExtra(
                "isSelectorqNumber",
                20 - activity.photo!!.pathList!!.size
            ).putExtra("cardType", activity.currentType).let {
                // The picker's result returns to the activity under request code 600.
                activity.startActivityForResult(it, 600)
            }
        }else{
            ToastUtils.showToast("当前已有20张图片，不可继续添加")
        }
    }
}
