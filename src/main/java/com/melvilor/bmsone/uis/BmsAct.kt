/*
 * Battery management screen that merges two data sources: the server, queried through
 * BmsPresenter, and a Bluetooth link served by one of three proxies chosen from
 * SpConstact.equipType and btType. init reads the launch extras, builds the tab fragments in
 * initView, starts a one-second heartbeat and connects for device-Bluetooth types. Connection
 * callbacks and proxy callbacks (onBmsState, onBmsSet) feed mFragment1 and mFragment3 and move
 * mCurState through setBleUI. Settings travel as EventBus events: BleSendSetEvent becomes a
 * Bluetooth command, and BleSetNotifyEvent patches mDateSet in place. The EventBus registration in
 * init is paired with unregistration in onDestroy.
 */
package com.melvilor.bmsone.uis

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.weight.LOG
import com.melvilor.bmsone.R
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.adapter.ViewPagerAdapter
import com.melvilor.bmsone.bean.BmsMsgBean
import com.melvilor.bmsone.bean.CommBean
import com.melvilor.bmsone.bean.SetBms
import com.melvilor.bmsone.bean.StateBms
import com.melvilor.bmsone.bean.event.BleMsgEvent
import com.melvilor.bmsone.bean.event.BleSendSetEvent
import com.melvilor.bmsone.bean.event.BleSetNotifyEvent
import com.melvilor.bmsone.bean.event.BleSetParamEvent
import com.melvilor.bmsone.bean.event.BleSubTitleEvent
import com.melvilor.bmsone.bean.event.ParamEvent
import com.melvilor.bmsone.ble.BleProxy
import com.melvilor.bmsone.ble.JTBleProxy
import com.melvilor.bmsone.ble.common.BleCommon
import com.melvilor.bmsone.ble.common.BluetoothProxy
import com.melvilor.bmsone.ble.common.CRC16M
import com.melvilor.bmsone.mode.BmsMode
import com.melvilor.bmsone.mode.BmsPresenter
import com.melvilor.bmsone.uis.frag.BmsAlarmFrag4
import com.melvilor.bmsone.uis.frag.BmsCusStaFrag1
import com.melvilor.bmsone.uis.frag.BmsDynamicFrag2
import com.melvilor.bmsone.uis.frag.BmsParamFrag3
import com.melvilor.bmsone.weigth.Utils

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.act_bms.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Connection states held in mCurState and broadcast by setBleUI. They are only ever compared for
 * equality, never by order.
 */
val Ble_Break = 0
val Ble_Linking = 1
val Ble_Restart = 2
val Ble_Connect = 3

// The same states under the names most screens read.
@JvmField val ble_Break = Ble_Break
@JvmField val ble_Linking = Ble_Linking
@JvmField val ble_Restart = Ble_Restart
@JvmField val ble_Connect = Ble_Connect

class BmsAct : BaseActivity<BmsMode.View, BmsMode.Presenter>(), BmsMode.View, BleProxy.BleEventDate, JTBleProxy.BleEventDate, BluetoothProxy.BleEventDate {
    var TAG: String = "#蓝牙操作#"
    var mFragments: ArrayList<Fragment> = ArrayList()

    var macid: String? = null             //仪器号
    var name: String? = null             //仪器名
    var mBleId: String = ""             //仪器蓝牙ID
    var mBleKey: String = ""             //仪器蓝牙KEY
    /**
     * Set by every GATT callback except onStartConnect, which clears it together with the proxies.
     * disconnect() passes it to BleManager.
     */
    var mBleDevice: BleDevice? = null
    /**
     * Created only for equipType "BWJT" and set back to null on connect start, failure and
     * disconnect. The heartbeat polls over Bluetooth only while both this and mBleDevice are
     * non-null.
     */
    var mBleProxy: BleProxy? = null
    var mJTBleProxy: JTBleProxy? = null

    var mFragment1: BmsCusStaFrag1? = null
    var mFragment2: BmsDynamicFrag2? = null
    var mFragment3: BmsParamFrag3? = null
    var mFragment4: BmsAlarmFrag4? = null

