/*
 * Holds a macid, a name and a value, each a nullable string starting null.
 */
package com.melvilor.bmsone.bean.json

class JsonBmsParam {
    var macid: String? = null
    var name: String? = null
    var value: String? = null
}
