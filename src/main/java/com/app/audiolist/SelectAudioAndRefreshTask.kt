/*
 * Plays the hdyRingList entry at the fixed position when invoked, then marks every entry sharing
 * its id as playing and refreshes hdyAdapter.
 */
package com.app.audiolist

class SelectAudioAndRefreshTask(private val activity: RingListActivity, private val position: Int) : () -> Unit {

    override fun invoke() {
        activity.triggerPlayUrl(activity.hdyRingList[position].getAudiourl())
        for (bean in activity.hdyRingList) {
            bean.isPlaying = bean.id == activity.hdyRingList[position].id
        }
        activity.hdyAdapter?.notifyDataSetChanged()
    }
}
