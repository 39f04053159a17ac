/*
 * Pairs a DataUserInfo payload with an integer code and message text.
 */
package com.melvilor.bmsone.bean.new_

data class UserInfoBean(
    val code: Int,
    val data: DataUserInfo,
    val msg: String
)
