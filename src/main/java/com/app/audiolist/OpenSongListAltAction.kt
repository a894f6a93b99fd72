/*
 * Starts the same song list activity as the other action, but with a different fixed name extra,
 * from the attached fragment.
 */
package com.app.audiolist

import android.content.Intent
import com.app.ringtone.audiolist.RingtoneListActivity as SongListActivity

class OpenSongListAltAction(private val fragment: RingFragment) : () -> Unit {
    override fun invoke() {
        val intent = Intent(fragment.requireActivity(), SongListActivity::class.java)
        intent.putExtra("name", "近期热门BGM")
        fragment.startActivity(intent)
    }
}
