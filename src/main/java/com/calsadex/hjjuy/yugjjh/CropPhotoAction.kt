/*
 * Called as a no-argument function, it cuts the crop view's bitmap to the overlay frame, writes it
 * to a new JPEG named by the current time, and stores that path at the pager's current index in
 * photo and, when present, thirdPhoto. Only that one adapter item is then redrawn.
 */
package com.calsadex.hjjuy.yugjjh

import androidx.viewpager2.widget.ViewPager2

import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.mh.wallpapers.caixin.R

import app.storage.common.file.EventListener
import app.util.FlagListener.AdUtils

// Crops the current page to the overlay frame and replaces it with the saved result.
class CropPhotoAction(val activity: HAHAWS) : () -> Unit {
    override fun invoke() {
        val frameRect = activity.findViewById<FrameOverlayView>(R.id.overlay_view).frameRect
        val cropView = activity.findViewById<CropView>(R.id.crop_view)
        val croppedBitmap = cropView.crop(frameRect)
        val file = EventListener.createImageFile(activity, "${System.currentTimeMillis()}.jpg")
        if (AdUtils.saveBitmap(croppedBitmap, file)) {
            // The bitmap is recycled only after a successful save.
            croppedBitmap.recycle()
            if (activity.thirdPhoto != null) {
                activity.thirdPhoto!!.pages!!.set(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem, file.absolutePath)
            }
            activity.photo!!.pages!!.set(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem, file.absolutePath)
            activity.adapter.notifyItemChanged(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
        }
        // The loading flag is cleared even when the save fails, so a failed write leaves the pages
        // unchanged but still ends the busy state.
        activity.isLoading = false
    }

}
