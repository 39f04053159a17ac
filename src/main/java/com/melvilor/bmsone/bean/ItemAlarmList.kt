/*
 * Alarm record holding description texts, Double coordinates, a String speed and Long timestamps.
 */
package com.melvilor.bmsone.bean

data class ItemAlarmList(
    val alarm_desc: String,
    val alarm_desc_eng: String,
    val gps_time: Long,
    val latitude: Double,
    val longitude: Double,
    val macid: String,
    val send_time: Long,
    val speed: String
)
