package com.quararo.dialog

import com.calsadex.hjjuy.photochoose.PhotoAddAction
import com.calsadex.hjjuy.photochoose.PhotoDetailActivity

/** The detail's "add pictures": opens the album picker for the room left in the record. */
class OnSelectCallback {
    fun click(activity: PhotoDetailActivity, index: Int, from: String, extra: String, add: Boolean) {
        PhotoAddAction(activity)()
    }
}
