/*
 * Holds fixed BLE identifiers: the service UUID used to filter scan results and the read and write
 * characteristic UUIDs under it, plus key, token and pass values.
 */
package com.melvilor.bmsone.ble.common

object BluetoothConstact {
    // 第一步：扫描到用于做筛选的服务uuid
    val server = "0000FEE7-0000-1000-8000-00805F9B34FB"
    // 第二步：需要用到的服务下面的具体uuid
    val readData = "000036F6-0000-1000-8000-00805F9B34FB"
    val writeData = "000036F5-0000-1000-8000-00805F9B34FB"

    /**
     * key is a var and can be replaced elsewhere, while every other member is a val.
     */
    var key = byteArrayOf(
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte()
    )
    val token = "04000400000000000000000000000000"
    val pass = "30,30,30,30,30,30"
}
