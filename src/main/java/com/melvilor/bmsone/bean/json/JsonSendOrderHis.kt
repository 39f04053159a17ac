/*
 * Holds paged fields for a macid; page and size both start null, with no default.
 */
package com.melvilor.bmsone.bean.json

class JsonSendOrderHis {
    var macid: String? = null
    var page: Int? = null
    var size: Int? = null
}
