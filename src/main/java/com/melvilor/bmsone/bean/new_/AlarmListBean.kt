/*
 * Holds an integer code, a message text and a DataAlarmList payload together.
 */
package com.melvilor.bmsone.bean.new_

data class AlarmListBean(
    val code: Int,
    val `data`: DataAlarmList,
    val msg: String,
)
