/*
 * Pairs an integer code and a message string with a DataHisTrackList payload in one immutable
 * value.
 */
package com.melvilor.bmsone.bean.new_

data class HisTrackListBean(
    val code: Int,
    val data: DataHisTrackList,
    val msg: String
)
