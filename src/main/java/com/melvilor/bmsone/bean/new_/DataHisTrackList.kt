/*
 * Wraps the ordered list of PointHisTrackList points as one payload object.
 */
package com.melvilor.bmsone.bean.new_

data class DataHisTrackList(
    val points: List<PointHisTrackList>,
)
