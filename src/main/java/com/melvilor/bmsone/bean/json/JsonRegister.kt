/*
 * Holds a macid, a phone, a code and a password, all nullable and starting null.
 */
package com.melvilor.bmsone.bean.json

class JsonRegister {
    var macid: String? = null
    var phone: String? = null
    var code: String? = null
    var password: String? = null

}
