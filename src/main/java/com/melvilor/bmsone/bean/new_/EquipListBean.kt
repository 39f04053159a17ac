/*
 * Holds an integer code, a message text and a DataEquipList payload together.
 */
package com.melvilor.bmsone.bean.new_

data class EquipListBean(
    val code: Int,
    val `data`: DataEquipList,
    val msg: String,
)
