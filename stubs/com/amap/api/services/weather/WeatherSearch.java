/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): weather needs real data that no one here has, so every request is answered, on the main
 * thread, with no result and the error code NO_DATA. */
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WeatherSearch {
    public static final int NO_DATA = 1900;

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void searchWeatherAsyn() {
        boolean live = query.type == WeatherSearchQuery.WEATHER_TYPE_LIVE;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (live) listener.onWeatherLiveSearched(null, NO_DATA);
            else listener.onWeatherForecastSearched(null, NO_DATA);
        });
    }
}
