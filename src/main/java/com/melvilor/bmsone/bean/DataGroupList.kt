/*
 * Wraps a read-only list of ItemGroupList entries in one non-null property.
 */
package com.melvilor.bmsone.bean

data class DataGroupList(
    val list: List<ItemGroupList>
)
