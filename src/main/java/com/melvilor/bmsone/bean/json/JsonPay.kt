/*
 * Pairs a macid with a type string, and both start null.
 */
package com.melvilor.bmsone.bean.json

class JsonPay {
    var macid: String? = null
    var type: String? = null
}
