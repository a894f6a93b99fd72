/*
 * Implements the flag listener with an onFlag that takes no action.
 */
package com.camera.capture.ui

import app.dialog.common.ConfirmDialog

class EmptyCameraListener(private val result: Int) : ConfirmDialog.FlagListener {
    override fun onFlag() {
        // Intentionally does nothing
    }
}
