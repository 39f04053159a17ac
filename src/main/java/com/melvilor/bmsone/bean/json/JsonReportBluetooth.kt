/*
 * Pairs a macid with a data string, and both are null until set.
 */
package com.melvilor.bmsone.bean.json

class JsonReportBluetooth {
    var macid: String? = null
    var data: String? = null
}
