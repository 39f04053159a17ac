/*
 * Screen that sends commands to one device, either through the presenter as a server request keyed
 * by macid or, for devices BleCommon.isDeviceBlue accepts, over a Bluetooth link it opens itself.
 * init reads the extras that start wrote and wires the status bar, and for Bluetooth devices it
 * starts connecting. Link state lives in mCurState and changes through setBleUI, which posts
 * BleSubTitleEvent and, on Break or Restart, schedules another attempt through restartBle and
 * initBle. A successful connect builds JTBleProxy or BluetoothProxy, and the proxy's onBmsState
 * call marks the link connected. Bluetooth ACC commands need that connected state, and server
 * replies arrive in onSend.
 */
package com.melvilor.bmsone.uis

import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.blankj.utilcode.util.TimeUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.dialog.CheckLevelDialog
import com.melvilor.basemodel.dialog.CommDialog
import com.melvilor.basemodel.dialog.EditDialog
import com.melvilor.basemodel.weight.LOG
import com.melvilor.bmsone.R
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.bean.CommBean
import com.melvilor.bmsone.bean.SetBms
import com.melvilor.bmsone.bean.StateBms
import com.melvilor.bmsone.bean.event.BleMsgEvent
import com.melvilor.bmsone.bean.event.BleSendSetEvent
import com.melvilor.bmsone.bean.event.BleSubTitleEvent
import com.melvilor.bmsone.ble.JTBleProxy
import com.melvilor.bmsone.ble.common.BleCommon
import com.melvilor.bmsone.ble.common.BluetoothProxy
import com.melvilor.bmsone.mode.SendOrderMode
import com.melvilor.bmsone.mode.SendOrderPresenter
import com.trello.rxlifecycle2.LifecycleTransformer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.act_send_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements both proxy callback interfaces so that whichever proxy initBle creates can report
 * back to this activity.
 */
class SendOrderAct : BaseActivity<SendOrderMode.View, SendOrderMode.Presenter>(), SendOrderMode.View, JTBleProxy.BleEventDate, BluetoothProxy.BleEventDate {
    /**
     * Settings data reported by a proxy is not used on this screen.
     */
    override fun onBmsSet(
        bean: ArrayList<SetBms>,
        version: String,
        mos1: Boolean,
        mos2: Boolean
    ) {

    }

    companion object {
        /**
         * The five extras written here are read back in init under the same keys, so the keys in
         * both places must stay identical.
         */
        fun start(
            context: Context,
            macid: String,
            device_type: String,
            btid: String,
            btkey: String,
            bt_type: String
        ) {
            var intent = Intent(context, SendOrderAct::class.java)
            intent.putExtra("macid", macid)
            intent.putExtra("device_type", device_type)
            intent.putExtra("btid", btid)
            intent.putExtra("btkey", btkey)
            intent.putExtra("bt_type", bt_type)
            context.startActivity(intent)
        }
    }

