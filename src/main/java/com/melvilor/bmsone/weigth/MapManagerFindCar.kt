/*
 * Drives one AMap map view for finding a vehicle. initMap builds the view, then sets up the
 * camera, the UI controls, a location client that polls every five seconds, the own-position dot
 * and the click listeners, in that order, because each later step reads aMap. Location fixes
 * arrive in onLocationChanged, which keeps the phone position in mPeopleLat. addCarMarker places
 * the vehicle marker with a custom info window, and initRouteSearch draws a walking or driving
 * route from mPeopleLat to mCarLat; once mCarLat is set, every later fix repeats that route
 * search. mContext and aMap are read with !! throughout, so initMap must run before any other
 * call.
 */
package com.melvilor.bmsone.weigth

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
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
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.basemodel.weight.LOG
import com.melvilor.bmsone.MyApplication
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.InfoLocalMsg
import com.melvilor.bmsone.bean.ItemIconList
import com.melvilor.bmsone.weigth.overlayCar.DrivingRouteOverlay
import com.melvilor.bmsone.weigth.overlayCar.RideRouteOverlay
import com.melvilor.bmsone.weigth.overlayWay.WalkRouteOverlay

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Implements AMapLocationListener so the client created in initSet delivers its fixes to
 * onLocationChanged of this object.
 */
class MapManagerFindCar() : AMapLocationListener {
    var mContext: Context? = null
    var mMapView: MapView? = null
    var aMap: AMap? = null       //加载、控制地图的属性的入口

    var mUiSettings: UiSettings? = null

    //定位相关
    var mLocationClient: AMapLocationClient? = null//声明AMapLocationClient类对象
    var mLocationOption: AMapLocationClientOption? = null //声明AMapLocationClientOption对象
    /**
     * Phone position from the latest fix with error code 0. It is null until then; initRouteSearch
     * and addPeopleMarker check for that, and startGaoDeMap requires it.
     */
    var mPeopleLat: LatLng? = null
    /**
     * Route target, set only by initRouteSearch after mPeopleLat is known. Once it is non-null,
     * every later fix reruns the route search.
     */
    var mCarLat: LatLng? = null
    /**
     * Marker last clicked, remembered so the next plain map click can disable its info window.
     */
    var mMarker: Marker? = null
    var mRouteSearch: RouteSearch? = null
    var mWalkRouteResult: WalkRouteResult? = null
    var walkRouteOverlay: WalkRouteOverlay? = null
    /**
     * Non-null once addCarMarker has run. addPeopleMarker reads it to decide whether an automatic
     * camera move should be skipped.
     */
    var inforAdapter: InfoWindowAdapter? = null
    var TAG = "#轨迹地图#"
    /**
     * Zoom level; mAngle below is the camera tilt in degrees. Every CameraPosition built here uses
     * both, with bearing always 0.
     */
    var mZoom = 18f  //放大等级
    var mAngle = 30f
    /**
     * Map type that changeMapStyle toggles from; it starts as normal.
     */
    var curStyle: Int = AMap.MAP_TYPE_NORMAL
    // 缓存 Marker 集合
    private val mMarkerSparseArray = SparseArray<Marker>()
    var isFirst = true

    /**
     * Returns the created view for the caller to place in its layout. Only onCreate is forwarded
     * to the MapView here.
     */
    fun initMap(activity: Activity, savedInstanceState: Bundle?): MapView {
        mContext = activity
        val mOptions = AMapOptions()
        mMapView = MapView(mContext, mOptions)
        // onCreate must come before getMap in initSet, and initSet must come before initPoint and
        // setLatLngChangeEvent, because both of those use aMap.
        mMapView!!.onCreate(savedInstanceState)
        initSet()
        initPoint()
        setLatLngChangeEvent()

        // English map and service language is applied only when MyApplication.changeLanguage
        // returns false.
        if (!MyApplication.changeLanguage(mContext!!)) {
            setMapLanguage()
        }
        return mMapView!!
    }

    /**
     * 自定义高德地图语言
     */
    fun setMapLanguage() {
        aMap!!.setMapLanguage("en")//地图语言设置为英文
        ServiceSettings.getInstance().setLanguage("en")//同时，SDK地图功能中服务部分也可以获取英文结果
    }

