/* Stand-in for the AMap 3D map SDK (its native renderer cannot run here): a circle (radius in metres) kept by an AMap and drawn by its MapView. */
package com.amap.api.maps.model;

public final class Circle {
    public final LatLng center;
    public final double radius;
    public final int strokeColor;
    public final int fillColor;
    public final float strokeWidth;

    public Circle(CircleOptions o) {
        center = o.center;
        radius = o.radius;
        strokeColor = o.strokeColor;
        fillColor = o.fillColor;
        strokeWidth = o.strokeWidth;
    }
}
