/* Stand-in for the AMap 3D map SDK (its native renderer cannot run here): options for a new MapView. */
package com.amap.api.maps;

public class AMapOptions {
    public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;
}
