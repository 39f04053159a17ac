package com.melvilor.bmsone.bean.json

/**
 * Request body that carries only the device macid.
 */
class JsonAlarmList {
    var macid: String? = null
}
