/*
 * Immutable history entry whose eight fields, time and value included, are all Strings.
 */
package com.melvilor.bmsone.bean

data class ItemBmsHistory (
    val desc: String,
    val desc_eng: String,
    val label: String,
    val label_eng: String,
    val macid: String,
    val name: String,
    val time: String,
    val value: String
)
