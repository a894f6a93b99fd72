/*
 * Runs as a zero-argument task that calls the activity's triggerDownloadAudio with false.
 */
package com.app.audiolist


/**
 * 以false参数调用triggerDownloadAudio的任务
 */
class ResetPlayingAction(private val activity: RingListActivity) : Function0<Unit> {

    /**
     * 执行任务
     */
    override fun invoke() {
        activity.triggerDownloadAudio(false)
    }
}
