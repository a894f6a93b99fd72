package com.ftuyj.hjnkj

/** A picture of a pick list: its path, whether it is chosen, and whether its check mark shows. */
class PhotoItem {
    var path: String? = null
    var isChoose: Boolean = false
    var isShowChoose: Boolean = false
}
