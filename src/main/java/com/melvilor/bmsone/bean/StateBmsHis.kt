/*
 * Holds one battery reading using a subset of StateBms's field names. Here current and voltageAll
 * are Float, so values copied from a StateBms need toFloat.
 */
package com.melvilor.bmsone.bean

/**
 * The list properties are MutableList, so changing their contents after construction changes this
 * data class's equals and hashCode results.
 */
data class StateBmsHis(val averageVoltage: Double,
                       val chargeState: Int,
                       val chargingMOS: Int,
                       val count: Int,
                       val current: Float,
                       val cycle: Int,
                       val dischargeMOS: Int,
                       val equilibrium: Int,
                       val faultState: MutableList<String>,
                       val alarmState: MutableList<String>,
                       val maxVoltage: Double,
                       val minVoltage: Double,
                       val power: Double,
                       val soc: Double,
                       val socAH: Double,
                       val temp: MutableList<Double>,
                       val tempCount: Int,
                       val voltagDifference: Double,
                       val voltage: MutableList<Double>,
                       val voltageAll: Float)
