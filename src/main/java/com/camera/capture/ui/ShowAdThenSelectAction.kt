/*
 * Shows an ad and, inside the block handed to AdUtils.showAd, opens the photo selector for a
 * result with request code 700.
 */
package com.camera.capture.ui

import android.content.Intent
import app.util.FlagListener.AdUtils
import com.calsadex.hjjuy.yugjjh.PhotoAlbumActivity as SelectorActivity

class ShowAdThenSelectAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        AdUtils.showAd(activity) {
            // The isAgain, selectorNumber and contentType extras are read when the block runs, not
            // when the action is built.
            activity.startActivityForResult(Intent(activity, SelectorActivity::class.java).putExtra("isagin", activity.isAgain).
            putExtra("isSelectorqNumber", activity.selectorNumber).putExtra("contentType", activity.contentType), 700)
        }
    }
}
