/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): route planning; a route is the straight line between its two ends, answered with code 1000
 * on the main thread. */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        DriveRouteResult r = route(new DriveRouteResult(), new DrivePath(), query.fromAndTo);
        handler.post(() -> {
            if (listener != null) listener.onDriveRouteSearched(r, 1000);
        });
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        WalkRouteResult r = route(new WalkRouteResult(), new WalkPath(), query.fromAndTo);
        handler.post(() -> {
            if (listener != null) listener.onWalkRouteSearched(r, 1000);
        });
    }

    /** Fills the answer r with its one path p: the straight line between the ends. */
    private static <P extends Path, R extends RouteResult<P>> R route(R r, P p, FromAndTo ends) {
        p.polyline = Arrays.asList(ends.from, ends.to);
        r.startPos = ends.from;
        r.targetPos = ends.to;
        r.paths = Collections.singletonList(p);
        return r;
    }
}
