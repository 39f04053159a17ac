/*
 * Carries five counts, all typed as Strings, beside a mutable ArrayList of ItemDataEquipList
 * entries.
 */
package com.melvilor.bmsone.bean

data class DataEquipList(
    val count: String,
    val all_count: String,
    val online_count: String,
    val offline_count: String,
    val expire_count: String,
    val list: ArrayList<ItemDataEquipList>
)
