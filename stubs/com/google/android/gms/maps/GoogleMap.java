/* Stand-in for Google Maps (play-services-maps; needs the Google Play services app): keeps the markers and camera that its MapFragment draws. */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GoogleMap {
    final List<MarkerOptions> markers = new CopyOnWriteArrayList<>();
    volatile LatLng target = new LatLng(0, 0);
    final float zoom = 3;
    View view;

    public void addMarker(MarkerOptions options) {
        markers.add(new MarkerOptions().position(options.position).title(options.title));
        refresh();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        refresh();
    }

    private void refresh() {
        if (view != null) view.postInvalidate();
    }
}
