/*
 * Payment request parameters; package needs backticks because it is a Kotlin keyword.
 */
package com.melvilor.bmsone.bean

data class PayParams(
    val appid: String,
    val noncestr: String,
    val `package`: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: Int
)
