/*
 * Alarm entry whose time and type are kept as strings, not numbers.
 */
package com.melvilor.bmsone.bean

data class ItemBmsAlarm(
    val alarm_desc: String,
    val alarm_desc_eng: String,
    val macid: String,
    val time: String,
    val type: String
)
