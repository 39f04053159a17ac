/*
 * Pairs a macid with a StateBms in data, and both are null until set.
 */
package com.melvilor.bmsone.bean.json

import com.melvilor.bmsone.bean.StateBms

class JsonBmsPut {
    var data: StateBms? = null
    var macid: String? = null

}
