package com.melvilor.bmsone.weigth.overlayWay

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.WalkPath
import com.melvilor.bmsone.weigth.overlayCar.RouteOverlay

/**
 * 步行路线图层
 */
class WalkRouteOverlay(context: Context?, amap: AMap?, path: WalkPath, start: LatLonPoint, end: LatLonPoint) :
    RouteOverlay(context, amap, path, start, end, Color.parseColor("#00AA55"))
