/*
 * Pairs an InfoUserInfo value with a type given as plain String.
 */
package com.melvilor.bmsone.bean.new_

data class DataUserInfo(
    val info: InfoUserInfo,
    val type: String,
)
