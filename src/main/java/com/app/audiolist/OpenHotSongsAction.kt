/*
 * Zero-argument callback that launches RingListActivity from the fragment's activity, passing a
 * fixed list title as the "name" extra.
 */
package com.app.audiolist

import android.content.Intent

class OpenHotSongsAction(
    private val fragment: RingFragment
) : () -> Unit {
    override fun invoke() {
        val data = Intent(fragment.requireActivity(), RingListActivity::class.java)
        data.putExtra("name", "时下流行歌曲")
        fragment.startActivity(data)
    }
}
