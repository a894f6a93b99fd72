package com.app.audiolist

import app.net.network.core.listener.CompositeListener

/**
 * Listener whose onClick ignores every click.
 */
class EmptyClickListener : CompositeListener.OnClickListener {
    override fun onClick() {

    }
}
