/*
 * Immutable wrapper around a read-only list of ItemAlarmList entries, never null.
 */
package com.melvilor.bmsone.bean

data class DataAlarmList(
    val list: List<ItemAlarmList>
)
