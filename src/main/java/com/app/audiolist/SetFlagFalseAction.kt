package com.app.audiolist

import kotlin.jvm.internal.Lambda

class SetFlagFalseAction(
    private val fragment: RingFragment
) : Lambda<Unit>(0), () -> Unit {
    /**
     * Zero-argument callback that downloads the chosen ringtone only.
     */
    override fun invoke() {
        fragment.downloadRing(false)
    }
}
