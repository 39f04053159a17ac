/*
 * Holds one immutable status record, mixing string-coded states with numeric position, time, level
 * and voltage values.
 */
package com.melvilor.bmsone.bean

/**
 * Every property is non-null with no default, so all twenty-one values must be supplied at
 * construction; generated equals, hashCode and copy use every one.
 */
data class InfoLocalMsg (
        val accState: String,
        val chargeState: String,
        val day_mil: String,
        val elecState: String,
        val gps_time: Int,
        val gpscount: String,
        val gsmlevel: String,
        val heart_time: Int,
        val icon: Int,
        val latitude: Double,
        val longitude: Double,
        val mil: String,
        val name: String,
        val oilState: String,
        val online: Int,
        val protectState: String,
        val quantity: Float,
        val signalType: String,
        val speed:String,
        val temp: String,
        val voltage: Double
)
