/*
 * Holds only a macid, which is left null until a caller sets it.
 */
package com.melvilor.bmsone.bean.json

class JsonMapList {
    var macid: String? = null
}