    private fun initSet() {
        aMap = mMapView!!.getMap()
        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(mZoom))
        // traffic is a property initialized during construction, so it already holds true here
        // even though it is declared near the end of the class.
        aMap!!.isTrafficEnabled = traffic

        mUiSettings = aMap!!.uiSettings

        //地图设置
        mUiSettings!!.setAllGesturesEnabled(true)//显示地图上所有手势作用
        mUiSettings!!.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT)//地图logo位置
        mUiSettings!!.isZoomControlsEnabled = false//缩放按钮
        mUiSettings!!.isCompassEnabled = false//指南针
        mUiSettings!!.isScaleControlsEnabled = false//比例尺

        //定位设置
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption!!.interval = 5000 //5秒定位一次
        mLocationClient = AMapLocationClient(mContext)//初始化AMapLocationClient
        mLocationClient!!.setLocationOption(mLocationOption)//给定位客户端对象设置定位参数
        // From here on, fixes reach onLocationChanged of this object about every 5000 ms while the
        // client runs.
        mLocationClient!!.setLocationListener(this)//设置定位回调监听
        mLocationClient!!.startLocation()//启动定位
    }

    /**
     * Replaces whatever marker is on the map with one vehicle marker at temp. It then loads the
     * marker icon in the background, attaches an info window built from bean and shows it, and
     * finally centers the camera slightly north of the vehicle.
     */
    @SuppressLint("CheckResult")
    fun addCarMarker(temp: LatLng, bean: InfoLocalMsg, mac: String, data: ArrayList<ItemIconList>) {
        clearAllMarker()
        val markerOptions = MarkerOptions()
        // The 0.0006 degrees of latitude are added only to the camera target, not to the marker.
        // For temp at 30.0000 the camera centers on 30.0006, so the marker is drawn below the
        // center of the screen.
        val finalLatLng = LatLng(temp.latitude + 0.0006, temp.longitude)
        markerOptions.position(temp)
        markerOptions.title("car")
        val marker = aMap!!.addMarker(markerOptions)
        // A zero-delay timer on the io scheduler moves the blocking download in returnBitMap off
        // the caller's thread. bean.icon must be a valid index into data.
        Observable.timer(0, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : Consumer<Long> {
                override fun accept(aVoid: Long?) {
                    // Icon choice: online 0 uses offline. Otherwise a speed of exactly "0" uses
                    // static, and any other speed, such as "12", uses running. Each branch
                    // downloads its image URL synchronously through returnBitMap.
                    if (bean.online == 0) {
                        //离线
                        marker.setIcon(
                            BitmapDescriptorFactory.fromBitmap(
                                returnBitMap(
                                    data[bean.icon].offline
                                )
                            )
                        )
                    } else {
                        if (TextUtils.equals(bean.speed, "0")) {
                            //静止
                            marker.setIcon(
                                BitmapDescriptorFactory.fromBitmap(
                                    returnBitMap(
                                        data[bean.icon].static
                                    )
                                )
                            )
                        } else {
                            //在线
                            marker.setIcon(
                                BitmapDescriptorFactory.fromBitmap(
                                    returnBitMap(
                                        data[bean.icon].running
                                    )
                                )
                            )
                        }
                    }
                }
            })
        // Keys are assigned as 0..size-1, and clearAllMarker walks exactly that range.
        // clearAllMarker has just emptied the array, so this key is 0 and the array holds at most
        // one marker.
        mMarkerSparseArray.put(mMarkerSparseArray.size(), marker)
        inforAdapter = InfoWindowAdapter(bean, mac, data)
        // The adapter is set on the whole map, so the info window of every marker is built from
        // this bean.
        aMap!!.setInfoWindowAdapter(inforAdapter)
        marker.showInfoWindow()
        aMap!!.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    finalLatLng,
                    mZoom,
                    mAngle,
                    0f
                )
            )
        )
    }

    /**
     * 根据图片的url路径获得Bitmap对象
     */
    fun returnBitMap(src: String): Bitmap? {
        // Blocks on a network request, so it must run off the main thread, as addCarMarker
        // arranges. It returns null when the URL is malformed, the connection fails or the stream
        // does not decode as an image. Only IOException is caught, so other runtime errors
        // propagate.
        var url: URL? = null
        var result: Bitmap? = null
        var connection: HttpURLConnection? = null
        try {
            url = URL(src)
            connection = url.openConnection() as HttpURLConnection
            connection!!.setDoInput(true)
            connection!!.connect()
            // use closes the input stream after decoding, and the finally block disconnects even
            // when connect or decoding throws.
            result = connection!!.getInputStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
        } finally {
            connection?.disconnect()
        }

        return result
    }

    /**
     * Moves only the camera, to mPeopleLat, and adds no marker. Before any car has been shown
     * (inforAdapter null) it always moves. Afterwards it moves only when isClick is true, so the
     * first-fix call from onLocationChanged does not pull the view away from a vehicle already on
     * screen.
     */
    fun addPeopleMarker(isClick: Boolean) {
        // Without a fix there is no target, so a toast is shown and the camera stays where it is.
        if (mPeopleLat == null) {
            ToastUtils.showLong(mContext!!.resources.getString(R.string.tx_ui_314))
            return
        }
        if (inforAdapter == null) {
            aMap!!.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        mPeopleLat,
                        mZoom,
                        mAngle,
                        0f
                    )
                )
            )
        } else if (isClick) {
            aMap!!.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        mPeopleLat,
                        mZoom,
                        mAngle,
                        0f
                    )
                )
            )
        }
    }

    private fun clearAllMarker() {
        // The size is read once before the loop. Every key 0..mapCount-1 must exist, since get
        // returns null for a missing key.
        val mapCount = mMarkerSparseArray.size()
        for (i in 0 until mapCount) {
            mMarkerSparseArray.get(i).remove()
        }
        // Clearing the map removes every overlay on it, including route lines, not only the
        // tracked markers.
        aMap!!.clear()
        mMarkerSparseArray.clear()
    }

    /**
     * Callback that receives either the reverse-geocoded address text or the tx_ui_315 fallback
     * string.
     */
    interface OnSearchLocalEvent {
        fun onLocal(local: String)
    }

    /**
     * 根据经纬度获取地址
     * latLonPoint 经纬度
     * isAMap true:高德坐标；false:原始坐标
     */
    fun searchByLatLon(
        latLonPoint: LatLonPoint,
        isAMap: Boolean,
        searchEvent: OnSearchLocalEvent
    ) {
        // Asynchronous: the method returns at once, and searchEvent.onLocal is called later from
        // the listener with either the formatted address or the tx_ui_315 string.
        val geocoderSearch = GeocodeSearch(mContext)//构造 GeocodeSearch 对象
        //设置异步逆地理编码请求监听
        geocoderSearch.setOnGeocodeSearchListener(object :
            GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {
            }

            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                try {
                    // A null result fails the !! and, like any other exception in this block,
                    // falls through to the fallback string. rCode is not consulted.
                    val regeocodeAddress = result!!.regeocodeAddress //获取地址结果
                    val address = regeocodeAddress.formatAddress //格式化地址
                    // An empty or null formatAddress also yields the fallback string.
                    if (TextUtils.isEmpty(address)) {
                        searchEvent?.onLocal(mContext!!.resources.getString(R.string.tx_ui_315))
                    } else {
                        searchEvent?.onLocal(address)
                    }
                } catch (e: Exception) {
                    searchEvent?.onLocal(mContext!!.resources.getString(R.string.tx_ui_315))
                }
            }
        });
        //构造 RegeocodeQuery 对象，参数分别为   坐标点，查询范围，坐标系类型（autonavi代表高德坐标系，gps代表原始坐标系（如GPS坐标））
        val query = RegeocodeQuery(
            latLonPoint,
            200f,
            if (isAMap) GeocodeSearch.AMAP else GeocodeSearch.GPS
        );
        geocoderSearch.getFromLocationAsyn(query)//异步查询
    }

    /**
     * 路线规划
     */
    fun initRouteSearch(end: LatLng) {
        // A fix is required. Without one a toast is shown and mCarLat is left unchanged, so later
        // location updates will not start routing either.
        if (mPeopleLat == null) {
            ToastUtils.showLong(mContext!!.resources.getString(R.string.tx_ui_314))
            return
        }
        // Stored before searching, so onLocationChanged can repeat this call with each new fix.
        mCarLat = end

        //初始化 mRouteSearch 对象
        mRouteSearch = RouteSearch(mContext)
        //设置监听
        mRouteSearch!!.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
                // Clearing happens before any check, so a failed or empty search still leaves the
                // map without overlays.
                aMap!!.clear()// 清理地图上的所有覆盖物
                if (result != null && result.paths != null) {
                    // A route is drawn only for errorCode 1000 with at least one path, and only
                    // the first path is used.
                    if (errorCode == 1000) {
                        if (result.paths.size > 0) {
                            mWalkRouteResult = result
                            val walkPath = mWalkRouteResult!!.paths[0]
                            // The walk overlay is kept in a field, so the overlay from the
                            // previous search can be removed before the new one replaces it.
                            if (walkRouteOverlay != null) {
                                walkRouteOverlay!!.removeFromMap()
                            }
                            walkRouteOverlay = WalkRouteOverlay(
                                mContext,
                                aMap,
                                walkPath,
                                mWalkRouteResult!!.startPos,
                                mWalkRouteResult!!.targetPos
                            )
                            walkRouteOverlay!!.addToMap()
                            walkRouteOverlay!!.zoomToSpan()
                        }
                    }
                }
            }

            override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
                aMap!!.clear()// 清理地图上的所有覆盖物
                if (result != null && result.paths != null) {
                    if (errorCode == 1000) {
                        if (result.paths.size > 0) {
                            // The ride and drive overlays are local variables, so unlike the walk
                            // overlay they are not tracked between searches. The map clear above
                            // is what removes older ones.
                            val rideRouteOverlay = RideRouteOverlay(
                                mContext,
                                aMap,
                                result.paths[0], result.startPos,
                                result.targetPos
                            )
                            rideRouteOverlay.removeFromMap()
                            rideRouteOverlay.addToMap()
                            rideRouteOverlay.zoomToSpan()
                        }
                    }
                }
            }

            // Bus results are ignored.
            override fun onBusRouteSearched(busRouteResult: BusRouteResult?, errorCode: Int) {
            }

            override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, errorCode: Int) {
                aMap!!.clear()// 清理地图上的所有覆盖物
                if (driveRouteResult != null && driveRouteResult.paths != null) {
                    if (errorCode == 1000) {
                        if (driveRouteResult.paths.size > 0) {
                            val drivePath = driveRouteResult.paths[0]
                            val drivingRouteOverlay = DrivingRouteOverlay(
                                mContext, aMap, drivePath,
                                driveRouteResult.startPos,
                                driveRouteResult.targetPos, null
                            )
                            drivingRouteOverlay.setNodeIconVisibility(false) //关闭节点图标
                            drivingRouteOverlay.setIsColorfulline(true) //是否用颜色展示交通拥堵情况
                            drivingRouteOverlay.removeFromMap()
                            drivingRouteOverlay.addToMap()
                            drivingRouteOverlay.zoomToSpan()
                        }
                    }
                }
            }
        })
        // The start point is the phone and the end point is the vehicle. The mode is chosen below
        // by distance: driving when either latitude or longitude differs by more than 0.01
        // degrees, walking otherwise. For example, a phone at 30.000/120.000 and a car at
        // 30.008/120.005 give gaps of 0.008 and 0.005, so walking is used; a car at 30.012 gives a
        // 0.012 latitude gap, so driving is used.
        val fromAndTo = RouteSearch.FromAndTo(
            LatLonPoint(mPeopleLat!!.latitude, mPeopleLat!!.longitude),
            LatLonPoint(mCarLat!!.latitude, mCarLat!!.longitude)
        )
        //fromAndTo 包含路径规划的起点和终点
        if (Math.abs(mCarLat!!.latitude - mPeopleLat!!.latitude) > 0.01 || Math.abs(mCarLat!!.longitude - mPeopleLat!!.longitude) > 0.01) {
            //根据经_纬度不同，判断是否能走路计算时间
            val query = RouteSearch.DriveRouteQuery(
                fromAndTo,
                0,
                null,
                null,
                ""
            )
            // The result arrives later in onDriveRouteSearched above.
            mRouteSearch!!.calculateDriveRouteAsyn(query)//异步路径规划驾车模式查询
        } else {
            // The result arrives later in onWalkRouteSearched above.
            val query = RouteSearch.WalkRouteQuery(fromAndTo)
            mRouteSearch!!.calculateWalkRouteAsyn(query)
        }
    }

    /**
     * 设置地图点击和 marker 点击的监听
     */
    private fun setLatLngChangeEvent() {
        // A map click disables the info window of the last clicked marker and forgets that marker,
        // unless toggle shows a marker click was just recorded. toggle is reset on every map
        // click.
        aMap!!.setOnMapClickListener(AMap.OnMapClickListener { lng ->
            if (!toggle && mMarker != null) {
                mMarker!!.setInfoWindowEnable(false)
                mMarker = null
            }
            toggle = false
        })
        // 点击 marker 时的回调事件
        aMap!!.setOnMarkerClickListener(markerClickListener)
    }

    /**
     * Set by marker clicks and cleared by map clicks, so the map-click handler can tell whether a
     * marker click has just been recorded.
     */
    var toggle = false
    //点击 marker 时的回调事件
    internal var markerClickListener: AMap.OnMarkerClickListener =
        object : AMap.OnMarkerClickListener {
            // Remembers the marker and enables its info window. It returns false, so the click is
            // not reported as consumed.
            override fun onMarkerClick(marker: Marker): Boolean {
                mMarker = marker
                toggle = true
                marker.setInfoWindowEnable(true)
                return false
            }
        }

    /**
     * 定位回调方法
     */
    override fun onLocationChanged(amap: AMapLocation?) {
        // Only fixes with error code 0 are used, and failed fixes leave mPeopleLat at its previous
        // value. The parameter is dereferenced with !!, so a null location throws.
        if (amap!!.getErrorCode() == 0) {
            mPeopleLat = LatLng(amap.latitude, amap.longitude)
            LOG.e(TAG, amap.latitude.toString() + "")
            // The first good fix centers the camera on the phone, unless a car is already shown
            // (see addPeopleMarker).
            if (isFirst) {
                addPeopleMarker(false)
                isFirst = false
            }
            // Once a route target exists, each fix, about every five seconds, rebuilds the route
            // from the new phone position.
            if (mCarLat != null) {
                initRouteSearch(mCarLat!!)
            }
        }
    }

    /**
     * Sets up the own-position dot with a custom icon and a transparent accuracy circle, then
     * enables it. This is separate from the AMapLocationClient in initSet, which is what feeds
     * mPeopleLat.
     */
    private fun initPoint() {
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.interval(2000) //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.strokeColor(Color.TRANSPARENT) //设置定位蓝点精度圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.TRANSPARENT) //设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.myLocationIcon(
            BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(mContext!!.getResources(), R.mipmap.icon_map_peo))
        ) //设置定位蓝点的Style
        myLocationStyle.myLocationType(0) //定位蓝点展现模式
        aMap!!.setMyLocationStyle(myLocationStyle)
        aMap!!.isMyLocationEnabled = true
    }

    /**
     * Builds the custom info window for the vehicle from the bean, mac and icon list captured when
     * addCarMarker ran. The inflated view is reused, and its contents are refilled each time the
     * window is requested.
     */
    inner class InfoWindowAdapter : AMap.InfoWindowAdapter {
        private var infoWindow: View? = null
        var bean: InfoLocalMsg
        var mac: String
        var data: java.util.ArrayList<ItemIconList>

        constructor(bean: InfoLocalMsg, mac: String, data: java.util.ArrayList<ItemIconList>) {
            this.bean = bean
            this.mac = mac
            this.data = data
        }

        // 监听自定义 infowindow 窗口的view创建
        override fun getInfoWindow(marker: Marker): View? {
            var mTvTitle: TextView? = null
            var mTvState: TextView? = null
            var mTvMac: TextView? = null
            var mTvLock: TextView? = null
            var mTvControl: TextView? = null
            var mTvLocalType: TextView? = null
            var mTvVolecity: TextView? = null
            var mTvComm: TextView? = null
            var mTvTime: TextView? = null
            var mTvAddress: TextView? = null
            var mTodayDistance: TextView? = null
            var mTotalDistance: TextView? = null
            var mTemp: TextView? = null
            var mIvBlue1: ImageView? = null
            var mIvBlue2: ImageView? = null
            var mIvBlue3: ImageView? = null
            var mIvBlue4: ImageView? = null
            var mIvBlue5: ImageView? = null
            var mIvGsm1: ImageView? = null
            var mIvGsm2: ImageView? = null
            var mIvGsm3: ImageView? = null
            var mIvGsm4: ImageView? = null
            var mIvGsm5: ImageView? = null

            // The view is inflated once and kept; later calls only look up and refill the same
            // views.
            if (infoWindow == null) {
                infoWindow = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_map_find,
                    null
                )
            }
            mTvTitle = infoWindow!!.findViewById<TextView>(R.id.mTvTitle)
            mTvState = infoWindow!!.findViewById<TextView>(R.id.mTvState)
            mTvMac = infoWindow!!.findViewById<TextView>(R.id.mTvMac)
            mTvLock = infoWindow!!.findViewById<TextView>(R.id.mTvLock)
            mTvControl = infoWindow!!.findViewById<TextView>(R.id.mTvControl)
            mTvLocalType = infoWindow!!.findViewById<TextView>(R.id.mTvLocalType)
            mTvVolecity = infoWindow!!.findViewById<TextView>(R.id.mTvVolecity)
            mTvComm = infoWindow!!.findViewById<TextView>(R.id.mTvComm)
            mTvTime = infoWindow!!.findViewById<TextView>(R.id.mTvTime)
            mTvAddress = infoWindow!!.findViewById<TextView>(R.id.mTvAddress)
            mTodayDistance = infoWindow!!.findViewById<TextView>(R.id.mTodayDistance)
            mTotalDistance = infoWindow!!.findViewById<TextView>(R.id.mTotalDistance)
            mTemp = infoWindow!!.findViewById<TextView>(R.id.mTemp)
            mIvBlue1 = infoWindow!!.findViewById<ImageView>(R.id.mIvBlue1)
            mIvBlue2 = infoWindow!!.findViewById<ImageView>(R.id.mIvBlue2)
            mIvBlue3 = infoWindow!!.findViewById<ImageView>(R.id.mIvBlue3)
            mIvBlue4 = infoWindow!!.findViewById<ImageView>(R.id.mIvBlue4)
            mIvBlue5 = infoWindow!!.findViewById<ImageView>(R.id.mIvBlue5)
            mIvGsm1 = infoWindow!!.findViewById<ImageView>(R.id.mIvGsm1)
            mIvGsm2 = infoWindow!!.findViewById<ImageView>(R.id.mIvGsm2)
            mIvGsm3 = infoWindow!!.findViewById<ImageView>(R.id.mIvGsm3)
            mIvGsm4 = infoWindow!!.findViewById<ImageView>(R.id.mIvGsm4)
            mIvGsm5 = infoWindow!!.findViewById<ImageView>(R.id.mIvGsm5)

            if (bean != null) {
                // gpscount and gsmlevel must be decimal integer strings, otherwise parseInt throws
                // NumberFormatException while the window is being built.
                val gpsValue = Integer.parseInt(bean.gpscount)
                setGpsGsmValue(
                    gpsValue,
                    false,
                    mIvBlue1,
                    mIvBlue2,
                    mIvBlue3,
                    mIvBlue4,
                    mIvBlue5
                )
                val gsmValue = Integer.parseInt(bean.gsmlevel)
                setGpsGsmValue(
                    gsmValue,
                    true,
                    mIvGsm1,
                    mIvGsm2,
                    mIvGsm3,
                    mIvGsm4,
                    mIvGsm5
                )
                mTvTitle.setText(bean.name)
                mTodayDistance.setText(bean.day_mil)
                mTotalDistance.setText(bean.mil)
                mTemp.setText(bean.temp + "°C")
                // online 0 selects tx_ui_228 and any other value selects tx_ui_229. This is the
                // same test addCarMarker uses to pick the offline icon.
                val stateInfo =
                    if (bean.online == 0) mContext!!.resources.getString(R.string.tx_ui_228) else mContext!!.resources.getString(
                        R.string.tx_ui_229
                    )
                mTvState.setText(stateInfo)
                mTvMac.setText(mac)
                // protectState here, and oilState below, are compared with the string "0". Any
                // other value, including null, picks the second string.
                val lock =
                    if (TextUtils.equals(
                            bean.protectState,
                            "0"
                        )
                    ) mContext!!.resources.getString(R.string.tx_ui_141) else mContext!!.resources.getString(
                        R.string.tx_ui_140a
                    )
                mTvLock.setText(lock)
                val control =
                    if (TextUtils.equals(
                            bean.oilState,
                            "0"
                        )
                    ) mContext!!.resources.getString(R.string.tx_ui_309) else mContext!!.resources.getString(
                        R.string.tx_ui_310
                    )
                mTvControl.setText(control)
                val localType: String
                // signalType "0" maps to tx_ui_311 and "1" to tx_ui_312. Every other value,
                // including null, maps to tx_ui_313.
                if (TextUtils.equals(
                        bean.signalType,
                        "0"
                    )
                )
                    localType = mContext!!.resources.getString(R.string.tx_ui_311)
                else {
                    if (TextUtils.equals(
                            bean.signalType,
                            "1"
                        )
                    )
                        localType = mContext!!.resources.getString(R.string.tx_ui_312)
                    else
                        localType = mContext!!.resources.getString(R.string.tx_ui_313)
                }
                mTvLocalType.setText(localType)
                mTvVolecity.setText(bean.voltage.toString() + "(v)")
                // heart_time and gps_time are scaled from seconds to milliseconds for
                // millis2String; for example, 1500000000 becomes 1500000000000.
                mTvComm.setText(TimeUtils.millis2String(bean.heart_time.toLong() * 1000))
                mTvTime.setText(TimeUtils.millis2String(bean.gps_time.toLong() * 1000))
                // The address is filled in asynchronously. The window is returned showing whatever
                // mTvAddress already holds, and the callback writes the result later. The
                // coordinates are passed as GPS, not AMap, and a new request is made each time the
                // window is built.
                searchByLatLon(
                    LatLonPoint(bean.latitude, bean.longitude), false,
                    object : OnSearchLocalEvent {
                        override fun onLocal(local: String) {
                            mTvAddress!!.setText(local)
                        }
                    })
            }
            render(marker, infoWindow!!)
            return infoWindow
        }

        override fun getInfoContents(marker: Marker): View? {
            return null
        }

        // 自定义view维护
        fun render(marker: Marker, view: View) {

        }
    }

    /*
 * 调起高德地图客户端进行导航
 */
    fun startGaoDeMap(end: LatLng) {
        // Requires mPeopleLat, which is dereferenced with !!. The same 0.01 degree test as
        // initRouteSearch sets radius to 1 when the points are far apart and 0 when they are near;
        // that choice selects the t value, 0 or 4, in the URI.
        val radius =
            if (Math.abs(mPeopleLat!!.longitude - end.longitude) > 0.01 || Math.abs(mPeopleLat!!.latitude - end.latitude) > 0.01) 1 else 0
        // Only the destination and its name are passed in the URI; no start point is given.
        val uri =
            Uri.parse("androidamap://route?sourceApplication=示例应用&dname=车辆位置&dlat=${end.latitude}&dlon=${end.longitude}&dev=0" + "&t=${if (radius != 0) 0 else 4}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.setPackage("com.autonavi.minimap")
        // The intent is started only if the package is installed; otherwise a short toast is shown
        // and nothing else happens.
        val isAmapInstall = isInstallByread("com.autonavi.minimap")
        if (isAmapInstall) {
            mContext!!.startActivity(intent)
        } else {
            ToastUtils.showShort("请先安装高德地图客户端")
        }
    }

    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private fun isInstallByread(packageName: String): Boolean {
        // Asks the package manager: other apps' data directories are not visible to this app.
        return try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is mapped to false.
            mContext!!.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }


    /**
     * 改变地图类型（卫星、普通）
     */
    fun changeMapStyle() {
        // Reapplies the current traffic flag, then switches curStyle between normal and satellite
        // and applies it. For example, from normal the map ends up satellite, and the next call
        // returns it to normal. Any other curStyle value is left as it is.
        aMap!!.isTrafficEnabled = traffic
        aMap!!.mapType = AMap.MAP_TYPE_SATELLITE
        when (curStyle) {
            AMap.MAP_TYPE_NORMAL -> curStyle = AMap.MAP_TYPE_SATELLITE
            AMap.MAP_TYPE_SATELLITE -> curStyle = AMap.MAP_TYPE_NORMAL

        }
        aMap!!.mapType = curStyle
    }

    // 交通信息(默认true)
    var traffic = true

    /**
     * traffic is read by initSet and changeMapStyle and flipped only here. Its initial value,
     * true, is what the map starts with.
     */
    fun setTraffic() {
        // Flips the flag and applies it at once, so repeated calls alternate traffic display on
        // and off.
        traffic = !traffic
        aMap!!.isTrafficEnabled = traffic
    }
}
