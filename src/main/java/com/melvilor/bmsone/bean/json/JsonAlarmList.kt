package com.melvilor.bmsone.bean.json

/**
 * Request body: the device macid and the start of the time range, in seconds.
 */
class JsonAlarmList {
    var macid: String? = null
    var from: Long? = null
}
