/*
 * Builds BMS commands for one Bluetooth device type from command templates fetched over HTTP, and
 * reassembles the device's multi-packet replies so they can be uploaded for decoding. The command
 * methods go through getBtTypeInfo, which answers from the cached deviceTypeCommand or fetches it
 * with loadGetCtlData. Each hex template is then framed by hexToList, sendDataCommand and
 * completArrayCRC before the list reaches the caller's onParams. Incoming notifications enter
 * loadZXBTSReadData, which saves the context and device map for reportBMSRequest. They then pass
 * to packBmsData, which appends payloads to joinPack until the last packet triggers the upload,
 * and the parsed StateBms comes back through the callback.
 */
package com.melvilor.bmsone.ble.common.ZXBTS

import android.content.Context

import com.clj.fastble.exception.BleException
import com.google.gson.Gson
import com.loopj.android.http.TextHttpResponseHandler
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.bean.CallBackBean
import com.melvilor.bmsone.bean.StateBms
import com.melvilor.bmsone.ble.common.BleCommon
import com.melvilor.bmsone.ble.common.BluetoothProxy
import com.melvilor.bmsone.http.Api
import com.melvilor.bmsone.https.HttpUtils
import com.melvilor.bmsone.weigth.Utils

import cz.msebera.android.httpclient.Header

import java.util.Calendar
import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

class ZXBTSData {
    /**
     * Total frame length, taken from bytes 2–3 of a packet, of the frame now buffered in joinPack;
     * a packet that declares a different value discards the buffer.
     */
    var lastLength: Int = 0
    /**
     * Time of the last upload in milliseconds; last packets that arrive within 15 seconds of it
     * are dropped.
     */
    var readRepeatTime = 0.toLong()
    /**
     * Placed unframed at the head of the list built by read, ahead of the framed read commands.
     */
    val CONNEC_KEY = "0104ABCDABCDF5"
    /**
     * Time of the last baud request made by bluetoothBaud, in seconds; it starts at 0, so the
     * first call always passes the interval check.
     */
    var dateTime = 0.toLong()
    var banLoad = false

    val BAUD_COMMAND = arrayListOf<String>("070108")
    /**
     * Command templates for this device's type, cached by loadGetCtlData and reused by
     * getBtTypeInfo; null means they are not loaded.
     */
    var deviceTypeCommand: JSONObject? = null
    /**
     * Payload bytes collected from the packets of one frame, with each packet's 5 header bytes and
     * last byte removed.
     */
    var joinPack = arrayListOf<Int>()

    /**
     * Saved by loadZXBTSReadData so that reportBMSRequest, which takes no context or device map,
     * can still post.
     */
    var selfContext: Context? = null
    var selfInfo: Map<String, String> = hashMapOf()

    /**
     * Builds the read sequence: CONNEC_KEY first, then each entry of the template's "read" array
     * framed by hexToList, all set on typeInfo.commandList. If the templates cannot be obtained,
     * nothing reaches the callback.
     */
    fun read(deviceInfo: Map<String, String>, context: Context, callback: BluetoothProxy.OnCallBackBle?) {
        getBtTypeInfo(deviceInfo, context, object : BluetoothProxy.OnCallBack {
            override fun onSuc(tag: String, progress: Int, total: Int, justWrite: ByteArray?) {
            }

            override fun onParams(tag: String, respond: ArrayList<Int>, state: StateBms, typeInfo: CallBackBean) {
                val readCommandList: JSONArray = typeInfo.typeCommandList.getJSONArray("read")
                val sendList: ArrayList<String> = arrayListOf()
                sendList.add(CONNEC_KEY)
                for (i in 0 until readCommandList.length()) {
                    var con: String = readCommandList.getString(i)
                    sendList.add(hexToList(con))
                }
                typeInfo.commandList = sendList
                callback?.onParams(typeInfo)
            }

            override fun onFail(exception: BleException?) {
            }
        })
    }

