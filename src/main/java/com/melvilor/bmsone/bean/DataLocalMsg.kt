/*
 * Wraps a single non-null InfoLocalMsg value under the info property.
 */
package com.melvilor.bmsone.bean

data class DataLocalMsg(
    val info: InfoLocalMsg
)
