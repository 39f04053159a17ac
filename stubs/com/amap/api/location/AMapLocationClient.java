/* Stand-in for the AMap location SDK (needs AMap's cloud): hands on, every interval on the main thread, the last position Android's LocationManager
 * knows (GPS, else network); with none, an error code (12: no permission, 4: no fix). */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            AMapLocation loc = locate();
            if (listener != null) listener.onLocationChanged(loc);
            handler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stopLocation() {
        handler.removeCallbacks(tick);
    }

    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // This stub only reads Android's last known GPS or network fix and never asks for a
            // new one, unlike the AMap SDK, which does its own positioning.
            Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return fix == null ? new AMapLocation(4) : new AMapLocation(fix);
        } catch (SecurityException e) {
            return new AMapLocation(12);
        }
    }
}
