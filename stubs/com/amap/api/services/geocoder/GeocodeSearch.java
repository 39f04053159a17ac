/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): reverse geocoding; the address is the point written as degrees (city unknown: ""), answered
 * with code 1000 on the main thread. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint p = query.point;
        String text = String.format(Locale.US, "%.5f°%s, %.5f°%s", Math.abs(p.getLatitude()), p.getLatitude() < 0 ? "S" : "N",
                Math.abs(p.getLongitude()), p.getLongitude() < 0 ? "W" : "E");
        RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(text, ""));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRegeocodeSearched(result, 1000);
        });
    }
}
