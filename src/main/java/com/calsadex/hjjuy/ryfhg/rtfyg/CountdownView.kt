package com.calsadex.hjjuy.ryfhg.rtfyg

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.mh.wallpapers.caixin.R

/** Shows the time left as days and h:m:s, and counts it down each second until zero. */
class CountdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /** SystemClock.elapsedRealtime() at which the count reaches zero. */
    private var endAt = 0L

    private val tick = object : Runnable {
        override fun run() {
            val left = (endAt - SystemClock.elapsedRealtime()).coerceAtLeast(0)
            val s = left / 1000
            text = context.getString(R.string.countdown_remaining, s / 86400, s / 3600 % 24, s / 60 % 60, s % 60)
            // The next change is at the next whole second.
            if (left > 0) postDelayed(this, left % 1000 + 1)
        }
    }

    fun setCDownDuration(ms: Long) {
        removeCallbacks(tick)
        endAt = SystemClock.elapsedRealtime() + ms
        tick.run()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (endAt != 0L) {
            removeCallbacks(tick)
            tick.run()
        }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
