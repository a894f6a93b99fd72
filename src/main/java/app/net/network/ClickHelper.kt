package app.net.network

import android.view.View

import com.jakewharton.rxbinding.view.RxView

import rx.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

object ClickHelper {
    fun click(view: View, onEvent: OnEvent) {
        // ignore repeated clicks within two seconds; the main-thread scheduler (the clicks' own thread) is the
        // throttle's clock, since RxJava's default computation scheduler cannot start under Robolectric
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe { onEvent.run() }
    }

    /**
     * Callback run for each click that the two-second filter lets through.
     */
    interface OnEvent {
        fun run()
    }

    /** The same callback under the name onClick; OnClickCallback and Callback are this one. */
    interface OnClickListener {
        fun onClick()
    }

    interface OnClickCallback : OnClickListener

    interface Callback : OnClickListener

    // The names the screens call click by.

    fun emitClick(view: View, block: () -> Unit) = click(view, event(block))

    fun setOnClick(view: View, onEvent: OnEvent) = click(view, onEvent)

    fun setOnClickListener(view: View, onEvent: OnEvent) = click(view, onEvent)

    fun setOnClickListener(view: View, listener: OnClickListener) = click(view, event(listener::onClick))

    fun bind(view: View, onEvent: OnEvent) = click(view, onEvent)

    fun bind(view: View, listener: OnClickListener) = click(view, event(listener::onClick))

    fun setOnSingleClick(view: View, onEvent: OnEvent) = click(view, onEvent)

    fun bindClick(view: View, onEvent: OnEvent) = click(view, onEvent)

    fun bindClick(view: View, listener: OnClickListener) = click(view, event(listener::onClick))

    fun setClickListener(view: View, onEvent: OnEvent) = click(view, onEvent)

    fun setClickListener(view: View, listener: OnClickListener) = click(view, event(listener::onClick))

    private fun event(block: () -> Unit) = object : OnEvent {
        override fun run() = block()
    }
}
