/*
 * Forwards item taps from the hot ring list's adapter to the activity, which holds all playback
 * state. A selection either pauses the current hot item or clears play flags on the other three
 * lists and starts playback behind an ad.
 */
package com.app.audiolist

import androidx.recyclerview.widget.RecyclerView
import app.util.FlagListener.AdUtils
import com.app.audiolist.adapter.RingAdapter
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse as RingResponse

class PlaylistItemListener(private val activity: RingListActivity) : RingAdapter.OnItemPlayListener {
    override fun onItemClick(data: RingResponse.Data) {
        activity.triggerShowRingDialog(data)
    }

    /**
     * The paused flag is cleared before branching, so it is false even when this tap pauses.
     */
    override fun onItemSelected(selectItem: Int, currentBean: RingResponse.Data) {
        activity.userPaused = false
        // Tapping the item that is already playing pauses it; any other item resets the other lists and starts playback
        if (activity.triggerIsPlaying() && activity.hotIndex == selectItem) {
            activity.triggerPausePlayer()
            // Only hot list flags are cleared on pause.
            for (item in activity.hotRingList) item.playing = false
            activity.hotAdapter?.notifyDataSetChanged()
        } else {
            for (item in activity.hdyRingList) item.playing = false
            for (item in activity.newRingList) item.playing = false
            for (item in activity.lxRingList) item.playing = false
            activity.hdyAdapter?.notifyDataSetChanged()
            activity.newAdapter?.notifyDataSetChanged()
            activity.lxAdapter?.notifyDataSetChanged()

            // Playback starts through the action passed to runWithAd, not directly here.
            AdUtils.runWithAd(activity, PlayLatestAtPositionAction(activity, selectItem))
        }
        // Set in both branches: pausing item 3 keeps hotIndex 3, so tapping 3 again fails the
        // playing check and restarts it.
        activity.playingListType = 2
        activity.hotIndex = selectItem
    }
}
