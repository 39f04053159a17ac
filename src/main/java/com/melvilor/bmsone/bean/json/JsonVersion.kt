/*
 * Carries only package_name, which is filled at construction with this app's package name.
 */
package com.melvilor.bmsone.bean.json

import com.blankj.utilcode.util.AppUtils

class JsonVersion {
    var package_name = AppUtils.getAppPackageName()

}
