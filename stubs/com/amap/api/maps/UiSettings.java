/* Stand-in for the AMap 3D map SDK (its native renderer cannot run here): which controls and gestures the map offers. */
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControls = true, compass, scaleControls;
    private int logoPosition;

    public void setAllGesturesEnabled(boolean enabled) {
        // the plain map takes taps only, no pan or pinch gestures to switch
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public boolean isScaleControlsEnabled() {
        return scaleControls;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public int getLogoPosition() {
        return logoPosition;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }
}
