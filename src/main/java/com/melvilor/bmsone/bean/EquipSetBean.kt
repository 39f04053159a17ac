/*
 * Envelope pairing an Int code and msg text with a DataEquipSet.
 */
package com.melvilor.bmsone.bean

data class EquipSetBean(
    val code: Int,
    val `data`: DataEquipSet,
    val msg: String
)
