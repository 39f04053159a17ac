/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): a reverse geocoding request: point, radius in metres, coordinate type. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
