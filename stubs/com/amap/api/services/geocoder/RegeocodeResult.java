/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): the answer to a RegeocodeQuery. */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
