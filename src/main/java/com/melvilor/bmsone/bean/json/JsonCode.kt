/*
 * Holds only a phone number, null until a caller sets it.
 */
package com.melvilor.bmsone.bean.json

class JsonCode {
    var phone: String? = null
}
