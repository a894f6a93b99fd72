package com.app.audiolist

import kotlin.jvm.internal.Lambda

class SetFlagTrueAction(
    private val fragment: RingFragment
) : Lambda<Unit>(0), () -> Unit {
    /**
     * Zero-argument callback that downloads the chosen ringtone and then sets it.
     */
    override fun invoke() {
        fragment.downloadRing(true)
    }
}
