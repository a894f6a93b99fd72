package com.mh.wallpapers.caixin

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds (work on other threads posts back to it); fails after [ms]. */
fun idleUntil(ms: Long = 15_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!done()) {
        check(System.currentTimeMillis() < end) { "condition not met after $ms ms" }
        shadowOf(Looper.getMainLooper()).idle()
        if (!done()) Thread.sleep(10)
    }
}

/** The values the LiveData is set to from now on. */
fun <T> LiveData<T>.values(): List<T?> = ArrayList<T?>().also { list -> observeForever { list.add(it) } }
