/*
 * Holds the same five string fields as NotifyAlarmBean in a different order; being a data class,
 * it compares by value.
 */
package com.melvilor.bmsone.push

data class NotifyBmsBean(
    val msg_eng: String,
    val title_eng: String,
    val macid:String,
    val type:String,
    val time:String
)
