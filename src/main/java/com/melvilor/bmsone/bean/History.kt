/*
 * Couples a StateBmsHis snapshot with an Int time value.
 */
package com.melvilor.bmsone.bean

data class History(
    val state: StateBmsHis,
    val time: Int
)
