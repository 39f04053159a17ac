/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): a weather request for a city, live or forecast. */
package com.amap.api.services.weather;

public class WeatherSearchQuery {
    public static final int WEATHER_TYPE_LIVE = 1;
    final int type;

    public WeatherSearchQuery(String city, int type) {
        this.type = type;
    }
}
