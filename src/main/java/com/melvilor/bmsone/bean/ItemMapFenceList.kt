/*
 * One map fence entry: id, name, coordinates as strings, integer radius and type.
 */
package com.melvilor.bmsone.bean

data class ItemMapFenceList(
    val id: Int,
    val latitude: String,
    val longitude: String,
    val name: String,
    val radius: Int,
    val type: Int
)
