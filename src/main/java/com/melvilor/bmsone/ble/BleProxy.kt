/*
 * Runs an encrypted request/response session with a battery management board over BLE, using the
 * FastBle manager. init turns on notifications, and when that succeeds the token request is sent.
 * The decrypted token reply is stored and triggers the state request, and a complete state reply
 * then triggers the settings request. Every outgoing frame is AES-encrypted with mKey, so a key
 * must be set through setKey or setKey2 before init. Reply chunks collect in startTempArray until
 * 500 ms pass with no new chunk, then dealwithArray checks the length and passes the decoded
 * values to the BleEventDate listener.
 */
package com.melvilor.bmsone.ble

import android.view.View
import android.widget.TextView

import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil
import com.melvilor.basemodel.weight.LOG
import com.melvilor.bmsone.bean.SetBms
import com.melvilor.bmsone.bean.StateBms
import com.melvilor.bmsone.bean.event.BleSetNotifyEvent
import com.melvilor.bmsone.ble.common.BluetoothConstact as BleConstact
import com.melvilor.bmsone.weigth.Utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

import kotlin.experimental.and
import kotlin.experimental.or
import kotlin.experimental.xor

import org.greenrobot.eventbus.EventBus

/**
 * Holds the session state for the one BleDevice it is given: the key, the token, the reassembly
 * buffer and the quiet timer. Every write and notification goes to that device.
 */
class BleProxy(var mBleDevice: BleDevice) {

    /**
     * 蓝牙密钥
     */
    var mKey: ByteArray? = null

    /**
     * token的值
     */
    var mToken: ByteArray? = null

    var callback: OnCallBack? = null
    var event: BleEventDate? = null

    /**
     * Pending 500 ms quiet-period timer. It is replaced on each reply chunk, so it fires only
     * after the last one.
     */
    var heartBeatObserver: Disposable? = null

    /**
     * Reassembly buffer for reply chunks. It is reset to empty whenever a chunk arrives while
     * startNotify is true, which is the first chunk after a completed message.
     */
    var startTempArray: ByteArray? = null
    var startNotify: Boolean = true

    var TAG = "#蓝牙操作#"

    /**
     * Must run after a key is in place, because the token reply it leads to is decrypted with
     * mKey.
     */
    fun init() {
        readNotify()
    }

    private fun setToken(bytes: ByteArray) {
        mToken = bytes
        LOG.e(TAG, "token " + HexUtil.formatHexString(mToken, true))
    }

    fun setKey(mKey: ByteArray) {
        this.mKey = mKey;
    }

    /**
     * Builds a 16-byte AES key from the first six bytes of bs, mixing them with sums, differences
     * and bit operations. It stores the result as mKey and also returns it. bs must hold at least
     * six bytes.
     */
    fun setKey2(bs: ByteArray): ByteArray {
        val code_password = ByteArray(6)
        code_password[0] = 0x00
        code_password[1] = 0x00
        code_password[2] = 0x00
        code_password[3] = 0x00
        val aesKey = ByteArray(16)
        // Sums and differences are turned back into a byte through Utils.toSS or toByte, while
        // and/or/xor on Byte values already yield bytes.
        aesKey[0] = Utils.toSS(bs[0] + code_password[0] - bs[1] + bs[2])
        aesKey[2] = (bs[2] + bs[1]).toByte()
        aesKey[1] = Utils.toSS(bs[1] + bs[5] - bs[4])
        aesKey[3] = (bs[3] and bs[4])
        aesKey[4] = (Utils.toSS(bs[0] + code_password[1] - bs[4]))
        aesKey[5] = ((bs[1] and bs[2] xor bs[5]) or bs[4])
        aesKey[6] = (bs[2] or (bs[4] xor code_password[2] xor bs[1] xor bs[5]))
        aesKey[7] = ((Utils.toSS(bs[3] - bs[2] + bs[5]) and (bs[1]) xor bs[5]))
        aesKey[8] = (Utils.toSS(bs[0] + bs[4] + bs[3]))
        aesKey[9] = (bs[1] and (code_password[1]) xor Utils.toSS(bs[5] + bs[3]))
        aesKey[10] = (bs[2] or (code_password[2] xor Utils.toSS(bs[3] + bs[4] + bs[0])))
        aesKey[11] = (Utils.toSS((bs[3] - code_password[3]) + bs[4] + bs[1]))
        aesKey[12] = (Utils.toSS(bs[0] + code_password[0] - bs[1]) or (bs[2] xor (bs[4] and (bs[3]))))
        aesKey[13] = (Utils.toSS(bs[1] + bs[5] - bs[3]) or ((code_password[1] and bs[2]) xor code_password[2]))
        aesKey[14] = (Utils.toSS(bs[2] + bs[4]))
        aesKey[15] = (Utils.toSS(bs[3] + bs[4]))
        mKey = aesKey
        return aesKey

    }


