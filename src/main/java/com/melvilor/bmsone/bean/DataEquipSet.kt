/*
 * Wraps a single non-null InfoEquipSet value under the info property.
 */
package com.melvilor.bmsone.bean

data class DataEquipSet(
    val info: InfoEquipSet
)
