/*
 * Routes ring-list item events to the fragment: selecting a ring opens its dialog, while a click
 * pauses the ring already playing at that row or plays another one after an ad.
 */
package com.app.audiolist

import app.util.FlagListener.AdUtils
import com.app.audiolist.adapter.RingAdapter
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse as RingResponse

class RingtoneClickHandler(private val fragment: RingFragment) :
    RingAdapter.OnItemPlayListener {
    override fun onBeanSelected(bean: RingResponse.Data) {
        fragment.openRingDialog(bean)
    }

    override fun onItemClick(position: Int, bean: RingResponse.Data) {
        fragment.setKeepPlaying(false)

        if (fragment.isPlayingNow() && fragment.ringIndex == position) {
            fragment.pausePlayback()
            for (data in fragment.ringList) {
                data.playing = false
            }
            fragment.hotRingAdapter?.notifyDataSetChanged()
        } else {
            AdUtils.showAdThen(fragment.requireActivity(), StartPlaybackAction(fragment, position))
        }

        // Stored in both branches, so the next click on the same row is compared against this
        // position.
        fragment.ringIndex = position
    }
}
