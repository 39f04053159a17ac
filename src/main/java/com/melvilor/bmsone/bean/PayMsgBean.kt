/*
 * Response envelope carrying a status code, a message and a DataPayMsg payload.
 */
package com.melvilor.bmsone.bean

data class PayMsgBean(
    val code: Int,
    val data: DataPayMsg,
    val msg: String
)
