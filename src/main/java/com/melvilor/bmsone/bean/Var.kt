/*
 * Converts a parameter value between the raw integer form and a decimal form with a unit, picking
 * the scale, offset and unit by tempType, and maps the type string to a list-item view type for
 * ParamAdapter. getSendValue turns entered text into a raw value, and setParamValue turns a raw
 * integer back into display text with a unit. For most kinds the two reverse each other, so a
 * change to one scale or offset needs the same change in the other method.
 */
package com.melvilor.bmsone.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melvilor.bmsone.adapter.ParamAdapter
import java.io.Serializable
import java.text.DecimalFormat
import kotlin.math.abs

class Var : Serializable, MultiItemEntity {

    var label = ""
    var label_eng = ""
    var name: String = ""
    var option: ArrayList<OptionVar> = arrayListOf()
    var type: String = ""
    var value: String = ""

    /**
     * Chooses the conversion in both methods by matching one of the companion constants; any other
     * value, including the default empty string, passes through unchanged.
     */
    var tempType:String = ""

    companion object {
        val temp_Type_Time = "Temp_Type_Time"
        val temp_Type_NONE = "Temp_Type_NONE"
        val temp_Type_01V = "Temp_Type_01V"
        val temp_Type_01 = "Temp_Type_01"
        val temp_Type_0001V = "Temp_Type_0001V"
        val temp_Type_01A = "Temp_Type_01A"
        val temp_Type_01AD = "Temp_Type_01AD"
        val temp_Type_01AH = "Temp_Type_01AH"
        val temp_Type_Temp = "Temp_Type_Temp"
        val temp_Type_TempNone = "Temp_Type_TempNone"
    }

    /**
     * Float.toString gives the result, so under temp_Type_01V the input "2.5" becomes "25.0". For
     * any scaled kind, text that is not a number throws NumberFormatException.
     */
    fun getSendValue(valueStr:String): String {
        if (tempType == temp_Type_NONE||tempType == temp_Type_TempNone||tempType == temp_Type_Time) {
            return valueStr
        }
        if (tempType == temp_Type_01V || tempType == temp_Type_01AH||tempType == temp_Type_01) {
            return (valueStr.toFloat() * 10).toString()
        }
        if (tempType == temp_Type_0001V) {
            return (valueStr.toFloat() * 1000).toString()
        }
        if (tempType == temp_Type_01A) {
            // The value is centred on 30000, so "2.5" gives 30025.0.
            return (valueStr.toFloat() * 10 + 30000).toString()
        }
        if (tempType == temp_Type_01AD) {
            // The sign is flipped before the offset, so "2.5" gives 29975.0.
            return (-valueStr.toFloat() * 10 + 30000).toString()
        }
        if (tempType == temp_Type_Temp) {
            return (valueStr.toFloat() + 40).toString()
        }
        return valueStr
    }


    /**
     * Scales the raw integer back and appends the unit; for example, 40 under temp_Type_Temp shows
     * as "0°C".
     */
    fun setParamValue(value: Int):String{
        if (tempType == temp_Type_NONE){
            return "$value"
        }
        if (tempType == temp_Type_Time){
            return "${value}s"
        }
        if (tempType == temp_Type_TempNone){
            return "${value}°C"
        }
        if (tempType == temp_Type_01V){
            val df = DecimalFormat("0.00")
            return "${df.format(value*0.1f)}V"
        }
        if (tempType == temp_Type_01AH){
            val df = DecimalFormat("0.0")
            return "${df.format(value*0.1f)}AH"
        }
        if (tempType == temp_Type_0001V){
            val df = DecimalFormat("0.00")
            return "${df.format(value*0.001f)}V"
        }
        if (tempType == temp_Type_01){
            val df = DecimalFormat("0.0")
            return "${df.format(value*0.1f)}%"
        }
        if (tempType == temp_Type_01A || tempType == temp_Type_01AD){
            val df = DecimalFormat("0.00")
            // abs drops the side of 30000, so both 30025 and 29975 show as "2.50A".
            return "${df.format(abs((value-30000)*0.1f))}A"
        }
        if (tempType == temp_Type_Temp){
            return "${value-40}°C"
        }
        return value.toString()
    }

    /**
     * Any type other than the four listed strings falls back to Type_Text.
     */
    override fun getItemType(): Int {

        return when(type){
            "readonly"->{
                ParamAdapter.Type_Readonly
            }
            "text"->{
                ParamAdapter.Type_Text
            }
            "radio"->{
                ParamAdapter.Type_Radio
            }
            "number"->{
                ParamAdapter.Type_Number
            }
            else->{
                ParamAdapter.Type_Text
            }
        }
    }
}
