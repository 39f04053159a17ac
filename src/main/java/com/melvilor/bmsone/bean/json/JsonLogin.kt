/*
 * Login fields start null except package_name, which is set at construction to this app's package
 * name.
 */
package com.melvilor.bmsone.bean.json

import com.blankj.utilcode.util.AppUtils

class JsonLogin {
    var username: String? = null
    var password: String? = null
    var phone: String? = null
    var type: String? = null
    var macid: String? = null
    var package_name = AppUtils.getAppPackageName()

    var registration_id: String? = null
}
