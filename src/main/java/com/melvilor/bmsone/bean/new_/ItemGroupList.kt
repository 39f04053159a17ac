/*
 * Holds one group entry, keeping id and parent_id as strings rather than numbers.
 */
package com.melvilor.bmsone.bean.new_

data class ItemGroupList(
    val headimg: String,
    val id: String,
    val parent_id: String,
    val user_name: String
)
