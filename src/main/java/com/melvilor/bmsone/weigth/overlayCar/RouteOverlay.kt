/*
 * Draws a route on an AMap: the constructor turns the path into map points once, addToMap draws
 * the line and markers and keeps their handles, and removeFromMap takes them all off. addToMap and
 * zoomToSpan do nothing without a map.
 */
package com.melvilor.bmsone.weigth.overlayCar

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.Path

/**
 * 路线图层：把路径画成一条线，起点、终点（和可选的节点）各一个标记
 */
open class RouteOverlay(
    mContext: Context?, val aMap: AMap?, path: Path, start: LatLonPoint, end: LatLonPoint,
    private val color: Int, through: List<LatLonPoint>? = null
) {
    /**
     * An empty polyline falls back to a straight segment from start to end, so the line and the
     * bounds always have points.
     */
    private val points = path.polyline.map { it.toLatLng() }.ifEmpty { listOf(start.toLatLng(), end.toLatLng()) }
    private val startPos = start.toLatLng()
    private val endPos = end.toLatLng()
    /**
     * Through points plus the polyline's inner points: 5 points give 3 inner nodes, and the
     * start-end fallback gives none.
     */
    private val nodes = (through ?: emptyList()).map { it.toLatLng() } + points.drop(1).dropLast(1)
    private val markers = ArrayList<Marker>()
    private var line: Polyline? = null
    private var nodeIconVisible = true

    fun addToMap() {
        val map = aMap ?: return
        line = map.addPolyline(PolylineOptions().addAll(points).color(color).width(12f))
        markers.add(map.addMarker(MarkerOptions().position(startPos).title("Start")))
        markers.add(map.addMarker(MarkerOptions().position(endPos).title("End")))
        // Call removeFromMap before adding again; each addToMap appends new handles to markers.
        if (nodeIconVisible) nodes.forEach { markers.add(map.addMarker(MarkerOptions().position(it))) }
    }

    fun removeFromMap() {
        line?.remove()
        line = null
        markers.forEach { it.remove() }
        markers.clear()
    }

    fun zoomToSpan() {
        val all = points + startPos + endPos
        val sw = LatLng(all.minOf { it.latitude }, all.minOf { it.longitude })
        val ne = LatLng(all.maxOf { it.latitude }, all.maxOf { it.longitude })
        aMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(LatLngBounds(sw, ne), 100))
    }

    fun setNodeIconVisibility(visible: Boolean) {
        // Read only by addToMap, so it takes effect the next time the route is added.
        nodeIconVisible = visible
    }

    fun setIsColorfulline(colorful: Boolean) {
        // 拥堵颜色需要路况数据，路径里没有，整条线总用路线颜色
    }

    private fun LatLonPoint.toLatLng() = LatLng(latitude, longitude)
}
