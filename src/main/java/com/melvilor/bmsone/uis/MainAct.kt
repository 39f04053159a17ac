/*
 * The home screen for one stored battery device: it fills its views from presenter callbacks for
 * user info, icon sets, app version, location and server battery data, and from Bluetooth proxy
 * callbacks that carry live battery state. A Bluetooth link to the device in SpConstact is opened
 * by initBle, and one proxy type is chosen by equipment type. setBleUI records the link state, and
 * on a break it arms a 5 s retry through restartBle. A 10 s heartbeat started in onResume either
 * asks the live proxy for state or polls the server. mBmsBean, mBmsMac, mCurState and the proxy
 * fields are shared between these paths, and every presenter call and every RxJava or Handler
 * callback runs on the main thread, except checkDao.
 */
package com.melvilor.bmsone.uis

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.widget.Toast
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil
import com.loopj.android.http.TextHttpResponseHandler
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.dialog.CommDialog
import com.melvilor.basemodel.weight.LOG
import com.melvilor.basemodel.weight.PermissionUtils
import com.melvilor.bmsdaly.greendao.IconBean
import com.melvilor.bmsone.MyApplication
import com.melvilor.bmsone.R
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.bean.BmsMsgBean
import com.melvilor.bmsone.bean.IconListBean
import com.melvilor.bmsone.bean.ItemIconList
import com.melvilor.bmsone.bean.LocalMsgBean
import com.melvilor.bmsone.bean.SetBms
import com.melvilor.bmsone.bean.StateBms
import com.melvilor.bmsone.bean.UserInfoBean
import com.melvilor.bmsone.bean.VersionBean
import com.melvilor.bmsone.bean.event.BleMsgEvent
import com.melvilor.bmsone.bean.event.BleSendSetEvent
import com.melvilor.bmsone.bean.event.BleSetNotifyEvent
import com.melvilor.bmsone.bean.event.BleSetParamEvent
import com.melvilor.bmsone.bean.event.BleSubTitleEvent
import com.melvilor.bmsone.bean.event.NotifyEvent
import com.melvilor.bmsone.ble.BleProxy
import com.melvilor.bmsone.ble.JTBleProxy
import com.melvilor.bmsone.ble.common.BleCommon
import com.melvilor.bmsone.ble.common.BleCommon.isCommonBlue
import com.melvilor.bmsone.ble.common.BleCommon.isDeviceBlue
import com.melvilor.bmsone.ble.common.BluetoothProxy
import com.melvilor.bmsone.greendao.GreenDaoManager
import com.melvilor.bmsone.http.Api
import com.melvilor.bmsone.https.HttpUtils
import com.melvilor.bmsone.mode.MainMode
import com.melvilor.bmsone.mode.MainPresenter
import com.melvilor.bmsone.weigth.Utils
import com.melvilor.bmsone.weigth.WebViewActivity5
import com.melvilor.bmsone.weigth.WebViewActivity6
import com.melvilor.bmsone.weigth.setGpsGsmValue
import com.melvilor.bmsone.weigth.startAnimAlp
import com.melvilor.bmsone.weigth.startAnimX
import cz.msebera.android.httpclient.Header
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.act_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as MainMode.View for the presenter's on* callbacks and as the event receiver for all three
 * Bluetooth proxy types, whose data arrives through onBmsState and onBmsSet.
 */
class MainAct : BaseActivity<MainMode.View, MainMode.Presenter>(), MainMode.View, JTBleProxy.BleEventDate, BluetoothProxy.BleEventDate, BleProxy.BleEventDate {


    /**
     * One-decimal formatter used for charge, voltage, temperature, mileage and elapsed time, e.g.
     * 12.34 formats as "12.3".
     */
    var df = DecimalFormat("0.0")

    /**
     * True while the side menu is closed; animaMenu flips it on each open or close.
     */
    var isMenu: Boolean = true

    /**
     * Icon sets from the server, or from the local database when the server has not answered in
     * time; the equipment list and alarm entries ignore taps while this is empty.
     */
    var mDataIcon: ArrayList<ItemIconList> = ArrayList()
    /**
     * Rows read from the local icon database; checkDao compares them by index with the server
     * list.
     */
    var mDaoIcon: ArrayList<IconBean> = ArrayList()
    /**
     * macid that mBmsBean was fetched for; the battery entry reuses the cached bean only when this
     * matches the current SpConstact.macid.
     */
    var mBmsMac: String = ""

