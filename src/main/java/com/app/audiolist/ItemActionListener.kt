/*
 * Handles taps on the lx ringtone list. Selecting an item opens the activity's ringtone dialog.
 * The play toggle either pauses the current lx track, or clears the playing flags in the hot, hdy
 * and new lists, refreshes their adapters and passes a PlayAtPositionAction to
 * AdUtils.runWithActivity. Both branches then record list type 5 and the tapped position, which
 * the next call compares against.
 */
package com.app.audiolist

import app.util.FlagListener.AdUtils
import com.app.audiolist.adapter.RingAdapter
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse as RingResponse

/**
 * lx列表项操作监听器 - 处理lx列表中铃声项目的选择和播放操作
 *
 * @param activity RingListActivity的实例，用于访问其属性和方法
 */
class ItemActionListener(private val activity: RingListActivity) : RingAdapter.OnItemPlayListener {

    /**
     * 当铃声被选择时调用
     */
    override fun onRingtoneSelected(bean: RingResponse.Data) {
        // 显示铃声对话框
        activity.triggerShowRingDialog(bean)
    }

    /**
     * 当播放状态改变时调用
     */
    override fun onPlayingChanged(position: Int, bean: RingResponse.Data) {
        // 标记用户手动操作播放状态
        activity.userPaused = false

        // This branch pauses only when the player reports playing and lxIndex equals the tapped
        // position; for example, tapping 2 then 2 pauses, while tapping 2 then 3 starts a new
        // track.
        if (activity.triggerIsPlaying() && activity.lxIndex == position) {
            // 如果正在播放且点击的是同一个位置，则暂停
            activity.triggerPausePlayer()
            for (data in activity.lxRingList) {
                data.isPlaying = false
            }
            activity.lxAdapter?.notifyDataSetChanged()
        } else {
            // 1. 首先重置其他列表的播放状态
            for (data in activity.hotRingList) {
                data.isPlaying = false
            }
            for (data in activity.hdyRingList) {
                data.isPlaying = false
            }
            for (data in activity.newRingList) {
                data.isPlaying = false
            }

            // 2. 更新适配器UI
            if (activity.hotAdapter != null) activity.hotAdapter!!.notifyDataSetChanged()
            if (activity.hdyAdapter != null) activity.hdyAdapter!!.notifyDataSetChanged()
            if (activity.newAdapter != null) activity.newAdapter!!.notifyDataSetChanged()

            // 3. 使用统一的方式执行播放
            val selectAudioTask = PlayAtPositionAction(activity, position)
            // The lx flags are not cleared here; the task sets them after it starts playback.
            AdUtils.runWithActivity(activity, selectAudioTask)
        }

        // 更新状态
        activity.playingListType = 5
        // This index is also stored after a pause, so a later tap on the same row replays it
        // because triggerIsPlaying is then false.
        activity.lxIndex = position
    }
}
