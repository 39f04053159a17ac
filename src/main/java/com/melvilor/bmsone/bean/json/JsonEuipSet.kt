/*
 * Holds owner and vehicle details for a macid, plus an icon and a remark, all starting null.
 */
package com.melvilor.bmsone.bean.json

class JsonEuipSet {
    var macid: String? = null
    var name: String? = null
    var master_name: String? = null
    var phone: String? = null
    var car_number: String? = null
    var car_color: String? = null
    var remark: String? = null
    var icon: String? = null
}
