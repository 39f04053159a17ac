/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): a route's path: the straight line between its ends and its length in metres. */
package com.amap.api.services.route;

import android.location.Location;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

public class Path {
    private final List<LatLonPoint> polyline;
    private final float distance;

    Path(LatLonPoint from, LatLonPoint to) {
        polyline = Arrays.asList(from, to);
        float[] d = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), d);
        distance = d[0];
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public float getDistance() {
        return distance;
    }
}
