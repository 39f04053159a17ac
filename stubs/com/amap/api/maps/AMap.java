/* Stand-in for the AMap 3D map SDK (its native renderer cannot run here): the map controller; keeps the
 * markers, lines, circles, camera and own position that its MapView draws. */
package com.amap.api.maps;

import android.graphics.PointF;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    final List<Object> overlays = new CopyOnWriteArrayList<>();
    volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private final UiSettings uiSettings = new UiSettings();
    private boolean traffic, myLocationEnabled;
    private int mapType = MAP_TYPE_NORMAL;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    volatile Location myLocation;
    private AMapLocationClient locationClient;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private Marker infoMarker;

    AMap(MapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view.getWidth(), view.getHeight());
        view.requestLayout();
        refresh();
    }

    public boolean isTrafficEnabled() {
        return traffic;
    }

    public void setTrafficEnabled(boolean enabled) {
        // In this stub only the flag is kept and MapView draws no traffic layer, unlike AMap,
        // which shows live traffic when this is on.
        traffic = enabled;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        refresh();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapLanguage(String language) {
        // the plain map draws no place names, so the language changes nothing
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        overlays.add(m);
        refresh();
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(this, options);
        overlays.add(p);
        refresh();
        return p;
    }

    public Circle addCircle(CircleOptions options) {
        Circle c = new Circle(options);
        overlays.add(c);
        refresh();
        return c;
    }

    public void clear() {
        overlays.clear();
        hideInfoWindow(infoMarker);
        refresh();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    // The own-position layer asks the location client for fixes at the style's interval.
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        setLocating(enabled);
    }

    void setLocating(boolean on) {
        if (locationClient != null) locationClient.stopLocation();
        if (!on || !myLocationEnabled) return;
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(myLocationStyle.interval);
        locationClient = new AMapLocationClient(view.getContext());
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(loc -> {
            if (loc.getErrorCode() == 0) {
                myLocation = loc;
                refresh();
            }
        });
        locationClient.startLocation();
    }

    // Called by overlays when they change; safe from any thread.
    public void refresh() {
        view.postInvalidate();
    }

    public void removeOverlay(Object overlay) {
        overlays.remove(overlay);
        if (overlay == infoMarker) hideInfoWindow(infoMarker);
        refresh();
    }

    public void showInfoWindow(Marker m) {
        if (!m.infoWindowEnable || !overlays.contains(m)) return;
        View v = null;
        if (infoWindowAdapter != null) {
            v = infoWindowAdapter.getInfoWindow(m);
            if (v == null) v = infoWindowAdapter.getInfoContents(m);
        }
        if (v == null && m.title != null) {
            TextView t = new TextView(view.getContext());
            t.setText(m.title);
            t.setTextColor(0xFF333333);
            t.setBackgroundColor(0xFFFFFFFF);
            t.setPadding(16, 8, 16, 8);
            v = t;
        }
        infoMarker = v == null ? null : m;
        view.setInfoWindow(v);
    }

    public void hideInfoWindow(Marker m) {
        if (m == null || m != infoMarker) return;
        infoMarker = null;
        view.setInfoWindow(null);
    }

    Marker infoMarker() {
        return infoMarker;
    }

    // The projection: a plain lat/lng box around the camera target, 256 px per 360 degrees at zoom 0.
    double degPerPx() {
        // Unlike AMap's Mercator projection, latitude here maps linearly. One pixel spans as many
        // degrees north-south as east-west at every latitude. At zoom 0 that is 360/256 ≈ 1.41
        // degrees.
        return 360 / (256 * Math.pow(2, camera.zoom));
    }

    PointF toScreen(LatLng p) {
        double d = degPerPx();
        return new PointF((float) (view.getWidth() / 2f + (p.longitude - camera.target.longitude) / d),
                (float) (view.getHeight() / 2f - (p.latitude - camera.target.latitude) / d));
    }

    float metersToPx(double meters) {
        return (float) (meters / 111320 / degPerPx());
    }

    void onTap(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Object o = overlays.get(i);
            if (!(o instanceof Marker)) continue;
            Marker m = (Marker) o;
            PointF p = toScreen(m.position);
            int w = 48, h = 48;
            if (m.icon != null && m.icon.bitmap != null) {
                w = Math.max(w, m.icon.bitmap.getWidth());
                h = Math.max(h, m.icon.bitmap.getHeight());
            }
            if (Math.abs(x - p.x) <= w / 2f && y <= p.y + 24 && y >= p.y - h) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) showInfoWindow(m);
                return;
            }
        }
        double d = degPerPx();
        if (mapClickListener != null) mapClickListener.onMapClick(new LatLng(
                camera.target.latitude - (y - view.getHeight() / 2f) * d,
                camera.target.longitude + (x - view.getWidth() / 2f) * d));
    }
}
