/*
 * Handles traffic with one kind of battery management device over Bluetooth by holding fixed hex
 * command strings, recognising echoed write frames and reassembling notification packets into a
 * full payload. WriteSuccess and readData both render bytes with bytesToHexString, compare the
 * result against the stored uppercase frames, then report through BluetoothProxy.OnCallBack with a
 * BleCommon status code. readData needs the caller to pass the same packageList on every call,
 * since that list carries the partial payload between packets and is cleared once the payload is
 * complete. Both methods block the calling thread for 100 ms before their DE_RECEIVE callback.
 */
package com.melvilor.bmsone.ble.common.BLFM

import com.melvilor.bmsone.bean.CallBackBean
import com.melvilor.bmsone.bean.StateBms
import com.melvilor.bmsone.bean.event.BleSetNotifyEvent
import com.melvilor.bmsone.ble.common.BleCommon
import com.melvilor.bmsone.ble.common.BluetoothProxy
import com.melvilor.bmsone.weigth.Utils
import org.greenrobot.eventbus.EventBus
import java.util.Locale

class BLFMData {
    /**
     * 状态刷新的command
     */
    val DE_STATE_UPDATA = arrayListOf("02001515004e57001300000000060100000000000068000001277b")
    //电池开机
    val DE_TURNON = arrayListOf("02001616004e57001400000000020100ab010000000068000001d0cf")

    //电池关机
    val DE_TURNOFF = arrayListOf("02001616004e57001400000000020100ab000000000068000001cfcd")

    //电池充电开MOS
    val DE_CHARGEMOSON = arrayListOf("02001616004E57001400000000020100AC010000000068000001D1D1")

    //电池充电关MOS
    val DE_CHARGEMOSOFF = arrayListOf("02001616004E57001400000000020100AC000000000068000001D0CF")

    /**
     * Expected echoes of written commands, stored in uppercase because bytesToHexString emits
     * uppercase digits, so plain string equality matches them.
     */
    val replyFrame1 = "02001616004E57001400000000020100AB000000000068000001CFCD"
    val replyFrame2 = "02001616004E57001400000000020100AB010000000068000001D0CF"
    val replyFrame3 = "02001616004E57001400000000020100AC000000000068000001D0CF"
    val replyFrame4 = "02001616004E57001400000000020100AC010000000068000001D1D1"
    val replyFrame5 = "02001616004E57001400000000020101AC000000000068000001D1D1"
    val replyFrame6 = "02001616004E57001400000000020101AC010000000068000001D2D3"
    val replyFrame7 = "02001515004E57001300000000060100000000000068000001277B"
    /**
     * Notification frames that readData forwards on the EventBus with codes 10 and 11.
     */
    val notifyFrame8 = "42001515004E57001300000000020001AB000606DC68000002B624"
    val notifyFrame9 = "42001515004E57001300000000020001AB000606E168000002BB29"

    /**
     * 发送成功接受的信息
     */
    fun WriteSuccess(justWrite: ByteArray?, callback: BluetoothProxy.OnCallBack?) {
        // A null array throws here through the not-null assertion, and any frame other than
        // replyFrame1 to replyFrame7 is dropped without a callback.
        val replyStr = bytesToHexString(justWrite!!)
        if (!(replyStr == replyFrame1 || replyStr == replyFrame2 || replyStr == replyFrame3 || replyStr == replyFrame4 || replyStr == replyFrame5 || replyStr == replyFrame6 || replyStr == replyFrame7)) {
            return
        }
        try {
            // Waits 100 ms, then reports DE_RECEIVE with an empty list and a fresh StateBms; an
            // interrupt skips the callback and only prints the trace.
            Thread.sleep(100)
            val bms_data = StateBms()
            callback?.onParams(BleCommon.DE_RECEIVE, ArrayList(), bms_data, CallBackBean())
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * 解析该类型数据
     */
    fun readData(
        data: ByteArray?,
        packageList: ArrayList<Int>,
        callback: BluetoothProxy.OnCallBack?
    ) {
        val content_str = bytesToHexString(data!!)
        val receiveData = byteToArray(data)
        // These two checks run before the 0x42 test, so the events are posted however the rest of
        // the packet is handled.
        if (content_str == notifyFrame8) {
            EventBus.getDefault().post(BleSetNotifyEvent(content_str, 10))
        }
        if (content_str == notifyFrame9) {
            EventBus.getDefault().post(BleSetNotifyEvent(content_str, 11))
        }
        // Packets whose first value is not 0x42 end processing here, with no callback.
        if (receiveData!![0] != 0x42) {
            return
        }
        if (receiveData.size > 5) {
            // Drops the first five bytes and the last byte, so a 20-byte packet adds indices 5 to
            // 18, which is 14 values.
            val trueData = data.copyOfRange(5, data.size - 1)
            trueData.forEach {
                packageList.add(Utils.byte2Int(it))
            }
        }

        //获取真实包长度
        val dataLength = (data[1].toUByte().toInt() shl 8) or (data[2].toUByte()
            .toInt())
        // Bytes 1 and 2 form a big-endian length, so 0x01 and 0x2C give 300. Only when the list
        // holds exactly that many values is the payload parsed. DE_END fires only for lengths
        // above 100.
        if (dataLength == packageList.size) {
            //数据拼接完成
            val bms_data = BLFMDateSet.getBmsState(packageList)
            // The list is cleared after parsing, so the list passed with DE_END is already empty.
            packageList.clear()
            if (dataLength > 100) {
                callback?.onParams(BleCommon.DE_END, packageList, bms_data, CallBackBean())
            }
        } else {
            //数据没拼接完成，继续接收
            val bms_data = StateBms()
            callback?.onParams(BleCommon.DE_IN, packageList, bms_data, CallBackBean())
        }


        // Runs after both branches, so each 0x42 packet also yields DE_RECEIVE after a 100 ms
        // sleep.
        try {
            Thread.sleep(100)
            val bms_data = StateBms()

            callback?.onParams(BleCommon.DE_RECEIVE, packageList, bms_data, CallBackBean())
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * byte 转 HexStr
     */
    fun bytesToHexString(bArr: ByteArray): String? {
        val sb = StringBuffer(bArr.size)
        var sTmp: String
        for (i in bArr.indices) {
            // Masking gives 0 to 255, and single digits are zero-padded, so byte 0x0A becomes 0A
            // and -1 becomes FF.
            sTmp = Integer.toHexString(0xFF and bArr[i].toInt())
            if (sTmp.length < 2) sb.append(0)
            sb.append(sTmp.uppercase(Locale.getDefault()))
        }
        return sb.toString()
    }

    /**
     * byteArray转ArrayList<Int>
     */
    fun byteToArray(byteArray: ByteArray): ArrayList<Int>? {
        // Holds one Utils.byte2Int value per byte, in order; readData uses it only to test the
        // first value.
        val intArray = arrayListOf<Int>()
        for (i in byteArray) {
            intArray.add(Utils.byte2Int(i))
        }
        return intArray
    }
}
