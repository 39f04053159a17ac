/*
 * Immutable response pairing a status code and message with a DataBmsParam payload.
 */
package com.melvilor.bmsone.bean

data class BmsParamBean(
    val code: Int,
    val data: DataBmsParam,
    val msg: String
)
