package com.melvilor.bmsone.ble.common

import com.clj.fastble.utils.HexUtil

object CRC16M {
    /**
     * The hex bytes followed by their CRC-16/MODBUS, low byte first: "D2030000003E" gives D2 03 00 00 00 3E D7 B9.
     */
    fun getSendBuf(hex: String): ByteArray {
        val bytes = HexUtil.hexStringToBytes(hex)
        var crc = 0xFFFF
        for (b in bytes) {
            crc = crc xor (b.toInt() and 0xFF)
            repeat(8) { crc = if (crc and 1 != 0) (crc ushr 1) xor 0xA001 else crc ushr 1 }
        }
        return bytes + byteArrayOf(crc.toByte(), (crc shr 8).toByte())
    }
}
