/*
 * Wraps a DataLocalMsg payload together with an integer code and message text.
 */
package com.melvilor.bmsone.bean.new_

data class LocalMsgBean(
    val code: Int,
    val data: DataLocalMsg,
    val msg: String
)
