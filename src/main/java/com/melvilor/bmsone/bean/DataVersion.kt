/*
 * Immutable pair of a url string and a version string.
 */
package com.melvilor.bmsone.bean

data class DataVersion(
    val url: String,
    val version: String
)
