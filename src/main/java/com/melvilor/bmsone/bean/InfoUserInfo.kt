/*
 * Immutable holder for a user record; all five fields are non-null strings.
 */
package com.melvilor.bmsone.bean

data class InfoUserInfo(
    val name: String,
    val headimg: String,
    val phone: String,
    val user_name: String,
    val id: String
)
