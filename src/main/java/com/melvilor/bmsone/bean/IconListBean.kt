/*
 * Immutable holder pairing an Int code and msg text with a DataIconList payload.
 */
package com.melvilor.bmsone.bean

data class IconListBean(
    val code: Int,
    val data: DataIconList,
    val msg: String
)