    /**
     * The proxies are non-null only after onConnectSuccess, and the start, fail and disconnect
     * callbacks set them back to null.
     */
    var macid: String? = null
    var mJTBleProxy: JTBleProxy? = null
    var bluetoothProxy: BluetoothProxy? = null
    var device_type: String? = null
    /**
     * Bluetooth id from the intent, which getMac4Content may turn into colon form before
     * connecting.
     */
    var mBleId: String = ""
    var mBleKey: String = ""
    var mBtType: String = ""
    /**
     * Set when the user taps the status bar so that initBle shows one toast for that attempt, and
     * cleared there.
     */
    var handOpen = false//是否是手动开启蓝牙
    var mBleDevice: BleDevice? = null
    override fun createPresenter(): SendOrderMode.Presenter {
        return SendOrderPresenter(this)
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun createView(): SendOrderMode.View {
        return this
    }

    /**
     * Click handlers read this to decide whether a Bluetooth send is allowed, so it must reflect
     * the link, which setBleUI keeps in step.
     */
    var mCurState = Ble_Break
    override fun init(savedInstanceState: Bundle?) {
        // Registration lets onBleMsg and onBleSetEvent receive posts, and onDestroy undoes it.
        EventBus.getDefault().register(this)
        macid = intent.getStringExtra("macid")
        mBleId = intent.getStringExtra("btid")
        mBleKey = intent.getStringExtra("btkey")
        mBtType = intent.getStringExtra("bt_type")
        device_type = intent.getStringExtra("device_type")

        mIvBack.setOnClickListener {
            finish()
        }
        mTvTitle.setText(getString(R.string.tx_ui_107))
        // Both branches make the history icon open SendHistoryAct for this macid.
        if (BleCommon.isDeviceBlue(device_type, mBtType)) {
            //蓝牙
            mIvSub.setImageResource(R.mipmap.icon_sub_histroy)
            mIvSub.setOnClickListener {
                SendHistoryAct.start(this@SendOrderAct, macid!!)
            }
            mIvSub.setVisibility(View.GONE)
        } else {
            //普通
            mIvSub.setImageResource(R.mipmap.icon_sub_histroy)
            mIvSub.setOnClickListener {
                SendHistoryAct.start(this@SendOrderAct, macid!!)
            }
            mTvSubMsg.setVisibility(View.GONE)
            mTvSubMsg2.setVisibility(View.GONE)
        }
        mCurState = Ble_Break
        // Tapping the status bar does nothing while connected and shows a toast while linking. In
        // Break or Restart it reconnects at once if the adapter is on, or asks to turn it on
        // otherwise.
        mLLSubMsg.setOnClickListener {
            when (mCurState) {
                Ble_Connect -> {
                }
                Ble_Linking -> {
                    Toast.makeText(this@SendOrderAct, getString(R.string.tx_ui_343), Toast.LENGTH_LONG).show()
                }
                Ble_Restart -> {
                    if (BleManager.getInstance().isBlueEnable) {
                        handOpen = true
                        initBle()
                    } else {
                        BleManager.getInstance().enableBluetooth()
                        Toast.makeText(this@SendOrderAct, getString(R.string.tx_ui_344), Toast.LENGTH_LONG).show()
                    }
                }
                Ble_Break -> {
                    if (BleManager.getInstance().isBlueEnable) {
                        handOpen = true
                        initBle()
                    } else {
                        BleManager.getInstance().enableBluetooth()
                        Toast.makeText(this@SendOrderAct, getString(R.string.tx_ui_344), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        // With the adapter off no connect starts here; a later BleMsgEvent with state true calls
        // initBle. setBleUI with Ble_Break also queues restartBle, so a retry runs 5 s later even
        // after initBle was just called.
        if (BleCommon.isDeviceBlue(device_type, mBtType)) {
            //开启蓝牙
            if (BleManager.getInstance().isBlueEnable) {
                initBle()
            } else {
                BleManager.getInstance().enableBluetooth() //打开蓝牙
            }
            setBleUI(mCurState)
        }
        // Login type "3" hides both ACC buttons.
        if (SpConstact.loginTypeNew == "3") {
            mTvAccDown.setVisibility(View.GONE)
            mTvAccUp.setVisibility(View.GONE)
        }
    }

    /**
     * Dispatches on the clicked view's identity. The map is built before any branch, so
     * device_type and macid must be non-null for any click.
     */
    fun onViewClick(v: View) {
        val map = mutableMapOf<String, String>("type" to device_type!!, "macid" to macid!!, "bt_type" to mBtType!!)
        when (v) {
            //充电器
            mTvMapFence -> {//地图围栏
                MapFenceListAct.start(this, macid!!)
            }
            mTvLocatePrioritySettings -> {//定位优先级

            }
            //4G专属
            mTvUpDate -> {//定位更新速度
                // Whatever text the dialog returns is sent as the UPTIME value without checking.
                EditDialog.newInstance(this).setClickListen(object : EditDialog.setOnSelDialog {
                    override fun sureClicks(text: String) {
                        presenter.sendOrder(macid!!, "UPTIME", text)
                    }
                })!!.showDialog()
            }
            //报警器
            mTvSharkesens -> {// 震动灵敏度
                // The level chosen in the dialog is sent as the SHAKESENS value.
                CheckLevelDialog.newInstance(this).setClickListen(object : CheckLevelDialog.setOnSelDialog {
                    override fun sureClicks(text: String) {
                        presenter.sendOrder(macid!!, "SHAKESENS", text)
                    }
                })!!.showDialog()
            }
            // Each confirmation dialog sends its command only when the user confirms, with a null
            // value.
            mTvLockUp -> {//开启安防
                CommDialog.newInstance(this).setContent(getString(R.string.tx_ui_294))!!.setClickListen(object : CommDialog.setOnSelDialog {
                    override fun sureClicks() {
                        presenter.sendOrder(macid!!, "SAFEON", null)
                    }
                })!!.showDialog()
            }
            mTvLockDown -> {//关闭安防
                CommDialog.newInstance(this).setContent(getString(R.string.tx_ui_295))!!.setClickListen(object : CommDialog.setOnSelDialog {
                    override fun sureClicks() {
                        presenter.sendOrder(macid!!, "SAFEOFF", null)
                    }
                })!!.showDialog()
            }
            mTvLocal -> {//定位
                CommDialog.newInstance(this).setContent(getString(R.string.tx_ui_296))!!.setClickListen(object : CommDialog.setOnSelDialog {
                    override fun sureClicks() {
                        presenter.sendOrder(macid!!, "LOCATION", null)
                    }
                })!!.showDialog()
            }

            mTvAccDown -> {//关闭ACC
                CommDialog.newInstance(this).setContent(getString(R.string.tx_ui_297))!!.setClickListen(object : CommDialog.setOnSelDialog {
                    override fun sureClicks() {
                        // ACC routing: JTBMS sends a raw frame through JTBleProxy, common
                        // Bluetooth devices go through BluetoothProxy, and every other device gets
                        // the server command. Both Bluetooth paths require Ble_Connect, and the
                        // return leaves only sureClicks.
                        if (TextUtils.equals(device_type, "JTBMS")) {
                            if (mCurState != Ble_Connect) {
                                Toast.makeText(this@SendOrderAct, getString(R.string.tx_ui_339), Toast.LENGTH_SHORT).show()
                                return
                            }
                            //蓝牙
                            val frame = HexUtil.hexStringToBytes("5A583A000001ED")
                            // The tag string goes to the proxy with the frame. Success shows a
                            // toast, while failure is only logged.
                            mJTBleProxy!!.sendOrder("ordera6", frame!!, object : JTBleProxy.OnCallBack {
                                override fun onSuc(tag: String, current: Int, total: Int, justWrite: ByteArray?) {
                                    LOG.e("蓝牙设置", "a6发送成功")
                                    Toast.makeText(this@SendOrderAct, getString(R.string.tx_ui_226), Toast.LENGTH_SHORT).show()
                                }

                                override fun onFail(exception: BleException?) {
                                    LOG.e("蓝牙设置", "a6发送失败")
                                }
                            })
                        } else if (BleCommon.isCommonBlue(device_type, mBtType)) {
                            if (mCurState != Ble_Connect) {
                                Toast.makeText(this@SendOrderAct, getString(R.string.tx_ui_339), Toast.LENGTH_SHORT).show()
                                return
                            }
                            // This map takes type, macid and bt_type from this screen's extras,
                            // while the proxy's init parameters in onConnectSuccess come from
                            // SpConstact.
                            bluetoothProxy!!.turnOff(map)
                        } else {
                            presenter.sendOrder(macid!!, "CLOSERELAY", null)
                        }

                    }
                })!!.showDialog()
            }
            mTvAccUp -> {//开启ACC
                CommDialog.newInstance(this).setContent(getString(R.string.tx_ui_298))!!.setClickListen(object : CommDialog.setOnSelDialog {
                    override fun sureClicks() {
                        // Same routing as ACC off, with its own frame, tags and the OPENRELAY
                        // server command.
                        if (TextUtils.equals(device_type, "JTBMS")) {
                            if (mCurState != Ble_Connect) {
                                Toast.makeText(this@SendOrderAct, getString(R.string.tx_ui_339), Toast.LENGTH_SHORT).show()
                                return
                            }
                            //蓝牙
                            val frame = HexUtil.hexStringToBytes("5A583A000000EC")
                            mJTBleProxy!!.sendOrder("ordera5", frame!!, object : JTBleProxy.OnCallBack {
                                override fun onSuc(tag: String, current: Int, total: Int, justWrite: ByteArray?) {
                                    LOG.e("蓝牙设置", "a5发送成功")
                                    Toast.makeText(this@SendOrderAct, getString(R.string.tx_ui_226), Toast.LENGTH_SHORT).show()
                                }

                                override fun onFail(exception: BleException?) {
                                    LOG.e("蓝牙设置", "a5发送失败")
                                }

                            })
                        } else if (BleCommon.isCommonBlue(device_type, mBtType)) {
                            if (mCurState != Ble_Connect) {
                                Toast.makeText(this@SendOrderAct, getString(R.string.tx_ui_339), Toast.LENGTH_SHORT).show()
                                return
                            }
                            bluetoothProxy!!.turnOn(map)
                        } else {
                            presenter.sendOrder(macid!!, "OPENRELAY", null)
                        }
                    }
                })!!.showDialog()
            }
            mTvRestart -> {//重启
                CommDialog.newInstance(this).setContent(getString(R.string.tx_ui_299))!!.setClickListen(object : CommDialog.setOnSelDialog {
                    override fun sureClicks() {
                        // Restart and reset always go to the server, even for Bluetooth devices.
                        presenter.sendOrder(macid!!, "RESTART", null)
                    }
                })!!.showDialog()
            }
            mTvReset -> {//恢复出厂设置
                CommDialog.newInstance(this).setContent(getString(R.string.tx_ui_300))!!.setClickListen(object : CommDialog.setOnSelDialog {
                    override fun sureClicks() {
                        presenter.sendOrder(macid!!, "RESET", null)
                    }
                })!!.showDialog()
            }
        }
    }

    /**
     * 设置蓝牙UI
     */
    fun setBleUI(state: Int) {
        // Break and Restart both call restartBle, and a failed attempt comes back here as Break.
        // Failures therefore repeat every 5 s while the activity lives, because bindLifecycle ends
        // pending timers with it.
        mCurState = state
        EventBus.getDefault().post(BleSubTitleEvent(mCurState))
        when (state) {
            Ble_Break -> {
                mTvSubMsg.text = getString(R.string.tx_ui_339)
                mTvSubMsg2.text = getString(R.string.tx_ui_339a)
                restartBle()
            }
            Ble_Linking -> {
                mTvSubMsg.text = getString(R.string.tx_ui_340)
                mTvSubMsg2.text = getString(R.string.tx_ui_340a)
            }
            Ble_Restart -> {
                mTvSubMsg.text = getString(R.string.tx_ui_341)
                mTvSubMsg2.text = getString(R.string.tx_ui_341a)
                restartBle()
            }
            Ble_Connect -> {
                mTvSubMsg.text = getString(R.string.tx_ui_342)
                // Shows the time of the latest state report, as formatted by the HH:mm:ss pattern
                // below, which is set at construction before init runs.
                mTvSubMsg2.text = TimeUtils.millis2String(System.currentTimeMillis(), format)
            }
        }
    }

    //蓝牙有关
    var format = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    /**
     * Set events are received but not acted on here.
     */
    @Subscribe
    fun onBleSetEvent(event: BleSendSetEvent) {

    }

    /**
     * A true state reconnects at once, and a false one moves to Break, which also queues a retry.
     */
    @Subscribe
    fun onBleMsg(bean: BleMsgEvent) {
        if (bean.state) {
            initBle()
        } else {
            setBleUI(Ble_Break)
        }
    }

    /**
     * 使用定时器重连
     */
    fun restartBle() {
        // The timer waits off the main thread, and the result is observed on the main thread so
        // the toast and initBle run there. Each call starts its own timer.
        Observable.timer(5, TimeUnit.SECONDS)
            .compose(bindLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(aVoid: Long?) {
                    LOG.e("定时", "##")
                    if (BleManager.getInstance().isBlueEnable) {
                        initBle()
                    } else {
                        BleManager.getInstance().enableBluetooth()
                        Toast.makeText(this@SendOrderAct, getString(R.string.tx_ui_344), Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    fun initBle() {
        // The flag is consumed here, so only the attempt the user started shows this toast.
        if (handOpen) {
            handOpen = false
            if (BleCommon.isDeviceBlue(device_type, mBtType)) {
                Toast.makeText(this, getString(R.string.tx_ui_344a), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, getString(R.string.tx_ui_344a), Toast.LENGTH_SHORT).show()
            }
        }
        // Non-Bluetooth devices only talk to the server, so there is nothing to connect.
        if (!BleCommon.isDeviceBlue(device_type, mBtType)) {
            return
        }
        // The manager is initialised before every connect, since initBle can be the first
        // Bluetooth call on this screen.
        BleManager.getInstance().init(application)
        // The id goes through getMac4Content and is upper-cased before use as the target address.
        BleManager.getInstance().connect(getMac4Content(mBleId).toUpperCase(), object : BleGattCallback() {
            override fun onStartConnect() {
                // Both proxies are cleared at the start so no command goes through a proxy from an
                // earlier link while linking.
                mBleDevice = null
                mJTBleProxy = null
                bluetoothProxy = null
                setBleUI(Ble_Linking)
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                mBleDevice = bleDevice
                mJTBleProxy = null
                bluetoothProxy = null
                setBleUI(Ble_Break)
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                mBleDevice = bleDevice
                // These two checks are independent, and the state stays Linking until a proxy
                // calls onBmsState.
                if (TextUtils.equals(device_type, "JTBMS")) {
                    //蓝牙传输数据
                    mJTBleProxy = JTBleProxy(bleDevice)
                    mJTBleProxy!!.setBleEventDate(this@SendOrderAct)
                    mJTBleProxy!!.init()
                }
                if (BleCommon.isCommonBlue(device_type, mBtType)) {
                    //蓝牙传输数据
                    bluetoothProxy = BluetoothProxy(bleDevice, this@SendOrderAct)
                    bluetoothProxy!!.setBleEventDate(this@SendOrderAct)
                    val paramsBase: MutableMap<String, String> =
                        mutableMapOf("type" to SpConstact.equipType, "macid" to SpConstact.macid, "bt_type" to SpConstact.btType)
                    bluetoothProxy!!.init(paramsBase)
                }
            }


            // A dropped link goes to Ble_Restart and so schedules a reconnect; the one this screen
            // closes as it ends does not.
            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
                mBleDevice = device
                mJTBleProxy = null
                bluetoothProxy = null
                if (!isActiveDisConnected) setBleUI(Ble_Restart)
            }
        })
    }

    /**
     * Any state report from a proxy counts as a live link and refreshes the time shown.
     */
    override fun onBmsState(bean: StateBms) {
        setBleUI(Ble_Connect)
    }

    /**
     * Only a 12-character id is reformatted, into six pairs joined by colons, so "AABBCCDDEEFF"
     * becomes "AA:BB:CC:DD:EE:FF". Any other length is returned unchanged.
     */
    private fun getMac4Content(mac: String): String {
        if (mac.length != 12)
            return mac
        try {
            return StringBuilder().append(mac.substring(0, 2)).append(":").append(mac.subSequence(2, 4)).append(":").append(mac.substring(4, 6)).append(":")
                .append(mac.substring(6, 8)).append(":").append(mac.substring(8, 10)).append(":").append(mac.substring(10, 12)).toString()
        } catch (e: java.lang.Exception) {
            return mac
        }
    }

    /**
     * Code 200 shows the generic success text, and any other code shows the message from the
     * server.
     */
    override fun onSend(bean: CommBean) {
        if (bean.code == 200) {
            Toast.makeText(this, getString(R.string.tx_ui_254), Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, bean.msg, Toast.LENGTH_LONG).show()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_send_order
    }

    /**
     * mBleDevice holds the device from the latest connect, fail or disconnect callback, so it is
     * the one that gets disconnected.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        BleManager.getInstance().disconnect(mBleDevice)
    }
}
