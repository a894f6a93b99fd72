/*
 * Handles taps on the hdy ringtone list and mirrors the lx listener for another list. Selecting an
 * item opens the ringtone dialog. Toggling play pauses when the same hdy row is already playing.
 * Otherwise it clears the playing flags of the hot, new and lx lists, refreshes those adapters and
 * runs SelectAudioAndRefreshTask through AdUtils.runWithActivity. Every call ends by setting list
 * type 3 and hdyIndex, so the next tap can be compared with the current one.
 */
package com.app.audiolist

import app.util.FlagListener.AdUtils
import com.app.audiolist.adapter.RingAdapter
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse as RingResponse

/**
 * hdy列表铃声选择监听器 - 处理hdy列表中铃声选择和播放操作
 *
 * @param activity RingListActivity的实例，用于访问其属性和方法
 */
class RingtoneSelectListener(private val activity: RingListActivity) : RingAdapter.OnItemPlayListener {

    /**
     * 当铃声被选择时调用
     *
     * @param bean 选中的铃声数据
     */
    override fun onRingtoneSelected(bean: RingResponse.Data) {
        // 显示铃声对话框
        activity.triggerShowRingDialog(bean)
    }

    /**
     * 当播放状态改变时调用
     *
     * @param position 变化的位置
     * @param bean 铃声数据
     */
    override fun onPlayingChanged(position: Int, bean: RingResponse.Data) {
        // 标记用户手动操作播放状态
        activity.userPaused = false

        // This branch pauses only if the player is playing and hdyIndex equals position; tapping
        // row 4 twice in a row pauses, and tapping row 5 afterwards plays instead.
        if (activity.triggerIsPlaying() && activity.hdyIndex == position) {
            // 如果正在播放且点击的是同一个位置，则暂停
            activity.triggerPausePlayer()
            for (data in activity.hdyRingList) {
                data.isPlaying = false
            }
            activity.hdyAdapter?.notifyDataSetChanged()
        } else {
            // 1. 首先重置其他列表的播放状态
            for (data in activity.hotRingList) {
                data.isPlaying = false
            }
            for (data in activity.newRingList) {
                data.isPlaying = false
            }
            // The lx list is cleared here because the lx listener does not clear the hdy list
            // itself.
            for (data in activity.lxRingList) {
                data.isPlaying = false
            }

            // 2. 更新适配器UI
            if (activity.hotAdapter != null) activity.hotAdapter!!.notifyDataSetChanged()
            if (activity.newAdapter != null) activity.newAdapter!!.notifyDataSetChanged()
            if (activity.lxAdapter != null) activity.lxAdapter!!.notifyDataSetChanged()

            // 3. 使用统一的方式执行播放
            val selectAudioTask = SelectAudioAndRefreshTask(activity, position)
            // The hdy list's own flags are not reset here and are left to the task.
            AdUtils.runWithActivity(activity, selectAudioTask)
        }

        // 更新状态
        activity.playingListType = 3
        // This index is set after a pause too; with the player stopped, the same row then takes
        // the play branch.
        activity.hdyIndex = position
    }
}
