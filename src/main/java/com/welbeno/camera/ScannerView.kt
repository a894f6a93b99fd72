package com.welbeno.camera

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The overlay shown while a picture is being read: shown and hidden by its caller, which sets no label. */
class ScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    fun setText(value: String) {
    }
}
