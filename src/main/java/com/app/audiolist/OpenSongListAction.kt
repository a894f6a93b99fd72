/*
 * Opens the song list activity from the ring fragment's activity with a fixed title in the name
 * extra; requireActivity throws if detached.
 */
package com.app.audiolist

import android.content.Intent
import com.app.ringtone.audiolist.RingtoneListActivity as SongListActivity

class OpenSongListAction(private val fragment: RingFragment) : () -> Unit {
    override fun invoke() {
        val intent = Intent(fragment.requireActivity(), SongListActivity::class.java)
        intent.putExtra("name", "抖音收藏热歌")
        fragment.startActivity(intent)
    }
}
