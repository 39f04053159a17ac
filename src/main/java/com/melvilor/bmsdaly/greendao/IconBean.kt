package com.melvilor.bmsdaly.greendao

/**
 * Holds an id and four string fields that default to zero and empty.
 */
class IconBean(
    var id: Long = 0,
    var normal: String = "",
    var offline: String = "",
    var running: String = "",
    var statics: String = ""
) {
}
