/* Stand-in for the AMap 3D map SDK (its native renderer cannot run here): how the map shows the user's own position. */
package com.amap.api.maps.model;

public final class MyLocationStyle {
    public long interval = 1000;
    public int strokeColor = 0xFF3B7BFF;
    public int radiusFillColor = 0x303B7BFF;
    public BitmapDescriptor icon;

    public MyLocationStyle interval(long ms) {
        interval = ms;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    // the own position is always drawn as a dot and the camera never follows it, whatever the type
    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
