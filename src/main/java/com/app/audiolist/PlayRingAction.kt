/*
 * Starts playback of the ringtone at a list position and marks that entry as playing.
 */
package com.app.audiolist

class PlayRingAction(private val context: RingListActivity, private val position: Int) : () -> Unit {
        override fun invoke() {
            context.playUrl(context.dataList[position].audiourl)
            for (data in context.dataList) {
                // Matching is by id, so every entry that shares that id is flagged.
                data.playing = data.id == context.dataList[position].id
            }
            context.adapter?.notifyDataSetChanged()
        }
    }