    /**
     * Server data passed in the bms extra. Whether it is present decides, through initView, if the
     * history and alarm tabs start out shown.
     */
    var mBmsBean: BmsMsgBean? = null
    var tempSetBms: ArrayList<SetBms>? = null
    /**
     * Latest state a proxy pushed through onBmsState. The heartbeat uploads it every 60th tick
     * while the BleProxy link is up.
     */
    var tempState: StateBms? = null
    /**
     * State handed over by the third start overload. While it is set, a common-Bluetooth
     * connection skips the proxy's init request and is shown as connected at once. A reconnect tap
     * while connected clears it.
     */
    var bmsBlueState: StateBms? = null

    var tab1: TabLayout.Tab? = null
    var tab2: TabLayout.Tab? = null
    var tab3: TabLayout.Tab? = null
    var tab4: TabLayout.Tab? = null

    var adapter: ViewPagerAdapter? = null
    var heartBeatObserver: Disposable? = null

    /**
     * Settings groups shown on the parameter tab. onBmsSet replaces this list and onBleNotify
     * edits values inside it, so both must work on the same list for edits to appear.
     */
    var mDateSet = ArrayList<SetBms>()
    var reset = true
    /**
     * Set only by a tap on the status bar, so the next initBle shows its start toast once; that
     * call then clears the flag.
     */
    var handOpen = false

    var mCurState = ble_Break//当前连接蓝牙状态
    var bluetoothProxy: BluetoothProxy? = null

    var deviceType: String? = null

