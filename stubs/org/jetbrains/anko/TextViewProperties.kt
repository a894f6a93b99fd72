// Stand-in for Anko's (org.jetbrains.anko, not served) TextView.textColor property: setTextColor under another name.
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
