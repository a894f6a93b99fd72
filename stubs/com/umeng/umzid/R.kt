// Stands in for the R class of the Umeng ZID SDK (not served): its app_name is the app's own.
package com.umeng.umzid

object R {
    object string {
        @JvmField
        val app_name: Int = com.mh.wallpapers.caixin.R.string.app_name
    }
}
