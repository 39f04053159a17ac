/*
 * Immutable record of one sent cmd, with its ctime and status as Strings.
 */
package com.melvilor.bmsone.bean

data class ItemDataSendOrderHis (
    val cmd: String,
    val ctime: String,
    val status: String
)