    /**
     * Sends one framed command taken from the "turnon" template; org.json's getString throws if
     * that key is absent. The next three methods differ from this one only in the key they read.
     */
    fun turnOn(deviceInfo: Map<String, String>, context: Context, callback: BluetoothProxy.OnCallBackBle?) {
        getBtTypeInfo(deviceInfo, context, object : BluetoothProxy.OnCallBack {
            override fun onSuc(tag: String, progress: Int, total: Int, justWrite: ByteArray?) {
            }

            override fun onParams(tag: String, respond: ArrayList<Int>, state: StateBms, typeInfo: CallBackBean) {
                val command: String = typeInfo.typeCommandList.getString("turnon")
                val sendList: ArrayList<String> = arrayListOf()
                sendList.add(hexToList(command))
                typeInfo.commandList = sendList
                callback?.onParams(typeInfo)
            }

            override fun onFail(exception: BleException?) {
            }
        })
    }

    fun turnOff(deviceInfo: Map<String, String>, context: Context, callback: BluetoothProxy.OnCallBackBle?) {
        getBtTypeInfo(deviceInfo, context, object : BluetoothProxy.OnCallBack {
            override fun onSuc(tag: String, progress: Int, total: Int, justWrite: ByteArray?) {
            }

            override fun onParams(tag: String, respond: ArrayList<Int>, state: StateBms, typeInfo: CallBackBean) {
                val command: String = typeInfo.typeCommandList.getString("turnoff")
                val sendList: ArrayList<String> = arrayListOf()
                sendList.add(hexToList(command))
                typeInfo.commandList = sendList
                callback?.onParams(typeInfo)
            }

            override fun onFail(exception: BleException?) {
            }
        })
    }

    fun bmsChargingMOSOn(deviceInfo: Map<String, String>, context: Context, callback: BluetoothProxy.OnCallBackBle?) {
        getBtTypeInfo(deviceInfo, context, object : BluetoothProxy.OnCallBack {
            override fun onSuc(tag: String, progress: Int, total: Int, justWrite: ByteArray?) {
            }

            override fun onParams(tag: String, respond: ArrayList<Int>, state: StateBms, typeInfo: CallBackBean) {
                val command: String = typeInfo.typeCommandList.getString("chargingMosOn")
                val sendList: ArrayList<String> = arrayListOf()
                sendList.add(hexToList(command))
                typeInfo.commandList = sendList
                callback?.onParams(typeInfo)
            }

            override fun onFail(exception: BleException?) {
            }
        })
    }

    fun bmsChargingMOSOff(deviceInfo: Map<String, String>, context: Context, callback: BluetoothProxy.OnCallBackBle?) {
        getBtTypeInfo(deviceInfo, context, object : BluetoothProxy.OnCallBack {
            override fun onSuc(tag: String, progress: Int, total: Int, justWrite: ByteArray?) {
            }

            override fun onParams(tag: String, respond: ArrayList<Int>, state: StateBms, typeInfo: CallBackBean) {
                val command: String = typeInfo.typeCommandList.getString("chargingMosOff")
                val sendList: ArrayList<String> = arrayListOf()
                sendList.add(hexToList(command))
                typeInfo.commandList = sendList
                callback?.onParams(typeInfo)
            }

            override fun onFail(exception: BleException?) {
            }
        })
    }

    /**
     * When the cache is filled, this answers synchronously with a fresh StateBms and a bean
     * holding only typeCommandList. Otherwise it defers to loadGetCtlData and forwards only a
     * result tagged DE_END.
     */
    fun getBtTypeInfo(deviceInfo: Map<String, String>, context: Context, callback: BluetoothProxy.OnCallBack?) {
        if (deviceTypeCommand != null) {
            var bean = CallBackBean()
            bean.typeCommandList = deviceTypeCommand!!
            callback?.onParams(BleCommon.DE_END, arrayListOf(), StateBms(), bean)
            return
        }
        loadGetCtlData(deviceInfo, context, object : BluetoothProxy.OnCallBack {
            override fun onSuc(tag: String, progress: Int, total: Int, justWrite: ByteArray?) {
            }

            override fun onParams(tag: String, respond: ArrayList<Int>, state: StateBms, typeInfo: CallBackBean) {
                if (tag == BleCommon.DE_END) {
                    callback?.onParams(BleCommon.DE_END, arrayListOf(), state, typeInfo)
                }
            }

            override fun onFail(exception: BleException?) {
            }
        })
    }

