/*
 * Wraps a single InfoLocalMsg value as one payload object here.
 */
package com.melvilor.bmsone.bean.new_

data class DataLocalMsg(
    val info: InfoLocalMsg,
)
