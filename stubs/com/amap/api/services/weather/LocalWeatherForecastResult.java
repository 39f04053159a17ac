/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): the answer to a forecast request. */
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
}