    /**
     * Asks the server for the device's baud rate by macid and reports the rate's position in
     * bpsList as bean.bps. A rate missing from the list, a code other than 200, or a failed
     * request produces no callback.
     */
    fun bluetoothBaud(deviceInfo: Map<String, String>, context: Context, callback: BluetoothProxy.OnCallBackBle?) {
        if (banLoad) return
        var dateTime1 = System.currentTimeMillis() / 1000
        // dateTime1 is in seconds, so 5000 here means about 83 minutes between requests. Once any
        // response has arrived, banLoad stops every later call.
        if (dateTime1 - dateTime <= 5000) return
        dateTime = dateTime1
        var url = Api.baseUrl + Api.API_GET_BPS + SpConstact.token
        var requestJson = JSONObject()
        requestJson.put("macid", deviceInfo["macid"])
        HttpUtils.post(context, url, requestJson, object : TextHttpResponseHandler() {
            override fun onStart() {
                super.onStart()
            }

            override fun onFinish() {
                super.onFinish()
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>, responseString: String) {
                // Set before the body is parsed, so even a reply that cannot be parsed blocks all
                // later requests.
                banLoad = true
                var responseJson = JSONObject(responseString)
                val code = responseJson.optInt("code")

                if (code == 200) {
                    var dataJson = responseJson.getJSONObject("data")
                    // The index is what gets reported: 9600 gives 1 and 115200 gives 6.
                    val bpsList = intArrayOf(4800, 9600, 14400, 38400, 56000, 57600, 115200)
                    for (index in bpsList.indices) {
                        if (dataJson.getInt("bps") == bpsList[index]) {
                            var bean = CallBackBean()
                            bean.bps = index
                            callback?.onParams(bean)
                        }
                    }
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {
                banLoad = true
            }
        })
    }

    /**
     * The cache is cleared first, so a device whose bt_type is not ZXBTS leaves deviceTypeCommand
     * null and gets no callback. The "data" object in the response maps type names to template
     * objects, and only the key equal to deviceInfo["type"] is cached and forwarded. No match, a
     * code other than 200, or a failed request leaves the callback uncalled.
     */
    fun loadGetCtlData(deviceInfo: Map<String, String>, context: Context, callback: BluetoothProxy.OnCallBack?) {
        deviceTypeCommand = null
        if (deviceInfo["bt_type"] != BleCommon.BLE_BTTYPE_ZXBTS) return
        HttpUtils.post(context, Api.baseUrl + Api.API_GET_CTL + SpConstact.token, JSONObject(), object : TextHttpResponseHandler() {
            override fun onStart() {
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>, responseString: String) {
                var responseJson = JSONObject(responseString)
                val code = responseJson.optInt("code")
                if (code == 200) {
                    var dataJson = responseJson.getJSONObject("data")
                    for (key in dataJson.keys()) {
                        if (deviceInfo["type"] == key) {
                            // This local shadows the field of the same name, which is why the
                            // assignment two lines below qualifies the field explicitly.
                            var deviceTypeCommand = dataJson.getJSONObject(key)
                            var bean = CallBackBean()
                            bean.typeCommandList = deviceTypeCommand
                            this@ZXBTSData.deviceTypeCommand = deviceTypeCommand
                            callback?.onParams(BleCommon.DE_END, arrayListOf(), StateBms(), bean)
                        }
                    }
                }
            }

            override fun onFinish() {
                super.onFinish()
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {
            }
        })
    }

    /**
     * Reads the string two characters at a time as hex bytes, ignoring a trailing odd character,
     * then frames them. For example, "070108" becomes [7, 1, 8], which is framed as [2, 3, 0, 3,
     * 0, 7, 1, 8] plus checksum 24 and returned as "020300030007010818".
     */
    fun hexToList(value: String) : String{
        var sendList: ArrayList<Int> = arrayListOf()
        for (i in 0 until value.length / 2) {
            sendList.add("${value[0 + i * 2]}${value[0 + i * 2 + 1]}".toInt(16))
        }
        return bytesToHexString(sendDataCommand(sendList))
    }

    /**
     * Masks each value to its low 8 bits and writes it as two uppercase hex digits, so 10 becomes
     * "0A" and 300 becomes "2C".
     */
    fun bytesToHexString(bArr: List<Int>): String {
        val sb = StringBuffer(bArr.size)
        var sTmp: String
        for (i in bArr.indices) {
            sTmp = Integer.toHexString(0xFF and bArr[i])
            if (sTmp.length < 2) sb.append(0)
            sb.append(sTmp.toUpperCase())
        }
        return sb.toString()
    }

    fun sendDataCommand(data: List<Int>): List<Int> {
        // The header is the marker 2, the payload size, the size again as high and low bytes, and
        // a 0 byte. The second field is unmasked, so a 300-byte payload gives 300, 1, 44 here, and
        // only bytesToHexString reduces the 300 to one byte.
        var sendCommand = arrayOf(2, data.size, (data.size and 0xff00) shr 8, data.size and 0xff, 0).toMutableList()
        for (item in data) {
            sendCommand.add(item)
        }
        return completArrayCRC(sendCommand)
    }

    /**
     * Builds a frame of cmd, payload size, payload and checksum, and returns it as one lowercase
     * hex string inside a single-element list.
     */
    fun sendCommand(cmd: Int, data: List<Int>): ArrayList<String> {
        var sendCommand = arrayOf(cmd, data.size).toMutableList()
        for (deviceItem: Int in data) {
            sendCommand.add(deviceItem)
        }
        sendCommand = completArrayCRC(sendCommand)
        var sendList: ArrayList<Int> = arrayListOf()
        for (hex in sendCommand) {
            sendList.add(hex)
        }
        var command: String = getHexData(sendList)
        return arrayListOf(command)
    }

    // Appends the sum of all values modulo 256 as checksum
    fun completArrayCRC(arr: MutableList<Int>): MutableList<Int> {
        var CRCNum = 0
        for (i in arr) {
            CRCNum += i
        }
        // The same list is mutated and returned; a sum of 300, for example, appends 44.
        arr.add(CRCNum % 256)
        return arr
    }

    /**
     * Only packets whose first byte is 66 are passed on; data is asserted non-null with !!.
     */
    fun loadZXBTSReadData(data: ByteArray?, context: Context, deviceInfo: Map<String, String>, callback: BluetoothProxy.OnCallBack?) {
        selfContext = context
        selfInfo = deviceInfo
        var byteList = byteToArray(data!!)
        if (byteList!![0] == 66) {
            packBmsData(byteList, object : BluetoothProxy.OnCallBack {
                override fun onSuc(tag: String, progress: Int, total: Int, justWrite: ByteArray?) {
                }

                override fun onParams(tag: String, respond: ArrayList<Int>, state: StateBms, typeInfo: CallBackBean) {
                    if (tag == BleCommon.DE_END) {
                        callback?.onParams(BleCommon.DE_END, arrayListOf(), state, typeInfo)
                    }
                }

                override fun onFail(exception: BleException?) {
                }
            })
        }
    }

    /**
     * Packet layout: byte 1 is the payload length, bytes 2–3 are the total frame length (high byte
     * first), and byte 4 is a flag (nonzero means more packets follow, 0 means this is the last).
     * The payload starts at byte 5, and one trailing byte is discarded.
     */
    fun packBmsData(value: ArrayList<Int>, callback: BluetoothProxy.OnCallBack?) {
        if (value.size == 0) return //数据包长度
        if (value[1] != value.size - 6) return //读取的数据长度
        // For example, bytes 2 and 3 of 1 and 44 give 1*256+44 = 300.
        val dataLength = value[2] * 256 + value[3]
        if (dataLength != lastLength) {
            joinPack.clear()
        }
        lastLength = dataLength
        // Frames of 50 bytes or less are ignored entirely, as are packets that arrive once the
        // buffer already holds the declared length.
        if (dataLength <= joinPack.size || dataLength <= 50) return
        if (value.size > 4 && value[4] != 0x00) {
            // Takes indices 5 until size-1; with value[1] == size - 6 the slice holds exactly
            // value[1] bytes, so a 26-byte packet with value[1] = 20 yields 20.
            val dataSlice: ArrayList<Int> = slice(value, 5, value.size - 1)
            if (joinPack.size == 0) {
                // Takes over the slice list itself; later merges append to it in place.
                joinPack = dataSlice
            } else {
                joinPack = mergeUint8Array(joinPack, dataSlice)
            }
        }
        if (value.size > 4 && value[4] == 0x00) {
            val curTime: Date = Calendar.getInstance().time
            // Compares milliseconds: a frame completed within 15 seconds of the previous upload is
            // thrown away together with its buffer.
            if (curTime.time - readRepeatTime <= 15000) {
                joinPack.clear()
                return
            }
            val dataSlice: ArrayList<Int> = slice(value, 5, value.size - 1)
            joinPack = mergeUint8Array(joinPack, dataSlice)
            readRepeatTime = curTime.time
            // Reporting.. bms data
            reportBMSRequest(joinPack, object : BluetoothProxy.OnCallBack {
                override fun onSuc(tag: String, progress: Int, total: Int, justWrite: ByteArray?) {
                }

                override fun onParams(tag: String, respond: ArrayList<Int>, state: StateBms, typeInfo: CallBackBean) {
                    if (tag == BleCommon.DE_END) {
                        callback?.onParams(BleCommon.DE_END, arrayListOf(), state, typeInfo)
                    }
                }

                override fun onFail(exception: BleException?) {
                }
            })

            // reportBMSRequest turns the buffer into a hex string before it posts, so clearing
            // here does not empty the uploaded data.
            joinPack.clear()
        }
    }

    /**
     * Sends the payload as a lowercase hex string along with the macid saved in selfInfo. On code
     * 200, data.state is parsed with Gson into StateBms and returned with an empty CallBackBean;
     * other codes and failures leave the callback uncalled.
     */
    fun reportBMSRequest(dataPack: ArrayList<Int>, callback: BluetoothProxy.OnCallBack?) {
        var requestJson = JSONObject()
        requestJson.put("macid", selfInfo["macid"])
        requestJson.put("data", getHexData(dataPack))
        var url = Api.baseUrl + Api.API_REPORT_BMS + SpConstact.token
        HttpUtils.post(selfContext, url, requestJson, object : TextHttpResponseHandler() {
            override fun onStart() {
                super.onStart()
            }

            override fun onFinish() {
                super.onFinish()
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>, responseString: String) {
                var responseJson = JSONObject(responseString)
                val code = responseJson.optInt("code")
                if (code == 200) {
                    var dataJson = responseJson.getJSONObject("data")
                    var stateBms: StateBms = Gson().fromJson(dataJson.getJSONObject("state").toString(), StateBms::class.java)

                    callback?.onParams(BleCommon.DE_END, arrayListOf(), stateBms, CallBackBean())
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {
            }
        })
    }

    /**
     * Appends data2 to data1 in place and returns data1, so reassigning joinPack to the result
     * keeps the same list.
     */
    fun mergeUint8Array(data1: ArrayList<Int>, data2: ArrayList<Int>): ArrayList<Int> {
        for (i in data2.indices) {
            data1.add(data2[i])
        }
        return data1
    }

    /**
     * Copies the elements whose index satisfies start <= index < end; bounds outside the list
     * simply yield fewer elements.
     */
    fun slice(data: ArrayList<Int>, start: Int, end: Int): ArrayList<Int> {
        val sliceData: ArrayList<Int> = arrayListOf()
        for (i in data.indices) {
            if (i in start until end) {
                sliceData.add(data[i])
            }
        }
        return sliceData
    }

    /**
     * Converts each byte with Utils.byte2Int; the result is never null despite the nullable return
     * type.
     */
    fun byteToArray(byteArray: ByteArray): ArrayList<Int>? {
        val byteData: ArrayList<Int> = arrayListOf()
        for (bt in byteArray) {
            byteData.add(Utils.byte2Int(bt))
        }
        return byteData
    }

    /**
     * Writes each value in lowercase hex, padding single digits with a leading zero, so [2, 171]
     * becomes "02ab"; unlike bytesToHexString, it does not mask values to 8 bits.
     */
    fun getHexData(data: ArrayList<Int>): String {
        var hexStr: String = ""
        for (item: Int in data) {
            var itemStr: String = item.toString(16)
            if (itemStr.length == 1) {
                itemStr = "0$itemStr"
            }
            hexStr += itemStr
        }
        return hexStr
    }
}
