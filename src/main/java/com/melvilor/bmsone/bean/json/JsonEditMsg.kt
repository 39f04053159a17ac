/*
 * Holds device, owner and vehicle details keyed by macid; every field is a nullable string that
 * starts null.
 */
package com.melvilor.bmsone.bean.json

class JsonEditMsg {
    var macid: String? = null
    var name: String? = null
    var master_name: String? = null
    var phone: String? = null

    var icon: String? = null
    var car_number: String? = null
    var car_color: String? = null
    var remark: String? = null
}
