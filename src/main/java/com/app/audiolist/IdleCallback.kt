/*
 * Handles CompositeListener.FlagListener idle events by doing nothing, since onIdle is empty.
 */
package com.app.audiolist

import app.callshow.ui.ring.dialog.CompositeListener

class IdleCallback : CompositeListener.FlagListener {
        override fun onIdle() {
        }
    }
