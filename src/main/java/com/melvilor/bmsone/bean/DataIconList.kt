/*
 * Wraps a read-only list of ItemIconList entries in one non-null property.
 */
package com.melvilor.bmsone.bean

data class DataIconList(
    val list: List<ItemIconList>
)