    /**
     * Hands RxJava chains the BaseActivity lifecycle transformer, so the retry timer, the
     * heartbeat and the database sync end with the activity.
     */
    override fun <T> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle<T>()
    }


    // 蓝牙连接
    var mBleDevice: BleDevice? = null
    /**
     * At most one pending connect callback sets these proxies; onDisConnected clears all three,
     * and refreshData reconnects only when all three are null.
     */
    var mJTBleProxy: JTBleProxy? = null
    var bluetoothProxy: BluetoothProxy? = null
    var mBleProxy: BleProxy? = null

    // 蓝牙连接 bms数据
    var bmsBlueState: StateBms? = null

    // 服务器 bms数据
    var mBmsBean: BmsMsgBean? = null

    /**
     * Pending one-shot reconnect; it is disposed before a new one is armed, so repeated break
     * states never stack connects.
     */
    var timerObserver: Disposable? = null
    /**
     * Repeating heartbeat; startHeardBeat replaces it, so each onResume leaves a single ticker
     * running.
     */
    var heartBeatObserver: Disposable? = null

    /**
     * Set by the status label tap and by the adapter-on event just before initBle, which resets
     * it.
     */
    var handOpen: Boolean = false

    /**
     * Set when a battery-entry tap had to fetch server data first; onBmsMsg then opens the battery
     * screen, or shows a toast on code 12004, and resets it.
     */
    var showToast: Boolean = false
    var showToastTip: Boolean = false
    /**
     * Taken from the user-info reply and copied into SpConstact.
     */
    var is_foreign: Boolean = false

    /**
     * Copy of SpConstact.bleId taken at the start of each connect attempt.
     */
    var mBleId = ""
    /**
     * Last link state; the status label tap picks its action from this value, and refreshData can
     * also set it directly.
     */
    var mCurState = ble_Break

    /**
     * User type from onUserInfo; "group" shows the battery entry once server battery data is
     * cached, and it is passed on to the equipment list screens.
     */
    var mType: String = "user"
    var mGroupId: String = ""

    /**
     * Becomes true when the server icon list arrives; the 100 ms fallback in init then leaves the
     * database alone.
     */
    var isRefresh = false

    /**
     * 延时重连蓝牙
     */
    fun restartBle() {
        // Equipment without Bluetooth never schedules reconnects.
        if (!BleCommon.isDeviceBlue(SpConstact.equipType, SpConstact.btType)) {
            return
        }
        timerObserver?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // A one-shot 5 s timer, delivered on the main thread, that runs initBle; setBleUI arms it
        // for the break and restart states, so failed connects retry every 5 s or so.
        timerObserver = Observable.timer(5, TimeUnit.SECONDS)
                .compose(bindLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Consumer<Long> {
                            override fun accept(t: Long?) {
                                initBle()
                            }
                        }
                )
    }

    /**
     * 心跳定时刷新
     */
    fun startHeardBeat(time: Long) {
        // Disposing the previous ticker first keeps repeated onResume calls from running several
        // heartbeats.
        var observer = heartBeatObserver
        observer?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // interval emits 0, 1, 2, ... once per `time` seconds, with the first value after one full
        // period; with 10 from onResume, tick 0 comes at 10 s and tick 5 at 60 s.
        heartBeatObserver =
                Observable.interval(time, TimeUnit.SECONDS)
                        .compose(bindLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Long> {
                            override fun accept(aVoid: Long?) {

                                // With a live common proxy, the device itself is asked for fresh
                                // state; the answer arrives later through onBmsState, and the
                                // refresh icon spins meanwhile.
                                if (mBleDevice != null && bluetoothProxy != null) {
                                    if (isCommonBlue(SpConstact.equipType, SpConstact.btType)) {
                                        //获取最新数据
                                        var content = mutableMapOf(
                                                "type" to SpConstact.equipType,
                                                "macid" to SpConstact.macid,
                                                "bt_type" to SpConstact.btType
                                        )
                                        bluetoothProxy?.sendOrderState(content)
                                        startRefresh(mIvRefresh)
                                    }
                                } else {
                                    // Without that proxy, the server is polled for the bound
                                    // device, if there is one.
                                    if (!TextUtils.isEmpty(SpConstact.macid)) {
                                        var count = aVoid!!.toInt()
                                        // Server battery data is fetched every fifth tick,
                                        // skipping tick 0: with a 10 s period that is at 60 s, 110
                                        // s and so on, and never for "DLBT" equipment.
                                        if (count % 5 == 0 && count != 0 && !TextUtils.equals(SpConstact.equipType, "DLBT")) {
                                            getPresenter()!!.getBmsMsg(SpConstact.macid)
                                        }
                                        // Location is refreshed on every tick, but false keeps the
                                        // map page from reloading.
                                        refreshData(false)
                                    }
                                }
                            }
                        })
    }

    /**
     * User info and the icon list are requested again on every return to the screen, and the
     * heartbeat restarts at a 10 s period.
     */
    override fun onResume() {
        super.onResume()
        presenter!!.getUserInfo()
        presenter!!.getIconList()
        startHeardBeat(10)
        Log.e("main", "1111")
        // Only mLLWeather depends on the language check; the other views get the same visibility
        // in both branches.
        if (MyApplication.changeLanguage(this)) {
            mLLWeather.visibility = View.VISIBLE
            mContentMap.visibility = View.GONE
            mContentMap2.visibility = View.GONE
            addressLayout.visibility = View.GONE
            wv.visibility = View.VISIBLE
            mContentMap3.visibility = View.VISIBLE
        } else {
            mLLWeather.visibility = View.GONE
            mContentMap.visibility = View.GONE
            mContentMap2.visibility = View.GONE
            addressLayout.visibility = View.GONE
            wv.visibility = View.VISIBLE
            mContentMap3.visibility = View.VISIBLE
        }
        if (MyApplication.changeLanguage(this)) {
            mLLWeather.visibility = View.VISIBLE
        } else {
            mLLWeather.visibility = View.GONE
        }

        // Alarm badges come from stored flags; onNotify re-reads the same keys, and an mRlAlarm
        // tap clears alarm_normal.
        val alarmNormal = SPUtils.getInstance().getBoolean("alarm_normal", false)
        mIvAlarmNormal!!.setVisibility(if (alarmNormal) View.VISIBLE else View.GONE)
        val alarmBms = SPUtils.getInstance().getBoolean("alarm_bms", false)
        mIvAlarmBms!!.setVisibility(if (alarmBms) View.VISIBLE else View.GONE)
        // true here also reloads the map page after its 1 s delay.
        if (!TextUtils.isEmpty(SpConstact.macid)) {

            getPresenter()!!.getBmsMsg(SpConstact.macid)
            refreshData(true)
        }

        // 蓝牙设置
        if (!isDeviceBlue(SpConstact.equipType, SpConstact.btType)) {
            mTvTopBle.visibility = View.GONE
        } else {
            mTvTopBle.visibility = View.VISIBLE
        }
    }


    /**
     * 蓝牙连接
     */
    @SuppressLint("CheckResult")
    fun initBle() {
        // Non-Bluetooth equipment never opens a link, whatever the caller.
        if (!BleCommon.isDeviceBlue(SpConstact.equipType, SpConstact.btType)) {
            return
        }
        if (handOpen) {
            handOpen = false
            BleCommon.isDeviceBlue(SpConstact.equipType, SpConstact.btType)
        }
        Log.i("devuser", "蓝牙连接xxx")
        // The stored id is put in colon form by getMac4Content and uppercased before connecting.
        mBleId = SpConstact.bleId
        // Initialised again on every attempt, as well as in init, before the connect call.
        BleManager.getInstance().init(application)
        BleManager.getInstance()
                .connect(getMac4Content(mBleId).toUpperCase(), object : BleGattCallback() {
                    // A new attempt drops the JT and common proxies and shows the connecting
                    // state; the BWJT proxy is left as it is.
                    override fun onStartConnect() {
                        // 开始连接
                        Log.i("devuser", "蓝牙连接")
                        mBleDevice = null
                        mJTBleProxy = null
                        bluetoothProxy = null
                        setBleUI(ble_Linking)
                    }

                    // Any pending retry is dropped here, then setBleUI(ble_Break) arms a fresh 5 s
                    // retry through restartBle.
                    override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                        Log.i("devuser", "蓝牙失败")
                        mBleDevice = bleDevice
                        mJTBleProxy = null
                        bluetoothProxy = null
                        timerObserver?.let {
                            if (!it.isDisposed) {
                                Log.i("devuser", "蓝牙失败111")
                                it.dispose()
                            }
                        }
                        setBleUI(ble_Break)
                    }

                    // Success only builds the proxy; the label moves to connected when the first
                    // battery state reaches onBmsState.
                    override fun onConnectSuccess(
                            bleDevice: BleDevice,
                            gatt: BluetoothGatt,
                            status: Int
                    ) {
                        mBleDevice = bleDevice
                        if (isDeviceBlue(SpConstact.equipType, SpConstact.btType)) {
                            // "JTBMS" equipment gets a JTBleProxy, which reports back to this
                            // activity.
                            if (SpConstact.equipType == "JTBMS") {
                                mJTBleProxy = null
                                mJTBleProxy = JTBleProxy(bleDevice)
                                mJTBleProxy!!.setBleEventDate(this@MainAct)
                                mJTBleProxy!!.init()
                            }
                            // Common equipment gets a BluetoothProxy, started with the equipment
                            // type, macid and Bluetooth type; the heartbeat sends the same map
                            // again.
                            if (isCommonBlue(SpConstact.equipType, SpConstact.btType)) {
                                bluetoothProxy = null
                                bluetoothProxy = BluetoothProxy(bleDevice, this@MainAct)
                                bluetoothProxy!!.setBleEventDate(this@MainAct)
                                var content = mutableMapOf(
                                        "type" to SpConstact.equipType,
                                        "macid" to SpConstact.macid,
                                        "bt_type" to SpConstact.btType
                                )
                                bluetoothProxy!!.init(content)
                            }
                            // "BWJT" equipment needs a key: equipKey is Base64 text whose decoded
                            // string is hex, which is turned into bytes for the proxy before init.
                            if (TextUtils.equals(SpConstact.equipType, "BWJT")) {
                                mBleProxy = null
                                mBleProxy = BleProxy(bleDevice)
                                mBleProxy!!.setBleEventDate(this@MainAct)
                                mBleProxy!!.setKey(HexUtil.hexStringToBytes(String(Base64.decode(SpConstact.equipKey, Base64.DEFAULT))))
                                mBleProxy!!.init()
                            }
                        }
                    }

                    // A drop clears all proxies but changes neither the state nor the label; the
                    // next refreshData, e.g. from a heartbeat tick, finds them all null and
                    // reconnects.
                    override fun onDisConnected(
                            disConn: Boolean,
                            ble: BleDevice,
                            gatt: BluetoothGatt,
                            status: Int
                    ) {
                        mBleDevice = ble
                        mJTBleProxy = null
                        bluetoothProxy = null
                        mBleProxy = null
                    }
                })
    }

    /**
     * 权限获取结果
     */
    var permission = false


    /**
     * 蓝牙状态显示
     */
    fun setBleUI(state: Int) {
        // For non-Bluetooth equipment nothing changes, not even mCurState.
        if (!BleCommon.isDeviceBlue(SpConstact.equipType, SpConstact.btType)) {
            return
        }
        mCurState = state
        EventBus.getDefault().post(BleSubTitleEvent(mCurState))
        // The break and restart states both arm a 5 s retry; the connecting and connected states
        // only change the text.
        if (state == ble_Break) {
            mTvTopBle.text = getString(R.string.tx_ui_339)
            restartBle()
        } else if (state == ble_Linking) {
            mTvTopBle.text = getString(R.string.tx_ui_340)
        } else if (state == ble_Restart) {
            mTvTopBle.text = getString(R.string.tx_ui_341)
            restartBle()
        } else if (state == ble_Connect) {
            mTvTopBle.text = getString(R.string.tx_ui_342)
        }
    }

    @Throws(JSONException::class)
    fun loadLngLatToAddress() {
        val content = JSONObject()
        content.put("lng:", "")
        content.put("lng", "")
        content.put("pi", "wx_scanBattery")
        HttpUtils.post(this, Api.mapUrl + Api.API_GEOCODE_REGEO, content, object : TextHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseString: String) {
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
            }
        })
    }


    /**
     * 创建回调
     */
    var event: PermissionUtils.Companion.onPremissionEvent = object : PermissionUtils.Companion.onPremissionEvent {
        override fun onSuc() {
            permission = true
        }

        override fun onFail() {
            permission = false
        }
    }

    /**
     * 创建 View
     */
    override fun createView(): MainMode.View {
        return this
    }


    /**
     * 创建 presenter
     */
    override fun createPresenter(): MainMode.Presenter {
        // The presenter is built around this activity, whose on* methods receive its results.
        return MainPresenter(this)
    }

    /**
     * 初始化页面
     */
    override fun init(savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroy; the @Subscribe methods below rely on it.
        EventBus.getDefault().register(this)

        mCurState = ble_Break
        // With no bound device, no server fetch is made and set_click stays hidden.
        if (!TextUtils.isEmpty(SpConstact.macid)) {
            getPresenter()!!.getBmsMsg(SpConstact.macid)
            refreshData(true)
            set_click.visibility = View.VISIBLE
        } else {
            set_click.visibility = View.GONE
        }

        // The checkbox shows the stored flag; the mBoxNotify click writes it back.
        mBoxNotify.setChecked(SpConstact.notifyMain)
        mIvRefresh.setImageResource(R.mipmap.icon_refresh_w)
        initData()
        LOG.e("界面", "###############")
        // setCompoundDrawables draws nothing without bounds, so both icons get their intrinsic
        // size here, before onBleMsg and onLocalMsg use them.
        drawableEnable = resources.getDrawable(R.mipmap.icon_box_ck)
        drawableNone = resources.getDrawable(R.mipmap.icon_box)
        drawableNone!!.setBounds(0, 0, drawableNone!!.minimumWidth, drawableNone!!.minimumHeight)
        drawableEnable!!.setBounds(0, 0, drawableEnable!!.minimumWidth, drawableEnable!!.minimumHeight)
        // This post runs onBleMsg on this activity, which starts the first connect when the
        // adapter is on; it comes after the icons onBleMsg sets are loaded.
        EventBus.getDefault().post(BleMsgEvent(BleManager.getInstance().isBlueEnable))


        mIvRefresh.setOnClickListener {
            refreshData(true)
        }

        BleManager.getInstance().init(application)


        // Break or restart: connect at once if the adapter is on, otherwise ask for it to be
        // enabled. Connecting: start a new attempt. Connected: do nothing.
        mTvTopBle.setOnClickListener {
            if (mCurState == ble_Break || mCurState == ble_Restart) {
                if (BleManager.getInstance().isBlueEnable) {
                    handOpen = true
                    Log.i("devuser", "1xxx11112")
                    initBle()
                } else {
                    BleManager.getInstance().enableBluetooth()
                    Toast.makeText(this@MainAct, getString(R.string.tx_ui_344), Toast.LENGTH_SHORT)
                            .show()
                }
            } else if (mCurState == ble_Linking) {
                Toast.makeText(this@MainAct, getString(R.string.tx_ui_343), Toast.LENGTH_SHORT)
                        .show()
                handOpen = true
                Log.i("devuser", "2xxx11112")
                initBle()
            } else if (mCurState == ble_Connect) {

            }
        }

        // The account name is shown as stored; it is not refreshed from the user-info reply.
        mTvName.text = SpConstact.acc

        // 根据屏幕高度调整菜单、地图与 WebView 的高度
        Handler().postDelayed(
                object : Runnable {
                    override fun run() {
                        // Space left below mEmpty once the status bar and 438 dp are taken off;
                        // e.g. a 2400 px screen, top 600, status bar 80 and density 3 (438 dp =
                        // 1314 px) give 406 px.
                        var mayCur = ScreenUtils.getScreenHeight() - mEmpty.top - BarUtils.getStatusBarHeight() - dip2px(438f)

                        val mLayoutParams = mEmpty.layoutParams

                        val maxLayoutParams = mLLMenuBg.layoutParams

                        val mapLayoutParams = mRlMap.layoutParams
                        val wvLayoutParams = wv.layoutParams

                        // The menu background always covers the whole screen below the status bar.
                        maxLayoutParams.height = ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight()
                        mLLMenuBg.setLayoutParams(maxLayoutParams)

                        // Heights only grow: the map and wv get mayCur less 100 dp, so 406 − 300 =
                        // 106 px in the example above.
                        if (mLayoutParams.height < mayCur) {
                            val min = dip2px(100f)

                            mLayoutParams.height = mayCur
                            mapLayoutParams.height = mayCur - min
                            wvLayoutParams.height = mapLayoutParams.height
                            mEmpty.setLayoutParams(mLayoutParams)
                            mRlMap.setLayoutParams(mapLayoutParams)
                            wv.setLayoutParams(wvLayoutParams)
                        }
                    }
                }, 30
        )

        // 网络未返回图标时使用本地数据库
        Handler().postDelayed(
                object : Runnable {
                    override fun run() {
                        // Server icons that came within 100 ms win; otherwise the database copy
                        // fills mDataIcon, and a later onIconList clears and replaces it.
                        if (!isRefresh) {
                            mDaoIcon = GreenDaoManager.getAll(this@MainAct, MainActInitListener())
                            LOG.e("数据库", "无网络 获取长度：" + mDaoIcon.size)
                            if (mDaoIcon.size > 0) {
                                var size = mDaoIcon.size
                                for (index in 0..size - 1) {
                                    var item = mDaoIcon[index]
                                    // The database column statics fills the fourth ItemIconList
                                    // field.
                                    var list = ItemIconList(item.normal, item.offline, item.running, item.statics)
                                    mDataIcon.add(list)
                                }
                            }

                        } else {
                            LOG.e("数据库", "网络已获取")
                        }
                    }
                }, 100
        )


        // The answer arrives in onVersion.
        presenter!!.getVersion()
    }

    /**
     * +0.5 rounds to the nearest unit, e.g. 10 px at density 3 is 3.33 + 0.5 = 3.83, which becomes
     * 3.
     */
    fun px2dip(pxValue: Float): Int {
        val scale = resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * Same rounding the other way, e.g. 1 dp at density 2.75 is 2.75 + 0.5 = 3.25, which becomes
     * 3.
     */
    fun dip2px(dipValue: Float): Int {
        val scale = resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * WebView 配置
     */
    fun initData() {
        // Settings for wv: JavaScript, DOM storage, zoom, wide viewport and geolocation, with the
        // cache, database and geolocation stores in app-private directories made by getDir.
        val webSettings = wv.getSettings()
        webSettings.allowFileAccess = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.setSupportZoom(true)

        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = true
        webSettings.setSupportMultipleWindows(false)
        webSettings.setAppCacheEnabled(true)
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        val appCachePath = this.getDir("appcache", Context.MODE_PRIVATE).path
        webSettings.setAppCachePath(appCachePath)
        val databasePath = this.getDir("databases", Context.MODE_PRIVATE).path
        webSettings.setDatabasePath(databasePath)
        val geolocationDatabasePath = this.getDir("geolocation", Context.MODE_PRIVATE).path
        webSettings.setGeolocationDatabasePath(geolocationDatabasePath)
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND)

    }

    /**
     * 延时加载地图页面
     */
    fun loadWebViewUrl() {
        // The map page loads 1 s later; serviceIndex "1" picks the second base URL and any other
        // value the first, and macid and token go in the query.
        Handler().postDelayed(
                object : Runnable {
                    override fun run() {
                        var macid = SpConstact.macid
                        var token = SpConstact.token
                        var serviceIndex = SpConstact.serviceIndex
                        var url = if (serviceIndex.equals("1")) Api.mBMSUrl_2 else Api.mBMSUrl_1
                        var url2 = url + "map?macid=" + macid + "&token=" + token
                        wv.loadUrl(url2)
                    }
                }, 1000
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.act_main
    }

    fun blueDisConnect() {
    }

    /**
     * 刷新数据
     */
    fun refreshData(tag: Boolean) {
        // For Bluetooth equipment the state is set to connected directly, without setBleUI, so the
        // label and BleSubTitleEvent stay as they were.
        if (isDeviceBlue(SpConstact.equipType, SpConstact.btType)) {
            mCurState = ble_Connect
            if (mCurState == ble_Connect) {
                // A live JT link is initialised again on every refresh.
                mJTBleProxy?.init()
                // A live proxy holds the link: only a dropped or never made link connects again.
                if (mJTBleProxy == null && bluetoothProxy == null && mBleProxy == null) initBle()
            }
        }
        mTvId.text = getString(R.string.tx_ui_263) + SpConstact.macid

        // The location request goes out on every refresh of a bound device; the map reloads only
        // when tag is true (init, resume, refresh tap).
        if (!TextUtils.isEmpty(SpConstact.macid)) {
            getPresenter()!!.getLocalMsg(SpConstact.macid)
            if (tag) {
                loadWebViewUrl()
            }
        }
        // The returned animator is not used; the spin plays for 800 ms.
        startRefresh(mIvRefresh)
    }

    /**
     * Opening shows the background and animates the menu and its items with rising delays; closing
     * runs the alpha animation and marks the menu closed.
     */
    fun animaMenu() {
        if (isMenu) {
            mLLMenuBg.visibility = View.VISIBLE
            startAnimX(mLLMenu, 600)

            startAnimX(mLLMenuEquip, 550, 400)
            startAnimX(mLLMenuNotify, 600, 400)
            startAnimX(mLLMenuPay, 650, 400)
            startAnimX(mLLMenuAbout, 700, 400)

            startAnimAlp(mLLMenuBg, false)

            isMenu = false
        } else {
            startAnimAlp(mLLMenuBg, true)

            isMenu = true
        }
    }

    /**
     * Handles clicks by view id; each branch that needs a device checks SpConstact.macid first,
     * except mTvSet and current_day_layout.
     */
    fun onViewClick(v: View) {
        when (v.id) {
            R.id.current_day_layout -> {
                var macid = SpConstact.macid
                var token = SpConstact.token
                var serviceIndex = SpConstact.serviceIndex
                // serviceIndex "1" selects the second mileage base URL, as in loadWebViewUrl.
                var url = if (serviceIndex.equals("1")) Api.MIL_BMSUrl_2 else Api.MIL_BMSUrl_1
                var url2 = url + "mil_view_web/dist/#/home?macid=" + macid.toString() + "&token=" + token

                var intent = Intent(this@MainAct, WebViewActivity6::class.java)
                intent.putExtra("title", "里程统计")
                intent.putExtra("url", url2)
                startActivity(intent)

            }
            R.id.mBoxNotify -> {
                SpConstact.notifyMain = mBoxNotify.isChecked
            }
            // A random v parameter is added, so each map URL differs; mDataIcon goes along as a
            // Serializable ArrayList.
            R.id.mContentMap2, R.id.mContentMap3, R.id.mRlMap -> {
                if (!TextUtils.isEmpty(SpConstact.macid)) {
                    var macid = SpConstact.macid
                    var token = SpConstact.token
                    var serviceIndex = SpConstact.serviceIndex
                    var url = if (serviceIndex.equals("1")) Api.mBMSUrl_2 else Api.mBMSUrl_1
                    var url2 = url + "monitorGooglePhone?macid=" + macid.toString() + "&token=" + token + "&v=" + Math.random() * 100

                    var intent = Intent(this@MainAct, WebViewActivity5::class.java)
                    intent.putExtra("title", "vehicle position")
                    intent.putExtra("url", url2)
                    intent.putExtra("macid", SpConstact.macid)
                    intent.putExtra("data", mDataIcon as Serializable)
                    startActivity(intent)
                } else {
                    Toast.makeText(this, getString(R.string.tx_ui_264), Toast.LENGTH_SHORT)
                            .show()
                }
            }
            R.id.mIvMenu, R.id.mViewEmpty -> {
                animaMenu()
            }
            R.id.mLLMenuAbout -> {
                AboutAct.startAct(this)
                animaMenu()
            }
            R.id.mLLMenuChange -> {
                ForgetAct.start(this)
                animaMenu()
            }
            R.id.mLLMenuEquip -> {
                // Ignored until some icon list, from the server or the database, is loaded.
                if (mDataIcon.size == 0) {
                    return
                }
                EquipListAct.start(this, mType, mGroupId, mDataIcon)
                animaMenu()
            }
            R.id.mLLMenuPay -> {
                if (!TextUtils.isEmpty(SpConstact.macid)) {
                    PayAct.start(this, SpConstact.macid)
                    animaMenu()
                } else {
                    Toast.makeText(this, getString(R.string.tx_ui_264), Toast.LENGTH_SHORT)
                            .show()
                }
            }
            R.id.mRlAlarm -> {
                if (!TextUtils.isEmpty(SpConstact.macid)) {
                    AlarmAct.start(this, SpConstact.macid)
                    // Only the stored flag is cleared; the badge updates on the next onResume or
                    // NotifyEvent.
                    SPUtils.getInstance().put("alarm_normal", false)
                } else {
                    Toast.makeText(this, getString(R.string.tx_ui_264), Toast.LENGTH_SHORT)
                            .show()
                }
            }
            R.id.mTvSet -> {
                SendOrderAct.start(this@MainAct, SpConstact.macid, SpConstact.equipType, SpConstact.bleId, SpConstact.equipKey, SpConstact.btType)
            }

            R.id.mTvOut -> {
                outLogin(true)
                animaMenu()
            }
            // "DLBT" opens at once with no data. Common Bluetooth passes live state when
            // connected, otherwise cached server data for this macid. Other types use the cache,
            // or fetch first and open from onBmsMsg.
            R.id.mTvBms -> {
                var macid = SpConstact.macid
                if (TextUtils.isEmpty(macid)) {
                    Toast.makeText(this, getString(R.string.tx_ui_264), Toast.LENGTH_SHORT)
                            .show()
                } else {
                    if (TextUtils.equals(SpConstact.equipType, "DLBT")) {
                        blueDisConnect()
                        BmsAct.start(this@MainAct, SpConstact.macid, SpConstact.name, SpConstact.bleId, SpConstact.equipKey, SpConstact.equipType)
                    } else {
                        if (isCommonBlue(SpConstact.equipType, SpConstact.btType)) {
                            if (mCurState == ble_Connect) {
                                blueDisConnect()
                                BmsAct.start(this@MainAct, SpConstact.macid, SpConstact.name, SpConstact.bleId, SpConstact.equipKey, SpConstact.equipType, bmsBlueState!!)
                            } else {
                                try {
                                    Thread.sleep(100)
                                    // Only this device's cached server data opens the screen.
                                    if (mBmsBean != null && TextUtils.equals(mBmsMac, macid)) {
                                        BmsAct.start(this@MainAct, SpConstact.macid, SpConstact.name, mBmsBean!!, SpConstact.bleId, SpConstact.equipKey, SpConstact.equipType)
                                    } else {
                                        // showToast is not set here, so the reply only fills the
                                        // cache, and a second tap opens the screen.
                                        getPresenter()!!.getBmsMsg(SpConstact.macid)
                                    }
                                } catch (e: InterruptedException) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            // A missing cache or one for another device starts a fetch; showToast
                            // makes onBmsMsg open the screen when code 200 comes back.
                            if (mBmsBean == null) {
                                showToast = true
                                getPresenter()!!.getBmsMsg(macid)
                            } else if (TextUtils.equals(mBmsMac, macid) == false) {
                                showToast = true
                                getPresenter()!!.getBmsMsg(macid)
                            } else {
                                blueDisConnect()
                                BmsAct.start(this@MainAct, SpConstact.macid, SpConstact.name, mBmsBean!!, SpConstact.bleId, SpConstact.equipKey, SpConstact.equipType)
                            }
                        }
                    }
                }

            }
            R.id.mLLAlarm -> {
                if (mDataIcon.size == 0) {
                    return
                }
                // An empty stored sub-list goes to the full equipment list, otherwise to the
                // sub-list screen with its name.
                if (TextUtils.isEmpty(SpConstact.subList)) {
                    EquipListAct.start(this, mType, mGroupId, mDataIcon)
                } else {
                    EquipListActSub2.start(this, SpConstact.subList, SpConstact.subListName, mType, mGroupId, mDataIcon)
                }
            }
        }
    }

    /**
     * Opens login, clears all stored values when isClear is true (the default), and closes this
     * screen.
     */
    fun outLogin(isClear: Boolean = true) {
        startActivity(Intent(this, LoginAct::class.java))
        if (isClear) {
            SpConstact.clearAll()
        }
        finish()
    }

    @SuppressLint("SetTextI18n")
    override fun onBmsState(bean: StateBms) {
        Log.i("1001", "获取到bms数据")
        if (isCommonBlue(SpConstact.equipType, SpConstact.btType)) {
            bmsBlueState = bean
        }
        mTvEleNum.text = (df.format(Math.round(bean.soc.toFloat() * 10).toDouble() / 10)).toString() + "%"
        mTvEle.text = df.format(bean.voltageAll)

        // The first state frame after a connect is what moves the label to connected.
        setBleUI(ble_Connect)
    }

    /**
     * The Bluetooth parameters are passed on unchanged as a BleSetParamEvent, with the version
     * moved to last place.
     */
    override fun onBmsSet(
        bean: ArrayList<SetBms>,
        version: String,
        mos1: Boolean,
        mos2: Boolean
    ) {
        EventBus.getDefault().post(BleSetParamEvent(bean, mos1, mos2, version))
    }


    /**
     * 蓝牙状态与通知,查看事件通知，并回调界面
     */
    @Subscribe
    fun onBleMsg(bean: BleMsgEvent) {
        if (bean.state) {
            mTvTopBle.text = getString(R.string.tx_ui_344a)
            handOpen = true
            Log.i("devuser", "4xxx11112")
            initBle()
            Log.i("devuser", "11112")
            mTvTopBle.setCompoundDrawables(drawableEnable, null, null, null)
        } else {
            setBleUI(ble_Break)
            mTvTopBle.setCompoundDrawables(drawableNone, null, null, null)
        }
    }


    /**
     * 警告事件通知
     */
    @Subscribe
    fun onNotify(bean: NotifyEvent) {
        val alarmNormal = SPUtils.getInstance().getBoolean("alarm_normal", false)
        mIvAlarmNormal!!.visibility = if (alarmNormal) View.VISIBLE else View.GONE
        val alarmBms = SPUtils.getInstance().getBoolean("alarm_bms", false)

        mIvAlarmBms!!.visibility = if (alarmBms) View.VISIBLE else View.GONE
    }

    @Subscribe
    fun onBleNotify(bean: BleSetNotifyEvent) {
    }

    @Subscribe
    fun onBleSetEvent(event: BleSendSetEvent) {
    }

    /**
     * Matches the register call in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The server's version name doubles as the stored key, so each newer version prompts once; it
     * is marked as prompted right after showing, whatever the user picks.
     */
    override fun onVersion(bean: VersionBean) {
        var pVersion = bean.data.version
        // Both version names are compared part by part, e.g. "2.10" is greater than "2.9".
        if (Utils.compareVersion(pVersion, AppUtils.getAppVersionName()) > 0) {
            var prompted = SPUtils.getInstance().getBoolean(pVersion, false)
            if (!prompted) {
                CommDialog.newInstance(this)
                        .setContent(getString(R.string.tx_ui_349))!!
                        .setSureText(getString(R.string.tx_ui_350))!!
                        .setClickListen(object : CommDialog.setOnSelDialog {
                            override fun sureClicks() {
                                AboutAct.startAct(this@MainAct)
                            }
                        })!!
                        .showDialog()
                SPUtils.getInstance().put(pVersion, true)
            }
        }
    }

    /**
     * 用户信息回调
     */
    override fun onUserInfo(bean: UserInfoBean) {
        if (bean.code == 200) {
            mType = bean.data.type
            is_foreign = bean.data.is_foreign
            SpConstact.setIsForeign(is_foreign)
            if ((mType == "group") && (mBmsBean != null)) {
                bms_click.visibility = View.VISIBLE
            } else {
                if (isCommonBlue(SpConstact.equipType, SpConstact.btType)) {
                    bms_click.visibility = View.VISIBLE
                } else {
                    bms_click.visibility = View.INVISIBLE
                }
            }
            // The group id is kept as it was when the reply has no info or id.
            if (bean.data.info != null && bean.data.info.id != null) {
                mGroupId = bean.data.info.id
            }
        }
    }


    /**
     * 设备定位与状态数据
     */
    override fun onLocalMsg(bean: LocalMsgBean) {
        Log.e("main", "211112")
        bean.let {
            if (bean.code == 200) {
                var info = bean.data.info
                loadApiAddress(info.longitude, info.latitude)
                // online 0 shows the offline text and icon; any other value shows online.
                if ((bean.data.info!!.online == 0)) {
                    mTvTopLive1.text = getString(R.string.tx_ui_81)
                    mTvTopLive1.setCompoundDrawables(drawableNone, null, null, null)

                } else {
                    mTvTopLive1.text = getString(R.string.tx_ui_81a)
                    mTvTopLive1.setCompoundDrawables(drawableEnable, null, null, null)
                }

                // Cached battery data from onBmsMsg wins; voltage and charge from location data
                // show only while no battery data is cached.
                if (mBmsBean == null) {
                    mTvEle.text = info.voltage.toString()
                    mTvEleNum.text = info.quantity.toString() + "%"
                }

                var level = info.gpscount.toInt()
                setGpsGsmValue(level, false, mGps1, mGps2, mGps3, mGps4, mGps5)

                level = info.gsmlevel.toInt()
                setGpsGsmValue(level, true, mGsm1, mGsm2, mGsm3, mGsm4, mGsm5)
                var day_mil = info.day_mil

                // Mileage is rounded to one decimal, e.g. "12.34" → 123.4 → 123 → "12.3"; an empty
                // value keeps the old text.
                if (!TextUtils.isEmpty(day_mil)) {
                    mTvMil.text=df.format(Math.round(day_mil.toFloat() * 10).toDouble() / 10).toString()
                }
                mTvMil2.text = "(km)"

                // Gap between heart_time and gps_time: 45 shows "45 (sec)", 150 shows "2.5 (min)",
                // 5400 shows "1.5 (hour)".
                var dis = info.heart_time - info.gps_time
                if (dis < 60) {
                    mTvDate.text = dis.toString()
                    mTvDate2.text = "(sec)"
                } else {
                    if (dis < 3600) {
                        mTvDate.text = df.format(dis.toFloat()/60)
                        mTvDate2.text = "(min)"
                    } else {
                        mTvDate.text = df.format(dis / 60f / 60f)
                        mTvDate2.text = "(hour)"
                    }
                }
            }
        }

    }

    private fun loadApiAddress(lng: Double, lat: Double) {
        Log.e("main", "x311113")
        Log.e("main", lng.toString())
        Log.e("main", lat.toString())
        val content = JSONObject()

        content.put("lng", lng)
        content.put("lat", lat)
        content.put("pi", "wx_index")
        content.put("token", SpConstact.token)
        // The token goes both in the header and in the body; on failure the address text stays as
        // it was.
        HttpUtils.postHeader(this, Api.mapUrl + Api.API_GEOCODE_REGEO, SpConstact.token, content, object : TextHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseString: String) {

                // The address sits under data.data.address. Other codes, and a body that is not
                // JSON or has no data, leave the last address on screen.
                try {
                    var respJson = JSONObject(responseString)
                    var code = respJson.optInt("code")
                    var data = respJson.getJSONObject("data")
                    Log.e("main", code.toString())
                    if (code == 200) {
                        var data1 = data.getJSONObject("data")
                        var addr = data1.getString("address")
                        Log.e("main", addr)
                        mTvAddress.text = addr
                    }
                } catch (e: Exception) {
                }


            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {

            }
        })
    }

    /**
     * 将 12 位 mac 转成带冒号的格式
     */
    private fun getMac4Content(mac: String): String {
        // Only 12-character ids are reformatted, e.g. "aabbccddeeff" becomes "aa:bb:cc:dd:ee:ff";
        // other lengths, such as ids already in colon form, are returned unchanged.
        if (mac.length != 12) {
            return mac
        }
        try {
            return StringBuilder()
                    .append(mac.substring(0, 2)).append(":")
                    .append(mac.subSequence(2, 4)).append(":")
                    .append(mac.substring(4, 6)).append(":")
                    .append(mac.substring(6, 8)).append(":")
                    .append(mac.substring(8, 10)).append(":")
                    .append(mac.substring(10, 12))
                    .toString()
        } catch (e: Exception) {
            return mac
        }
    }

    /**
     * One full turn over 800 ms on whatever view is passed in.
     */
    fun startRefresh(v: View): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(v, "rotation", 0f, 360f)
        animator.duration = 800
        animator.start()
        return animator
    }

    override fun onBmsMsg(bean: BmsMsgBean, macid: String) {

        // Code 200 caches the bean with its macid, so the battery entry can reuse it for that
        // device only.
        if (bean.code == 200) {
            mBmsBean = bean
            mBmsMac = macid
            // As in onUserInfo: group users and common Bluetooth equipment show the battery entry.
            if (mType == "group" || isCommonBlue(SpConstact.equipType, SpConstact.btType)) {
                bms_click.visibility = View.VISIBLE
            } else {
                bms_click.visibility = View.INVISIBLE
            }
            // Finishes a battery-entry tap that had to wait for this reply.
            if (showToast) {
                showToast = false
                BmsAct.start(this@MainAct, SpConstact.macid, SpConstact.name, mBmsBean!!, SpConstact.bleId, SpConstact.equipKey, SpConstact.equipType)
            }

            // Charge uses the same one-decimal rounding as onBmsState, e.g. 64.25 → 642.5 → 643 →
            // "64.3%".
            var mStateBms = bean.data!!.state!!
            mTvEleNum.text = df.format(Math.round(mStateBms.soc.toFloat() * 10).toDouble() / 10).toString() + "%"
            mTvEle.text = (df.format(mStateBms.voltageAll)).toString()

            // Only the first temperature is shown; an empty list hides the row.
            if (mStateBms.temp.size > 0) {
                mLLTemp.visibility = View.VISIBLE
                mTvTemp.text =
                        (df.format(mStateBms.temp[0].toDouble()).toString())
            } else {
                mLLTemp.visibility = View.GONE
            }

            // chargeState 0 and 1 each have their own text; any other value shows the third one.
            if (mStateBms.chargeState == 0) {
                mTvEleSta.text = getString(R.string.tx_ui_269)
            } else if (mStateBms.chargeState == 1) {
                mTvEleSta.text = getString(R.string.tx_ui_270)
            } else {
                mTvEleSta.text = getString(R.string.tx_ui_271)
            }
        } else if (bean.code == 12004) {
            mBmsBean = null
            if (showToast) {
                showToast = false
                mLLTemp.visibility = View.GONE
                Toast.makeText(this, getString(R.string.tx_ui_265), Toast.LENGTH_SHORT)
                        .show()
            } else {
                showToastTip = true
                mLLTemp.visibility = View.GONE
            }
        } else {
            mBmsBean = null
            // A waiting tap's request ends with the failure.
            showToast = false
            showToastTip = true
            mLLTemp.visibility = View.GONE
        }

    }

    /**
     * Both are given bounds in init; they switch the Bluetooth and online labels between enabled
     * and plain icons.
     */
    var drawableEnable: Drawable? = null
    var drawableNone: Drawable? = null

    /**
     * Code 200 replaces mDataIcon completely and sets isRefresh, so the 100 ms database fallback
     * is skipped if it has not run yet; the database is then brought in line.
     */
    override fun onIconList(bean: IconListBean) {
        LOG.e("数据库", "请求网络：" + bean.code)
        if (bean.code == 200) {
            isRefresh = true
            var listIcon = bean.data.list
            mDataIcon.clear()
            mDataIcon.addAll(listIcon)
            checkDao(listIcon)
        }
    }

    /**
     * 与本地数据库中的图标数据对比并同步
     */
    fun checkDao(listIcon: List<ItemIconList>) {
        Observable.timer(500, TimeUnit.MILLISECONDS)
            .compose(bindLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : Consumer<Long> {
                override fun accept(t: Long?) {
                    LOG.e("数据库", "开始对比")
                    if (listIcon.size == 0) {
                        LOG.e("数据库", "null")
                    }
                    mDaoIcon = GreenDaoManager.getAll(
                        this@MainAct,
                        MainActCheckDaoGetListener()
                    )

                    // An empty server list against a non-empty database also clears it, and the
                    // insert loop then runs zero times.
                    if (mDaoIcon.size != listIcon.size) {
                        GreenDaoManager.clearAll(this@MainAct, MainActCheckDaoClearListener())
                        mDaoIcon.clear()
                    }
                    var size = mDaoIcon.size
                    if (size == 0) {
                        for (index in 0..listIcon.size - 1) {
                            var item = listIcon[index]
                            var mItem = IconBean()
                            mItem.id = index.toLong()
                            mItem.normal = item.normal
                            mItem.offline = item.offline
                            mItem.running = item.running
                            mItem.statics = item.static
                            GreenDaoManager.saveItem(this@MainAct, mItem, MainActCheckDaoAddListener())
                        }
                        mDaoIcon =
                            GreenDaoManager.getAll(this@MainAct, MainActCheckDaoGetListener())
                    }

                    // After a refill the counts normally match, so the fresh rows are checked as
                    // well; the server field static maps to the column statics.
                    if (mDaoIcon.size == listIcon.size) {
                        for (index in 0..listIcon.size - 1) {
                            var item = listIcon[index]
                            var itemDao = mDaoIcon[index]
                            if (
                                TextUtils.equals(item.normal, itemDao.normal) &&
                                TextUtils.equals(item.offline, itemDao.offline) &&
                                TextUtils.equals(
                                    item.running,
                                    itemDao.running
                                ) &&
                                TextUtils.equals(item.static, itemDao.statics)
                            ) {
                                LOG.e("数据库", "校验正常无需更改->" + index)
                            } else {
                                itemDao.normal = item.normal
                                itemDao.offline = item.offline
                                itemDao.running = item.running
                                itemDao.statics = item.static
                                LOG.e("数据库", "更新->" + index)
                                GreenDaoManager.refreshItem(this@MainAct, itemDao, MainActCheckDaoUpdateListener())
                            }
                        }
                    }

                }
            })


    }


}
