/*
 * Immutable response pairing a status code and message with a DataBmsHistory payload.
 */
package com.melvilor.bmsone.bean

data class BmsHistoryBean(
    val code: Int,
    val data: DataBmsHistory,
    val msg: String
)
