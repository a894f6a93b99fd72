/*
 * Click listener whose onClick does nothing, for callers that need one.
 */
package com.app.audiolist

import app.callshow.ui.ring.dialog.CompositeListener

class EmptyClickListener : CompositeListener.OnClickListener {
    override fun onClick() {

    }
}
