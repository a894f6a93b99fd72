/*
 * Zero-argument callback that opens a web view with a fixed title, loading a page whose wno query
 * parameter is the chosen ring's id.
 */
package com.app.audiolist

import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse as RingResponse
import app.web.core.web.EventListener

class SetColorRingAction(
    private val fragment: RingFragment,
    private val bean: RingResponse.Data
) : () -> Unit {
    override fun invoke() {
        val context = fragment.requireContext()
        EventListener.openWebView(context, "https://iring.diyring.cc/friend/PARTNER_ID?wno=${bean.id}", "设置彩铃", 1)
    }
}
