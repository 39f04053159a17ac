/*
 * Response wrapper that pairs a status code and message with a DataMapFenceList payload.
 */
package com.melvilor.bmsone.bean

data class MapFenceListBean(
    val code: Int,
    val `data`: DataMapFenceList,
    val msg: String
)
