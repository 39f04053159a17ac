/*
 * Envelope pairing an Int code and msg text with a DataEquipList.
 */
package com.melvilor.bmsone.bean

data class EquipListBean(
    val code: Int,
    val `data`: DataEquipList,
    val msg: String
)
