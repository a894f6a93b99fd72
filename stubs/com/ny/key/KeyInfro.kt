// Stand-in for the account SDK com.ny.key (not served): hands the app the keys of its account. The keys come
// from a setting, never from here: the properties file named by the system property `nykey.file`, and system
// properties of the same names (`nykey.zijie.ak`, `nykey.zijie.sk`, `nykey.baidu.ak`, `nykey.baidu.sk`,
// `nykey.callshow.key`), which win over the file. A key the setting lacks is called back as null; a group the
// setting has no key of is not called back at all (a file that is not there has none). The answer comes at once,
// on the caller's thread.
package com.ny.key

import java.io.File
import java.util.Properties

object KeyInfro {

    /** [appId], [debug] and [company] name the account; the stand-in has one account, the setting's. */
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun getAcccount(appId: String, debug: Boolean, company: String, callBack: AccountCallBack) {
        val file = Properties()
        System.getProperty("nykey.file")?.let { File(it) }?.takeIf { it.isFile }?.inputStream()?.use { file.load(it) }
        fun key(name: String): String? = System.getProperty("nykey.$name") ?: file.getProperty(name)
        val zijie = key("zijie.ak") to key("zijie.sk")
        if (zijie.first != null || zijie.second != null) callBack.zijieInfro(zijie.first, zijie.second)
        val baidu = key("baidu.ak") to key("baidu.sk")
        if (baidu.first != null || baidu.second != null) callBack.baiduInfro(baidu.first, baidu.second)
        key("callshow.key")?.let { callBack.callshowInfro(it) }
    }
}
