/*
 * Wraps a read-only list of PointHisTrack entries under the points property.
 */
package com.melvilor.bmsone.bean

data class DataHisTrack(
    val points: List<PointHisTrack>
)
