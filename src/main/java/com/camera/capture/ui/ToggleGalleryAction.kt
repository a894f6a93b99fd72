/*
 * Toggles the grid overlay, using the icon's selected state as the flag: when the icon is selected
 * the grid is hidden, otherwise it is shown. Each branch also swaps the icon image.
 */
package com.camera.capture.ui

import android.view.View
import android.widget.ImageView
import com.welbeno.camera.GridOverlayView as CardGridView
import com.mh.wallpapers.caixin.R

class ToggleGalleryAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        if (activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
            activity.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(2131492893)
            activity.findViewById<CardGridView>(R.id.gridview).visibility = View.GONE
        } else {
            activity.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(2131492892)
            activity.findViewById<CardGridView>(R.id.gridview).visibility = View.VISIBLE
        }
        // The flip comes after the branch, so the check above always reads the state from before
        // this tap.
        activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = !activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
    }
}
