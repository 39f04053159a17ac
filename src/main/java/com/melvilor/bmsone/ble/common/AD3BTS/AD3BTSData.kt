/*
 * Turns 7-value BLE frames from an AD3BTS device into a StateBms and gets the charge level for
 * them from a server. It also fetches the device's start-up command list. readData reads the total
 * voltage and one temperature from the frame, then passes the bean to loadRequestEle. That method
 * posts macid and voltage, fills soc from the reply and reports DE_END. loadQVConfig separately
 * posts macid and reports DE_END with a CallBackBean whose commandList holds DE_CHECK followed by
 * the server's content string.
 */
package com.melvilor.bmsone.ble.common.AD3BTS

import android.content.Context

import com.loopj.android.http.TextHttpResponseHandler
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.bean.CallBackBean
import com.melvilor.bmsone.bean.StateBms
import com.melvilor.bmsone.ble.common.BleCommon
import com.melvilor.bmsone.ble.common.BluetoothProxy
import com.melvilor.bmsone.http.Api
import com.melvilor.bmsone.https.HttpUtils
import com.melvilor.bmsone.weigth.Utils

import com.clj.fastble.exception.BleException

import cz.msebera.android.httpclient.Header

import org.json.JSONObject

class AD3BTSData {
    val DE_CHECK = "0104ABCDABCDF5"
    /**
     * Commands are hex strings; the first entry of DE_STATE_UPDATA is the same string as DE_CHECK.
     */
    val DE_STATE_UPDATA = arrayListOf("0104ABCDABCDF5", "400040")
    val DE_TURNON = arrayListOf("3001aadb")
    val DE_TURNOFF = arrayListOf("3001bbec")
    val DE_TURNONBUZZER = arrayListOf("5001aafb")
    val DE_TURNOFFBUZZER = arrayListOf("5001bb0c")


    // 解析数据
    fun readData(
        data: ByteArray?,
        context: Context,
        device: Map<String, String>,
        callback: BluetoothProxy.OnCallBack?
    ) {
        // Each byte becomes an Int through Utils.byte2Int, so the checks and arithmetic below work
        // on the values byte2Int returns.
        val list = byteToArray(data!!)!!


        var bms = StateBms()

        // Only frames of exactly seven values starting with 72 are parsed; any other frame makes
        // the method return without calling callback.
        if (list[0] != 72) return

        if (list.size != 7) return   // 数据不完整

        // Values 2 and 3 are the high and low parts: for list[2]=5 and list[3]=42 the voltage is
        // 5*256+42 = 1322.0.
        var voltage = (list[2] * 256 + list[3] * 1).toDouble()


        // 电压
        bms.voltageAll = voltage / 1.0

        // Value 4 is a sign flag and value 5 the magnitude: list[4]=128 and list[5]=10 give temp
        // [-10.0], while any other flag with the same magnitude gives [10.0].
        if (list[4] == 128) {
            //为负
            bms.temp = arrayListOf(-(list[5].toDouble() / 1.0))
        } else {
            //为正
            bms.temp = arrayListOf(list[5].toDouble() / 1.0)
        }

        // 上报  电压获取电量
        loadRequestEle(bms, device, context,
            object : BluetoothProxy.OnCallBack {
                override fun onParams(
                    tag: String,
                    list: ArrayList<Int>,
                    bean: StateBms,
                    callBackBean: CallBackBean
                ) {
                    // Only DE_END is passed on, and the list passed with it is the empty one built
                    // in loadRequestEle, so callers get results only through the bean, which is
                    // this same bms with soc set.
                    if (tag == BleCommon.DE_END) {
                        callback?.onParams(BleCommon.DE_END, list, bean, CallBackBean())
                    }

                }

                override fun onFail(exception: BleException?) {
                }

                override fun onSuc(
                    tag: String,
                    current: Int,
                    total: Int,
                    justWrite: ByteArray?
                ) {
                }
            }
        )


    }


    /**
     * Returns a list of the same length and order as the input; an empty array gives an empty
     * list.
     */
    fun byteToArray(byteArray: ByteArray): ArrayList<Int>? {
        var array = ArrayList<Int>()
        for (b in byteArray) {
            array.add(Utils.byte2Int(b))
        }

        return array
    }


    // 电压获取电量
    fun loadRequestEle(
        bean: StateBms, deviceInfo: Map<String, String>, context: Context,
        callback: BluetoothProxy.OnCallBack?
    ) {

        var macid = deviceInfo["macid"]

        var requestJson = JSONObject()
        requestJson.put("macid", macid)
        requestJson.put("voltage", bean.voltageAll)

        // The token is appended straight after the endpoint path to form the URL, and the body
        // carries macid and voltageAll.
        HttpUtils.post(
            context,
            Api.baseUrl + Api.API_ELE_QUANTITY + SpConstact.token,
            requestJson,
            object : TextHttpResponseHandler() {
                override fun onFinish() {
                    super.onFinish()
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<out Header>,
                    responseString: String
                ) {
                    var json = JSONObject(responseString)

                    // Only a reply with code 200 sets soc and reports DE_END; any other code or a
                    // failed request leaves the bean unchanged and reports nothing to callback.
                    if (json.optInt("code") == 200) {
                        var data = json.getJSONObject("data")
                        var ele = data.getString("electric_quantity")
                        // electric_quantity arrives as a string, so "87.5" becomes soc 87.5.
                        var soc = ele.toDouble()
                        bean.soc = soc


                        var op = ArrayList<Int>()
                        callback?.onParams(BleCommon.DE_END, op, bean, CallBackBean())
                    }


                }

                override fun onStart() {
                    super.onStart()
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<out Header>?,
                    responseString: String?,
                    throwable: Throwable
                ) {
                }

            })
    }


    fun loadQVConfig(
        context: Context,
        deviceInfo: Map<String, String>,
        callback: BluetoothProxy.OnCallBack?
    ) {
        val btType = deviceInfo["bt_type"]
        // A device with any other bt_type, or with no bt_type entry, gets no request and no
        // callback.
        if (!btType.equals(BleCommon.BLE_BTTYPE_AD3BTS)) return

        var macid = deviceInfo["macid"]

        var requestJson = JSONObject()
        requestJson.put("macid", macid)

        HttpUtils.post(
            context,
            Api.baseUrl + Api.API_QV_CONFIG + SpConstact.token,
            requestJson,
            object : TextHttpResponseHandler() {
                override fun onFinish() {
                    super.onFinish()
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<out Header>,
                    responseString: String
                ) {
                    var json = JSONObject(responseString)
                    if (json.optInt("code") == 200) {
                        var data = json.getJSONObject("data")
                        val config = data.getString("content")

                        // 初始化阶段执行的指令
                        var DE_INIT: ArrayList<String> = arrayListOf()

                        // DE_CHECK is placed before the server's config command, so it comes first
                        // in the list handed back.
                        DE_INIT.addAll(arrayListOf(DE_CHECK, config))

                        var backBean = CallBackBean()
                        backBean.commandList = DE_INIT

                        var op = ArrayList<Int>()
                        // The StateBms here is a new empty bean; only backBean.commandList carries
                        // the result.
                        callback?.onParams(BleCommon.DE_END, op, StateBms(), backBean)
                    }
                }

                override fun onStart() {
                    super.onStart()
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<out Header>?,
                    responseString: String?,
                    throwable: Throwable
                ) {

                }
            }
        )


    }
}
