/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): the answer to a walk route search. */
package com.amap.api.services.route;

public class WalkRouteResult extends RouteResult<WalkPath> {
}
