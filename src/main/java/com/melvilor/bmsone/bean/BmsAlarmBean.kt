/*
 * Immutable response pairing a status code and message with a DataBmsAlarm payload.
 */
package com.melvilor.bmsone.bean

data class BmsAlarmBean(
    val code: Int,
    val data: DataBmsAlarm,
    val msg: String
)
