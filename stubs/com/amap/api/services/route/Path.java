/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): a route's path: the straight line between its ends (set by RouteSearch). */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class Path {
    List<LatLonPoint> polyline;

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
