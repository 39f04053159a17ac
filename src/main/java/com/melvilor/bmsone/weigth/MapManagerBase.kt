/*
 * Wraps an AMap MapView for one screen and keeps the state the rest of the code shares: the
 * context, the map controller, the location client and the markers. initMap must run first. It
 * builds the view, reads its controller, turns off gestures and on-screen controls, and starts
 * high-accuracy location updates every five seconds. The marker, clearing and language methods
 * dereference aMap or mContext with !!, so they throw if called before initMap. searchByLatLon
 * runs an asynchronous reverse geocode and, if asked, chains a live-weather lookup for the
 * resolved city through getWeather, reporting results through the caller's OnSearchLocalEvent.
 */
package com.melvilor.bmsone.weigth

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.weather.LocalWeatherForecastResult
import com.amap.api.services.weather.LocalWeatherLiveResult
import com.amap.api.services.weather.WeatherSearch
import com.amap.api.services.weather.WeatherSearchQuery
import com.blankj.utilcode.util.LogUtils
import com.melvilor.bmsone.MyApplication

class MapManagerBase {
    var mContext: Context? = null
    var aMap: AMap? = null
    var mMapView: MapView? = null
    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    var mUiSettings: UiSettings? = null

    /**
     * Zoom level used both at startup and when the camera jumps to a marker; mAngle is passed as
     * the tilt of that CameraPosition, with bearing fixed at 0.
     */
    var mZoom = 15f
    var mAngle = 30f

    /**
     * Keys are always 0 to size-1 in insertion order, because addOnlyMarker uses size() as the
     * next key; clearAllMarker depends on this to walk the markers with get(i).
     */
    private val mMarkerSparseArray: SparseArray<Marker> = SparseArray()

    fun initMap(activity: Activity, savedInstanceState: Bundle?): MapView {
        val options = AMapOptions()
        mContext = activity
        mMapView = MapView(activity, options)
        // The lifecycle call is forwarded before initSet reads mMapView.map and configures it.
        mMapView!!.onCreate(savedInstanceState)
        initSet()
        if (!MyApplication.changeLanguage(activity)) {
            setMapLanguage()
        }
        return mMapView!!
    }

    /**
     * 地图国际化 +外语支持
     */
    fun setMapLanguage() {
        // Both the map labels and the search services are switched, so geocode and weather results
        // from searchByLatLon also follow this language setting.
        aMap!!.setMapLanguage("en")
        ServiceSettings.getInstance().language = "en"
    }

    /**
     * 初始化 地图属性设置
     */
    private fun initSet() {
        aMap = mMapView!!.map
        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(mZoom))//地图默认层级
        aMap!!.isTrafficEnabled = false//关闭实时路况图层，aMap是地图控制器对象。
        mUiSettings = aMap!!.uiSettings
        //关闭地图手势功能
        mUiSettings!!.setAllGesturesEnabled(false)
        mUiSettings!!.logoPosition = AMapOptions.LOGO_POSITION_BOTTOM_RIGHT//控制显示高德地图的位置
        mUiSettings!!.isZoomControlsEnabled = false//地图上的缩放按钮是否显示
        mUiSettings!!.isCompassEnabled = false//地图上的指南针是否显示
        mUiSettings!!.isScaleControlsEnabled = false//地图上的比例尺是否显示

