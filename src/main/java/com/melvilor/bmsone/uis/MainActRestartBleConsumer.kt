/*
 * Each call ignores its Long, logs, then asks BleManager to enable Bluetooth if it reports
 * Bluetooth off, so every later call retries while it stays off.
 */
package com.melvilor.bmsone.uis

import android.util.Log
import com.clj.fastble.BleManager
import com.melvilor.basemodel.weight.LOG
import io.reactivex.functions.Consumer

internal
class MainActRestartBleConsumer : Consumer<Long> {
    override fun accept(aVoid: Long?) {
        LOG.e("定时", "##")
        //如果当前蓝牙未开启，则请求打开蓝牙
        val instance = BleManager.getInstance()
        if (!instance.isBlueEnable) {
            BleManager.getInstance().enableBluetooth()
            Log.i("devuser", "开始连接蓝牙")
        }
    }
}
