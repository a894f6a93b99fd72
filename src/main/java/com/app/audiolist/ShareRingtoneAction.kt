/*
 * Opens the set-ringtone page through EventListener.showSetRingtone, using a fixed URL with the
 * bean's id appended as the wno parameter. The bean is nullable but must be non-null when the task
 * is invoked, otherwise the !! throws.
 */
package com.app.audiolist

import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse as RingResponse
import app.web.core.web.EventListener

/**
 * 打开设置彩铃页面的任务
 *
 * @param activity RingListActivity的实例，用于访问其属性和方法
 * @param bean 要设置的铃声数据
 */
class ShareRingtoneAction(private val activity: RingListActivity,
                          private val bean: RingResponse.Data?) : Function0<Unit> {

    /**
     * 执行打开设置彩铃页面的任务
     */
    override fun invoke() {
        EventListener.showSetRingtone(activity, "https://iring.diyring.cc/friend/YOUR_FRIEND_ID?wno=" + bean!!.id, "设置彩铃")
    }
}
