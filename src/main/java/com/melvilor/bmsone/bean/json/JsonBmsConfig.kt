/*
 * Pairs a macid with a value string, and both start null.
 */
package com.melvilor.bmsone.bean.json

class JsonBmsConfig {
    var macid: String? = null
    var value: String? = null
}
