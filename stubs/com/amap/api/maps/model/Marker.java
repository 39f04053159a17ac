/* Stand-in for the AMap 3D map SDK (its native renderer cannot run here): a marker kept by an AMap and drawn by its MapView. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    public volatile LatLng position;
    public final String title;
    public volatile BitmapDescriptor icon;
    public boolean infoWindowEnable = true;

    public Marker(AMap map, MarkerOptions o) {
        this.map = map;
        position = o.position;
        title = o.title;
        icon = o.icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.refresh();
    }

    public void remove() {
        map.removeOverlay(this);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    // May be called from any thread.
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.refresh();
    }

    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
        if (!enable) map.hideInfoWindow(this);
    }
}
