package com.melvilor.bmsone.bean

/**
 * 登陆返回的数据
 */
data class LoginBean(
    val code: Int,
    val `data`: DataLogin,
    val msg: String
)
