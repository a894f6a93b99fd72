package com.calsadex.hjjuy.yugjjh

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.viewpager2.widget.ViewPager2

import com.mh.wallpapers.caixin.R

import app.storage.common.file.EventListener
import app.util.FlagListener.AdUtils

// Rotates the current page by -90 degrees (after applying its stored orientation) and saves it.
class RotatePhotoAction(val activity: HAHAWS) : () -> Unit {
    override fun invoke() {
        val imgsViewpager = activity.findViewById<ViewPager2>(R.id.imgs_viewpager)
        if (activity.photo != null &&
            activity.photo!!.pages!!.size > 0
        ) {
            val options = BitmapFactory.Options()
            // The decode reads the shown page (photo, which a crop updates too), so a rotate after a
            // crop turns the cropped page.
            var bitmap: Bitmap? = BitmapFactory.decodeFile(activity.photo!!.pages!!.get(imgsViewpager.currentItem), options)
            val readDegree: Int = AdUtils.readDegree(activity.photo!!.pages!!.get(imgsViewpager.currentItem))
            // The stored orientation is applied first, so the -90 turn is relative to how the
            // image is displayed.
            if (readDegree != 0) {
                bitmap = AdUtils.rotateBitmap(bitmap, readDegree)
            }
            if (bitmap != null) {
                // A quarter turn swaps the dimensions, so a 400x300 bitmap becomes 300x400.
                val rotatedBitmap = AdUtils.rotateBitmapBy(-90, bitmap)
                if (rotatedBitmap != null) {
                    val file = EventListener.createImageFile(activity, "${System.currentTimeMillis()}.jpg")
                    if (AdUtils.saveBitmap(rotatedBitmap, file)) {
                        rotatedBitmap.recycle()
                        activity.photo!!.pages!!.set(imgsViewpager.currentItem, file.absolutePath)
                        // thirdPhoto gets the rotated page too, as it gets a cropped one.
                        activity.thirdPhoto?.pages?.set(imgsViewpager.currentItem, file.absolutePath)
                        activity.adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

}
