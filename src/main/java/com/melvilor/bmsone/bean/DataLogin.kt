/*
 * Bundles an InfoLogin value with type and token Strings, all three non-null.
 */
package com.melvilor.bmsone.bean

data class DataLogin(
    val info: InfoLogin,
    val type: String,
    val token: String
)
