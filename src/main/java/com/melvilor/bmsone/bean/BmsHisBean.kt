/*
 * Immutable response pairing a status code and message with a DataBmsHis payload.
 */
package com.melvilor.bmsone.bean

data class BmsHisBean(
    val code: Int,
    val data: DataBmsHis,
    val msg: String
)
