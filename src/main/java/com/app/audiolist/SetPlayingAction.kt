/*
 * Runs as a zero-argument task that calls the activity's triggerDownloadAudio with true.
 */
package com.app.audiolist


/**
 * 以true参数调用triggerDownloadAudio的任务
 */
class SetPlayingAction(private val activity: RingListActivity) : Function0<Unit> {

    /**
     * 执行任务
     */
    override fun invoke() {
        activity.triggerDownloadAudio(true)
    }
}
