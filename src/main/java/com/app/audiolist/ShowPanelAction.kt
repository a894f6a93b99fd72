package com.app.audiolist

/**
 * Counterpart of HidePanelAction that passes true to show the ringtone dialog.
 */
class ShowPanelAction(private val context: RingListActivity) : () -> Unit {
        override fun invoke() {
            context.showRingtoneDialog(true)
        }
    }
