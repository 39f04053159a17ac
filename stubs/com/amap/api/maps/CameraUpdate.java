/* Stand-in for the AMap 3D map SDK (its native renderer cannot run here): a change of the camera, applied by AMap.moveCamera. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    // The new camera for a view of w x h pixels looking from cur.
    CameraPosition apply(CameraPosition cur, int w, int h) {
        if (position != null) return position;
        if (bounds == null) return new CameraPosition(cur.target, zoom, 0, 0);
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        LatLng mid = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        double span = Math.max(Math.abs(ne.latitude - sw.latitude) / Math.max(1, h - 2 * padding),
                Math.abs(ne.longitude - sw.longitude) / Math.max(1, w - 2 * padding));
        float z = span == 0 ? cur.zoom : (float) Math.min(20, Math.max(3, Math.log(360 / (256 * span)) / Math.log(2)));
        return new CameraPosition(mid, z, 0, 0);
    }
}
