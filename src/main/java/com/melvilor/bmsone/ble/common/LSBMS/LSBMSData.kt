/*
 * Reassembles BLE notification packets from a battery management system into four buffers, one per
 * function code, and uploads them to a server once the last frame arrives. readData must get each
 * notification in order. A packet starting with 0x3B opens a frame and byte 4 picks its buffer.
 * While isEndPackage is false, later packets are appended to the buffer named by functionCode
 * until it holds total_length values. Completing the 0x09 frame calls loadRequestData, which posts
 * every buffered frame with the device macid and passes the parsed StateBms back through the
 * callback tagged DE_END. Frame state lives in the instance between calls, so one device's packets
 * must reach the same instance.
 */
package com.melvilor.bmsone.ble.common.LSBMS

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
import org.json.JSONObject

class LSBMSData {
    /**
     * False while a frame opened by a 0x3B header still waits for bytes; only then does readData
     * run its continuation branch.
     */
    var isEndPackage = true //是否结束
    /**
     * Code of the frame being assembled (0x1E, 0x1F, 0x20 or 0x09), which picks the buffer that
     * continuation packets go to.
     */
    var functionCode = 0
    /**
     * Expected buffer size: the header's length byte plus one for the trailing check byte, which
     * is dropped once the size is reached.
     */
    var total_length = 0
    /**
     * Request frames whose fifth bytes are 1E, 1F, 20 and 09, the codes readData parses; 09 comes
     * last, so its reply triggers the upload.
     */
    val DE_STATE_UPDATA = arrayListOf("3A7E01011E00D8","3A7E01011F00D9","3A7E01012000DA","3A7E01010900C3")
    val DE_TURNON = arrayListOf("3A7E01003C04FF01FFFFF7")
    val DE_TURNOFF = arrayListOf("3A7E01003C04FF00FFFFF6")

    /**
     * Payload buffers for codes 0x1E, 0x1F, 0x20 and 0x09 in that order; each is cleared when a
     * new header for its code arrives.
     */
    var fun1:ArrayList<Int>? = arrayListOf()
    var fun2:ArrayList<Int>? = arrayListOf()
    var fun3:ArrayList<Int>? = arrayListOf()
    var fun4:ArrayList<Int>? = arrayListOf()
    /**
     * Completed buffers keyed fun1..fun4; it holds the same list objects, not copies, and is
     * emptied right after the 0x09 upload.
     */
    var funMap: MutableMap<String,Any> = mutableMapOf()
    fun readData(data:ByteArray?,context: Context, device:Map<String,String>, callback: BluetoothProxy.OnCallBack?){
        // A null packet throws here.
        val listValue = byteToArray(data!!)

        // Continuation packets have no header, so every byte is appended. Example: length 4 gives
        // total_length 5, a first packet carrying 2 bytes leaves 3, and a 3-byte continuation
        // closes the frame.
        if(!isEndPackage){
            if(functionCode==0x1E){
                for (index in data.indices){
                    fun1!!.add(Utils.byte2Int(data[index]))
                }
                if(fun1!!.size==total_length){
                    isEndPackage = true
                    // Drops the trailing check byte so only the payload is kept.
                    fun1!!.removeAt(fun1!!.size-1)
                    funMap["fun1"] = fun1!!
                }
            }
            if(functionCode==0x1F){
                for (index in data.indices){
                    fun2!!.add(Utils.byte2Int(data[index]))
                }
                if(fun2!!.size==total_length){
                    isEndPackage = true
                    fun2!!.removeAt(fun2!!.size-1)
                    funMap["fun2"] = fun2!!
                }
            }
            if(functionCode==0x20){
                for (index in data.indices){
                    fun3!!.add(Utils.byte2Int(data[index]))
                }
                if(fun3!!.size==total_length){
                    isEndPackage = true
                    fun3!!.removeAt(fun3!!.size-1)
                    funMap["fun3"] = fun3!!
                }
            }
            if(functionCode==0x09){
                for (index in data.indices){
                    fun4!!.add(Utils.byte2Int(data[index]))
                }
                if(fun4!!.size==total_length){
                    isEndPackage = true
                    fun4!!.removeAt(fun4!!.size-1)
                    funMap["fun4"] = fun4!!
                    // The 0x09 frame is requested last, so its completion uploads every frame
                    // gathered so far; the wrapper passes only DE_END results on to the outer
                    // callback.
                    loadRequestData(funMap,context,device,object :BluetoothProxy.OnCallBack{
                        override fun onSuc(
                            tag: String,
                            current: Int,
                            total: Int,
                            justWrite: ByteArray?
                        ) {

                        }

                        override fun onParams(
                            tag: String,
                            params: ArrayList<Int>,
                            bmsBean: StateBms,
                            callBackBean: CallBackBean
                        ) {
                            if(tag == BleCommon.DE_END&&callback!=null){
                                callback.onParams(BleCommon.DE_END,params,bmsBean,CallBackBean())//转发状态信息
                            }
                        }

                        override fun onFail(exception: BleException?) {

                        }
                    })
                    // loadRequestData has already serialized the map with Gson, so clearing it
                    // does not change the pending upload.
                    funMap.clear()
                }
            }
        }
        // Packets shorter than six bytes cannot hold a header and open no frame.
        if(listValue!!.size<6){
            return
        }
        // Header layout: byte 0 is 0x3B, byte 4 the function code, byte 5 the payload length, and
        // the payload starts at byte 6.
        if(listValue[0]==0x3B){
            if(listValue[4] == 0x1E){
                fun1!!.clear()
                functionCode = 0x1E //30
                isEndPackage = false
                // Example: a length byte of 0x04 gives 5, which is four payload bytes plus a check
                // byte.
                total_length = listValue[5]+1//total
                if(listValue.size>5){
                    // Bytes from index 6 onward count toward total_length; an 11-byte packet with
                    // length 4 fills the buffer at once.
                    val cData = data.copyOfRange(6,data.size)
                    for (index in cData.indices){
                        fun1!!.add(Utils.byte2Int(cData[index]))
                    }
                }
                // The whole frame fit in one packet, so it closes here and the next packet is not
                // taken as a continuation.
                if(fun1!!.size==total_length){
                    isEndPackage = true//直接结束了
                    fun1!!.removeAt(fun1!!.size-1)
                    funMap["fun1"] = fun1!!
                }
            }
            if(listValue[4] == 0x1F){
                fun2!!.clear()
                functionCode = 0x1F
                isEndPackage = false
                total_length = listValue[5]+1
                if(listValue.size>5){
                    val cData = data.copyOfRange(6,data.size)
                    for (index in cData.indices){
                        fun2!!.add(Utils.byte2Int(cData[index]))
                    }
                }
                if(fun2!!.size==total_length){
                    isEndPackage = true//直接结束了
                    fun2!!.removeAt(fun2!!.size-1)
                    funMap["fun2"] = fun2!!
                }
            }
            if(listValue[4] == 0x20){
                fun3!!.clear()
                functionCode = 0x20
                isEndPackage = false
                total_length = listValue[5]+1
                if(listValue.size>5){
                    val cData = data.copyOfRange(6,data.size)
                    for (index in cData.indices){
                        fun3!!.add(Utils.byte2Int(cData[index]))
                    }
                }
                if(fun3!!.size==total_length){
                    isEndPackage = true//直接结束了
                    fun3!!.removeAt(fun3!!.size-1)//移除最后一个校验位
                    funMap["fun3"] = fun3!!
                }
            }
            if(listValue[4] == 0x09){
                fun4!!.clear()
                functionCode = 0x09
                isEndPackage = false
                total_length = listValue[5]+1
                if(listValue.size>5){
                    val cData = data.copyOfRange(6,data.size)
                    for (index in cData.indices){
                        fun4!!.add(Utils.byte2Int(cData[index]))
                    }
                }
                if(fun4!!.size==total_length){
                    isEndPackage = true//直接结束了
                    fun4!!.removeAt(fun4!!.size-1)//移除最后一个校验位
                    funMap["fun4"] = fun4!!
                    // Same upload as in the continuation branch, for a 0x09 frame that fit in one
                    // packet.
                    loadRequestData(funMap,context,device,object :BluetoothProxy.OnCallBack{
                        override fun onSuc(
                            tag: String,
                            current: Int,
                            total: Int,
                            justWrite: ByteArray?
                        ) {

                        }

                        override fun onParams(
                            tag: String,
                            params: ArrayList<Int>,
                            bmsBean: StateBms,
                            callBackBean: CallBackBean
                        ) {
                            if(tag == BleCommon.DE_END&&callback!=null){
                                callback.onParams(BleCommon.DE_END,params,bmsBean,CallBackBean())//转发状态信息
                            }
                        }

                        override fun onFail(exception: BleException?) {

                        }
                    })
                    funMap.clear()
                }
            }
        }
    }

