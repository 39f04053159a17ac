package com.melvilor.bmsone.bean

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONObject

class CallBackBean : Serializable {
    var commandList = ArrayList<String>()
    // JSONObject is not Serializable: the command table is left out when the bean is serialized.
    @Transient
    var typeCommandList = JSONObject()
    /**
     * Starts at 1 until assigned; both lists start empty, not null.
     */
    var bps: Int = 1
}
