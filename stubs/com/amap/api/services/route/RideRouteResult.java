/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): the answer to a ride route search (never made here). */
package com.amap.api.services.route;

public class RideRouteResult extends RouteResult<RidePath> {
}
