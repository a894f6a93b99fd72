package com.app.audiolist

/**
 * Zero-argument action that downloads the chosen ringtone without setting it.
 */
class HidePanelAction(private val context: RingListActivity) : () -> Unit {
        override fun invoke() {
            context.downloadRingtone(false)
        }
    }