    /**
     * Formats the moment of connection shown under the status line, such as 14:05:09.
     */
    var format = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    override fun createPresenter(): BmsMode.Presenter? {
        return BmsPresenter(this)
    }

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle()
    }

    override fun createView(): BmsMode.View? {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.act_bms
    }

    override fun init(savedInstanceState: Bundle?) {
        // Stores false under alarm_bms in SPUtils each time the screen opens.
        SPUtils.getInstance().put("alarm_bms", false)
        EventBus.getDefault().register(this)

        macid = intent.getStringExtra("macid")
        name = intent.getStringExtra("name")
        // bleId and bleKey must be present, and every start overload puts them. A missing extra
        // would give null and fail on assignment to these non-null fields.
        mBleId = intent.getStringExtra("bleId")
        mBleKey = intent.getStringExtra("bleKey")
        deviceType = intent.getStringExtra("deviceType")

        intent.getSerializableExtra("bmsBlueState")?.let {
            bmsBlueState = it as StateBms
        }

        intent.getSerializableExtra("bms")?.let {
            mBmsBean = it as BmsMsgBean
        }

        // The settings icon stays hidden until the alarm tab is selected. Tapping it opens
        // BmsAlaramSetAct for this macid.
        mIvSub.visibility = View.GONE
        mIvSub.setImageResource(R.mipmap.icon_sub_set)
        mIvSub.setOnClickListener {
            BmsAlaramSetAct.start(this, macid!!)
        }

        mIvBack.setOnClickListener {
            disconnect()
        }

        // Starting in ble_Break also runs restartBle. For device-Bluetooth types this queues a
        // second connect attempt 5 s after the one made below.
        mCurState = ble_Break
        setBleUI(mCurState)
        mTvTitle.text = "BMS"
        // Without the bms extra, the history and alarm tabs are dropped here. A later 200 reply in
        // onBmsMsg can add them back.
        initView(mBmsBean != null)
        // Ticks once a second; startHeardBeat sets the 10-tick and 60-tick cycles.
        startHeardBeat(1)  //心跳
        mLLSubMsg.setOnClickListener {
            // In a break or restart state, a tap reconnects if the adapter is on, or else asks to
            // enable it. While linking, a tap only shows a toast. When connected, a tap reconnects
            // only if a BluetoothProxy exists, and it first clears bmsBlueState so the proxy
            // requests fresh data.
            if (mCurState == ble_Break || mCurState == ble_Restart) {
                if (BleManager.getInstance().isBlueEnable()) {
                    handOpen = true
                    initBle()
                } else {
                    BleManager.getInstance().enableBluetooth()
                    Toast.makeText(this, getString(R.string.tx_ui_344), Toast.LENGTH_SHORT).show()
                }
            } else if (mCurState == ble_Linking) {
                Toast.makeText(this, getString(R.string.tx_ui_343), Toast.LENGTH_SHORT).show()
            } else if (mCurState == ble_Connect) {
                //手动重新连接
                if (bluetoothProxy != null) {
                    bmsBlueState = null
                    initBle()
                }
            }
        }

        // Connects on open only for device-Bluetooth types. With Bluetooth off, the enable request
        // is made only when no server data came with the launch.
        if (BleCommon.isDeviceBlue(SpConstact.equipType, SpConstact.btType)) {
            if (BleManager.getInstance().isBlueEnable()) {
                initBle()
            } else {
                if (mBmsBean == null) {
                    BleManager.getInstance().enableBluetooth()
                }
            }
        }

        // The server fetch runs whatever the Bluetooth state, so tabs and data can also fill in
        // over the network.
        presenter!!.getBmsMsg(macid!!)
    }

    @Subscribe
    fun onBleMsg(bean: BleMsgEvent) {
        // A true state reconnects. False marks the link as broken, which in turn queues a retry
        // through restartBle.
        if (bean.state) {
            initBle()
        } else {
            setBleUI(ble_Break)
        }
    }

    fun initBle() {

        // A manual tap gets one toast. Device-Bluetooth types always go on, while other types go
        // on only when both mBleId and mBleKey are non-empty. Every path then needs a non-empty
        // mBleId, and getMac4Content normalises it before connecting.
        if (handOpen) {
            handOpen = false
            if (BleCommon.isDeviceBlue(SpConstact.equipType, SpConstact.btType)) {
                Toast.makeText(this, getString(R.string.tx_ui_344a), Toast.LENGTH_SHORT).show()
            } else {
                if (TextUtils.isEmpty(mBleId) || TextUtils.isEmpty(mBleKey)) {
                    Toast.makeText(this, getString(R.string.tx_ui_344b), Toast.LENGTH_SHORT).show()
                    return
                } else {
                    Toast.makeText(this, getString(R.string.tx_ui_344a), Toast.LENGTH_SHORT).show()
                }
            }
        }

        if (TextUtils.isEmpty(mBleId)) {
            return
        }

        LOG.e(TAG, "id:" + mBleId)
        BleManager.getInstance().init(application)
        // Each call initialises BleManager again and opens a new connection. Its callbacks are the
        // only place where mBleDevice and the proxies change.
        BleManager.getInstance().connect(getMac4Content(mBleId).toUpperCase(), object : BleGattCallback() {
            override fun onStartConnect() {
                LOG.e(TAG, "蓝牙连接")
                // Clearing the proxies here stops the heartbeat's Bluetooth polling until a new
                // link is ready.
                mBleDevice = null
                mBleProxy = null
                mJTBleProxy = null
                setBleUI(ble_Linking)
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                LOG.e(TAG, "蓝牙失败")
                // The device is kept so disconnect() can still reach it. ble_Break then queues
                // another attempt in 5 s, so failures keep retrying while the screen lives.
                mBleDevice = bleDevice
                mBleProxy = null
                mJTBleProxy = null
                setBleUI(ble_Break)
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                LOG.e(TAG, "蓝牙成功")
                mBleDevice = bleDevice

                // The proxy is chosen by equipType. No branch sets ble_Connect for JTBMS or BWJT;
                // the UI switches to connected once the proxy reports through onBmsState.
                if (TextUtils.equals(SpConstact.equipType, "JTBMS")) {
                    mJTBleProxy = JTBleProxy(bleDevice)
                    mJTBleProxy!!.setBleEventDate(this@BmsAct)
                    mJTBleProxy!!.init()
                }

                if (TextUtils.equals(SpConstact.equipType, "BWJT")) {
                    mBleProxy = BleProxy(bleDevice)
                    mBleProxy!!.setBleEventDate(this@BmsAct)
                    // mBleKey holds Base64 of hex text. For example, "MDEwMg==" decodes to "0102",
                    // which hexStringToBytes turns into the bytes 01 02.
                    mBleProxy!!.setKey(HexUtil.hexStringToBytes(decodeToString(mBleKey)))
                    mBleProxy!!.init()
                }

                if (BleCommon.isCommonBlue(SpConstact.equipType, SpConstact.btType)) {
                    bluetoothProxy = BluetoothProxy(bleDevice, this@BmsAct)
                    bluetoothProxy!!.setBleEventDate(this@BmsAct)

                    // Null means no state was handed over, so the proxy is initialised with type,
                    // macid and bt_type to request data. Otherwise the handed-over state stands
                    // and the link is shown as connected.
                    if (bmsBlueState == null) {
                        val map: MutableMap<String, String> = mutableMapOf()
                        map["type"] = SpConstact.equipType
                        map["macid"] = SpConstact.macid
                        map["bt_type"] = SpConstact.btType
                        bluetoothProxy!!.init(map)
                    }else{//没有重新请求数据
                        setBleUI(ble_Connect)
                    }
                }


            }

            override fun onDisConnected(disConn: Boolean, ble: BleDevice, gatt: BluetoothGatt, status: Int) {
                LOG.e(TAG, "蓝牙断开")
                mBleDevice = ble
                mBleProxy = null
                mJTBleProxy = null
                // ble_Restart also runs restartBle, so a dropped link is retried after 5 s.
                setBleUI(ble_Restart)
            }
        })
    }

    /**
     * Decodes Base64 from the UTF-8 bytes of str and reads the result as UTF-8 text. It returns ""
     * only when the UTF-8 charset lookup throws.
     */
    fun decodeToString(str: String): String {
        try {
            return String(Base64.decode(str.toByteArray(charset("UTF-8")), Base64.DEFAULT))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * A 12-character id is split into colon-separated pairs: "a1b2c3d4e5f6" becomes
     * "a1:b2:c3:d4:e5:f6", which the caller upper-cases. An id of any other length is returned
     * unchanged.
     */
    private fun getMac4Content(mac: String): String {
        if (mac.length != 12) {
            return mac
        }
        return try {
            mac.substring(0, 2) + ":" + mac.subSequence(2, 4) + ":" + mac.substring(4, 6) + ":" + mac.substring(6, 8) + ":" + mac.substring(8, 10) + ":" + mac.substring(10, 12)
        } catch (e: Exception) {
            mac
        }

    }

    /**
     * Used by the back icon and by every key press. The activity finishes right after asking
     * BleManager to drop the link.
     */
    fun disconnect() {
        BleManager.getInstance().disconnect(mBleDevice)
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // keyCode is not checked, so any key leaves the screen. Returning false leaves the event
        // unconsumed.
        disconnect()
        return false
    }

    fun initView(isGps: Boolean) {
        // The server time field is in seconds and is scaled to milliseconds, so 120 becomes
        // 120000. Without server data, the current time is used and firmware stays "0".
        var t = 0L
        var firmware = "0"
        mFragment1 = BmsCusStaFrag1(macid!!)
        if (mBmsBean != null) {
            t = mBmsBean!!.data!!.time!!.toLong() * 1000
            firmware = mBmsBean!!.data!!.state!!.firmware!!
        } else {
            t = System.currentTimeMillis()
        }
        mFragment2 = BmsDynamicFrag2(macid!!, t)
        if (mBmsBean != null && mBmsBean!!.data != null) {
            mFragment3 = BmsParamFrag3(macid!!, firmware, mBmsBean!!.data!!.bms_control_hide, deviceType!!)
        } else {
            mFragment3 = BmsParamFrag3(macid!!, firmware, null, deviceType!!)
        }
        mFragment4 = BmsAlarmFrag4(macid!!, name!!, t)

        // mFragments and the tab list are built in the same order, so a pager position always
        // matches a tab position. Every later add or remove changes both lists.
        mFragments.add(mFragment1!!)
        mFragments.add(mFragment2!!)
        mFragments.add(mFragment3!!)
        mFragments.add(mFragment4!!)
        if (mBmsBean != null) {
            // Converts the bean's state time to milliseconds in place before the first tab reads
            // it.
            mBmsBean!!.data!!.state!!.time = mBmsBean!!.data!!.time!!.toLong() * 1000   //转化为毫秒
            mFragment1!!.setBmsMsg(mBmsBean!!.data!!.state!!)

            mDateSet = mBmsBean!!.data!!.sets!!
            mFragment3!!.setBmsData(mDateSet, mBmsBean!!.data!!.state!!.chargingMOSOnOff, mBmsBean!!.data!!.state!!.dischargeMOSOnOff, null)
            mFragment3!!.setBmsControls(mBmsBean!!.data!!.bms_control_hide)
            if (mBmsBean!!.data!!.state_v2 != null) {
                mFragment1!!.setBmsUI(mBmsBean!!.data!!.state_v2)
            }
        }
        tab1 = mTabLayout.newTab().setText(getString(R.string.tx_ui_220))
        tab2 = mTabLayout.newTab().setText(getString(R.string.tx_ui_221))
        tab3 = mTabLayout.newTab().setText(getString(R.string.tx_ui_222))
        tab4 = mTabLayout.newTab().setText(getString(R.string.tx_ui_223))

        mTabLayout.addTab(tab1!!)
        mTabLayout.addTab(tab2!!)
        mTabLayout.addTab(tab3!!)
        mTabLayout.addTab(tab4!!)

        // Read again here because updateBlueUI needs the fragments created above. It also sets the
        // state to ble_Connect.
        intent.getSerializableExtra("bmsBlueState")?.let {
            bmsBlueState = it as StateBms
            updateBlueUI(bmsBlueState!!)
        }

        // Removing the history and alarm pages from both lists leaves [status, parameters], so
        // pages and tabs stay aligned.
        if (!isGps) {
            mFragments.remove(mFragment2!!)
            mFragments.remove(mFragment4!!)
            mTabLayout.removeTab(tab2!!)
            mTabLayout.removeTab(tab4!!)
        }

        adapter = ViewPagerAdapter(this.supportFragmentManager, mFragments)
        mViewPager.adapter = adapter
        // Retains as many pages on each side as there are pages, so no page is destroyed when
        // swiped away.
        mViewPager.offscreenPageLimit = mFragments.size
        mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                mViewPager.currentItem = tab!!.position
                // The alarm tab is recognised by its title text. Selecting it shows the settings
                // icon in place of the connection status bar.
                if (TextUtils.equals(tab.text.toString(), getString(R.string.tx_ui_223))) {
                    mIvSub.visibility = View.VISIBLE
                    mLLSubMsg.visibility = View.GONE
                } else {
                    mLLSubMsg.visibility = View.VISIBLE
                    mIvSub.visibility = View.GONE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        mViewPager.currentItem = 0
    }


    override fun onBmsMsg(bean: BmsMsgBean) {
        // Codes 300, 305 and 403 each open LoginAct and stop here without finishing this screen.
        // Any code other than these and 200 does nothing.
        if (bean.code != null && bean.code == 300) {
            startActivity(Intent(this, LoginAct::class.java))
            return
        }
        if (bean.code != null && bean.code == 305) {
            startActivity(Intent(this, LoginAct::class.java))
            return
        }
        if (bean.code != null && bean.code == 403) {
            startActivity(Intent(this, LoginAct::class.java))
            return
        }

        if (bean.code != null && bean.code == 200) {
            // A flag of 1 hides the tab; any other value, null included, restores it. A restored
            // tab is appended at the end of both lists, so restoring both tabs from [status,
            // parameters] gives [status, parameters, history, alarm].
            if (bean.data!!.close_history_data_tab != null && bean.data!!.close_history_data_tab == 1) {
                if (mFragments.contains(mFragment2!!)) {
                    mFragments.remove(mFragment2!!)
                    mTabLayout.removeTab(tab2!!)
                }
            } else {
                if (!mFragments.contains(mFragment2!!)) {
                    tab2 = mTabLayout.newTab().setText(getString(R.string.tx_ui_221))
                    mTabLayout.addTab(tab2!!)
                    mFragments.add(mFragment2!!)
                }
            }

            if (bean.data!!.close_alarm_data_tab != null && bean.data!!.close_alarm_data_tab == 1) {
                if (mFragments.contains(mFragment4!!)) {
                    mFragments.remove(mFragment4!!)
                    mTabLayout.removeTab(tab4!!)
                }
            } else {
                if (!mFragments.contains(mFragment4!!)) {
                    tab4 = mTabLayout.newTab().setText(getString(R.string.tx_ui_223))
                    mTabLayout.addTab(tab4!!)
                    mFragments.add(mFragment4!!)
                }
            }

            // The adapter is notified only after both lists settle, so it sees the final page
            // count.
            adapter!!.notifyDataSetChanged()

            bean.data!!.state!!.time = bean.data!!.time!!.toLong() * 1000   //转化为毫秒
            mFragment1!!.setBmsMsg(bean.data!!.state!!)

            //初始化（控制参数、动态数据）
            mFragment3!!.setBmsData(bean.data!!.sets!!, bean.data!!.state!!.chargingMOSOnOff, bean.data!!.state!!.dischargeMOSOnOff, null)
            mFragment3!!.setBmsControls(bean.data!!.bms_control_hide)
            // After the two tabs are filled, the whole reply is posted again on EventBus for other
            // subscribers.
            EventBus.getDefault().post(bean)

            if (bean.data!!.state_v2 != null) {
                mFragment1!!.setBmsUI(bean.data!!.state_v2)
            }
        }
    }

    fun putBmsDate(bean: StateBms) {//间隔上报
        // Uploads a state read over Bluetooth to the server; the answer comes back in onBmsPut.
        presenter.putBmsMsg(macid!!, bean)
    }

    @Subscribe
    fun onParamChange(event: ParamEvent) {
        // Any parameter change triggers a fresh server fetch rather than a local edit.
        presenter!!.getBmsMsg(macid!!)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, matching the register call made in init.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    fun startHeardBeat(time: Long) {
        // Disposing any earlier timer first keeps only one heartbeat running at a time.
        if (heartBeatObserver != null && !heartBeatObserver!!.isDisposed) {
            heartBeatObserver!!.dispose()
        }
        // interval emits 0, 1, 2 and so on every `time` seconds, so aLong + 1 counts ticks. With
        // time 1, tick 59 gives 60, which triggers the 10-tick state read and, if tempState is
        // set, the 60-tick upload. Only a BWJT BleProxy link takes the first branch; JTBMS and
        // common-Bluetooth links fall through to the server fetch.
        heartBeatObserver = Observable.interval(time, TimeUnit.SECONDS)
                .compose(bindLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aLong ->
                    //蓝牙已连接时每10秒读取一次状态、每分钟上报一次；未连接时每分钟请求一次数据
                    if (mBleDevice != null && mBleProxy != null) {
                        if ((aLong!!.toInt() + 1) % 10 == 0) {
                            mBleProxy!!.sendOrderState()
                        }
                        if ((aLong.toInt() + 1) % 60 == 0 && tempState != null) {
                            putBmsDate(tempState!!)
                        }
                    } else {//请求数据
                        if (!TextUtils.isEmpty(SpConstact.macid) && aLong != null && (aLong.toInt() + 1) % 60 == 0) {
                            presenter!!.getBmsMsg(macid!!)
                        }
                    }
                }
    }

    /**
     * 蓝牙连接状态
     */
    fun setBleUI(state: Int) {
        // Stores the state and broadcasts it before changing the text. ble_Break and ble_Restart
        // both queue restartBle, and ble_Connect shows the current time.
        mCurState = state
        EventBus.getDefault().post(BleSubTitleEvent(mCurState)) //更新
        if (state == ble_Break) {
            mTvSubMsg.text = getString(R.string.tx_ui_339)
            mTvSubMsg2.text = getString(R.string.tx_ui_339a)
            restartBle()
        } else if (state == ble_Linking) {
            mTvSubMsg.text = getString(R.string.tx_ui_340)
            mTvSubMsg2.text = getString(R.string.tx_ui_340a)
        } else if (state == ble_Restart) {
            mTvSubMsg.text = getString(R.string.tx_ui_341)
            mTvSubMsg2.text = getString(R.string.tx_ui_341a)
            restartBle()
        } else if (state == ble_Connect) {
            mTvSubMsg.text = getString(R.string.tx_ui_342)
            mTvSubMsg2.text = TimeUtils.millis2String(System.currentTimeMillis(), format)

        }
    }

    /**
     * 单个设置结果
     */
    @Subscribe
    fun onBleNotify(bean: BleSetNotifyEvent) {

        // Finds the first var whose name equals "0x" plus the event's hex, ignoring case, so hex
        // "A5" matches "0xa5". It replaces that value, redraws the parameter tab with both MOS
        // flags as 0, and stops. If nothing matches, everything is left as it is.
        for (i in 0 until mDateSet.size) {
            for (i1 in 0 until mDateSet[i].vars.size) {
                if (TextUtils.equals(mDateSet[i].vars[i1].name.toLowerCase(), "0x" + bean.hex!!.toLowerCase())) {
                    mDateSet[i].vars[i1].value = mDateSet[i].vars[i1].setParamValue(bean.value)
                    LOG.e("蓝牙设置", "界面替换数据成功")
                    mFragment3!!.setBmsData(mDateSet, 0, 0, null)
                    return
                }
            }
        }
    }

    /**
     * 数据显示-》动态数据
     */
    override fun onBmsState(bean: StateBms) {
        // Kept for the heartbeat's upload every minute, then the tabs are refreshed.
        tempState = bean
        updateBlueUI(bean)
    }

    fun updateBlueUI(bean: StateBms) {
        // Needs mFragment1 and mFragment3 to exist, so it can only run after initView. It ends by
        // marking the link as connected.
        mFragment1!!.setBmsMsg(bean)
        mFragment3!!.setBmsMsg(bean)
        setBleUI(ble_Connect)
    }

    override fun onBmsPut(bean: CommBean) {
        if (bean!!.code == 200) {
            LOG.e("上报", "成功")
        } else {
            LOG.e("上报", "失败")
        }
    }

    /**
     * 蓝牙设置-》基本参数
     */
    override fun onBmsSet(bean: ArrayList<SetBms>, version: String, mos1: Boolean, mos2: Boolean) {
        // Replacing mDateSet means later BleSetNotifyEvent edits apply to this list. The MOS
        // booleans become 1 or 0 for the parameter tab.
        tempSetBms = bean
        mDateSet = bean

        mFragment3!!.setBmsData(mDateSet, if (mos1) 1 else 0, if (mos2) 1 else 0, version)

        //改变 动态数据元素值
        EventBus.getDefault().post(BleSetParamEvent(bean, mos1, mos2, version))
    }


    /**
     * 5秒重新连接一次
     */
    @SuppressLint("CheckResult")
    fun restartBle() {
        // Only device-Bluetooth types retry. Each call starts its own one-shot 5 s timer bound to
        // the activity lifecycle; when it fires, it reconnects or asks to enable Bluetooth.
        if (!BleCommon.isDeviceBlue(SpConstact.equipType, SpConstact.btType)) {
            return
        }
        Observable.timer(5, TimeUnit.SECONDS)
                .compose(bindLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(aVoid: Long?) {
                        LOG.e("定时", "##")
                        if (BleManager.getInstance().isBlueEnable()) {
                            initBle()
                        } else {
                            BleManager.getInstance().enableBluetooth()
                        }
                    }
                })
    }

    @Subscribe
    fun onBleSetEvent(event: BleSendSetEvent) {
        var crc: ByteArray? = null

        // The same type, macid and bt_type map goes with every common-Bluetooth command.
        val map: MutableMap<String, String> = mutableMapOf()
        map["type"] = SpConstact.equipType
        map["macid"] = SpConstact.macid
        map["bt_type"] = SpConstact.btType

        //特殊处理（充电、放电）
        if (BleCommon.isCommonBlue(SpConstact.equipType, SpConstact.btType)) {
            // For common Bluetooth, f5 switches the charging MOS and f6 calls turnOff or turnOn,
            // with "0" for off and "1" for on. The toast appears for any value, even one that
            // sends nothing.
            if (event.name == "f5") {
                if (TextUtils.equals(event.value!!, "0")) {
                    bluetoothProxy!!.bmsChargingMOSOff(map)
                }
                if (TextUtils.equals(event.value!!, "1")) {
                    bluetoothProxy!!.bmsChargingMOSOn(map)
                }
                Toast.makeText(this, "已下发", Toast.LENGTH_SHORT).show()
            }

            if (event.name == "f6") {
                if (TextUtils.equals(event.value!!, "0")) {
                    bluetoothProxy!!.turnOff(map)
                }
                if (TextUtils.equals(event.value!!, "1")) {
                    bluetoothProxy!!.turnOn(map)
                }
                Toast.makeText(this, "已下发", Toast.LENGTH_SHORT).show()
            }
        }

        if (TextUtils.equals(SpConstact.equipType, "JTBMS")) {
            // JTBMS accepts only a5 and a6, each mapped to a fixed frame. Any other name leaves
            // crc null, and the !! below throws.
            if (event.name == "a5") {
                crc = HexUtil.hexStringToBytes("5A583A000000EC")
            }
            if (event.name == "a6") {
                crc = HexUtil.hexStringToBytes("5A583A000001ED")
            }
            mJTBleProxy!!.sendOrder("order" + event.name, crc!!, object : JTBleProxy.OnCallBack {
                override fun onSuc(tag: String, current: Int, total: Int, justWrite: ByteArray?) {
                    LOG.e("蓝牙设置", event.name + "发送成功")
                    Toast.makeText(this@BmsAct, getString(R.string.tx_ui_226), Toast.LENGTH_LONG).show()
                }

                override fun onFail(exception: BleException?) {
                    LOG.e("蓝牙设置", event.name + "发送失败")
                }
            })
        }

        if (TextUtils.equals(SpConstact.equipType, "BWJT")) {
            // df rounds the value to a whole number with half-even rounding, so "12.5" gives "12"
            // and "13.5" gives "14". The command text is D20600 followed by the register name and
            // the formatted value, and the result of CRC16M is what gets sent.
            val inp = df.format((event.value!!).toDouble())

            val value: String = HexUtil.formatHexString(Utils.tosh(inp.toInt()))
            val cmd: String = "D20600" + event.name + value
            crc = CRC16M.getSendBuf(cmd)
            LOG.e("蓝牙设置", "crc:" + HexUtil.formatHexString(crc))
            mBleProxy!!.sendOrder(event.name!!, crc!!, object : BleProxy.OnCallBack {
                override fun onSuc(tag: String, current: Int, total: Int, justWrite: ByteArray?) {
                    LOG.e("蓝牙设置", event.name + "发送成功")
                }

                override fun onFail(exception: BleException?) {
                    LOG.e("蓝牙设置", event.name + "发送失败")
                }
            })
        }
    }

    /**
     * The pattern "0" keeps no decimals; only the BWJT branch uses it.
     */
    var df = DecimalFormat("0")


    companion object {
        // Passing the server bean shows all four tabs from the start and fills them before any
        // fetch.
        fun start(context: Context, macid: String, name: String,
                  bean: BmsMsgBean, bleId: String, bleKey: String, deviceType: String) {
            val intent = Intent(context, BmsAct::class.java)
            intent.putExtra("macid", macid)
            intent.putExtra("bms", bean as Serializable)
            intent.putExtra("name", name)
            intent.putExtra("bleId", bleId)
            intent.putExtra("bleKey", bleKey)
            intent.putExtra("deviceType", deviceType)
            context.startActivity(intent)
        }

        // Without a bean, init builds only the status and parameter tabs until a server reply
        // restores the others.
        fun start(context: Context, macid: String, name: String,
                  bleId: String, bleKey: String, deviceType: String) {
            val intent = Intent(context, BmsAct::class.java)
            intent.putExtra("macid", macid)
            intent.putExtra("name", name)
            intent.putExtra("bleId", bleId)
            intent.putExtra("bleKey", bleKey)
            intent.putExtra("deviceType", deviceType)
            context.startActivity(intent)
        }
        // Also hands over a state read over Bluetooth, which is shown at once and reused by a
        // common-Bluetooth connection.
        fun start(context: Context, macid: String, name: String,
                  bleId: String, bleKey: String, deviceType: String,bmsBlueState: StateBms) {
            val intent = Intent(context, BmsAct::class.java)
            intent.putExtra("macid", macid)
            intent.putExtra("name", name)
            intent.putExtra("bleId", bleId)
            intent.putExtra("bleKey", bleKey)
            intent.putExtra("deviceType", deviceType)
            intent.putExtra("bmsBlueState", bmsBlueState as Serializable)
            context.startActivity(intent)
        }
    }


}
