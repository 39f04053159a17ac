/*
 * Pairs a count kept as a String with a read-only list of ItemBmsHistory entries.
 */
package com.melvilor.bmsone.bean

data class DataBmsHistory(
    val count: String,
    val list: List<ItemBmsHistory>
)
