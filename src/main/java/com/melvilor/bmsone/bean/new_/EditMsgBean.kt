/*
 * Holds an integer code, a message text and a DataEditMsg payload together.
 */
package com.melvilor.bmsone.bean.new_

data class EditMsgBean(
    val code: Int,
    val `data`: DataEditMsg,
    val msg: String,
)
