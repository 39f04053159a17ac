/* Stand-in for the AMap 3D map SDK (its native renderer cannot run here): a circle (radius in metres) kept by an AMap and drawn by its MapView. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Circle {
    private final AMap map;
    public volatile LatLng center;
    public volatile double radius;
    public final int strokeColor;
    public final int fillColor;
    public final float strokeWidth;

    public Circle(AMap map, CircleOptions o) {
        this.map = map;
        center = o.center;
        radius = o.radius;
        strokeColor = o.strokeColor;
        fillColor = o.fillColor;
        strokeWidth = o.strokeWidth;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        map.refresh();
    }

    public void setRadius(double radius) {
        this.radius = radius;
        map.refresh();
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
