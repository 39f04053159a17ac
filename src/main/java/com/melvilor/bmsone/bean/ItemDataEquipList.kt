/*
 * Immutable record for one listed device; data-class equality and hashCode compare all sixteen
 * fields, each a String except bms.
 */
package com.melvilor.bmsone.bean

data class ItemDataEquipList (
    val car_color: String,
    val car_number: String,
    val device_type: String,
    val expire_time: String,
    val gps_time: String,
    val icon: String,
    val mac_id: String,
    val bms: Int,
    val master_name: String,
    val name: String,
    val btkey: String,
    val btid: String,
    val online: String,
    val phone: String,
    val remark: String,
    val bt_type: String
)
