package com.melvilor.bmsone.weigth.overlayCar

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RidePath

/**
 * 骑行路线图层
 */
class RideRouteOverlay(context: Context?, amap: AMap?, path: RidePath, start: LatLonPoint, end: LatLonPoint) :
    RouteOverlay(context, amap, path, start, end, Color.parseColor("#FF9900"))
