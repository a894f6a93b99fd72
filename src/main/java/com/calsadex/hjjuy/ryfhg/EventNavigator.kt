package com.calsadex.hjjuy.ryfhg

import android.app.Activity
import android.content.Intent
import com.calsadex.hjjuy.ryfhg.tuuuy.CountdownEvent

/** Opens the event editor on a new (id 0) or a stored event. */
object EventNavigator {
    fun open(activity: Activity, event: CountdownEvent) {
        activity.startActivity(Intent(activity, EventEditActivity::class.java).putExtra(EventEditActivity.EXTRA_EVENT, event))
    }
}
