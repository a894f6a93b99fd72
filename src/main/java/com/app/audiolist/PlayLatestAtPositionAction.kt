/*
 * Plays the hot-list track at a fixed position and flags as playing only the hot entries whose id
 * equals that track's id. It then refreshes the hot adapter. The position must index hotRingList.
 */
package com.app.audiolist


/**
 * 播放指定位置hot列表铃声的任务 - 在hot列表中播放指定位置的铃声
 *
 * @param activity RingListActivity的实例，用于访问其属性和方法
 * @param position 要播放的铃声位置
 */
class PlayLatestAtPositionAction(private val activity: RingListActivity,
                                 private val position: Int) : Function0<Unit> {

    /**
     * 执行播放指定位置铃声的任务
     */
    override fun invoke() {
        activity.triggerPlayUrl(activity.hotRingList[position].audiourl)

        // 确保只有当前选中的铃声显示播放状态
        for (data in activity.hotRingList) {
            // The selected id is read again on every loop step; the list is not changed while the
            // loop runs.
            data.isPlaying = data.id == activity.hotRingList[position].id
        }

        activity.hotAdapter?.notifyDataSetChanged()
    }
}
