/*
 * Routes adapter events to the activity. A row tap opens the set-ring dialog, and the play toggle
 * either pauses or schedules playback.
 */
package com.app.audiolist

import app.util.FlagListener.AdUtils
import com.app.audiolist.adapter.RingAdapter
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse as RingResponse

class RingItemListener(private val activity: RingListActivity) : RingAdapter.OnItemPlayListener {
        override fun onRingClick(bean: RingResponse.Data) {
            activity.openSetRingDialog(bean)
        }

        override fun onRingPlayToggle(position: Int, bean: RingResponse.Data) {
            activity.mManualPause = false

            // The player pauses only if it is playing and the tapped row is the stored index.
            // Otherwise PlayRingAction is posted through AdUtils.postLater.
            if (activity.checkPlaying() && activity.playingIndex == position) {
                activity.pausePlayer()
                activity.dataList.forEach { data ->
                    data.playing = false
                }
                activity.adapter?.notifyDataSetChanged()
            } else {
               AdUtils.postLater(activity, PlayRingAction(activity,position))
            }
            // This is stored in both branches, so tapping the same row again pauses it.
            activity.playingIndex = position
        }
    }
