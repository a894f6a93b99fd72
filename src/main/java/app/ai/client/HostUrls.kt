/*
 * Maps a numeric host type to the base URL string for a Retrofit instance.
 */
@file:JvmName("HostUrls")

package app.ai.client

fun getBaseUrl(type: Int): String {
    // Any type other than 1 to 4 leaves host unset, so reading it throws.
    lateinit var host: String
    when (type) {
        1 -> host = "https://api.app.example/"
        2 -> host = "https://api.jisuapi.com/"
        3 -> host = "https://aip.baidubce.com/"
        4 -> host = "https://api.kuyinyun.com/"
    }
    return host
}
