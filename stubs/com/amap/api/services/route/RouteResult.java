/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): a route search's answer: its ends and its paths (set by RouteSearch). */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteResult<P extends Path> {
    LatLonPoint startPos;
    LatLonPoint targetPos;
    List<P> paths;

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }

    public List<P> getPaths() {
        return paths;
    }
}
