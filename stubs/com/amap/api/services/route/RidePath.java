/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): the path of a ride route. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RidePath extends Path {
    RidePath(LatLonPoint from, LatLonPoint to) {
        super(from, to);
    }
}
