/*
 * Holds a macid with from and to time bounds, none of them set by default.
 */
package com.melvilor.bmsone.bean.json

class JsonHisTrackList {
    var macid: String? = null
    var from: Long? = null
    var to: Long? = null
}
