/*
 * Reads a board's registers over BLE: init subscribes to notifications and, once that succeeds,
 * sends the first read. Notification chunks gather in buffer until a whole reply is there; a state
 * reply goes to event and then sends the settings read, so settings are requested only after state
 * has arrived. Both replies reach event as register values plus the raw register bytes.
 */
package com.melvilor.bmsone.ble

import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.melvilor.bmsone.ble.common.BluetoothConstact
import com.melvilor.bmsone.ble.common.CRC16M
import com.melvilor.bmsone.weigth.Utils

/**
 * JTBMS board: the BleProxy registers (state, then settings) read with plain Modbus frames, no AES or token.
 */
class JTBleProxy(var mBleDevice: BleDevice) {

    var event: BleEventDate? = null

    /**
     * Holds the chunks of the reply in progress.
     */
    var buffer = ByteArray(0)

    fun setBleEventDate(e: BleEventDate) {
        this.event = e
    }

    fun init() {
        BleManager.getInstance().notify(mBleDevice, BluetoothConstact.server, BluetoothConstact.readData,
                object : BleNotifyCallback() {
                    override fun onNotifySuccess() {
                        sendOrder("基础信息", CRC16M.getSendBuf("D2030000003E"), null)
                    }

                    override fun onNotifyFailure(exception: BleException?) {
                    }

                    override fun onCharacteristicChanged(bytes: ByteArray?) {
                        readFrame(bytes!!)
                    }
                })
    }

    private fun readFrame(bytes: ByteArray) {
        buffer += bytes
        // A reply must start D2 03, the second byte checked once it has arrived; anything else
        // drops all gathered bytes, so a stray chunk restarts the wait for a header.
        if (buffer[0] != 0xd2.toByte() || buffer.size > 1 && buffer[1].toInt() != 0x03) {
            buffer = ByteArray(0)
            return
        }
        // Byte 2 counts the data bytes; a full reply adds 3 header and 2 CRC bytes, so a count of
        // 0x7C needs 129 bytes.
        if (buffer.size < 3 || buffer.size < Utils.byte2Int(buffer[2]) + 5) return
        val frame = buffer
        buffer = ByteArray(0)
        val listByte = ArrayList<ByteArray>()
        // Pairs the data bytes into registers: a count of 0x7C gives 62 pairs, read big-endian
        // into listSignal.
        for (i in 3 until Utils.byte2Int(frame[2]) + 3 step 2) listByte.add(byteArrayOf(frame[i], frame[i + 1]))
        val listSignal = ArrayList(listByte.map { Utils.byte2Int(it) })
        if (listByte.size == 0x3E) {
            event?.onBmsState(BleDateSet.getBmsState(listSignal, listByte))
            sendOrder("设置信息", CRC16M.getSendBuf("D20300800041"), null)
        } else if (listByte.size == 0x41) {
            // Registers 41 to 47, 14 bytes, are joined, decoded as text and reversed to form the
            // version.
            val version = String(listByte.subList(41, 48).fold(ByteArray(0)) { a, b -> a + b }).reversed()
            event?.onBmsSet(BleDateSet.getBmsSet(listSignal, listByte), version, listSignal[37] == 0x01, listSignal[38] == 0x01)
        }
    }

    fun sendOrder(tag: String, byteArray: ByteArray, callback: OnCallBack?) {
        BleManager.getInstance().write(mBleDevice, BluetoothConstact.server, BluetoothConstact.writeData, byteArray, true,
                object : BleWriteCallback() {
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                        callback?.onSuc(tag, current, total, justWrite)
                    }

                    override fun onWriteFailure(exception: BleException?) {
                        callback?.onFail(exception)
                    }
                })
    }

    // The same callbacks as BleProxy's, under the names the screens use for this board
    interface BleEventDate : BleProxy.BleEventDate

    interface OnCallBack : BleProxy.OnCallBack
}
