package com.melvilor.bmsone.weigth

object Utils {
    fun byte2Int(b: Byte): Int = b.toInt() and 0xFF

    // two bytes, big-endian
    fun byte2Int(b: ByteArray): Int = byte2Int(b[0]) shl 8 or byte2Int(b[1])

    fun toSS(i: Int): Byte = i.toByte()

    fun formatHexString(b: Byte): String = String.format("%02x", b)

    fun tosh(i: Int): ByteArray = byteArrayOf((i shr 8).toByte(), i.toByte())

    // version names compared part by part as numbers: "1.10" > "1.9", "1.0.1" > "1.0"; a missing
    // or non-numeric part counts as 0
    fun compareVersion(a: String, b: String): Int {
        val x = a.split(".")
        val y = b.split(".")
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = (x.getOrNull(i)?.toIntOrNull() ?: 0) - (y.getOrNull(i)?.toIntOrNull() ?: 0)
            if (d != 0) return d
        }
        return 0
    }
}
