/*
 * Response envelope carrying a status code, a message and a DataPay payload.
 */
package com.melvilor.bmsone.bean

data class PayBean(
    val code: Int,
    val data: DataPay,
    val msg: String
)