    /**
     * Sends the four buffers as code/data pairs, where 30, 31, 32 and 09 are the decimal forms of
     * 0x1E, 0x1F, 0x20 and 0x09; a buffer missing from funMap goes with null data.
     */
    fun loadRequestData(funMap:Map<String,Any>, context: Context, deviceInfo: Map<String, String>, callback: BluetoothProxy.OnCallBack?){

        val list = ArrayList<Map<String,Any?>>()
        val map1: MutableMap<String,Any?> = mutableMapOf("code" to "30","data" to funMap["fun1"])
        val map2: MutableMap<String,Any?> = mutableMapOf("code" to "31","data" to funMap["fun2"])
        val map3: MutableMap<String,Any?> = mutableMapOf("code" to "32","data" to funMap["fun3"])
        val map4: MutableMap<String,Any?> = mutableMapOf("code" to "09","data" to funMap["fun4"])
        list.add(map1)
        list.add(map2)
        list.add(map3)
        list.add(map4)
        
        val macid = deviceInfo["macid"]
        val jsonObject = JSONObject()
        jsonObject.put("macid",macid)
        // The list is serialized first, so the data field carries a JSON string rather than a
        // nested array.
        jsonObject.put("data",Gson().toJson(list))
        // The token is appended directly after the report path in the URL.
        HttpUtils.post(context, Api.baseUrl  + Api.API_BLE_REPORT + SpConstact.token, jsonObject ,object :TextHttpResponseHandler(){
            override fun onStart() {
                super.onStart()
            }

            override fun onFinish() {
                super.onFinish()
                
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseString: String?) {
                val jsonObject = JSONObject(responseString)
                // A callback fires only when the body code is 200; other codes and HTTP failures
                // invoke none.
                if( jsonObject.optInt("code") == 200){
                    val data = jsonObject.getJSONObject("data")
                    val bean = Gson().fromJson(data.getJSONObject("state").toString(),StateBms::class.java)
                    if(callback!=null){
                        // Params stay empty; the state comes only from the server's data.state
                        // object.
                        callback.onParams(BleCommon.DE_END, arrayListOf(),bean,CallBackBean())//转发状态信息
                    }
                }
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<out Header>?,
                responseString: String?,
                throwable: Throwable?
            ) {
                
            }
        })
        
    }

    /**
     * Returns one Int per byte, in order; the result is never null despite the nullable return
     * type.
     */
    fun byteToArray(byteArray: ByteArray): ArrayList<Int>? {
        val list = ArrayList<Int>()
        for (b in byteArray){
            list.add(Utils.byte2Int(b))
        }
        return list
    }
}
