/*
 * Alarm payload pairing a count held as a String with its item list.
 */
package com.melvilor.bmsone.bean

data class DataBmsAlarm(
    val count: String,
    val list: List<ItemBmsAlarm>
)
