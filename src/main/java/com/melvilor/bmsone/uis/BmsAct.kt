package com.melvilor.bmsone.uis

/**
 * Bluetooth link states as plain ints. Callers compare by value, so these must stay distinct.
 */
val Ble_Break = 0
val Ble_Linking = 1
val Ble_Restart = 2
val Ble_Connect = 3
