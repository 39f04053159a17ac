/*
 * Response wrapper that pairs a status code and message with DataLocalMsg content.
 */
package com.melvilor.bmsone.bean

data class LocalMsgBean(
    val code: Int,
    val data: DataLocalMsg,
    val msg: String
)
