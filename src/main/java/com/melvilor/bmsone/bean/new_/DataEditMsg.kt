/*
 * Wraps a single InfoEditMsg value as the payload of EditMsgBean.
 */
package com.melvilor.bmsone.bean.new_

data class DataEditMsg(
    val info: InfoEditMsg,
)
