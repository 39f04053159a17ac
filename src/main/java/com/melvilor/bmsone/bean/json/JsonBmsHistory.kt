/*
 * Holds paged fields for a macid; page starts null and size defaults to 30.
 */
package com.melvilor.bmsone.bean.json

class JsonBmsHistory {
    var macid: String? = null
    var page: Int? = null
    var size: Int = 30
}
