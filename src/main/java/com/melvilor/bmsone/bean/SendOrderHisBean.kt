/*
 * Response envelope carrying a status code, a message and a DataSendOrderHis payload.
 */
package com.melvilor.bmsone.bean

data class SendOrderHisBean(
    val code: Int,
    val data: DataSendOrderHis,
    val msg: String
)
