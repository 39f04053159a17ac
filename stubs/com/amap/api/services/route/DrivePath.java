/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): the path of a drive route. */
package com.amap.api.services.route;

public class DrivePath extends Path {
}
