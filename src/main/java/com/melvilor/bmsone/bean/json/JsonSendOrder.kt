/*
 * Holds a macid, a cmd string and an optional list of param strings.
 */
package com.melvilor.bmsone.bean.json

import java.util.ArrayList

class JsonSendOrder {
    var macid: String? = null
    var cmd: String? = null
    var param: ArrayList<String>? = null
}
