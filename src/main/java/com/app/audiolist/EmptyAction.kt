/*
 * Implements CompositeListener.FlagListener with an onEmpty callback that does nothing.
 */
package com.app.audiolist

import app.callshow.ui.ring.dialog.CompositeListener

class EmptyAction : CompositeListener.FlagListener {
    override fun onEmpty() {
    }
}
