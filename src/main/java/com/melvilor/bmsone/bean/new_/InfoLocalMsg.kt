/*
 * Holds seventeen read-only string, integer and double values; as a data class, its equality,
 * hashing, copy and toString derive from all of them.
 */
package com.melvilor.bmsone.bean.new_

data class InfoLocalMsg(
    val accState:String,
    val chargeState:String,
    val day_mil:Double,
    val gps_time:Int,
    val gpscount:String,
    val gsmlevel:String,
    val heart_time:Int,
    val latitude:Double,
    val longitude:Double,
    val mil:String,
    val oilState:String,
    val online:Int,
    val protectState:String,
    val quantity:Double,
    val signalType:String,
    val speed:String,
    val voltage:Double,
)
