/*
 * Envelope pairing an Int code and msg text with a DataGroupList.
 */
package com.melvilor.bmsone.bean

data class GroupListBean(
    val code: Int,
    val `data`: DataGroupList,
    val msg: String
)
