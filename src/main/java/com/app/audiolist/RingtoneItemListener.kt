/*
 * Handles taps on rows of the ring list for a RingFragment. A play tap opens the ring dialog. A
 * row tap either pauses the current ring or plays the tapped one after an interstitial.
 */
package com.app.audiolist

import app.util.FlagListener.AdUtils
import com.app.audiolist.adapter.RingAdapter
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse as RingResponse

class RingtoneItemListener(private val fragment: RingFragment) : RingAdapter.OnItemPlayListener {

    override fun onPlay(bean: RingResponse.Data) {
        fragment.openRingDialog(bean)
    }

    override fun onItemClick(position: Int, bean: RingResponse.Data) {
        // A second tap on the row that is already playing pauses it instead of restarting it.
        if (fragment.isPlayingNow() && fragment.hotRingIndex == position) {
            fragment.pausePlayback()
            for (item in fragment.hotRingsList) {
                item.isPlaying = false
            }
            fragment.subjectAdapter?.notifyDataSetChanged()
        } else {
            val activity = fragment.requireActivity()
            // Playback of the tapped ring happens in PlayAndRefreshAction, passed as the callback.
            AdUtils.showInterstitialAd(activity, PlayAndRefreshAction(fragment, position))
        }
        // The tapped position is stored in both branches, which the check above compares on the
        // next tap.
        fragment.hotRingIndex = position
    }
}
