package com.melvilor.bmsone.weigth.overlayCar

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath

/**
 * 驾车路线图层，throughPoints 为途经点
 */
class DrivingRouteOverlay(
    context: Context?, amap: AMap?, path: DrivePath, start: LatLonPoint, end: LatLonPoint,
    throughPoints: List<LatLonPoint>?
) : RouteOverlay(context, amap, path, start, end, Color.parseColor("#3366FF"), throughPoints)
