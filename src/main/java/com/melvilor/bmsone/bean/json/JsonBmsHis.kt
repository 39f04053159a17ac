/*
 * Holds a macid with from and to bounds, all null until assigned.
 */
package com.melvilor.bmsone.bean.json

class JsonBmsHis {
    var macid: String? = null
    var from: Long? = null
    var to: Long? = null
}
