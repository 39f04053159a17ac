/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): the answer to a ride route search. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RideRouteResult extends RouteResult<RidePath> {
    RideRouteResult(LatLonPoint from, LatLonPoint to) {
        super(from, to, new RidePath(from, to));
    }
}
