/*
 * Holds seven read-only values, with gps_time and send_time kept as Long.
 */
package com.melvilor.bmsone.bean.new_

data class ItemAlarmList(
    val alarm_desc:String,
    val gps_time:Long,
    val latitude:Double,
    val longitude:Double,
    val macid:String,
    val send_time:Long,
    val speed:Int,
)
