/*
 * Holds a macid, time bounds and page; size defaults to 30, and the other fields start null.
 */
package com.melvilor.bmsone.bean.json

class JsonBmsAlarm {
    var macid: String? = null
    var begin_time: Long? = null
    var end_time: Long? = null
    var page: Int? = null
    var size: Int = 30
}
