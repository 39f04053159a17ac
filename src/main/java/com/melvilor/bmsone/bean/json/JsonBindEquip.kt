/*
 * Holds a single device macid, which stays null until a caller assigns it.
 */
package com.melvilor.bmsone.bean.json

class JsonBindEquip {
    var macid: String? = null
}
