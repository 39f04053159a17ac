/*
 * One track point: time string, latitude and longitude as doubles, integer stop time.
 */
package com.melvilor.bmsone.bean

data class PointHisTrack(
    val ctime: String,
    val latitude: Double,
    val longitude: Double,
    val stop_time: Int
)
