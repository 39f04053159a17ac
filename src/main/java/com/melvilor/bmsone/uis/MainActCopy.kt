/*
 * Runs the app's main screen for one bound battery device. It shows server-reported position,
 * signal, mileage and battery figures, keeps a Bluetooth link to the device when BleCommon rates
 * the equipment type as Bluetooth, and routes menu taps to other screens. Server data comes back
 * from the presenter through onLocalMsg, onBmsMsg, onUserInfo, onIconList and onVersion, while
 * Bluetooth proxies report through onBmsState and onBmsSet. A ten-second RxJava interval drives
 * both sides: with a live common-Bluetooth proxy it requests state over Bluetooth, otherwise it
 * polls the server and calls refreshData. mCurState holds the link state and changes through
 * setBleUI, which broadcasts it on EventBus and, on Break or Restart, lets restartBle schedule a
 * single reconnect five seconds later.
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
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.loopj.android.http.TextHttpResponseHandler
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.dialog.CommDialog
import com.melvilor.basemodel.weight.LOG
import com.melvilor.basemodel.weight.PermissionUtils
import com.melvilor.bmsdaly.greendao.IconBean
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
import com.melvilor.bmsone.ble.common.BluetoothProxy
import com.melvilor.bmsone.greendao.GreenDaoManager
import com.melvilor.bmsone.http.Api
import com.melvilor.bmsone.https.HttpUtils
import com.melvilor.bmsone.mode.MainMode
import com.melvilor.bmsone.mode.MainPresenter
import com.melvilor.bmsone.weigth.startAnimAlp
import com.melvilor.bmsone.weigth.startAnimX
import com.melvilor.bmsone.weigth.setGpsGsmValue
import com.melvilor.bmsone.weigth.Utils
import com.melvilor.bmsone.weigth.WebViewActivity5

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

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the presenter's view and as the listener for three kinds of Bluetooth proxy. initBle
 * hands this instance to whichever proxy it builds through setBleEventDate, so device state and
 * parameter results arrive in onBmsState and onBmsSet.
 */
