/*
 * Parses a Bluetooth frame from a battery management system, given as a list of byte values, into
 * one StateBms. getBmsState checks the two-value header and cuts out the payload between a fixed
 * 11-value head and a 9-value tail. It then walks the payload as a chain of tagged items: each
 * pass reads list[0] as the tag, asks requiredLength whether enough values remain, decodes the
 * fields it knows, and replaces the list with the rest via slice. Some items read fields set by
 * earlier items in the same frame, so the order of tags inside the payload matters. The remaining
 * helpers turn numbers into characters or binary text.
 */
package com.melvilor.bmsone.ble.common.BLFM

import com.melvilor.basemodel.weight.LOG
import com.melvilor.bmsone.bean.SetBms
import com.melvilor.bmsone.bean.StateBms

/**
 * 用于读取蓝牙数据
 * */
class BLFMDateSet {

    /**
     * All members live in the companion, so callers use them through the class name, with no
     * instance and no shared state besides TAG.
     */
    companion object {

        /**
         * Log tag used by hexStringToByte16to2; it is a var, so any caller can change it for every
         * later log line.
         */
        var TAG = "##蓝牙-参数##"

        fun getBmsSet(dataArray: ArrayList<ByteArray>,): ArrayList<SetBms>{
            return ArrayList()
        }

        //将蓝牙数据转换成电池状态
        fun getBmsState(data:ArrayList<Int>): StateBms{

            // One result object is filled in across all items of the frame. Fields whose tag is
            // absent keep whatever StateBms sets by default, and a frame without the header
            // returns it unchanged.
            var temp = StateBms()
            //前两个字节为NW
            if (data.size >= 2 && data[0] == 0x4E && data[1] == 0x57) {

                var list = ArrayList<Int>()

                // Keeps indices 11 through size-10: for a 30-value frame that is indices 11..20,
                // ten values. A frame of 20 or fewer values gives an empty payload, and the loop
                // below never runs.
                for (i in data.indices){
                    //截取数据段
                    if (i >= 11 && i < data.size-9){
                        list.add(data[i])
                    }
                }

                // Each pass consumes one tagged item from the front. The loop ends when the list
                // is empty, when an item is cut short, or when an unknown tag clears it.
                while (!(list.size == 0)){
                    //数据段长度不足时停止解析
                    if (list.size < requiredLength(list)) {
                        break
                    }
                    when(list[0]){
                        0x79 -> {
                            // list[1] is the byte count of the cell block, three values per cell
                            // (cell number, high byte, low byte), so 6 means two cells; a count
                            // not divisible by 3 drops the remainder.
                            val voltageLength = list[1] / 3
                            val voltage: ArrayList<Double> = ArrayList()

                            for (item in 0 until voltageLength){
                                voltage.add(0.0)
                            }

                            var max = -1.0
                            var min = 99999.0
                            var vSum = 0.0
                            //获取单节电压
                            for (item in 0 until voltageLength){
                                // Millivolts to volts: high 0x0C and low 0xE4 give 3300, so 3.3.
                                val single = ((list[item * 3 +  3] * 256) + (list[item * 3 + 4])).toDouble() / 1000

                                //取第一个数字
                                val n = list[item * 3 + 2] - 1
                                //存进ArrayList中
                                if (n in voltage.indices) {
                                    // Cell numbers in the frame start at 1. A number outside
                                    // 1..cell count is skipped and leaves that slot at 0.0, while
                                    // its voltage still counts toward the sum, maximum and
                                    // minimum.
                                    voltage[n] = single
                                }
                                //总电压增加
                                vSum += single

                                //取最大与最小值
                                if (single > max) {
                                    max = single
                                }

                                if (single < min) {
                                    min = single
                                }
                            }

                            // min.toInt() is 0 for any reading below 1 V, so a cell reporting near
                            // zero makes the minimum equal the maximum and the difference 0.
                            if (min.toInt() == 0){ //判断是否有电压 --max / min 取其中一个
                                min = max
                            }

                            temp.voltage = voltage
                            temp.maxVoltage = max
                            temp.minVoltage = min
                            temp.averageVoltage = vSum / voltageLength.toDouble()
                            temp.voltagDifference = temp.maxVoltage - temp.minVoltage
                            // The offset reduces to 2 + 3 × cells (the tag, the count byte and the
                            // cell block), the same length requiredLength demanded; for two cells
                            // it is 8.
                            list = slice(list,3 + voltageLength * 3 + 3 - 4,list.size)
                        }
                        0x80 -> {
                            // Tags that set no field are only skipped by a fixed length. Because
                            // requiredLength returns 1 for them, a short tail is not caught; slice
                            // then returns an empty list, which ends the loop.
                            list = slice(list,3,list.size)
                        }
                        0x81 -> {
                            list = slice(list,3,list.size)
                        }
                        //0x82 单体电池温度
                        0x82 -> {
                            val tempArr = ArrayList<Double>()// 温度数组

                            // Values above 100 are read as below zero: raw 105 gives 100 − 105 =
                            // −5, while raw 25 stays 25. Only this one reading is kept, as a
                            // single-element list replacing any earlier one.
                            val rawTemp = (list[1]  * 256 + list[2])
                            var firstTemp = rawTemp.toDouble()/1
                            if (firstTemp > 100.0){
                                firstTemp = 100.0 - firstTemp
                            }
                            tempArr.add(firstTemp)

                            temp.temp = tempArr
                            list = slice(list,3,list.size)
                        }
                        //0x83 电池总电压
                        0x83 -> {
                            // Hundredths of a volt: 0x14 and 0xB4 give 5300, so 53.0.
                            temp.voltageAll = ((list[1] * 256 + list[2]).toDouble())/100
                            list = slice(list,3,list.size)
                        }
                        //0x84 电池电流
                        0x84 -> {
                            temp.chargeState = 0    //0 -- 空状态 //1 -- 放电状态 //2 -- 充电状态

                            //根据指令信息判断当前状态
                            val cur = list[1]  * 256 + list[2]
                            // 10000 is the zero point. 10500 gives −5.0 A with state 2, 9800 gives
                            // 2.0 A with state 1, and exactly 10000 leaves state 0 with current
                            // untouched.
                            if (cur > 10000){
                                temp.current = ((cur - 10000).toDouble() * 0.01 * -1.0)
                                temp.chargeState = 2
                            }else if(cur < 10000){
                                temp.current = (((10000 - cur)).toDouble() * 0.01)
                                temp.chargeState = 1
                            }

                            //功率计算
                            var pow = ((temp.voltageAll * temp.current) * 0.001)
                            // Power uses voltageAll, so it reflects this frame only if the 0x83
                            // item came earlier in it. With 53.0 V and 2.0 A it is 0.106; the sign
                            // is dropped, so charging and discharging both give a positive value.
                            if (pow < 0){
                                pow *= -1.0
                            }
                            temp.power = pow

                            list = slice(list,3,list.size)
                        }
                        //0x85 电池电量
                        0x85 -> {
                            // A single value taken as a percent; a later 0xAA item scales it by
                            // 0.01.
                            temp.soc = (list[1].toDouble())/1
                            list = slice(list,2,list.size)
                        }
                        0x86 -> {
                            temp.tempCount = list[1]
                            list = slice(list,2,list.size)
                        }
                        //ox87 --- 充放电次数
                        0x87 -> {
                            // Big-endian 16-bit value: 0x01 and 0x2C give 300.
                            temp.cycle = ((list[1] * 256) + list[2])
                            list = slice(list,3,list.size)
                        }
                        0x89 -> {
                            list = slice(list,5,list.size)
                        }
                        0x8A -> {
                            temp.count = ((list[1] * 256) + list[2])
                            list = slice(list,3,list.size)
                        }
                        //0x8B ---保护状态
                        0x8B -> {

                            // A fresh list, so flags from an earlier 0x8B item in the same frame
                            // are discarded. list[2] is the low byte with bits 0..7 read, and
                            // list[1] the high byte with bits 0..5 read; bits 6 and 7 of list[1]
                            // add nothing.
                            temp.alarmState = ArrayList()

                            if (((list[2] shr 0) and 1) == 1) {
                                temp.alarmState.add("低容量报警")
                            }

                            if (((list[2] shr 1) and 1) == 1) {
                                temp.alarmState.add("MOS管超温报警")
                            }

                            if (((list[2] shr 2) and 1) == 1){
                                temp.alarmState.add("充电过压报警")
                            }

                            // 取二进制每一位的值, 判断放电欠压状态
                            if (((list[2] shr 3) and 1) == 1) {
                                temp.alarmState.add("放电欠压报警")
                            }

                            // 取二进制每一位的值, 判断电池超温状态
                            if (((list[2] shr 4) and 1) == 1) {
                                temp.alarmState.add("电池超温报警")
                            }

                            // 取二进制每一位的值, 判断充电过流状态
                            if (((list[2] shr 5) and 1) == 1) {
                                temp.alarmState.add("充电过流报警")
                            }

                            // 取二进制每一位的值, 判断放电过流状态
                            if (((list[2] shr 6) and 1) == 1) {
                                temp.alarmState.add("放电过流报警")
                            }

                            // 取二进制每一位的值, 判断电芯压差状态
                            if (((list[2] shr 7) and 1) == 1) {
                                temp.alarmState.add("电芯压差报警")
                            }

                            // 取二进制每一位的值, 判断电池箱内超温状态
                            if (((list[1] shr 0) and 1) == 1) {
                                temp.alarmState.add("电池箱内超温报警")
                            }

                            // 取二进制每一位的值, 判断电池低温状态
                            if (((list[1] shr 1) and 1) == 1) {
                                temp.alarmState.add("电池低温报警")
                            }

                            // 取二进制每一位的值, 判断单体过压状态
                            if (((list[1] shr 2) and 1) == 1) {
                                temp.alarmState.add("单体过压报警")
                            }

                            // 取二进制每一位的值, 判断单体欠压状态
                            if (((list[1] shr 3) and 1) == 1){
                                temp.alarmState.add("单体欠压报警")
                            }

                            // 取二进制每一位的值, 判断309_A的保护状态
                            if (((list[1] shr 4) and 1) == 1){
                                temp.alarmState.add("309_A保护")
                            }

                            // 取二进制每一位的值, 判断309_B的保护状态
                            if (((list[1] shr 5) and 1) == 1){
                                temp.alarmState.add("309_B保护")
                            }

                            list = slice(list,3,list.size)
                        }
                        //0x8C --- 均衡状态
                        0x8C -> {
                            // Joins the two values into one 16-bit word, of which only bits 0, 1
                            // and 2 are read. For flags 0x0005, balancing is 1, charging MOS 1 and
                            // discharging MOS 0.
                            val flags = (list[1] shl 8) or list[2]
                            //是否均衡
                            if ((flags and 4) == 0){
                                temp.equilibrium = 0
                            }else{
                                temp.equilibrium = 1
                            }

                            //充电MOS管是否开启
                            if ((flags and 1) == 0){
                                temp.chargingMOSOnOff = 0
                            }else{
                                temp.chargingMOSOnOff = 1
                            }

                            if ((flags and 2) == 0){
                                temp.dischargeMOSOnOff = 0
                            }else{
                                temp.dischargeMOSOnOff = 1
                            }

                            list = slice(list,3,list.size)
                        }
                        0x8E -> {
                            list = slice(list,3,list.size)
                        }
                        0x8F -> {
                            list = slice(list,3,list.size)
                        }
                        0x90 -> {
                            list = slice(list,3,list.size)
                        }
                        0x91 -> {
                            list = slice(list,3,list.size)
                        }
                        0x92 -> {
                            list = slice(list,3,list.size)
                        }
                        0x93 -> {
                            list = slice(list,3,list.size)
                        }
                        0x94 -> {
                            list = slice(list,3,list.size)
                        }
                        0x95 -> {
                            list = slice(list,3,list.size)
                        }
                        0x96 -> {
                            list = slice(list,3,list.size)
                        }
                        0x9D -> {
                            list = slice(list,2,list.size)
                        }
                        0x97,0x98,0x99,0x9A,0x9B,0x9C,0x9E,0x9F,0xA0,0xA1,0xA2,0xA3,0xA4,0xA5,0xA6,0xA7,0xA8->{
                            list = slice(list,3,list.size)
                        }
                        0xA9 -> {
                            list = slice(list,2,list.size)
                        }
                        //ox AA --- 容量设定
                        0xAA -> {
                            // Big-endian 32-bit value from four consecutive entries;
                            // requiredLength guarantees that indices 1..4 exist.
                            val rawCapacity = (list[1] shl 24) or (list[2] shl 16) or (list[3] shl 8) or (list[4])
                            temp.capacity = (rawCapacity.toDouble())/1
                            // Depends on soc from an 0x85 item earlier in the frame: soc 80 and
                            // capacity 100 give 80.0.
                            temp.socAH = (temp.soc * 0.01 ) * temp.capacity
                            list = slice(list,5,list.size)
                        }
                        0xAB -> {
                            list = slice(list,2,list.size)
                        }
                        0xAC -> {
                            list = slice(list,2,list.size)
                        }
                        0xAD -> {
                            list = slice(list,3,list.size)
                        }
                        0xAE -> {
                            list = slice(list,2,list.size)
                        }
                        0xAF -> {
                            list = slice(list,2,list.size)
                        }
                        0xB0 -> {
                            list = slice(list,3,list.size)
                        }
                        0xB1 -> {
                            list = slice(list,2,list.size)
                        }
                        0xB2 -> {
                            list = slice(list,11,list.size)
                        }
                        0xB3 -> {
                            list = slice(list,2,list.size)
                        }
                        0xB4 -> {
                            list = slice(list,9,list.size)
                        }
                        0xB5 -> {
                            list = slice(list,5,list.size)
                        }
                        0xB6 -> {
                            list = slice(list,5,list.size)
                        }
                        //0xB7 -- 读取固件号
                        0xB7 -> {
                            temp.firmware = ""
                            // The 15 values after the tag byte. Values outside printable ASCII
                            // 0x21..0x7E become 0x21, so firmware is always 15 characters.
                            for (item in 1 until 16){
                                var code = 0x21
                                if (list[item] >= 0x21 && list[item] <= 0x7E){
                                    code = list[item]
                                }
                                temp.firmware += fromCharCode(code)
                            }
                            list = slice(list,16,list.size)
                        }
                        0xB8 -> {
                            list = slice(list,2,list.size)
                        }
                        0xB9 -> {
                            list = slice(list,5,list.size)
                        }
                        0xBA -> {
                            list = slice(list,25,list.size)
                        }
                        else -> {
                            // After an unknown tag the length of the remaining items cannot be
                            // known, so parsing stops and the fields already decoded are returned.
                            list.clear()
                        }
                    }
                }


            }

            return temp
        }

        //当前数据项解析所需的最小长度
        private fun requiredLength(list: ArrayList<Int>): Int {
            // Returns how many values the decoder for list[0] reads, so getBmsState can stop
            // before indexing past the end. The list is never empty here, because the loop checks
            // that first.
            return when (list[0]) {
                // A one-value list asks for 2, so the caller breaks before reading list[1]. A
                // negative count asks for Int.MAX_VALUE, which always stops the loop. Otherwise
                // the result is 2 + 3 × cells, e.g. 8 for a count of 6.
                0x79 -> if (list.size < 2) 2 else if (list[1] < 0) Int.MAX_VALUE else 2 + (list[1] / 3) * 3
                0x82, 0x83, 0x84, 0x87, 0x8A, 0x8B, 0x8C -> 3
                0x85, 0x86 -> 2
                0xAA -> 5
                0xB7 -> 16
                else -> 1
            }
        }

        //获取切割后的数据
        fun slice(data: ArrayList<Int>, start: Int, end:Int): ArrayList<Int>{
            // Copies the entries whose index lies in [start, end) into a new list. A start at or
            // beyond the size gives an empty list rather than an error, which is what ends parsing
            // when a skip overruns. Each call copies the rest of the payload.
            val list = ArrayList<Int>()

            for (item in data.indices) {
                if (item >= start && item < end){
                    list.add(data[item])
                }
            }
            return list
        }

        //Int数字 转 对应字符, 同JS中的String.fromCharCode
        fun fromCharCode(i: Int): String? {
            // Turns the code into the UTF-16 character with that value; getBmsState passes only
            // 0x21..0x7E.
            return i.toChar().toString()
        }

        //16进制转换为二进制
        fun hexStringToByte16to2(hex: String): String {
            LOG.e(TAG,"解析 / $hex")
            // parseInt throws NumberFormatException for text that is not hexadecimal or does not
            // fit in an Int.
            var bytes = Integer.toBinaryString(Integer.parseInt(hex, 16))
            // Left-pads to 16 digits: "1A" is 26, binary 11010, padded with 11 zeros to
            // 0000000000011010. Results of 16 or more digits are returned as they are.
            if (bytes.length < 16) { //补充0
                LOG.e(TAG, "解析 / 补0 == ${16 - bytes.length}")
                val i = 16 - bytes.length
                for (j in 0 until i) {
                    bytes = "0$bytes"
                }
            }
            return bytes
        }

    }

}
