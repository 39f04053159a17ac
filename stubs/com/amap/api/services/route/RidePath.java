/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): the path of a ride route (never made here). */
package com.amap.api.services.route;

public class RidePath extends Path {
}
