/*
 * Holds a phone, a code and a password, each null until set.
 */
package com.melvilor.bmsone.bean.json

class JsonForget {
    var phone: String? = null
    var code: String? = null
    var password: String? = null
}
