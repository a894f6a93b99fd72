/*
 * Handles taps on the activity's newRingList. Tapping the item that is already playing pauses it.
 * Tapping any other item first clears the playing marks in the hot, hdy and lx lists. It then
 * plays the chosen URL once AdUtils.showAdThen runs its callback. All state lives in
 * RingListActivity; this class only reads and writes its lists, adapters and index fields.
 */
package com.app.audiolist

import app.util.FlagListener.AdUtils
import com.app.audiolist.adapter.RingAdapter
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse as RingResponse

class AudioItemListener(private val activity: RingListActivity) : RingAdapter.OnItemPlayListener {

    override fun onItemSelected(position: Int, bean: RingResponse.Data) {
        activity.userPaused = false

        // Tapping the item that is already playing pauses it.
        if (activity.triggerIsPlaying() && activity.newIndex == position) {
            activity.triggerPausePlayer()
            for (bean in activity.newRingList) {
                bean.isPlaying = false
            }
            activity.newAdapter?.notifyDataSetChanged()
        } else {
            // Other lists lose their marks before the ad step, so only newRingList can show a
            // playing item afterwards.
            for (data in activity.hotRingList) {
                data.isPlaying = false
            }
            for (bean in activity.hdyRingList) {
                bean.isPlaying = false
            }
            for (favoriteAudio in activity.lxRingList) {
                favoriteAudio.isPlaying = false
            }
            activity.hotAdapter?.notifyDataSetChanged()
            activity.hdyAdapter?.notifyDataSetChanged()
            activity.lxAdapter?.notifyDataSetChanged()

            // Playback starts only after the ad step has finished.
            AdUtils.showAdThen(activity) {
                activity.triggerPlayUrl(activity.newRingList[position].getAudiourl())
                for (bean in activity.newRingList) {
                    // Matching is by id, not index: position 2 holding id 7 marks each entry whose
                    // id is 7.
                    bean.isPlaying = bean.id == activity.newRingList[position].id
                }
                activity.newAdapter?.notifyDataSetChanged()
            }

        }
        // Written on every tap in either branch, so a repeat tap on this position matches newIndex
        // and pauses.
        activity.playingListType = 4
        activity.newIndex = position
    }

    override fun onSelect(bean: RingResponse.Data) {
        activity.triggerShowRingDialog(bean)
    }
}
