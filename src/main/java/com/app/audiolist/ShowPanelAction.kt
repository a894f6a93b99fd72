package com.app.audiolist

/**
 * Counterpart of HidePanelAction that passes true: the ringtone is set once downloaded.
 */
class ShowPanelAction(private val context: RingListActivity) : () -> Unit {
        override fun invoke() {
            context.downloadRingtone(true)
        }
    }
