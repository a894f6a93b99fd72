/*
 * Opens the photo selector straight away with request code 700 and the same three extras that
 * ShowAdThenSelectAction sends, without showing an ad.
 */
package com.camera.capture.ui

import android.content.Intent
import com.calsadex.hjjuy.yugjjh.PhotoAlbumActivity as SelectorActivity

class StartSelectorFromGridAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivityForResult(Intent(activity, SelectorActivity::class.java).putExtra("isagin", activity.isAgain).
        putExtra("isSelectorqNumber", activity.selectorNumber).putExtra("contentType", activity.contentType), 700)
    }
}
