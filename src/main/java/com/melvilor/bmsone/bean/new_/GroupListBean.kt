/*
 * Bundles an integer code, a message string and a DataGroupList payload into one immutable value.
 */
package com.melvilor.bmsone.bean.new_

data class GroupListBean(
    val code: Int,
    val data: DataGroupList,
    val msg: String
)
