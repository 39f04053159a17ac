/* Stand-in for Google Maps (play-services-maps; needs the Google Play services app): a new camera target (the zoom stays). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
