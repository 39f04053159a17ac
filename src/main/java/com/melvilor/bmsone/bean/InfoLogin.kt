/*
 * Holds three immutable, non-null values, an Int id and two strings, all required at construction.
 */
package com.melvilor.bmsone.bean

data class InfoLogin (
    val headimg: String,
    val id: Int,
    val user_name: String
)
