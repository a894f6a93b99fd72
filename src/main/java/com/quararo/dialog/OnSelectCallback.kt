package com.quararo.dialog

import com.calsadex.hjjuy.photochoose.PhotoDetailActivity

/** The detail's "add pictures" (joined with the album picker once issue 7 is merged). */
class OnSelectCallback {
    fun click(activity: PhotoDetailActivity, index: Int, from: String, extra: String, add: Boolean) {
    }
}
