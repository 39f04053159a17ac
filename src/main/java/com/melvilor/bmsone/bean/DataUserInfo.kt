/*
 * Bundles an InfoUserInfo with a type string and an is_foreign flag.
 */
package com.melvilor.bmsone.bean

data class DataUserInfo(
    val info: InfoUserInfo,
    val type: String,
    val is_foreign: Boolean
)
