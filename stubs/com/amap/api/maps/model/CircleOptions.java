/* Stand-in for the AMap 3D map SDK (its native renderer cannot run here): the centre, radius (metres) and look of a new circle. */
package com.amap.api.maps.model;

public final class CircleOptions {
    public LatLng center;
    public double radius;
    public int strokeColor = 0xFF000000;
    public int fillColor;
    public float strokeWidth = 2f;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
