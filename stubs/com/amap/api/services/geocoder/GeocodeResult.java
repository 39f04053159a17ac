/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): the answer to an address-to-point search (never made here). */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
