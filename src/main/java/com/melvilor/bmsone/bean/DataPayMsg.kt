/*
 * Wraps a single InfoPayMsg under the property info.
 */
package com.melvilor.bmsone.bean

data class DataPayMsg(
    val info: InfoPayMsg
)
