/*
 * Requests a ringtone change by passing EventListener.setRingtone a URL ending in the bean's id, a
 * title and the value 1.
 */
package com.app.audiolist

import app.web.core.web.EventListener
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse as RingResponse

class SetRingtoneAction(private val context: RingListActivity, private val bean: RingResponse.Data) :
        () -> Unit {
        override fun invoke() {
            EventListener.setRingtone(
                context,
                "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=" + bean.id,
                "设置彩铃",
                1
            )
        }
    }
