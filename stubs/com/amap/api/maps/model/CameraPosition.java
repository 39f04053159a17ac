/* Stand-in for the AMap 3D map SDK (its native renderer cannot run here): where the map looks (target, zoom level; the flat map has no tilt or bearing). */
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
    }
}
