/*
 * Pairs a macid with an id, and both are null until assigned.
 */
package com.melvilor.bmsone.bean.json

class JsonMapDelete {
    var macid: String? = null
    var id: String? = null
}
