package com.melvilor.bmsone.weigth

object Utils {
    fun byte2Int(b: Byte): Int = b.toInt() and 0xFF

    // two bytes, big-endian
    fun byte2Int(b: ByteArray): Int = byte2Int(b[0]) shl 8 or byte2Int(b[1])

    fun toSS(i: Int): Byte = i.toByte()

    fun formatHexString(b: Byte): String = String.format("%02x", b)

    fun tosh(i: Int): ByteArray = byteArrayOf((i shr 8).toByte(), i.toByte())
}
