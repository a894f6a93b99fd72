// Stand-in for the account SDK com.ny.key (not served): the callback that receives the account's keys.
package com.ny.key

abstract class AccountCallBack {
    /** The ByteDance (Volcano Engine) access key pair. */
    abstract fun zijieInfro(ak: String?, sk: String?)

    /** The Baidu access key pair. */
    abstract fun baiduInfro(ak: String?, sk: String?)

    /** The ringtone catalogue's key. */
    abstract fun callshowInfro(key: String?)
}
