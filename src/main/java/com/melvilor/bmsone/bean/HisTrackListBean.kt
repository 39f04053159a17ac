/*
 * Envelope pairing an Int code and msg text with a DataHisTrack.
 */
package com.melvilor.bmsone.bean

data class HisTrackListBean(
    val code: Int,
    val `data`: DataHisTrack,
    val msg: String
)
