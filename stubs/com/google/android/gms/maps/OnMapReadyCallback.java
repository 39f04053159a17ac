/* Stand-in for Google Maps (play-services-maps; needs the Google Play services app): told when a map can be used. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