    /**
     * Encrypts hex as it is, so its length must be a multiple of 16 for AES/ECB/NoPadding, then
     * writes it to the write characteristic. The callback argument, not the callback field, gets
     * the outcome. textView, if given, is made visible with the failure text.
     */
    fun writeOrderToken(bleDevice: BleDevice, hex: ByteArray, textView: TextView? = null, callback: OnCallBack? = null) {
        val bs = Encrypt(hex)
        BleManager.getInstance().write(bleDevice,
                BleConstact.server,
                BleConstact.writeData,
                bs,
                true,
                object : BleWriteCallback() {
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                        // The written bytes are decrypted again here only for logging.
                        LOG.e("###", "写入成功：" + HexUtil.formatHexString(Decrypt(justWrite!!), true))

                        callback?.apply {
                            onSuc("", current, total, justWrite)
                        }

                    }

                    override fun onWriteFailure(exception: BleException?) {
                        if (textView != null) {

                            textView.visibility = View.VISIBLE
                            textView.text = "write faile $exception"
                        }
                        callback?.apply {
                            onFail(exception)
                        }
                    }
                })


    }


    /**
     * AES in ECB mode without padding, so the input must be a whole number of 16-byte blocks. Any
     * failure, including a missing mKey or an input of the wrong length, is caught and yields
     * null.
     */
    private fun Encrypt(sSrc: ByteArray): ByteArray? {
        try {
            val key = SecretKeySpec(mKey, "AES")
            val cipher = Cipher.getInstance("AES/ECB/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            return cipher.doFinal(sSrc)
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * Mirror of Encrypt, using the same key and mode; returns null on any failure.
     */
    private fun Decrypt(sSrc: ByteArray): ByteArray? {
        try {
            val key = SecretKeySpec(mKey, "AES")
            val cipher = Cipher.getInstance("AES/ECB/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, key)
            return cipher.doFinal(sSrc)
        } catch (e: Exception) {
            return null
        }

    }


    /**
     * Wraps a short command in one frame: 2 head bytes, the 4 token bytes, one length byte, the
     * command, then zero padding up to nine command bytes. Returns without writing until a token
     * has been received.
     */
    fun sendOrder(tag: String, byteArray: ByteArray, callback: OnCallBack?) {
        if (mBleDevice == null) {
            return
        }
        if (mToken == null) {
            return
        }
        //添加开头

        val head = HexUtil.hexStringToBytes("0580")
        val token = mToken!!


        val headToken = head + token

        // The length byte is the decimal size written as two hex digits. For example, an 8-byte
        // command gives "08", which is 0x08.
        val length = HexUtil.hexStringToBytes("0${byteArray.size}")
        // Pads the command area to 9 bytes. With the 8-byte commands below, the frame is 2+4+1+8+1
        // = 16 bytes, exactly one AES block.
        val padding = ByteArray(9 - byteArray.size)

        val frame = headToken + length + byteArray + padding
        val textTemp = "最终发送："+HexUtil.formatHexString(frame, true)
        LOG.e(TAG,textTemp)
        val bs = Encrypt(frame)

        BleManager.getInstance().write(
                mBleDevice,
                BleConstact.server,
                BleConstact.writeData,
                bs,
                true,
                object : BleWriteCallback() {
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                        val text = ("写入成功：" + HexUtil.formatHexString(Decrypt(justWrite!!), true))
                        LOG.e( TAG,text)

                        callback?.apply {
                            onSuc(tag, current, total, justWrite)
                        }

                    }

                    override fun onWriteFailure(exception: BleException?) {
                        callback?.apply {
                            onFail(exception)
                        }
                    }
                })

    }

    /**
     * Subscribes to the read characteristic. The first 16 bytes of each notification are
     * decrypted, and the header bytes decide how the frame is handled.
     */
    private fun readNotify() {
        BleManager.getInstance().notify(
                mBleDevice,
                BleConstact.server,
                BleConstact.readData,
                object : BleNotifyCallback() {
                    override fun onNotifySuccess() {
                        // The token request goes out only once notifications are on, so its reply
                        // cannot be missed.
                        makeCheckToken()
                    }

                    override fun onNotifyFailure(exception: BleException?) {

                    }

                    override fun onCharacteristicChanged(bytes: ByteArray?) {
                        if (bytes!!.size >= 16) {
                            val b = ByteArray(16)
                            // Only the first 16 bytes, one AES block, are used; notifications
                            // shorter than that are ignored.
                            System.arraycopy(bytes, 0, b, 0, 16)

                            val bs = Decrypt(b)

                            val text = "notify " + HexUtil.formatHexString(bs, true)
                            LOG.e(TAG, text)
                            if (bs == null) return

                            // Token reply: bytes 3 to 6 become the session token, and the state
                            // request follows at once.
                            if (bs[0].toInt() == 6 && bs[1].toInt() == 2) {
                                mToken = ByteArray(4)
                                mToken!![0] = bs[3]
                                mToken!![1] = bs[4]
                                mToken!![2] = bs[5]
                                mToken!![3] = bs[6]
                                setToken(mToken!!)

                                sendOrderState()

                            } else if (bs[3] == 0xd2.toByte() && bs[4].toInt() == 0x06) {
                                // A frame with 0xd2 and 0x06 at bytes 3 and 4 is posted on the
                                // EventBus as a BleSetNotifyEvent, built from byte 6 and the
                                // two-byte value in bytes 7 and 8.
                                val b1 = byteArrayOf(bs[7], bs[8])
                                EventBus.getDefault()
                                        .post(BleSetNotifyEvent(Utils.formatHexString(bs[6]), Utils.byte2Int(b1)))
                            } else {

                                // Any other frame is a chunk of a longer reply. The first chunk
                                // after a finished message starts a fresh buffer.
                                if (startNotify) {
                                    startTempArray = ByteArray(0)
                                    startNotify = false
                                }
                                //有效位
                                val bs2 = ByteArray(Utils.byte2Int(bs[2]))
                                // Byte 2 gives how many payload bytes follow from offset 3, so it
                                // must not exceed 13. For example, 13 copies bytes 3 to 15.
                                for (s in bs2.indices) {
                                    bs2[s] = bs[s + 3]
                                }
                                startTempArray = startTempArray!! + bs2
                                // Each chunk restarts the quiet timer, so the message counts as
                                // complete only after 500 ms without a new chunk.
                                startHeardBeat()


                            }

                        }


                    }

                })
    }

    /**
     * Disposes any pending timer and starts a new 500 ms one on the io scheduler, delivering on
     * the main thread. When it fires, it closes the buffer by setting startNotify and hands the
     * buffer to dealwithArray.
     */
    fun startHeardBeat() {

        if (heartBeatObserver != null && !heartBeatObserver!!.isDisposed) {
            heartBeatObserver!!.dispose()
        }

        heartBeatObserver = Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val text = "====================================="+"接收完毕"
                    LOG.e(TAG,text)
                    startNotify = true
                    var s = "拼接长度:" + startTempArray!!.size
                    LOG.e( TAG,s)
                    s = "拼接结果:" + HexUtil.formatHexString(startTempArray, true)
                    LOG.e( TAG,s)
                    dealwithArray(startTempArray!!)

                })

    }

    /**
     * Accepts only messages starting with 0xd2, 0x03. Byte 2 is the data length, and a valid
     * message is 3 header bytes, that many data bytes and 2 trailing bytes.
     */
    fun dealwithArray(byteArray: ByteArray) {
        if (!(byteArray[0] == 0xd2.toByte() && byteArray[1].toInt() == 0x03)) return
        // For example, a data length of 124 gives 129 (0x81), the size of the state reply, and a
        // data length of 130 gives 135 (0x87), the size of the settings reply.
        val i = Utils.byte2Int(byteArray[2]) + 3 + 2
        val textcheck = "校验：$i/${byteArray.size}"
        LOG.e(TAG, textcheck)
        // On a length mismatch the message is dropped. If the declared length matches one of the
        // two known replies, the matching request is sent again.
        if (i != byteArray.size) {
            val text = "校验不通过，舍弃$i"
            LOG.e(TAG, text)
            if (i==0x81) {
                sendOrderState()
            }

            if (i==0x87) {
               sendOrderSetMsg()
            }
        } else {
            //有效数据
            val endI = byteArray.size - 1 - 2
            val range = 3..endI
            val list = byteArray.slice(range)
            //有效数据截取

            val textcut = "裁剪：" + list.size
            LOG.e(TAG, textcut)
            var index = 0
            val listSignal = ArrayList<Int>()
            val listByte = ArrayList<ByteArray>()
            var byteArraySignal = ByteArray(2)
            // Pairs consecutive bytes into fresh 2-byte arrays. Each pair is kept raw in listByte
            // and as a Utils.byte2Int value in listSignal at the same index, and an odd trailing
            // byte is dropped. 124 bytes give 62 entries; 130 give 65.
            for (b in list) {
                index++
                if (index % 2 == 0) {
                    byteArraySignal[1] = b
                    listByte.add(byteArraySignal)
                    listSignal.add(Utils.byte2Int(byteArraySignal))
                    byteArraySignal = ByteArray(2)

                } else {
                    byteArraySignal[0] = b
                }
            }
            // After the state is delivered, the settings request is sent, continuing the chain
            // that the token reply started.
            if (byteArray.size == 0x81) {

                val bmsState = BleDateSet.getBmsState(listSignal, listByte)
                event?.apply {
                    onBmsState(bmsState)
                }


                LOG.e("蓝牙", "BMS 基础界面")
                //获取设置信息
                sendOrderSetMsg()
            }

            //设置界面
            if (byteArray.size == 0x87) {
                val bmsSet = BleDateSet.getBmsSet(listSignal, listByte)


                var byteTemp = ByteArray(0)
                // Entries 41 to 47 (i - 128 for i in 169..175) give 14 bytes. These are decoded
                // with the platform default charset and reversed to form the version string.
                for (i in 169..175) {
                    val bs1 = listByte[i - 128]
                    byteTemp += bs1
                }
                val s = StringBuilder(String(byteTemp)).reverse().toString()
                LOG.e("蓝牙版本",s)
                event?.apply {
                    // Entries 37 and 38 set the two mos flags when they equal 1.
                    onBmsSet(bmsSet, s, mos1 = listSignal[37] == 0x01, mos2 = listSignal[38] == 0x01)
                }
                LOG.e("蓝牙", "BMS 参数设置")

            }


        }
    }

    /**
     * Sends the token request from BluetoothConstact.token through writeOrderToken. That path
     * encrypts the request without the frame header, since no token exists yet.
     */
    private fun makeCheckToken() {
        LOG.e(TAG, "获取token")
        val hexStr = BleConstact.token
        val ss = HexUtil.hexStringToBytes(hexStr)
        writeOrderToken(
                mBleDevice,
                hex = ss
        )
    }

    fun setOnCallBack(callback: OnCallBack) {
        this.callback = callback
    }

    /**
     * If no listener is set here, decoded state and settings are dropped.
     */
    fun setBleEventDate(e: BleEventDate) {
        this.event = e
    }

    /**
     * Requests the state reply, which is 129 bytes once reassembled. sendOrder adds the header and
     * token, and success or failure is only logged.
     */
    fun sendOrderState() {
        val hexStr = "D2030000003ED7B9"

        var ss = HexUtil.hexStringToBytes(hexStr)
        sendOrder("基础信息", ss, object : OnCallBack {

            override fun onSuc(
                tag: String,
                current: Int,
                total: Int,
                justWrite: ByteArray?
            ) {

                LOG.e(
                        TAG,
                        "$tag-发送成功"
                )
            }

            override fun onFail(exception: BleException?) {

                LOG.e(TAG, "发送失败")

            }

        })
    }

    /**
     * Requests the settings reply, which is 135 bytes once reassembled and also carries the
     * version string and the two mos flags.
     */
    fun sendOrderSetMsg () {
        val hexStr = "D2030080004197B1"

        var ss = HexUtil.hexStringToBytes(hexStr)
        sendOrder("设置信息", ss, object : OnCallBack {

            override fun onSuc(
                tag: String,
                current: Int,
                total: Int,
                justWrite: ByteArray?
            ) {

                LOG.e(
                        TAG,
                        "$tag-发送成功"
                )

            }

            override fun onFail(exception: BleException?) {

                LOG.e(TAG, "发送失败")

            }

        })
    }

    /**
     * Gets decoded replies on the main thread, because dealwithArray runs from the timer's
     * main-thread delivery.
     */
    interface BleEventDate {
        fun onBmsSet(
            bean: java.util.ArrayList<SetBms>,
            version: String,
            mos1: Boolean,
            mos2: Boolean
        )

        fun onBmsState(bean: StateBms)
    }

    /**
     * Reports the write outcome for one frame. tag is the label passed to sendOrder, or empty for
     * the token request.
     */
    interface OnCallBack {
        fun onSuc(tag: String, current: Int, total: Int, justWrite: ByteArray?)

        fun onFail(exception: BleException?)
    }
}
