/*
 * Holds fixed hexadecimal strings as constants, one alone and the rest in ordered lists, and has
 * no behavior of its own.
 */
package com.melvilor.bmsone.ble.common.ZX16D

class ZX16DData {
    val DE_CHECK = "0104ABCDABCDF5"
    val DE_STATE_UPDATA= arrayListOf("0104ABCDABCDF5","040004")

    val DE_TURNON = arrayListOf("0301aaae")
    val DE_TURNOFF = arrayListOf("0301bbbf")
}
