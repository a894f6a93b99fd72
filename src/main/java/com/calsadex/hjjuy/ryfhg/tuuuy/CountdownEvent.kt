package com.calsadex.hjjuy.ryfhg.tuuuy

import java.io.Serializable

/** A countdown event: a title and a day (month 1–12). An id of 0 means not stored yet. */
class CountdownEvent(
    var id: Int = 0,
    var mTitle: String = "",
    var mYear: Int = 0,
    var mMonth: Int = 0,
    var mDay: Int = 0,
    var mDone: Boolean = false
) : Serializable
