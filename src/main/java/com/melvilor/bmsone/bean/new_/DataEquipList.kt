/*
 * Holds equipment counts, all typed as String rather than numbers, plus a mutable ArrayList of
 * items.
 */
package com.melvilor.bmsone.bean.new_

data class DataEquipList(
    val count: String,
    val all_count: String,
    val online_count: String,
    val offline_count: String,
    val expire_count:String,
    val list: ArrayList<ItemDataEquipList>,
)
