/*
 * Carries only a macid string, which is null on construction.
 */
package com.melvilor.bmsone.bean.json

class JsonBms {
    var macid: String? = null
}
