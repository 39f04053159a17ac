/*
 * Immutable value holder for an alarm's macid, English message and title, time and type, all kept
 * as plain strings.
 */
package com.melvilor.bmsone.push

data class NotifyAlarmBean(
    val macid: String,
    val msg_eng: String,
    val time: String,
    val title_eng: String,
    val type: String
)
