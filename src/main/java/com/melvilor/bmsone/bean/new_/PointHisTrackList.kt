/*
 * Holds one track point with double coordinates, integer speed and stop_time, and text time.
 */
package com.melvilor.bmsone.bean.new_

data class PointHisTrackList(
    val latitude: Double,
    val longitude: Double,
    val speed: Int,
    val stop_time: Int,
    val time: String
)
