/*
 * Keeps one FastBle link to a battery management device, sends it hex commands and passes its
 * notifications to one of four protocol helpers. init(map) stores the device map, sets up
 * BleManager, subscribes to notifications and loads configuration. A successful subscription asks
 * for an MTU of 128, and once that is granted the first state refresh goes out 100 ms later. Every
 * action chooses a helper by "bt_type" (AD3BTS, ZXBTS) first, then by "type" (BLFM, LSBMS). Parsed
 * state reaches the BleEventDate listener. deviceInfo is shared state that each public action
 * overwrites, and most paths read it with !!, so it must be set before notifications or MTU
 * callbacks arrive.
 */
package com.melvilor.bmsone.ble.common

import android.content.Context
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil
import com.melvilor.bmsone.bean.CallBackBean
import com.melvilor.bmsone.bean.SetBms
import com.melvilor.bmsone.bean.StateBms
import com.melvilor.bmsone.ble.common.AD3BTS.AD3BTSData
import com.melvilor.bmsone.ble.common.BLFM.BLFMData
import com.melvilor.bmsone.ble.common.LSBMS.LSBMSData
import com.melvilor.bmsone.ble.common.ZXBTS.ZXBTSData
import org.json.JSONObject

/**
 * Serves one BleDevice given at construction. Call init(map) first: readNotify, loadQVConfig and
 * the MTU callback all dereference deviceInfo.
 */
class BluetoothProxy(mBleDevice: BleDevice,context: Context){
    var TAG = "#蓝牙操作#"
    var callback:OnCallBack? = null
    var callbackBle:OnCallBackBle? = null
    var event:BleEventDate? = null
    var deviceInfo :Map<String,String>? = null
    var deviceTypeCommand :JSONObject? = null
    var mBleDevice: BleDevice = mBleDevice
    var context: Context = context
    /**
     * Buffer for the BLFM parser. Each notification passes it into blfmData.readData, and a DE_IN
     * result replaces it, so partial packets carry over from one notification to the next.
     */
    var packageList: ArrayList<Int>? = arrayListOf<Int>();
    /**
     * Tag that sendCommand passes to sendOrder for every queued command.
     */
    private var DF_CMD = "CMD"
    /**
     * Protocol helpers are created eagerly and never reassigned here, which is why the !! calls on
     * them succeed.
     */
    var blfmData : BLFMData? = BLFMData()
    var lsbmsData : LSBMSData? = LSBMSData()
    var ad3Data : AD3BTSData? = AD3BTSData()
    var zxbtsData : ZXBTSData? = ZXBTSData()
    /**
     * Baud value expected by a ZXBTS device. It defaults to 1 and is replaced with
     * callBackBean.bps in the ZXBTS branch of sendOrderState. loadZXBTSReadData compares it with
     * the third value of a 0x70 reply.
     */
    var bps = 1
    /**
     * 初始化
     */
    fun init(data :Map <String,String>) {
        // Clears any command table left over from a previous device before the new map is stored.
        deviceTypeCommand = null
        deviceInfo = data
        BleManager.getInstance().isSupportBle()
        // FastBle retries a failed connection once after 100 ms, and split writes go out in chunks
        // of at most 500 bytes.
        BleManager.getInstance().enableLog(true)
            .setReConnectCount(1, 100)
            .setSplitWriteNum(500)
        // Notify is subscribed before loadQVConfig runs. The state refresh does not start here; it
        // starts later through onNotifySuccess and then onMtuChanged.
        readNotify()
        init()
    }

    fun init() {
        // Configuration always comes through the AD3BTS helper, whatever the device type. Commands
        // it returns with DE_END are sent at once.
        loadQVConfig()
    }

