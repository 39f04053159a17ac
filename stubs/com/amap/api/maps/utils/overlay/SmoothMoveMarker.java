/* Stand-in for the AMap 3D map SDK (its native renderer cannot run here): a marker that moves along its points, at an even
 * speed by distance, over the total duration, on the main thread. */
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {
    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<>();
    private Marker marker;
    private int seconds = 10;
    private long start;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            double f = Math.min(1, (SystemClock.uptimeMillis() - start) / (seconds * 1000.0));
            marker.setPosition(at(f));
            if (f < 1) handler.postDelayed(this, 40);
        }
    };

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        if (marker == null) marker = map.addMarker(new MarkerOptions().position(points.get(0)));
        else marker.setPosition(points.get(0));
    }

    public void setTotalDuration(int seconds) {
        this.seconds = seconds;
    }

    public void startSmoothMove() {
        start = SystemClock.uptimeMillis();
        handler.removeCallbacks(step);
        handler.post(step);
    }

    public void destroy() {
        handler.removeCallbacks(step);
        if (marker != null) marker.remove();
        marker = null;
    }

    // The point at fraction f of the line's length.
    private LatLng at(double f) {
        double total = 0;
        for (int i = 1; i < points.size(); i++) total += dist(points.get(i - 1), points.get(i));
        double left = f * total;
        for (int i = 1; i < points.size(); i++) {
            LatLng a = points.get(i - 1), b = points.get(i);
            double d = dist(a, b);
            if (left <= d && d > 0) return new LatLng(a.latitude + (b.latitude - a.latitude) * left / d,
                    a.longitude + (b.longitude - a.longitude) * left / d);
            left -= d;
        }
        return points.get(points.size() - 1);
    }

    private static double dist(LatLng a, LatLng b) {
        return Math.hypot(a.latitude - b.latitude, (a.longitude - b.longitude) * Math.cos(Math.toRadians(a.latitude)));
    }
}
