/*
 * Immutable response holding a status code, alarm-list payload and message, all non-null.
 */
package com.melvilor.bmsone.bean

data class AlarmListBean(
    val code: Int,
    val data: DataAlarmList,
    val msg: String
)
