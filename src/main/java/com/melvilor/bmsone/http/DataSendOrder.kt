/*
 * One command number with its returned message, an element of SendOrderBean's data list.
 */
package com.melvilor.bmsone.http

data class DataSendOrder(
    val CmdNo: String,
    val ReturnMsg: String
)
