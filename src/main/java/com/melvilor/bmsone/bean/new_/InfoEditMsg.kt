/*
 * Holds eleven read-only String fields, so even gps_time and online stay as text; data class
 * equality and copy cover all eleven.
 */
package com.melvilor.bmsone.bean.new_

data class InfoEditMsg(
    val car_color: String,
    val car_number: String,
    val device_type: String,
    val gps_time: String,
    val icon: String,
    val mac_id: String,
    val master_name: String,
    val name: String,
    val online: String,
    val phone: String,
    val remark: String
)
