/* Stand-in for the AMap 3D map SDK (its native renderer cannot run here): a line kept by an AMap and drawn by its MapView. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final AMap map;
    public final List<LatLng> points;
    public final int color;
    public final float width;

    public Polyline(AMap map, PolylineOptions o) {
        this.map = map;
        points = new ArrayList<>(o.points);
        color = o.color;
        width = o.width;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
