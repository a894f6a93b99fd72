package com.app.audiolist

/**
 * Zero-argument action that hides the ringtone dialog by passing false.
 */
class HidePanelAction(private val context: RingListActivity) : () -> Unit {
        override fun invoke() {
            context.showRingtoneDialog(false)
        }
    }
