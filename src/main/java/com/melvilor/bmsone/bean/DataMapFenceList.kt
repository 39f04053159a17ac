/*
 * Wraps a read-only list of ItemMapFenceList entries in one non-null property.
 */
package com.melvilor.bmsone.bean

data class DataMapFenceList(
    val list: List<ItemMapFenceList>
)