        //地图的定位相关代码
        mLocationOption = AMapLocationClientOption()
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // Interval in milliseconds, so 5 * 1000L gives one update every 5 seconds.
        mLocationOption!!.interval = 5 * 1000L
        // Relies on mContext already being set by initMap. A client from an earlier initMap is
        // stopped first.
        mLocationClient?.stopLocation()
        mLocationClient = AMapLocationClient(mContext)
        mLocationClient!!.setLocationOption(mLocationOption!!)
        mLocationClient!!.startLocation() //启动定位
    }

    /**
     * 清空已有标记后添加一个坐标标记，并移动到该处
     */
    fun addOnlyMarker(latLng: LatLng, tag: String, res: Int) {
        // Clearing first leaves at most one marker on the map, and because the array is emptied
        // the new marker always gets key 0.
        clearAllMarker()
        val options = MarkerOptions()
        options.position(latLng)
        options.title(tag)
        val desc = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext!!.resources, res))
        options.icon(desc)
        val marker = aMap!!.addMarker(options)
        mMarkerSparseArray.put(mMarkerSparseArray.size(), marker)
        marker.showInfoWindow()
        // A new adapter is installed on every call; it only affects how the info window shown
        // above is drawn.
        aMap!!.setInfoWindowAdapter(InfoWindowAdapter())
        //移动到地图标注处
        aMap!!.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, mZoom, mAngle, 0f)))
    }

    /**
     * 清空所有标记点
     */
    fun clearAllMarker() {
        // With two tracked markers this removes keys 0 and 1; a gap in the keys would make get(i)
        // return null and throw.
        for (i in 0 until mMarkerSparseArray.size()) {
            mMarkerSparseArray.get(i).remove()
        }
        // Clears every overlay on the map, including anything added outside this class, not just
        // the tracked markers.
        aMap!!.clear()
        // Emptying the array resets the next key to 0 for addOnlyMarker.
        mMarkerSparseArray.clear()
    }

    /**
     * 异步逆地理编码搜索，可选同时查询所在城市的实时天气
     */
    fun searchByLatLon(
        mContext: Context,
        latLonPoint: LatLonPoint,
        isAMap: Boolean,
        isWeather: Boolean,
        searchEvent: MapManagerFence.OnSearchLocalEvent
    ) {
        // A fresh GeocodeSearch per call gives each request its own listener, so overlapping calls
        // do not overwrite each other's callbacks.
        val geocoderSearch = GeocodeSearch(mContext)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rcode: Int) { // 逆地理编码查询回调
                try {
                    // A null result throws here, and the catch below turns it, or any later
                    // exception in this block, into the fallback onLocal message.
                    val regeocodeAddress = result!!.regeocodeAddress
                    val formatAddress = regeocodeAddress.formatAddress
                    val city = result.regeocodeAddress.city
                    // The weather reply arrives in its own asynchronous callback, so onWeather may
                    // fire before or after onLocal below.
                    if (isWeather) {
                        getWeather(mContext, city,
                            object: WeatherSearch.OnWeatherSearchListener {
                                override fun onWeatherLiveSearched(
                                    weatherLiveResult: LocalWeatherLiveResult?,
                                    rcode: Int
                                ) {
                                    // Only rcode 1000 with a non-null live result reaches
                                    // onWeather; any other outcome is only logged.
                                    if (rcode == 1000) {
                                        if (weatherLiveResult != null && weatherLiveResult.liveResult != null) {
                                            val weatherLive = weatherLiveResult.liveResult;
                                            val weather = weatherLive.weather;
                                            // Appends the unit to the raw text, e.g. "25" becomes
                                            // "25°C".
                                            val temperature = weatherLive.temperature + "°C";
                                            LogUtils.e(weather, temperature)
                                            if (searchEvent != null) {
                                                searchEvent.onWeather(weather, temperature)
                                            }
                                        } else {
                                            LogUtils.e("########### 异常")
                                        }
                                    } else {
                                        LogUtils.e("########### 异常");
                                    }
                                }

                                // Never delivers data here, because getWeather asks for the live
                                // type only.
                                override fun onWeatherForecastSearched(
                                    weatherLiveResult: LocalWeatherForecastResult?,
                                    rcode: Int
                                ) {
                                    LogUtils.e("###########");
                                }
                            }
                        )
                    }

                    // A null or empty address is reported with the same fallback text used when
                    // the search fails.
                    if (TextUtils.isEmpty(formatAddress)) {
                        if (searchEvent != null) {
                            searchEvent.onLocal("暂无定位信息")
                        }
                    } else {
                        if (searchEvent != null) {
                            searchEvent.onLocal(formatAddress)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    if (searchEvent != null) {
                        searchEvent.onLocal("暂无定位信息")
                    }
                }
            }

            override fun onGeocodeSearched(
                geocodeResult: GeocodeResult?,
                rCode: Int
            ) { // 地理编码查询回调，未使用
            }
        })
        // Searches within 200 metres of the point; isAMap selects whether the point is read as
        // AMap coordinates or raw GPS coordinates.
        val query = RegeocodeQuery(latLonPoint, 200f, if (isAMap) GeocodeSearch.AMAP else GeocodeSearch.GPS) // 第一个参数是<b>经纬度位置</b>;第二个是范围(米) ；最后一个是坐标系(高德使用autonavi、系统自带使用gps)
        geocoderSearch.getFromLocationAsyn(query)
    }

    /**
     * 查询城市实时天气
     */
    fun getWeather(context: Context, city: String, listener: WeatherSearch.OnWeatherSearchListener) {
        // The live weather type means results come back through onWeatherLiveSearched, not the
        // forecast callback.
        val query = WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE)
        val mWeatherSearch = WeatherSearch(context)
        mWeatherSearch.setOnWeatherSearchListener(listener)
        mWeatherSearch.setQuery(query)
        mWeatherSearch.searchWeatherAsyn()
    }

    /**
     * 实现 InfoWindowAdapter 覆盖其中的 getInfoWindow 、getInfoContents 两个函数
     */
    inner class InfoWindowAdapter : AMap.InfoWindowAdapter {
        private var infoWindow: View? = null

        /*
        * 获取信息窗口
        * */
        override fun getInfoWindow(marker: Marker): View? {
            // Returns the stored infoWindow view, which is null unless something assigns it.
            return infoWindow
        }

        override fun getInfoContents(marker: Marker): View? {
            return null
        }
    }
}
