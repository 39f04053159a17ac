/*
 * Minimal immutable response carrying only a status code and message, with no payload.
 */
package com.melvilor.bmsone.bean

data class CommBean(
    val code: Int,
    val msg: String
)