    /**
     * 发送指令
     */
    fun sendOrder(tag:String,byteArray: ByteArray,  callback: OnCallBack?){
        // Writes with split enabled to the service and characteristic in BluetoothConstact.
        // Success and failure arrive asynchronously through the callback below.
        BleManager.getInstance().write(
            mBleDevice,
            BluetoothConstact.server,
            BluetoothConstact.writeData,
            byteArray,
            true,
            object :BleWriteCallback(){
                override fun onWriteFailure(exception: BleException?) {
                    callback?.let {
                        it.onFail(exception);
                    }
                }

                override fun onWriteSuccess(
                    current: Int,
                    total: Int,
                    justWrite: ByteArray?
                ) {
                    // Every successful write is reported to the BLFM helper, whatever the device
                    // type. If that helper answers DE_RECEIVE, the fixed status query from
                    // sendOrderCheckState is sent. Only after this is the caller's own callback
                    // told.
                    blfmData!!.WriteSuccess(justWrite,object :OnCallBack{
                        override fun onSuc(
                            tag: String,
                            current: Int,
                            total: Int,
                            justWrite: ByteArray?
                        ) {
                        }

                        override fun onParams(tag: String, list: ArrayList<Int>, bean: StateBms,callBackBean: CallBackBean) {
                            if (tag == BleCommon.DE_RECEIVE) {
                                sendOrderCheckState()
                            }
                        }

                        override fun onFail(exception: BleException?) {
                        }

                    })
                    callback?.let {
                        it.onSuc(tag,current,total,justWrite);
                    }
                }

            }
        )
    }
    /***
     * 设置Mtu
     */
    private fun setMtu(bleDevice:BleDevice,mtu:Int) {
        // The only caller is onNotifySuccess, with mtu 128. If the MTU request fails, nothing is
        // done, so no automatic state refresh is sent.
        BleManager.getInstance().setMtu(bleDevice, mtu, object : BleMtuChangedCallback() {
            override fun onSetMTUFailure(exception: BleException) {

            }

            override fun onMtuChanged(mtu: Int) {
                try {
                    // Blocks the MTU callback thread for 100 ms before the first state request.
                    Thread.sleep(100)
                    // Passes the stored map back in, so sendOrderState sets deviceInfo to the same
                    // map and picks the device's refresh commands.
                    sendOrderState(deviceInfo!!)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        })
    }


    fun readNotify() {
        BleManager.getInstance().notify(
            mBleDevice,
            BluetoothConstact.server,
            BluetoothConstact.readData,
            object :BleNotifyCallback(){
                override fun onNotifySuccess() {
                    // 打开通知操作成功
                    setMtu(mBleDevice,128)
                }

                override fun onNotifyFailure(exception: BleException?) {
                    // 打开通知操作失败
                }

                // Only the first match handles the data. A map with an AD3BTS or ZXBTS bt_type is
                // never checked for BLFM or LSBMS, and data from an unmatched device is dropped.
                override fun onCharacteristicChanged(data: ByteArray?) {
                    if (deviceInfo!!.get("bt_type") == BleCommon.BLE_BTTYPE_AD3BTS) {
                        loadAD3BTSReadData(data)
                        return
                    }
                    if (deviceInfo!!.get("bt_type") == BleCommon.BLE_BTTYPE_ZXBTS) {
                        loadZXBTSReadData(data)
                        return
                    }
                    if (deviceInfo!!.get("type") == BleCommon.BLE_TYPE_BLFM) {
                        loadBLFMReadData(data)
                        return
                    }
                    if (deviceInfo!!.get("type") == BleCommon.BLE_TYPE_LSBMS) {
                        loadLSBMSReadData(data)
                        return
                    }
                }
            }
        )
    }

    /**
     * 启动请求配置信息
     */
    fun loadQVConfig() {
        // Only a DE_END result has any effect: its commandList is written through sendCommand.
        ad3Data!!.loadQVConfig(context,deviceInfo!!,object : OnCallBack {
            override fun onSuc(
                tag: String,
                current: Int,
                total: Int,
                justWrite: ByteArray?
            ) {
            }

            override fun onParams(
                tag: String,
                list: ArrayList<Int>,
                bean: StateBms,
                callBackBean: CallBackBean,

            ) {
                if(tag == BleCommon.DE_END){
                    sendCommand(callBackBean.commandList)
                }

            }

            override fun onFail(exception: BleException?) {
            }

        })
    }

    /**
     * zxbts 数据返回

     */
    fun loadZXBTSReadData(data: ByteArray?) {
        // Lets the ZXBTS helper parse the packet first. DE_END then publishes the parsed state to
        // the event listener.
        zxbtsData!!.loadZXBTSReadData(data,context, deviceInfo!!,object : OnCallBack {
            override fun onSuc(
                tag: String,
                current: Int,
                total: Int,
                justWrite: ByteArray?
            ) {
            }

            override fun onParams(
                tag: String,
                list: ArrayList<Int>,
                bean: StateBms,
                callBackBean: CallBackBean
            ) {
                if(tag == BleCommon.DE_END){
                    event?.onBmsState(bean)
                }

            }

            override fun onFail(exception: BleException?) {
            }

        })
        // Second pass over the same packet. A 4-value reply that starts with 0x70 carries the
        // device's current baud in its third value.
        val arr= zxbtsData!!.byteToArray(data!!)!!
        if (arr[0] == 0x70 &&  arr.size == 4) {
            // If the device reports a different baud, command 8 is sent with the expected one. For
            // example, with bps = 2 and a reply of [0x70, x, 1, y], the call is sendCommand(cmd =
            // 8, data = [2]).
            if (arr[2] != bps) {
                sendCommand(zxbtsData!!.sendCommand(cmd = 8 , data = mutableListOf(bps)))
            }
        }
    }

    /**
     * ad3bts 数据返回
     */
    fun loadAD3BTSReadData(data: ByteArray?) {
      // AD3BTS notifications only publish state: a DE_END result is forwarded to the event
      // listener, and other tags are ignored.
      ad3Data!!.readData(data,context, deviceInfo!!,object : OnCallBack{
            override fun onSuc(
                tag: String,
                current: Int,
                total: Int,
                justWrite: ByteArray?
            ) {

            }

            override fun onParams(
                tag: String,
                list: ArrayList<Int>,
                bean: StateBms,
                callBackBean: CallBackBean
            ) {
                if(tag == BleCommon.DE_END){
                    event?.onBmsState(bean)
                }
            }

            override fun onFail(exception: BleException?) {
            }

        })
    }

    /**
     * lsbms 数据返回
     */
    fun loadLSBMSReadData(data: ByteArray?) {
        // Same flow as AD3BTS: only DE_END reaches the event listener.
        lsbmsData!!.readData(data,context, deviceInfo!!,object : OnCallBack{
            override fun onSuc(
                tag: String,
                current: Int,
                total: Int,
                justWrite: ByteArray?
            ) {

            }

            override fun onParams(
                tag: String,
                list: ArrayList<Int>,
                bean: StateBms,
                callBackBean: CallBackBean

            ) {
                if(tag == BleCommon.DE_END){
                    event?.onBmsState(bean)
                }

            }

            override fun onFail(exception: BleException?) {

            }

        })
    }

    /**
     * blfm 数据返回

     */
    fun loadBLFMReadData(data: ByteArray?) {
        // The BLFM parser can answer with three tags: DE_END publishes state, DE_IN stores the
        // partial package list for the next call, and DE_RECEIVE sends the status query.
        blfmData!!.readData(data,packageList!!,object : OnCallBack{
            override fun onSuc(
                tag: String,
                current: Int,
                total: Int,
                justWrite: ByteArray?
            ) {
            }

            override fun onParams(
                tag: String,
                list: ArrayList<Int>,
                bean: StateBms,
                callBackBean: CallBackBean

            ) {
                if(tag == BleCommon.DE_END){
                    event?.onBmsState(bean)
                }
                if (tag == BleCommon.DE_IN) {
                    packageList = list
                }
                if (tag == BleCommon.DE_RECEIVE) {
                    sendOrderCheckState()
                }
            }

            override fun onFail(exception: BleException?) {

            }

        })
    }

    /**
     * Shared by write results (onSuc/onFail) and parser results (onParams). The tag tells the
     * receiver which stage produced the call.
     */
    interface OnCallBack{
        fun onSuc(tag:String,current: Int, total: Int, justWrite: ByteArray?)
        fun onParams(tag:String,list:ArrayList<Int>,bean:StateBms,callBackBean:CallBackBean)
        fun onFail(exception: BleException?)
    }
    /**
     * Used by the ZXBTS helper to return the commands it built. Some of its results also carry a
     * baud value.
     */
    interface OnCallBackBle{
        fun onParams(callBackBean:CallBackBean)
    }
    /**
     * Listener for parsed battery data. onBmsState is called from every parser's DE_END branch.
     */
    interface BleEventDate{
        fun onBmsState(bean:StateBms)
        fun onBmsSet(bean:ArrayList<SetBms>,version:String,mos1:Boolean,mos2:Boolean)
    }
    /**
     * 设置需要回调的方法
     *
     * @param callback
     */
    fun setOnCallBack(callback:OnCallBack){
        this.callback = callback
    }
    fun setOnCallBackBle(callback:OnCallBackBle){
        this.callbackBle = callback
    }
    fun setBleEventDate(e:BleEventDate){
        this.event = e
    }
    /**
     * Sleeps 500 ms before each write on the calling thread, so three commands block for about 1.5
     * s. Writes are started one after another without waiting for the previous write's result.
     * Their callbacks do nothing, and an empty list sends nothing.
     */
    fun sendCommand(cmdList:ArrayList<String>) {
        cmdList.forEachIndexed { _, it ->
            Thread.sleep(500)
            sendOrder(DF_CMD,HexUtil.hexStringToBytes(it),object :BluetoothProxy.OnCallBack{
                override fun onSuc(
                    tag: String,
                    current: Int,
                    total: Int,
                    justWrite: ByteArray?
                ) {
                }
                override fun onParams(
                    tag: String,
                    list: ArrayList<Int>,
                    bean: StateBms,
                    callBackBean: CallBackBean

                ) {
                }

                override fun onFail(exception: BleException?) {
                }

            });
        }
    }

    /**
     * 刷新电池状态
     */
    fun sendOrderState(data: Map<String,String>) {
        deviceInfo = data
        if (deviceInfo!!.get("bt_type") == BleCommon.BLE_BTTYPE_ZXBTS) {
            // ZXBTS needs two helper calls: one builds the read commands and one handles the baud.
            // In the baud handler, bps is updated before BAUD_COMMAND is sent, so later 0x70
            // replies are compared with the new value.
            zxbtsData!!.read(deviceInfo!!,context, object :OnCallBackBle{
                override fun onParams(callBackBean: CallBackBean) {
                    sendCommand(callBackBean.commandList)
                }
            })
            zxbtsData!!.bluetoothBaud(deviceInfo!!,context, object :OnCallBackBle{
                override fun onParams(callBackBean: CallBackBean) {
                    bps = callBackBean.bps
                    sendCommand(zxbtsData!!.BAUD_COMMAND)
                }
            })

            return
        }
        if (deviceInfo!!.get("bt_type") == BleCommon.BLE_BTTYPE_AD3BTS) {
            sendCommand(ad3Data!!.DE_STATE_UPDATA)
            return
        }
        if (deviceInfo!!.get("type") == BleCommon.BLE_TYPE_BLFM) {
            sendCommand(blfmData!!.DE_STATE_UPDATA)
            return
        }
        if (deviceInfo!!.get("type") == BleCommon.BLE_TYPE_LSBMS) {
            sendCommand(lsbmsData!!.DE_STATE_UPDATA)
            return
        }
    }
    /**
     * 发送状态查询指令
     */
    fun sendOrderCheckState() {
        // A fixed one-command list. It is sent when the BLFM helper reports DE_RECEIVE, either
        // from a write or from a notification.
        var qArr = ArrayList<String>()
        qArr.run {
            add("a200a2")
        }
        sendCommand(qArr);
    }
    /**
     *
     * 启动开机
     */
    fun turnOn(data :Map<String,String>) {
        // Same dispatch order as sendOrderState. ZXBTS builds its commands through the helper
        // callback, and the other kinds send a prebuilt list.
        deviceInfo = data
        if (deviceInfo!!.get("bt_type") == BleCommon.BLE_BTTYPE_ZXBTS) {
            zxbtsData!!.turnOn(deviceInfo!!,context, object :OnCallBackBle{
                override fun onParams(callBackBean: CallBackBean) {
                    sendCommand(callBackBean.commandList)
                }
            })
            return
        }
        if (deviceInfo!!.get("bt_type") == BleCommon.BLE_BTTYPE_AD3BTS) {
            sendCommand(ad3Data!!.DE_TURNON)
            return
        }
        if (deviceInfo!!.get("type") == BleCommon.BLE_TYPE_BLFM) {
            sendCommand(blfmData!!.DE_TURNON);
            return
        }
        if (deviceInfo!!.get("type") == BleCommon.BLE_TYPE_LSBMS) {
            sendCommand(lsbmsData!!.DE_TURNON);
            return
        }
    }

    /**
     *
     * 启动关机
     */
    fun turnOff(data :Map<String,String>) {
        // Mirror of turnOn, using each helper's power-off commands.
        deviceInfo = data
        if (deviceInfo!!.get("bt_type") == BleCommon.BLE_BTTYPE_ZXBTS) {
            zxbtsData!!.turnOff(deviceInfo!!,context, object :OnCallBackBle{
                override fun onParams(callBackBean: CallBackBean) {
                    sendCommand(callBackBean.commandList)
                }
            })
            return
        }
        if (deviceInfo!!.get("bt_type") == BleCommon.BLE_BTTYPE_AD3BTS) {
            sendCommand(ad3Data!!.DE_TURNOFF)
            return
        }
        if (deviceInfo!!.get("type") == BleCommon.BLE_TYPE_BLFM) {
            sendCommand(blfmData!!.DE_TURNOFF);
            return
        }
        if (deviceInfo!!.get("type") == BleCommon.BLE_TYPE_LSBMS) {
            sendCommand(lsbmsData!!.DE_TURNOFF);
            return
        }
    }
    /**
     *
     * 充电开
     */
    fun bmsChargingMOSOn(data :Map<String,String>) {
        // Only ZXBTS and BLFM have a command to switch on the charging MOS. For AD3BTS or LSBMS
        // maps the call only stores deviceInfo.
        deviceInfo = data
        if (deviceInfo!!.get("bt_type") == BleCommon.BLE_BTTYPE_ZXBTS) {
            zxbtsData!!.bmsChargingMOSOn(deviceInfo!!,context, object :OnCallBackBle{
                override fun onParams(callBackBean: CallBackBean) {
                    sendCommand(callBackBean.commandList)
                }
            })
            return
        }
        if (deviceInfo!!.get("type") == BleCommon.BLE_TYPE_BLFM) {
            sendCommand(blfmData!!.DE_CHARGEMOSON);
            return
        }
    }
    /**
     *
     * 充电关
     */
    fun bmsChargingMOSOff(data :Map<String,String>) {
        // Mirror of bmsChargingMOSOn, with the same two supported kinds. Any other map only
        // updates deviceInfo.
        deviceInfo = data
        if (deviceInfo!!.get("bt_type") == BleCommon.BLE_BTTYPE_ZXBTS) {
            zxbtsData!!.bmsChargingMOSOff(deviceInfo!!,context, object :OnCallBackBle{
                override fun onParams(callBackBean: CallBackBean) {
                    sendCommand(callBackBean.commandList)
                }
            })
            return
        }
        if (deviceInfo!!.get("type") == BleCommon.BLE_TYPE_BLFM) {
            sendCommand(blfmData!!.DE_CHARGEMOSOFF);
            return
        }
    }








}
