/*
 * Immutable record pairing an integer code and msg string with a DataUserInfo payload.
 */
package com.melvilor.bmsone.bean

data class UserInfoBean(
    val code: Int,
    val data: DataUserInfo,
    val msg: String
)
