/*
 * Selects the card type at the given position and shows the camera panel and the card back label
 * again, but only while the activity's isAgain is 0.
 */
package com.camera.capture.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mh.wallpapers.caixin.R

class SelectCardTypeAction(private val activity: CameraActivity, private val position: Int) : () -> Unit {
    override fun invoke() {
        if (activity.isAgain == 0) {
            // position must index cardTypeAdapter.data, or the lookup below throws.
            activity.cardTypeAdapter.setSelectedPosition(this.position)
            // The adapter's selection is set first; then the name at the same position becomes the
            // card type before the camera is reset.
            activity.setCardType(activity.cardTypeAdapter.data[this.position].name)
            activity.resetCamera()
            activity.findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_card_back).visibility = View.VISIBLE
        }
    }
}
