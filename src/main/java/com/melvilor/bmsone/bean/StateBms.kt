/*
 * Mutable, Java-serializable battery-state snapshot. Every field starts at zero, an empty string
 * or an empty list, except connectState, which starts at 2.
 */
package com.melvilor.bmsone.bean

import java.io.Serializable

class StateBms: Serializable {
    var soc = 0.0
    var socAH = 0.0
    var current = 0.0
    var power = 0.0
    var time = 0L
    var averageVoltage = 0.0
    var maxVoltage = 0.0
    var minVoltage = 0.0
    var voltagDifference = 0.0
    var connectState = 2
    var cycle = 0
    var faultState = arrayListOf<String>()
    var alarmState = arrayListOf<String>()

    /**
     * These lists are separate from faultState and alarmState, and nothing here keeps their
     * contents in step.
     */
    var faultState_eng = arrayListOf<String>()
    var alarmState_eng = arrayListOf<String>()
    var temp = arrayListOf<Double>()
    var voltage = arrayListOf<Double>()
    var voltageAll = 0.0
    var count = 0
    var tempCount = 0
    var firmware = ""
    var chargeState = 0
    var chargingMOS = 0
    var dischargeMOS = 0
    var dischargeMOSOnOff = 0
    var chargingMOSOnOff = 0
    var equilibrium = 0
    var capacity = 0.0


}