class MainActCopy : BaseActivity<MainMode.View, MainMode.Presenter>(), MainMode.View, JTBleProxy.BleEventDate, BluetoothProxy.BleEventDate, BleProxy.BleEventDate {
    /**
     * Every timer in this class composes this transformer, so the heartbeat, the reconnect timer
     * and the database check follow the lifecycle the base activity supplies.
     */
    override fun <T> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle<T>()
    }

    /**
     * The presenter gets this activity as its view; its results come back through the
     * MainMode.View overrides below.
     */
    override fun createPresenter(): MainMode.Presenter {
        return MainPresenter(this)
    }

    override fun createView(): MainMode.View {
        return this
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_main
    }

    /**
     * Holds the last device seen by the connect callback. It is also set on failure and
     * disconnect, so a non-null value does not mean a live link. The heartbeat takes the Bluetooth
     * path only when this and bluetoothProxy are both set.
     */
    var mBleDevice: BleDevice? = null
    /**
     * Built in onConnectSuccess for common Bluetooth equipment and cleared on start, failure and
     * disconnect; its presence switches the heartbeat from server polling to Bluetooth requests.
     */
    var bluetoothProxy: BluetoothProxy? = null
    /**
     * Built for the BWJT type only and cleared only in onDisConnected. refreshData reconnects only
     * while this and the other two proxies are all null.
     */
    var mBleProxy: BleProxy? = null
    var permission = false
    /**
     * Latest Bluetooth battery state, kept only for common Bluetooth equipment; the battery tap
     * passes it to BmsAct while mCurState is Connect.
     */
    var bmsBlueState: StateBms? = null
    /**
     * Becomes true once onIconList gets code 200; the 100 ms task in init reads it to decide
     * whether to load icons from the database instead.
     */
    var isRefresh = false
    var mJTBleProxy: JTBleProxy? = null
    /**
     * Check-box icons for the Bluetooth and online labels; init loads them and sets their bounds
     * before any setCompoundDrawables call uses them.
     */
    var drawableEnable: Drawable? = null
    var drawableNone: Drawable? = null
    /**
     * Set by the adapter-on event and by label taps just before initBle, which clears it again.
     */
    var handOpen: Boolean = false//手动打开提示
    /**
     * Formats to one decimal place, e.g. 3.14 gives "3.1" and 48 gives "48.0".
     */
    var df: DecimalFormat = DecimalFormat("0.0")
    /**
     * True while the side menu is closed; animaMenu flips it on every call.
     */
    var isMenu = true
    var is_foreign = false
    /**
     * Icon sets handed to the equipment list and map screens, filled from the server list or from
     * the database fallback; the equipment menu taps do nothing while it is empty.
     */
    var mDataIcon: ArrayList<ItemIconList> = ArrayList()
    var mDaoIcon: ArrayList<IconBean> = ArrayList()
    /**
     * Server battery bean cached by onBmsMsg, paired with mBmsMac; the battery tap reuses it only
     * while mBmsMac equals the current macid.
     */
    var mBmsBean: BmsMsgBean? = null
    /**
     * The running heartbeat subscription; startHeardBeat disposes it before creating a new one, so
     * at most one interval is active at a time.
     */
    var heartBeatObserver: Disposable? = null
    /**
     * Pending five-second reconnect timer from restartBle, or null when none is waiting.
     */
    var periodicTimer: Disposable? = null

    var mBmsMac = ""
    var mBleId = ""
    /**
     * Link state for Bluetooth equipment, one of the ble_ constants; label taps and the battery
     * tap branch on it.
     */
    var mCurState = ble_Break
    //sub2
    var mType = "user"
    /**
     * Group id from onUserInfo, kept as it is when the response carries no info or no id.
     */
    var mGroupId = ""

    /**
     * Runs synchronously on EventBus posts, the default posting mode, including the one init makes
     * at startup. Adapter on: sets the label to tx_ui_344a and starts a connect. Adapter off:
     * moves to Break, which schedules the five-second retry through restartBle.
     */
    @SuppressLint("MissingPermission", "CheckResult")
    @Subscribe
    fun onBleMsg(bean: BleMsgEvent) {
        if (bean.state) {
            findViewById<TextView>(R.id.mTvTopBle).text = getString(R.string.tx_ui_344a)
            handOpen = true
            initBle()
            Log.i("zhangbo", "11112")
            findViewById<TextView>(R.id.mTvTopBle).setCompoundDrawables(drawableEnable, null, null, null)
        } else {
            setBleUI(ble_Break)
            findViewById<TextView>(R.id.mTvTopBle).setCompoundDrawables(drawableNone, null, null, null)
        }
    }

    /**
     * Connects only when BleCommon rates the stored equipment and bt type as Bluetooth. The stored
     * Bluetooth id goes through getMac4Content and is upper-cased, e.g. "a1b2c3d4e5f6" becomes
     * "A1:B2:C3:D4:E5:F6". The connect callback then builds the proxy that matches the equipment
     * type.
     */
    @SuppressLint("MissingPermission", "CheckResult")
    fun initBle() {
        if (!BleCommon.isDeviceBlue(SpConstact.getEquipType(), SpConstact.getBtType())) {
            return
        }

        if (handOpen) {
            handOpen = false
            BleCommon.isDeviceBlue(SpConstact.getEquipType(), SpConstact.getBtType())
        }
        // Read fresh on each connect, so a device changed in storage is picked up by the next
        // attempt.
        mBleId = SpConstact.getBleId()

        // The startup BleMsgEvent reaches initBle before init makes its own BleManager.init call,
        // so initialisation has to happen here before connecting.
        BleManager.getInstance().init(application)
        BleManager.getInstance().connect(getMac4Content(mBleId).toUpperCase(), object : BleGattCallback() {

            // Proxies are dropped when an attempt starts, so during the attempt the heartbeat
            // falls back to server polling.
            override fun onStartConnect() {
                Log.i("zhangbo", "蓝牙连接")
                mBleDevice = null
                mJTBleProxy = null
                bluetoothProxy = null
                setBleUI(ble_Linking)
            }

            // Break makes setBleUI call restartBle, which tries again five seconds later.
            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                Log.i("zhangbo", "蓝牙失败")
                mBleDevice = bleDevice
                mJTBleProxy = null
                bluetoothProxy = null
                setBleUI(ble_Break)
            }

            // Success does not move mCurState to Connect here; that happens when a proxy first
            // delivers onBmsState.
            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                mBleDevice = bleDevice

                if (BleCommon.isDeviceBlue(SpConstact.getEquipType(), SpConstact.getBtType())) {
                    //jtBMS
                    if (TextUtils.equals(SpConstact.getEquipType(), "JTBMS")) {
                        // Any older JT proxy is discarded and a new one is built around the fresh
                        // device and initialised.
                        mJTBleProxy = null
                        mJTBleProxy = JTBleProxy(bleDevice)
                        mJTBleProxy!!.setBleEventDate(this@MainActCopy)
                        mJTBleProxy!!.init()
                    }

                    // Common Bluetooth equipment gets a proxy set up with the type, macid and
                    // bt_type map, the same map the heartbeat later sends with sendOrderState.
                    if (BleCommon.isCommonBlue(SpConstact.getEquipType(), SpConstact.getBtType())) {
                        bluetoothProxy = null
                        bluetoothProxy = BluetoothProxy(bleDevice, this@MainActCopy)
                        bluetoothProxy!!.setBleEventDate(this@MainActCopy)
                        val map = mutableMapOf("type" to SpConstact.getEquipType(), "macid" to SpConstact.getMacid(), "bt_type" to SpConstact.getBtType())
                        bluetoothProxy!!.init(map)
                    }

                    // BWJT equipment gets a BleProxy with its own init; more than one of these
                    // type checks can match the same device.
                    if (TextUtils.equals(SpConstact.getEquipType(), "BWJT")) {
                        mBleProxy = null
                        mBleProxy = BleProxy(bleDevice)
                        mBleProxy!!.setBleEventDate(this@MainActCopy)
                        mBleProxy!!.init()
                    }
                }
            }

            // Clears every proxy but leaves mCurState unchanged. The next heartbeat tick with a
            // bound macid calls refreshData, which sees no proxy and connects again.
            override fun onDisConnected(isActiveDisConnected: Boolean, ble: BleDevice, gatt: BluetoothGatt, status: Int) {
                mBleDevice = ble
                mJTBleProxy = null
                bluetoothProxy = null
                mBleProxy = null
            }
        })
    }

    //设置蓝牙连接状态
    fun setBleUI(state: Int) {
        // Non-Bluetooth equipment leaves mCurState and the label untouched. For Bluetooth
        // equipment the new state is stored, broadcast as BleSubTitleEvent, and shown with the
        // string that matches it. Break and Restart both lead into restartBle.
        if (!BleCommon.isDeviceBlue(SpConstact.getEquipType(), SpConstact.getBtType())) {
            return
        }
        mCurState = state
        EventBus.getDefault().post(BleSubTitleEvent(mCurState))
        //1.断开
        if (state == ble_Break) {
            findViewById<TextView>(R.id.mTvTopBle).text = getString(R.string.tx_ui_339)
            restartBle()
        }
        //2.连接中
        else if (state == ble_Linking) {
            findViewById<TextView>(R.id.mTvTopBle).text = getString(R.string.tx_ui_340)
        }
        //3.连接重启
        else if (state == ble_Restart) {
            findViewById<TextView>(R.id.mTvTopBle).text = getString(R.string.tx_ui_341)
            restartBle()
        }
        //4.连接成功
        else if (state == ble_Connect) {
            findViewById<TextView>(R.id.mTvTopBle).text = getString(R.string.tx_ui_342)
        }
    }

    @Throws(JSONException::class)
    fun loadLngLatToAddress() {
        val content = JSONObject()
        content.put("lng:", "")
        content.put("lng", "")
        content.put("pi", "wx_scanBattery")
        HttpUtils.post(this@MainActCopy, Api.mapUrl + Api.API_GEOCODE_REGEO, content, object : TextHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseString: String) {

                try {
                    val respJson = JSONObject(responseString)
                    val code = respJson.optInt("code")
                    val data = respJson.getJSONObject("data")
                    if (code == 200) {
                        val address = data.getJSONObject("data").getString("address")
                    }
                } catch (e: Exception) {
                }

            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {

            }
        })
    }

    /**
     * Schedules at most one reconnect attempt five seconds ahead, delivered on the main thread. If
     * the adapter is on by then, initBle runs; otherwise enabling is requested and a tx_ui_344
     * toast is shown, and no further timer is queued from here.
     */
    @SuppressLint("CheckResult")
    fun restartBle() {
        if (!BleCommon.isDeviceBlue(SpConstact.getEquipType(), SpConstact.getBtType())) {
            return
        }
        // Only one delayed retry is pending: while periodicTimer holds a value, further Break or
        // Restart states add no timer. It is cleared as it fires.
        if (periodicTimer != null) {
            return
        }
        periodicTimer = Observable.timer(5, TimeUnit.SECONDS)
                .compose(bindLifecycle<Long>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    @Throws(Exception::class)
                    override fun accept(aLong: Long?) {
                        LOG.e("定时", "##")
                        // Cleared before initBle runs, so that a fresh failure, which calls
                        // setBleUI(Break) and then restartBle, can queue the next retry.
                        periodicTimer = null
                        if (BleManager.getInstance().isBlueEnable) {
                            initBle()
                        } else {
                            BleManager.getInstance().enableBluetooth()
                            Log.i("zhangbo", "开始连接蓝牙")
                            Toast.makeText(this@MainActCopy, getString(R.string.tx_ui_344), Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }


    /**
     * Order matters here: registering with EventBus comes first so the BleMsgEvent posted below
     * reaches onBleMsg, and the drawables are loaded before that post.
     */
    @SuppressLint("CheckResult")
    override fun init(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        mCurState = ble_Break
        // The first tick arrives 10 seconds after start and one follows every 10 seconds, with
        // tick counts 0, 1, 2 and so on.
        startHeardBeat(10)
        //是否绑定设备
        if (!TextUtils.isEmpty(SpConstact.getMacid())) {
            // With a bound device, the battery bean is requested and refreshData(true) loads the
            // map page; without one, the settings entry is hidden.
            presenter!!.getBmsMsg(SpConstact.getMacid())
            refreshData(true)
            findViewById<RelativeLayout>(R.id.set_click).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.set_click).visibility = View.GONE
        }

        // The web view is configured here, before loadWebViewUrl's one-second delayed load.
        initData()

        LOG.e("界面", "###############")
        // setCompoundDrawables draws with the drawable's bounds, so each icon gets bounds equal to
        // its own minimum size.
        drawableEnable = resources.getDrawable(R.mipmap.icon_box_ck)
        drawableNone = resources.getDrawable(R.mipmap.icon_box)
        drawableNone!!.setBounds(0, 0, drawableNone!!.minimumWidth, drawableNone!!.minimumHeight)
        drawableEnable!!.setBounds(0, 0, drawableEnable!!.minimumWidth, drawableEnable!!.minimumHeight)
        // onBleMsg sets these icons, so the adapter state is posted once they are loaded.
        if (BleManager.getInstance().isBlueEnable) {
            EventBus.getDefault().post(BleMsgEvent(true))
        } else {
            EventBus.getDefault().post(BleMsgEvent(false))
        }

        //通知
        findViewById<CheckBox>(R.id.mBoxNotify).isChecked = SpConstact.getNotifyMain()
        //刷新
        findViewById<ImageView>(R.id.mIvRefresh).setImageResource(R.mipmap.icon_refresh_w)
        // A manual refresh passes true, which also reloads the map page.
        findViewById<ImageView>(R.id.mIvRefresh).setOnClickListener { refreshData(true) }

        //蓝牙点击
        BleManager.getInstance().init(application)
        // Break or Restart: connect, or ask for the adapter when it is off. Linking: toast
        // tx_ui_343 and start another connect. Connect: nothing happens.
        findViewById<TextView>(R.id.mTvTopBle).setOnClickListener {
            if (mCurState == ble_Break || mCurState == ble_Restart) {
                if (BleManager.getInstance().isBlueEnable) {
                    handOpen = true
                    initBle()
                } else {
                    BleManager.getInstance().enableBluetooth()
                    Toast.makeText(this@MainActCopy, getString(R.string.tx_ui_344), Toast.LENGTH_SHORT).show()
                }
            } else if (mCurState == ble_Linking) {
                Toast.makeText(this@MainActCopy, getString(R.string.tx_ui_343), Toast.LENGTH_SHORT).show()
                //连接中手动打开提示
                handOpen = true
                initBle()
            } else if (mCurState == ble_Connect) {

            }
        }

        //名称
        findViewById<TextView>(R.id.mTvName).text = SpConstact.getAcc()

        // Posted 30 ms later so that mEmpty's top has been laid out. Example at density 1.0 with a
        // 2000 px screen, top 900 and a 60 px status bar: alarmAlign = 2000 − 900 − 60 − 438 =
        // 602.
        Handler().postDelayed({
            val screenHeight = ScreenUtils.getScreenHeight()
            val alarmTop = findViewById<View>(R.id.mEmpty).top
            val statusBar = BarUtils.getStatusBarHeight()
            var alarmAlign = screenHeight - alarmTop - statusBar - dip2px(438f)
            val mEmpty = findViewById<View>(R.id.mEmpty)
            val mapParams = mEmpty.layoutParams

            val menuBg = findViewById<LinearLayout>(R.id.mLLMenuBg)
            val meanParams = menuBg.layoutParams

            val map = findViewById<CardView>(R.id.mRlMap)
            val mapParams2 = map.layoutParams
            val mapLoad = findViewById<WebView>(R.id.wv)
            val mapParams3 = mapLoad.layoutParams

            // The menu background fills the screen height minus the status bar.
            meanParams.height = ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight()
            findViewById<LinearLayout>(R.id.mLLMenuBg).layoutParams = meanParams

            // Runs only when mEmpty is shorter than the space left. Continuing the example: mEmpty
            // becomes 602, the map card 602 − 100 = 502, and the web view matches the card at 502.
            if (mapParams.height < alarmAlign) {
                val mapAlign = dip2px(100f)
                mapParams.height = screenHeight - alarmTop - statusBar - dip2px(438f)
                mapParams2.height = mapParams.height - mapAlign
                mapParams3.height = mapParams2.height

                findViewById<View>(R.id.mEmpty).layoutParams = mapParams
                findViewById<CardView>(R.id.mRlMap).layoutParams = mapParams2
                findViewById<WebView>(R.id.wv).layoutParams = mapParams3
            }
        }, 30)

        Handler().postDelayed({
            // Runs 100 ms later. If onIconList has not yet succeeded, icons stored by an earlier
            // checkDao are read from GreenDao and appended to mDataIcon.
            if (!isRefresh) {
                //status
                mDaoIcon = GreenDaoManager.getAll(this@MainActCopy, MainActCopyInitListener())
                LOG.e("数据库", "无网络 获取长度：${mDaoIcon.size}")
                if (mDaoIcon.size > 0) {
                    val size = mDaoIcon.size
                    for (i in 0 until size) {
                        val item = mDaoIcon[i]
                        // The database field statics maps to the list field static; the other
                        // three fields copy across by name.
                        val icon = ItemIconList(normal = item.normal, offline = item.offline, running = item.running, static = item.statics)
                        mDataIcon.add(icon)
                    }
                }
            } else {
                LOG.e("数据库", "网络已获取")
            }
        }, 100)


        //version

        presenter!!.getVersion()
    }

    /**
     * Adding 0.5 rounds to the nearest integer, e.g. 75 px at density 2.0 gives 37.5 + 0.5,
     * truncated to 38 dp.
     */
    fun px2dip(pxValue: Float): Int {
        val scale = resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * Same rounding the other way, e.g. 438 dp at density 2.75 gives 1204.5 + 0.5 = 1205 px.
     */
    fun dip2px(dipValue: Float): Int {
        val scale = resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * Sets up the map web view: zoom, wide viewport, JavaScript, DOM storage and geolocation.
     * Cache, database and geolocation storage go in app-private directories, which getDir creates
     * when they are missing.
     */
    fun initData() {
        val mWebSettings = findViewById<WebView>(R.id.wv).settings
        mWebSettings.allowFileAccess = true//设置可以访问文件
        mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS//支持内容重新布局
        mWebSettings.setSupportZoom(true)//支持缩放
        mWebSettings.builtInZoomControls = true//设置内置的缩放控件。若为false，则该WebView不可缩放

        mWebSettings.useWideViewPort = true//自适应手机屏幕
        mWebSettings.setSupportMultipleWindows(false)//多窗口

        mWebSettings.apply {
            //启用缓存
            setAppCacheEnabled(true)
            //启用本地存储
            domStorageEnabled = true
            //启用javascript
            javaScriptEnabled = true
            //设置定位
            setGeolocationEnabled(true)
            //设置缓存大小
            setAppCacheMaxSize(Long.MAX_VALUE);
            //设置appCache路径
            val appCachePath = this@MainActCopy.getDir("appcache", Context.MODE_PRIVATE).path
            setAppCachePath(appCachePath)
            //设置数据库路径
            val databasePath = this@MainActCopy.getDir("databases", Context.MODE_PRIVATE).path
            setDatabasePath(databasePath)
            //设置定位的数据库路径
            val geolocationDatabasePath = this@MainActCopy.getDir("geolocation", Context.MODE_PRIVATE).path
            setGeolocationDatabasePath(geolocationDatabasePath)
            pluginState = WebSettings.PluginState.ON_DEMAND
        }
    }

    /**
     * Loads the map page one second later. The server base comes from service index "1" (second
     * URL) or otherwise the first, e.g. base + "map?macid=123&token=abc".
     */
    fun loadWebViewUrl() {
        Handler().postDelayed({
            val macid = SpConstact.getMacid()
            val token = SpConstact.getToken()
            var mapUrl = Api.mBMSUrl_1
            if (SpConstact.getServiceIndex().equals("1")) {//根据返回选择那个服务器
                mapUrl = Api.mBMSUrl_2
            }
            val url = "$mapUrl"+"map?macid=$macid&token=$token"
            findViewById<WebView>(R.id.wv).loadUrl(url)
        }, 1 * 1000)
    }

    /**
     * Disposes any earlier heartbeat, so repeated calls do not stack intervals. Each tick either
     * requests state over a live common-Bluetooth link and spins the refresh icon, or, with a
     * bound macid, falls back to the server path below.
     */
    @SuppressLint("CheckResult")
    fun startHeardBeat(time: Long) {
        if (heartBeatObserver != null && !heartBeatObserver!!.isDisposed) {
            heartBeatObserver!!.dispose()
        }
        heartBeatObserver = Observable.interval(time, TimeUnit.SECONDS)
                .compose(bindLifecycle<Long>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    @SuppressLint("MissingPermission")
                    @Throws(Exception::class)
                    override fun accept(aLong: Long?) {
                        if (mBleDevice != null && bluetoothProxy != null) {
                            if (BleCommon.isCommonBlue(SpConstact.getEquipType(), SpConstact.getBtType())) {
                                if ((aLong!!.toInt() + 1) % 1 == 0) {
                                    val map = mutableMapOf("type" to SpConstact.getEquipType(), "macid" to SpConstact.getMacid(), "bt_type" to SpConstact.getBtType())
                                    bluetoothProxy!!.sendOrderState(map)
                                    startRefresh(findViewById(R.id.mIvRefresh))
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(SpConstact.getMacid()) && aLong != null) {
                                // Tick n fires at (n + 1) × 10 s, so this refetches the battery
                                // bean at ticks 5, 10, 15…, i.e. 60 s, 110 s, 160 s after start.
                                // Tick 0 and DLBT equipment are excluded.
                                if (aLong.toInt() % 5 == 0 && aLong.toInt() != 0 && !TextUtils.equals(SpConstact.getEquipType(), "DLBT")) {

                                    presenter!!.getBmsMsg(SpConstact.getMacid())
                                }
                                // Runs on every tick with a bound macid; for Bluetooth equipment
                                // without a live link this also calls initBle.
                                refreshData(false)
                            }
                        }
                    }
                })
    }

    /**
     * Callers pass tag true from init and the refresh tap, which reloads the map page; the
     * heartbeat passes false, so the map is not reloaded every 10 seconds. For Bluetooth
     * equipment, a JT proxy is re-initialised and a connect starts when no proxy exists.
     */
    fun refreshData(tag: Boolean) {
        if (BleCommon.isDeviceBlue(SpConstact.getEquipType(), SpConstact.getBtType())) {
            mCurState = ble_Connect
            if (mCurState == ble_Connect) {
                if (mJTBleProxy != null) {
                    mJTBleProxy!!.init()
                }
                // A live proxy holds the link: only a dropped or never made link connects again.
                if (mJTBleProxy == null && bluetoothProxy == null && mBleProxy == null) initBle()
            }
        }

        //状态
        findViewById<TextView>(R.id.mTvId).text = getString(R.string.tx_ui_263) + "" + SpConstact.getMacid()

        // The location and status request goes out only when a device is bound; its result lands
        // in onLocalMsg.
        if (!TextUtils.isEmpty(SpConstact.getMacid())) {
            presenter!!.getLocalMsg(SpConstact.getMacid())
            if (tag) {
                //web
                loadWebViewUrl()
            }
        }

        // Each call spins the refresh icon once as visible feedback.
        startRefresh(findViewById(R.id.mIvRefresh))
    }


    /**
     * Opening shows the background, slides the menu panel and staggers its items by their start
     * values, then fades the background in with false. Closing only runs the background animation
     * with true.
     */
    @SuppressLint("CheckResult")
    fun animaMenu() {
        if (isMenu) {
            findViewById<LinearLayout>(R.id.mLLMenuBg).visibility = View.VISIBLE
            startAnimX(findViewById(R.id.mLLMenu), 600)
            startAnimX(findViewById(R.id.mLLMenuEquip), 550, 400)
            startAnimX(findViewById(R.id.mLLMenuNotify), 600, 400)
            startAnimX(findViewById(R.id.mLLMenuPay), 650, 400)
            startAnimX(findViewById(R.id.mLLMenuAbout), 700, 400)
            startAnimAlp(findViewById(R.id.mLLMenuBg), false)
            isMenu = false
        } else {
            startAnimAlp(findViewById(R.id.mLLMenuBg), true)
            isMenu = true
        }
    }

    /**
     * Dispatches taps by view id; ids that no branch lists are ignored.
     */
    @SuppressLint("MissingPermission")
    fun onViewClick(v: View) {
        val id = v.id
        when (id) {

            // Opens the mileage page in WebViewActivity5, choosing the server base by service
            // index just as the map does.
            R.id.current_day_layout -> {
                //统计
                val macid = SpConstact.getMacid()
                val token = SpConstact.getToken()
                var mapUrl = Api.MIL_BMSUrl_1
                if (SpConstact.getServiceIndex().equals("1")) {//根据返回选择那个服务器
                    mapUrl = Api.MIL_BMSUrl_2
                }
                mapUrl = "$mapUrl" + "mil_view_web/dist/#/home?macid=" + macid.toString() + "&token=$token"

                val intent = Intent(this@MainActCopy, WebViewActivity5::class.java)
                intent.putExtra("title", "里程统计")
                intent.putExtra("url", mapUrl)
                startActivity(intent)
            }

            // Logs out with stored data cleared, then animates the menu.
            R.id.mTvOut -> {//退出
                outLogin()
                animaMenu()
            }
            R.id.mTvSet -> {
                // Passes the stored macid, equipment type, Bluetooth id, equipment key and bt type
                // to the command screen.
                SendOrderAct.start(
                        this@MainActCopy,
                        SpConstact.getMacid(),
                        SpConstact.getEquipType(),
                        SpConstact.getBleId(),
                        SpConstact.getEquipKey(),
                        SpConstact.getBtType()
                )
            }
            R.id.mIvMenu -> {//主界面点击菜单
                animaMenu()
            }
            R.id.mViewEmpty -> {//菜单点击
                animaMenu()
            }
            // Opens alarms and resets the alarm_normal flag, so the next NotifyEvent hides the
            // matching badge.
            R.id.mRlAlarm -> {

                if (!TextUtils.isEmpty(SpConstact.getMacid())) {
                    AlarmAct.start(this@MainActCopy, SpConstact.getMacid())
                    SPUtils.getInstance().put("alarm_normal", false)
                } else {
                    Toast.makeText(this@MainActCopy, getString(R.string.tx_ui_264), Toast.LENGTH_SHORT).show()
                }
            }
            // Battery entry. No macid: toast tx_ui_264. DLBT: open directly with no bean. Common
            // Bluetooth: use the live Bluetooth state or the cached server bean. Other types: use
            // or fetch the server bean.
            R.id.mTvBms -> {//电池参数

                val macid = SpConstact.getMacid()
                if (TextUtils.isEmpty(macid)) {
                    Toast.makeText(this@MainActCopy, getString(R.string.tx_ui_264), Toast.LENGTH_SHORT).show()
                    return
                }

                //如果是DLBT 则直接跳转，不处理任何值
                if (TextUtils.equals(SpConstact.getEquipType(), "DLBT")) {
                    blueDisConnect()
                    BmsAct.start(this@MainActCopy, SpConstact.getMacid(), SpConstact.getName(), SpConstact.getBleId(), SpConstact.getEquipKey(), SpConstact.getEquipType())
                    return
                }


                //如果是基础蓝牙，则直接使用电池的信息
                if (BleCommon.isCommonBlue(SpConstact.getEquipType(), SpConstact.getBtType())) {
                    // Connect is reached through onBmsState, which also stores bmsBlueState for
                    // common Bluetooth equipment.
                    if (mCurState == ble_Connect) {
                        blueDisConnect()
                        BmsAct.start(this@MainActCopy, SpConstact.getMacid(), SpConstact.getName(), SpConstact.getBleId(), SpConstact.getEquipKey(), SpConstact.getEquipType(), bmsBlueState!!)
                        return
                    } else {
                        try {
                            Thread.sleep(100)

                            // When not connected over Bluetooth, a cached server bean of this
                            // device is used; otherwise a fetch is started and the user must tap
                            // again, since showToast is not set here.
                            if (mBmsBean != null && TextUtils.equals(mBmsMac, macid)) {
                                BmsAct.start(this@MainActCopy, SpConstact.getMacid(), SpConstact.getName(), mBmsBean!!, SpConstact.getBleId(), SpConstact.getEquipKey(), SpConstact.getEquipType())
                                return
                            } else {
                                presenter!!.getBmsMsg(SpConstact.getMacid())
                            }
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }

                        return
                    }
                }

                //cmd
                if (mBmsBean == null) {
                    // No cached bean: the tap is remembered in showToast and the fetch result
                    // opens BmsAct from onBmsMsg.
                    showToast = true
                    presenter!!.getBmsMsg(macid)
                    return
                } else {
                    // A bean cached for another device counts as missing, e.g. cached for macid
                    // "A" while "B" is bound triggers a new fetch.
                    if (!TextUtils.equals(mBmsMac, macid)) {
                        showToast = true
                        presenter!!.getBmsMsg(macid)
                        return
                    }
                    blueDisConnect()
                    BmsAct.start(this@MainActCopy, SpConstact.getMacid(), SpConstact.getName(), mBmsBean!!, SpConstact.getBleId(), SpConstact.getEquipKey(), SpConstact.getEquipType())
                }
            }
            // Goes to the plain equipment list when no sub-list is stored, otherwise to the
            // sub-list screen with its stored name.
            R.id.mLLMenuNotify -> {
                if (mDataIcon.size == 0) {
                    return
                }
                if (TextUtils.isEmpty(SpConstact.getSubList())) {
                    EquipListAct.start(this@MainActCopy, mType, mGroupId, mDataIcon)
                } else {
                    EquipListActSub2.start(this@MainActCopy, SpConstact.getSubList(), SpConstact.getSubListName(), mType, mGroupId, mDataIcon)
                }
            }
            R.id.mLLMenuEquip -> {
                if (mDataIcon.size == 0) {
                    return
                }
                EquipListAct.start(this@MainActCopy, mType, mGroupId, mDataIcon)
                animaMenu()
            }
            R.id.mLLMenuPay -> {
                if (!TextUtils.isEmpty(SpConstact.getMacid())) {
                    PayAct.start(this@MainActCopy, SpConstact.getMacid())
                    animaMenu()
                } else {
                    Toast.makeText(this@MainActCopy, getString(R.string.tx_ui_264), Toast.LENGTH_SHORT).show()
                }
            }
            R.id.mLLMenuAbout -> {
                AboutAct.startAct(this@MainActCopy)
                animaMenu()
            }
            R.id.mLLMenuChange -> {
                ForgetAct.start(this@MainActCopy)
                animaMenu()
            }
            // Saves the check box state as the main notify setting whenever it is tapped.
            R.id.mBoxNotify -> {
                SpConstact.setNotifyMain(findViewById<CheckBox>(R.id.mBoxNotify).isChecked)
            }
            R.id.mIvMapGoogle, R.id.mIvMapBaidu, R.id.mTvMap -> {//地图
                if (!TextUtils.isEmpty(SpConstact.getMacid())) {
                    val macid = SpConstact.getMacid()
                    val token = SpConstact.getToken()
                    var mapUrl = Api.mBMSUrl_1
                    if (SpConstact.getServiceIndex().equals("1")) {//根据返回选择那个服务器
                        mapUrl = Api.mBMSUrl_2
                    }
                    // The random v parameter makes every opened URL differ, e.g.
                    // "...&token=abc&v=42.17".
                    mapUrl = "${mapUrl}" + "monitorGooglePhone?macid=" + macid.toString() + "&token=${token}&v=${Math.random() * 100}"
                    val intent = Intent(this@MainActCopy, WebViewActivity5::class.java)
                    intent.putExtra("title", "vehicle position")
                    intent.putExtra("url", mapUrl)
                    intent.putExtra("macid", SpConstact.getMacid())
                    // ArrayList implements Serializable, so the icon list can go into the intent
                    // as an extra.
                    intent.putExtra("data", mDataIcon as Serializable)
                    startActivity(intent)
                } else {
                    Toast.makeText(this@MainActCopy, getString(R.string.tx_ui_264), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The login screen is started first; stored data is cleared by default and kept when isClear
     * is false, then this screen finishes.
     */
    fun outLogin(isClear: Boolean = true) {
        startActivity(Intent(this@MainActCopy, LoginAct::class.java))
        if (isClear) {
            SpConstact.clearAll()
        }
        finish()
    }

    /**
     * Only code 200 changes anything. The battery entry is shown for group accounts with a cached
     * bean or for common Bluetooth equipment. Otherwise it becomes INVISIBLE, which keeps its
     * layout space.
     */
    override fun onUserInfo(bean: UserInfoBean) {
        if (bean.code == 200) {
            mType = bean.data.type
            is_foreign = bean.data.is_foreign
            SpConstact.setIsForeign(is_foreign)
            if (TextUtils.equals(mType, "group") && mBmsBean != null) {
                findViewById<RelativeLayout>(R.id.bms_click).visibility = View.VISIBLE
            } else {
                if (BleCommon.isCommonBlue(SpConstact.getEquipType(), SpConstact.getBtType())) {
                    findViewById<RelativeLayout>(R.id.bms_click).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.bms_click).visibility = View.INVISIBLE
                }
            }
            if (bean.data.info != null) {
                if (bean.data.info.id != null) {
                    mGroupId = bean.data.info.id
                }
            }
        }
    }

    /**
     * Codes 300, 305 and 403, and any other non-200 code, leave the screen as it is. On 200 the
     * address lookup starts and the online label, signals, mileage and fix age are filled.
     */
    override fun onLocalMsg(bean: LocalMsgBean) {
        Log.e("main", "211112")
        if (bean.code==300||bean.code==305||bean.code==403){
            return
        }else if (bean.code == 200) {
            val localMsg = bean.data.info
            loadApiAddress(localMsg.longitude, localMsg.latitude)
            if (bean.data.info.online == 0) {
                findViewById<TextView>(R.id.mTvTopLive1).setText(getString(R.string.tx_ui_81))
                findViewById<TextView>(R.id.mTvTopLive1).setCompoundDrawables(drawableNone, null, null, null)
            } else {
                findViewById<TextView>(R.id.mTvTopLive1).setText(getString(R.string.tx_ui_81a))
                findViewById<TextView>(R.id.mTvTopLive1).setCompoundDrawables(drawableEnable, null, null, null)
            }

            // Voltage and charge from this response are shown only while no server battery bean is
            // cached; onBmsMsg's figures take precedence.
            if (mBmsBean == null) {
                findViewById<TextView>(R.id.mTvEle).text = localMsg.voltage.toString()
                findViewById<TextView>(R.id.mTvEleNum).text = localMsg.quantity.toString() + "%"
            }
            //gps
            val gpsLevel = Integer.parseInt(localMsg.gpscount)
            // gpscount and gsmlevel arrive as strings and must hold integers for parseInt; the
            // parsed level sets the five GPS and five GSM bars.
            setGpsGsmValue(gpsLevel,
                    false,
                    findViewById(R.id.mGps1),
                    findViewById(R.id.mGps2),
                    findViewById(R.id.mGps3),
                    findViewById(R.id.mGps4),
                    findViewById(R.id.mGps5))

            //gsm
            val gsmLevel = Integer.parseInt(localMsg.gsmlevel)
            setGpsGsmValue(gsmLevel,
                    true,
                    findViewById(R.id.mGsm1),
                    findViewById(R.id.mGsm2),
                    findViewById(R.id.mGsm3),
                    findViewById(R.id.mGsm4),
                    findViewById(R.id.mGsm5))

            //mil
            var mil = localMsg.day_mil
            // Mileage is rounded to one decimal, e.g. "12.345" becomes 123.45, rounds to 123, and
            // shows "12.3".
            if (!TextUtils.isEmpty(mil)) {
                findViewById<TextView>(R.id.mTvMil).text = df.format(Math.round(mil.toFloat() * 10).toDouble() / 10.0)
            }
            findViewById<TextView>(R.id.mTvMil2).text="(km)"

            //time
            val timeCount = localMsg.heart_time - localMsg.gps_time
            // Age of the GPS fix picks its unit: 45 shows "45 (sec)", 150 shows "2.5 (min)", 5400
            // shows "1.5 (hour)".
            if (timeCount < 60) {
                findViewById<TextView>(R.id.mTvDate).text = timeCount.toString()
                findViewById<TextView>(R.id.mTvDate2).text = "(sec)"
            } else if (timeCount < 60 * 60) {
                findViewById<TextView>(R.id.mTvDate).text = df.format(timeCount.toFloat() / 60)
                findViewById<TextView>(R.id.mTvDate2).text = "(min)"
            } else {
                findViewById<TextView>(R.id.mTvDate).text = df.format(timeCount.toFloat() / 60 / 60)
                findViewById<TextView>(R.id.mTvDate2).text = "(hour)"
            }
        }
    }

    /**
     * Reverse-geocodes the device position, sending the token both in the body and as a header. On
     * code 200 the nested data.data.address goes into mTvAddress; any parse error or failure
     * leaves the previous address shown.
     */
    private fun loadApiAddress(lng: Double, lat: Double) {
        Log.e("main", "x311113")
        Log.e("main", lng.toString())
        Log.e("main", lat.toString())
        val content = JSONObject()
        content.put("lng", lng)
        content.put("lat", lat)
        content.put("pi", "wx_index")
        content.put("token", SpConstact.getToken())
        HttpUtils.postHeader(this@MainActCopy, Api.mapUrl + Api.API_GEOCODE_REGEO, SpConstact.getToken(), content, object : TextHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseString: String) {

                try {
                    val respJson = JSONObject(responseString)
                    val code = respJson.optInt("code")
                    val data = respJson.getJSONObject("data")
                    Log.e("main", code.toString())
                    if (code == 200) {
                        val address = data.getJSONObject("data").getString("address")
                        Log.e("main", address)

                        findViewById<TextView>(R.id.mTvAddress).text = address
                    }
                } catch (e: Exception) {

                }

            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {

            }
        })
    }

    /**
     * Only a 12-character id is split into colon-separated pairs; any other length, e.g. an id
     * that already has colons, is returned unchanged.
     */
    private fun getMac4Content(mac: String): String {
        if (mac.length != 12) {
            return mac
        }
        try {
            return StringBuilder().append(mac.substring(0, 2)).append(":")
                    .append(mac.subSequence(2, 4)).append(":")
                    .append(mac.substring(4, 6)).append(":")
                    .append(mac.substring(6, 8)).append(":")
                    .append(mac.substring(8, 10)).append(":")
                    .append(mac.substring(10, 12)).toString()
        } catch (e: Exception) {

        }

        return mac
    }

    //    4.开始旋转动画
    fun startRefresh(v: View): ObjectAnimator {
        // One full 360-degree turn over 800 ms, started right away.
        val animator = ObjectAnimator.ofFloat(v, "rotation", 0f, 360f)
        animator.duration = 800
        animator.start()
        return animator
    }

    /**
     * A successful list replaces mDataIcon's contents in place and sets isRefresh, so the database
     * fallback in init skips if it has not run yet; the list is then synced into the database.
     */
    @SuppressLint("CheckResult")
    override fun onIconList(bean: IconListBean) {
        LOG.e("数据库", "请求网络：" + bean.code)
        if (bean.code == 200) {
            isRefresh = true
            val list = bean.data.list
            mDataIcon.clear()
            mDataIcon.addAll(list)
            checkDao(list)
        }
    }

    /**
     * Runs 500 ms later on an io thread. A row count that differs from the server's clears the
     * table and saves the list again with ids 0 to n−1. Rows are then paired by position and
     * changed ones are updated, e.g. a running change at position 1 rewrites only that row.
     */
    @SuppressLint("CheckResult")
    fun checkDao(list: List<ItemIconList>) {
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(bindLifecycle<Long>())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(object : Consumer<Long> {
                    override fun accept(t: Long?) {
                        LOG.e("数据库", "开始对比")
                        if (list.size == 0) {
                            LOG.e("数据库", "null")
                        }
                        mDaoIcon = GreenDaoManager.getAll(this@MainActCopy, MainActCopyCheckDaoGetListener())
                        // Example: 3 server items against 2 stored rows clears the table, saves 3
                        // rows, and reads them back for the comparison below.
                        if (mDaoIcon.size != list.size) {
                            GreenDaoManager.clearAll(this@MainActCopy, MainActCopyCheckDaoClearListener())
                            mDaoIcon.clear()
                        }
                        if (mDaoIcon.size == 0) {
                            for (i in 0 until list.size) {
                                val item = list[i]
                                val icon = IconBean()
                                icon.id = i.toLong()
                                icon.normal = item.normal
                                icon.offline = item.offline
                                icon.running = item.running
                                icon.statics = item.static
                                GreenDaoManager.saveItem(this@MainActCopy, icon, MainActCopyCheckDaoAddListener())
                            }
                            mDaoIcon = GreenDaoManager.getAll(this@MainActCopy, MainActCopyCheckDaoGetListener())
                        }

                        if (mDaoIcon.size == list.size) {

                            for (i in 0 until list.size) {
                                val item = list[i]
                                val icon = mDaoIcon[i]
                                if (TextUtils.equals(item.normal, icon.normal) && TextUtils.equals(item.offline, icon.offline) && TextUtils.equals(item.running, icon.running) && TextUtils.equals(item.static, icon.statics)) {
                                    LOG.e("数据库", "校验正常无需更改->$i")
                                } else {
                                    //修改
                                    icon.normal = item.normal
                                    icon.offline = item.offline
                                    icon.running = item.running
                                    icon.statics = item.static
                                    LOG.e("数据库", "更新->$i")
                                    GreenDaoManager.refreshItem(this@MainActCopy, icon, MainActCopyCheckDaoUpdateListener())
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Code 200 caches the bean with its macid, sets the battery entry, opens BmsAct if a tap was
     * waiting, then fills the charge, voltage, temperature and charge state. Code 12004 with a
     * waiting tap clears the cache and shows tx_ui_265.
     */
    override fun onBmsMsg(bean: BmsMsgBean, macid: String) {

        if (bean.code != null && bean.code == 200) {
            mBmsBean = bean
            mBmsMac = macid
            // As in onUserInfo: group users and common Bluetooth equipment show the battery entry.
            if (TextUtils.equals(mType, "group") || BleCommon.isCommonBlue(SpConstact.getEquipType(), SpConstact.getBtType())) {
                findViewById<RelativeLayout>(R.id.bms_click).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.bms_click).visibility = View.INVISIBLE
            }

            // A tap that started the fetch gets its screen opened now, and the flag is reset so
            // later polling results do not open it again.
            if (showToast) {
                showToast = false
                BmsAct.start(this@MainActCopy, SpConstact.getMacid(), SpConstact.getName(), mBmsBean!!, SpConstact.getBleId(), SpConstact.getEquipKey(), SpConstact.getEquipType())
            }


            val data = bean.data
            val state = data!!.state


            // Example: soc 87.46 becomes 874.6, rounds to 875, and shows "87.5%".
            findViewById<TextView>(R.id.mTvEleNum).text = df.format(Math.round(state!!.soc.toFloat() * 10).toDouble() / 10.0) + "%"
            findViewById<TextView>(R.id.mTvEle).text = df.format(state.voltageAll)
            //temp
            if (state.temp.size > 0) {
                findViewById<LinearLayout>(R.id.mLLTemp).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mTvTemp).text = df.format(state.temp[0])
            } else {
                findViewById<LinearLayout>(R.id.mLLTemp).visibility = View.GONE
            }
            //chargeState
            if (state.chargeState == 0) {
                // chargeState 0 and 1 each have their own string; any other value shows tx_ui_271.
                findViewById<TextView>(R.id.mTvEleSta).text = getString(R.string.tx_ui_269)
            } else if (state.chargeState == 1) {
                findViewById<TextView>(R.id.mTvEleSta).text = getString(R.string.tx_ui_270)
            } else {
                findViewById<TextView>(R.id.mTvEleSta).text = getString(R.string.tx_ui_271)
            }
            return
        } else if (bean.code != null && bean.code == 12004 && showToast) {
            mBmsBean = null
            showToast = false
            findViewById<LinearLayout>(R.id.mLLTemp).visibility = View.GONE
            Toast.makeText(this@MainActCopy, getString(R.string.tx_ui_265), Toast.LENGTH_SHORT).show()
            return
        } else {
            // Any other failure clears the cached bean, so the next battery tap fetches again, and
            // ends a waiting tap's request.
            mBmsBean = null
            showToast = false
            showToastTip = true
            findViewById<LinearLayout>(R.id.mLLTemp).visibility = View.GONE
            return
        }
    }

    /**
     * Set by the battery tap when it has to fetch; onBmsMsg reads and resets it to decide whether
     * to open BmsAct or show the 12004 toast.
     */
    var showToast: Boolean = false
    var showToastTip: Boolean = false
    /**
     * Bluetooth state from a proxy updates the charge and voltage. Calling setBleUI(Connect) here
     * is how the UI reaches Connect after a successful connect.
     */
    override fun onBmsState(bean: StateBms) {
        if (BleCommon.isCommonBlue(SpConstact.getEquipType(), SpConstact.getBtType())) {
            bmsBlueState = bean
        }

        findViewById<TextView>(R.id.mTvEleNum).text = df.format(Math.round(bean.soc.toFloat() * 10).toDouble() / 10.0) + "%"
        findViewById<TextView>(R.id.mTvEle).text = bean.voltageAll.toString()

        //imporve update ui
        setBleUI(ble_Connect)
    }

    /**
     * Passes the parameter list, version and both mos flags on to EventBus subscribers as
     * BleSetParamEvent.
     */
    override fun onBmsSet(bean: ArrayList<SetBms>, version: String, mos1: Boolean, mos2: Boolean) {
        //返回参数

        EventBus.getDefault().post(BleSetParamEvent(bean, mos1, mos2, version))
    }


    @Subscribe
    fun onBleSetEvent(event: BleSendSetEvent) {
        //监听设置值发值
    }

    @Subscribe
    fun onBleNotify(bean: BleSetNotifyEvent) {
        //返回发值结果
    }

    /**
     * Badge visibility follows the alarm_normal and alarm_bms flags in SPUtils, each false by
     * default.
     */
    @Subscribe
    fun onNotify(bean: NotifyEvent) {
        findViewById<ImageView>(R.id.mIvAlarmNormal).visibility = if (SPUtils.getInstance().getBoolean("alarm_normal", false)) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.mIvAlarmBms).visibility = if (SPUtils.getInstance().getBoolean("alarm_bms", false)) View.VISIBLE else View.GONE
    }

    /**
     * Pairs with the registration at the start of init.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Records whether permissions were granted in the permission field.
     */
    var event: PermissionUtils.Companion.onPremissionEvent = object : PermissionUtils.Companion.onPremissionEvent {
        override fun onSuc() {//权限获取成功
            permission = true
        }

        override fun onFail() {//权限获取失败
            permission = false
        }
    }

    /**
     * Prompts once per newer version: it shows when compareVersion is positive and no flag is
     * stored under the version string. Example: server "1.2.0" against app "1.1.5" shows the
     * dialog and stores key "1.2.0" = true.
     */
    override fun onVersion(bean: VersionBean) {
        val version = bean.data.version
        val appVersionName = AppUtils.getAppVersionName()
        if (Utils.compareVersion(version, appVersionName) > 0 && !SPUtils.getInstance().getBoolean(version, false)) {
            CommDialog.newInstance(this@MainActCopy)
                    .setContent(getString(R.string.tx_ui_349))!!
                    .setSureText(getString(R.string.tx_ui_350))!!
                    .setClickListen(object : CommDialog.setOnSelDialog {
                        override fun sureClicks() {
                            AboutAct.startAct(this@MainActCopy)
                        }
                    })!!.showDialog()
            SPUtils.getInstance().put(version, true)
        }

    }

    fun blueDisConnect() {


    }

}
