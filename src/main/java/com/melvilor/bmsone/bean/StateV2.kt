package com.melvilor.bmsone.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StateV2: Serializable{
    // Accessor names chosen to avoid clashing with Object.getClass()
    @get:JvmName("getClass_2")
    @set:JvmName("setClass")
    @SerializedName("class")
    var class_2: String?=null
    var class_eng: String?=null
    /**
     * Null until assigned, so readers must handle a missing list.
     */
    var vars: ArrayList<StateV2Vars>?=null
}
