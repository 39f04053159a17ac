package com.melvilor.bmsone.bean

import java.io.Serializable

class StateV2: Serializable{
    // Accessor names chosen to avoid clashing with Object.getClass()
    @get:JvmName("getClass_2")
    @set:JvmName("setClass")
    var class_: String?=null
    var class_eng: String?=null
    /**
     * Null until assigned, so readers must handle a missing list.
     */
    var vars: ArrayList<StateV2Vars>?=null
}
