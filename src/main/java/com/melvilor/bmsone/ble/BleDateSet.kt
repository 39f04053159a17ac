/*
 * Turns BMS register data into app models. getBmsState converts a list of integer register values,
 * plus a list of raw byte arrays, into one StateBms snapshot. getBmsSet groups register values
 * into five SetBms sections of editable Var entries. Both methods read fixed list positions, so
 * the caller must pass lists indexed by register offset: getBmsState reads data up to index 57 and
 * dataArray up to 61, and getBmsSet reads data up to index 40. Fault words pass through
 * hexStringToByte16to2, and its 16-character result is read so that index 15 is bit 0. Every
 * decoded value is also written to the log under TAG.
 */
package com.melvilor.bmsone.ble

import com.clj.fastble.utils.HexUtil
import com.melvilor.basemodel.weight.LOG
import com.melvilor.bmsone.bean.OptionVar
import com.melvilor.bmsone.bean.SetBms
import com.melvilor.bmsone.bean.StateBms
import com.melvilor.bmsone.bean.Var

import java.util.ArrayList

/**
 * Holds no instance state; everything lives in the companion, so callers use
 * BleDateSet.getBmsState, getBmsSet and hexStringToByte16to2 without creating an instance.
 */
class BleDateSet {
    companion object {
       /**
        * Log tag shared by every LOG.e call in this class.
        */
       var TAG = "##蓝牙-参数##"
        /**
         * Builds a new StateBms on each call. Here a list index equals the register code printed
         * in its log text: 0x28 is index 40 and 0x3a is index 58. Scalar fields come from data,
         * each with a fixed scale or offset. The four fault words come from dataArray[58] to
         * dataArray[61] as raw bytes, because each of their bits is tested one by one. An
         * IndexOutOfBoundsException is thrown if either list is shorter than the positions read.
         */
        fun getBmsState(data: ArrayList<Int>, dataArray: ArrayList<ByteArray>): StateBms {
            val stateBms = StateBms()
            //电芯电压数
            val cellVoltageCount = data[49] - 1
            //温度数
            val tempCount = data[50] - 1
            //位于键值对下标
            for (i in 0 + 0..0 + cellVoltageCount) {
                // The range 0..cellVoltageCount is inclusive, so it covers data[49] entries
                // starting at index 0. With data[49] = 16 the loop reads indices 0 to 15, and a
                // raw 3300 becomes 3.3. With data[49] = 0 the range is 0..-1, which is empty, and
                // no voltages are added.
                LOG.e(TAG, "电压-" + i + "/" + data[i] * 0.001)
                stateBms.voltage.add(data[i] * 0.001)
            }
            //位于键值对下标
            val numb = 32
            // Temperatures start at index 32 and run for data[50] entries, inclusive of both ends.
            // With data[50] = 4 the loop reads indices 32 to 35. Each raw value is offset by 40,
            // so raw 65 gives 25.0 and raw 30 gives -10.0. With data[50] = 0 the range is empty.
            for (i in numb + 0..numb + tempCount) {
                LOG.e(TAG, "温度-" + i + "/" + (data[i] - 40.0))
                stateBms.temp.add(data[i] - 40.0)
            }
            // Total voltage is stored in steps of 0.1, so raw 512 gives 51.2.
            stateBms.voltageAll = data[40] * 0.1 //总电压
            LOG.e(TAG, "总电压-0x28/" + stateBms.voltageAll)
            // Current carries an offset of 30000, so one unsigned value holds both signs. Raw
            // 30150 gives 15.0, raw 29900 gives -10.0, and raw 30000 gives zero.
            stateBms.current = (data[41] - 30000) * 0.1 // 电流
            LOG.e(TAG, "电流-0x29/" + stateBms.current)
            // SOC uses steps of 0.1, so raw 955 gives 95.5.
            stateBms.soc = data[42] * 0.1 //SOC
            LOG.e(TAG, "SOC-0x2a/" + stateBms.soc)
            // Highest and lowest cell voltage use the same 0.001 scale as the per-cell list, so
            // they can be compared with it directly.
            stateBms.maxVoltage = data[43] * 0.001 //最高电压
            LOG.e(TAG, "最高电压-0x2b/" + stateBms.maxVoltage)
            stateBms.minVoltage = data[44] * 0.001 //最底点电压
            LOG.e(TAG, "最底电压-0x2c/" + stateBms.minVoltage)
            // Remaining capacity comes from index 48 (0x30) in steps of 0.1, so raw 1000 gives
            // 100.0.
            stateBms.socAH = data[48] * 0.1 //电池剩余容量0x30
            LOG.e(TAG, "电池剩余容量-0x30/" + stateBms.socAH)
            // Cycle count, balancing state and both MOS states are stored as raw integers, with no
            // scaling.
            stateBms.cycle = data[51] //电池使用循环次数
            LOG.e(TAG, "电池使用循环次数-0x33/" + stateBms.cycle)
            stateBms.equilibrium = data[52] //均衡状态
            LOG.e(TAG, "均衡状态-0x34/" + stateBms.equilibrium)
            stateBms.chargingMOS = data[53] // 充电MOS状态
            LOG.e(TAG, "充电MOS状态-0x35/" + stateBms.chargingMOS)
            stateBms.dischargeMOS = data[54] //放电MOS状态
            LOG.e(TAG, "放电MOS状态-0x36/" + stateBms.dischargeMOS)
            stateBms.averageVoltage = data[55] * 0.001 //平均电压
            LOG.e(TAG, "平均电压-0x37/" + stateBms.averageVoltage)
            stateBms.voltagDifference = data[56] * 0.001 //压差
            LOG.e(TAG, "压差-0x38/" + stateBms.voltagDifference)
            stateBms.power = data[57] * 0.001 //功率
            LOG.e(TAG, "功率-0x39/" + stateBms.power)
            // The stamp comes from the phone clock at the moment of parsing; it is not a time read
            // from the device data.
            stateBms.time = System.currentTimeMillis();
            //故障状态（1）
            val fault1Hex = HexUtil.formatHexString(dataArray[58])
            // formatHexString writes the bytes of entry 58 as hex text, and hexStringToByte16to2
            // expands that text into a bit string. For bytes 0x00 0x05 the text is "0005" and the
            // bits are "0000000000000101". Indices 15 and 13 are then '1', so the bit 0 and bit 2
            // alerts are added.
            val fault1Bits = hexStringToByte16to2(fault1Hex)
            LOG.e(TAG, "故障状态1-0x3a/结果->" + fault1Bits)
            // String index 15 is bit 0 and index 0 is bit 15. The number before the dot in each
            // log text is that bit number.
            var fault1Bit:String
             fault1Bit = fault1Bits[15].toString()
            // Each set bit appends a Chinese text to faultState and its English twin to
            // faultState_eng in the same block. This keeps the two lists the same length and in
            // the same order, so any new alert must be added to both lists together.
            if (fault1Bit == "1"){LOG.e(TAG, "故障状态1-0x3a /0.单体电压过高一级告警")
                stateBms.faultState.add("单体电压过高一级告警")
                stateBms.faultState_eng.add("High cell voltage alarm level one")
            }
            fault1Bit = fault1Bits[14].toString()
            if (fault1Bit == "1") { LOG.e(TAG, "故障状态1-0x3a /1.单体电压过高二级告警")
                stateBms.faultState.add("单体电压过高二级告警")
                stateBms.faultState_eng.add("High cell voltage alarm level two")
            }
            fault1Bit = fault1Bits[13].toString()
            if (fault1Bit == "1") { LOG.e(TAG, "故障状态1-0x3a /2.单体电压过低一级告警")
                stateBms.faultState.add("单体电压过低一级告警")
                stateBms.faultState_eng.add("Low cell voltage alarm level one")
            }
            fault1Bit = fault1Bits[12].toString()
            if (fault1Bit == "1") { LOG.e(TAG, "故障状态1-0x3a /3.单体电压过低二级告警")
                stateBms.faultState.add("单体电压过低二级告警")
                stateBms.faultState_eng.add("Low cell voltage alarm level two")
            }
            fault1Bit = fault1Bits[11].toString()
            if (fault1Bit == "1") { LOG.e(TAG, "故障状态1-0x3a /4.总压过高一级告警")
                stateBms.faultState.add("总压过高一级告警")
                stateBms.faultState_eng.add("High sum voltage alarm level one")
            }
            fault1Bit = fault1Bits[10].toString()
            if (fault1Bit == "1") { LOG.e(TAG, "故障状态1-0x3a /5.总压过高二级告警")
                stateBms.faultState.add("总压过高二级告警")
                stateBms.faultState_eng.add("High sum voltage alarm level two")
            }
            fault1Bit = fault1Bits[9].toString()
            if (fault1Bit == "1") { LOG.e(TAG, "故障状态1-0x3a /6.总压过低一级告警")
                stateBms.faultState.add("总压过低一级告警")
                stateBms.faultState_eng.add("Low sum voltage alarm level one")
            }
            fault1Bit = fault1Bits[8].toString()
            if (fault1Bit == "1") { LOG.e(TAG, "故障状态1-0x3a /7.总压过低二级告警")
                stateBms.faultState.add("总压过低二级告警")
                stateBms.faultState_eng.add("Low sum voltage alarm level two")
            }
            // From this point the bits come from the first raw byte of the entry. formatHexString
            // writes that byte first, so it fills string indices 0 to 7, which are bits 8 to 15.
            // The number in parentheses in the log is the bit within that byte.
            fault1Bit = fault1Bits[7].toString()
            if (fault1Bit == "1") { LOG.e(TAG, "故障状态1-0x3a /8(0).充电温度过高一级告警")
                stateBms.faultState.add("充电温度过高一级告警")
                stateBms.faultState_eng.add("High charge temperature alarm level one")
            }
            fault1Bit = fault1Bits[6].toString()
            if (fault1Bit == "1") { LOG.e(TAG, "故障状态1-0x3a /9(1).充电温度过高二级告警")
                stateBms.faultState.add("充电温度过高二级告警")
                stateBms.faultState_eng.add("High charge temperature alarm level two")
            }
            fault1Bit = fault1Bits[5].toString()
            if (fault1Bit == "1") { LOG.e(TAG, "故障状态1-0x3a /10(2).充电温度过低一级告警")
                stateBms.faultState.add("充电温度过低一级告警")
                stateBms.faultState_eng.add("Low charge temperature alarm level one")
            }
            fault1Bit = fault1Bits[4].toString()
            if (fault1Bit == "1") { LOG.e(TAG, "故障状态1-0x3a /11(3).充电温度过低二级告警")
                stateBms.faultState.add("充电温度过低二级告警")
                stateBms.faultState_eng.add("Low charge temperature alarm level two")
            }
            fault1Bit = fault1Bits[3].toString()
            if (fault1Bit == "1") { LOG.e(TAG, "故障状态1-0x3a /12(4).放电温度过高一级告警")
                stateBms.faultState.add("放电温度过高一级告警")
                stateBms.faultState_eng.add("High discharge temperature alarm level one")
            }
            fault1Bit = fault1Bits[2].toString()
            if (fault1Bit == "1") { LOG.e(TAG, "故障状态1-0x3a /13(5).放电温度过高二级告警")
                stateBms.faultState.add("放电温度过高二级告警")
                stateBms.faultState_eng.add("High discharge temperature alarm level two")
            }
            fault1Bit = fault1Bits[1].toString()
            if (fault1Bit == "1") { LOG.e(TAG, "故障状态1-0x3a /14(6).放电温度过低一级告警")
                stateBms.faultState.add("放电温度过低一级告警")
                stateBms.faultState_eng.add("Low discharge temperature alarm level one")
            }
            fault1Bit = fault1Bits[0].toString()
            if (fault1Bit == "1") { LOG.e(TAG, "故障状态1-0x3a /15(7).放电温度过低二级告警")
                stateBms.faultState.add("放电温度过低二级告警")
                stateBms.faultState_eng.add("Low discharge temperature alarm level two")
            }
            //故障状态（2）
            val fault2Hex = HexUtil.formatHexString(dataArray[59])
            // Word 2, from entry 59, is decoded the same way. Only bits 0 to 11 (indices 15 down
            // to 4) are tested, so bits 12 to 15 add no alert.
            val fault2Bits = hexStringToByte16to2(fault2Hex)
            LOG.e(TAG, "故障状态2-0x3b/结果->" + fault2Bits)
            var fault2Bit: String
            fault2Bit = fault2Bits[15].toString()
            if (fault2Bit == "1") { LOG.e(TAG, "故障状态2-0x3b /0.充电过流一级告警")
                stateBms.faultState.add("充电过流一级告警")
                stateBms.faultState_eng.add("High charge current alarm level one")
            }
            fault2Bit = fault2Bits[14].toString()
            if (fault2Bit == "1") { LOG.e(TAG, "故障状态2-0x3b /1.充电过流二级告警")
                stateBms.faultState.add("充电过流二级告警")
                stateBms.faultState_eng.add("High charge current alarm level two")
            }
            fault2Bit = fault2Bits[13].toString()
            if (fault2Bit == "1") { LOG.e(TAG, "故障状态2-0x3b /2.放电过流一级告警")
                stateBms.faultState.add("放电过流一级告警")
                stateBms.faultState_eng.add("High Discharge current alarm level one")
            }
            fault2Bit = fault2Bits[12].toString()
            if (fault2Bit == "1") { LOG.e(TAG, "故障状态2-0x3b /3.放电过流二级告警")
                stateBms.faultState.add("放电过流二级告警")
                stateBms.faultState_eng.add("High Discharge current alarm level two")
            }
            fault2Bit = fault2Bits[11].toString()
            if (fault2Bit == "1") { LOG.e(TAG, "故障状态2-0x3b /4.SOC过高一级告警")
                stateBms.faultState.add("SOC过高一级告警")
                stateBms.faultState_eng.add("High SOC alarm level one")
            }
            fault2Bit = fault2Bits[10].toString()
            if (fault2Bit == "1") { LOG.e(TAG, "故障状态2-0x3b /5.SOC过高二级告警")
                stateBms.faultState.add("SOC过高二级告警")
                stateBms.faultState_eng.add("High SOC alarm level two")
            }
            fault2Bit = fault2Bits[9].toString()
            if (fault2Bit == "1") { LOG.e(TAG, "故障状态2-0x3b /6.SOC过低一级告警")
                stateBms.faultState.add("SOC过低一级告警")
                stateBms.faultState_eng.add("Low SOC alarm level one")
            }
            fault2Bit = fault2Bits[8].toString()
            if (fault2Bit == "1") { LOG.e(TAG, "故障状态2-0x3b /7.SOC过低二级告警")
                stateBms.faultState.add("SOC过低二级告警")
                stateBms.faultState_eng.add("Low SOC alarm level two")
            }
            fault2Bit = fault2Bits[7].toString()
            if (fault2Bit == "1") { LOG.e(TAG, "故障状态2-0x3b /8(0).压差过大一级告警")
                stateBms.faultState.add("压差过大一级告警")
                stateBms.faultState_eng.add("High differential voltage alarm level one")
            }
            fault2Bit = fault2Bits[6].toString()
            if (fault2Bit == "1") { LOG.e(TAG, "故障状态2-0x3b /9(1).压差过大二级告警")
                stateBms.faultState.add("压差过大二级告警")
                stateBms.faultState_eng.add("High differential voltage alarm level two")
            }
            fault2Bit = fault2Bits[5].toString()
            if (fault2Bit == "1") { LOG.e(TAG, "故障状态2-0x3b /10(2).温差过大一级告警")
                stateBms.faultState.add("温差过大一级告警")
                stateBms.faultState_eng.add("High differential temperature alarm level one")
            }
            fault2Bit = fault2Bits[4].toString()
            if (fault2Bit == "1") { LOG.e(TAG, "故障状态2-0x3b /11(3).温差过大二级告警")
                stateBms.faultState.add("温差过大二级告警")
                stateBms.faultState_eng.add("High differential temperature alarm level two")
            }
            //故障状态（3）
            val fault3Hex = HexUtil.formatHexString(dataArray[60])
            // Word 3, from entry 60, tests all 16 bits, from index 15 (bit 0) down to index 0 (bit
            // 15).
            val fault3Bits = hexStringToByte16to2(fault3Hex)
            LOG.e(TAG, "故障状态3-0x3c/结果->" + fault3Bits)
            var fault3Bit: String
            fault3Bit = fault3Bits[15].toString()
            if (fault3Bit == "1") { LOG.e(TAG, "故障状态3-0x3c /0.充电MOS过温警告")
                stateBms.faultState.add("充电MOS过温警告")
                stateBms.faultState_eng.add("Charging mos over temperature warning")
            }
            fault3Bit = fault3Bits[14].toString()
            if (fault3Bit == "1") { LOG.e(TAG, "故障状态3-0x3c /1.放电MOS过温警告")
                stateBms.faultState.add("放电MOS过温警告")
                stateBms.faultState_eng.add("Discharge mos over temperature warning")
            }
            fault3Bit = fault3Bits[13].toString()
            if (fault3Bit == "1") { LOG.e(TAG, "故障状态3-0x3c /2.充电MOS温度检测传感器故障")
                stateBms.faultState.add("充电MOS温度检测传感器故障")
                stateBms.faultState_eng.add("Charging mos temperature detection sensor failure")
            }
            fault3Bit = fault3Bits[12].toString()
            if (fault3Bit == "1") { LOG.e(TAG, "故障状态3-0x3c /3.放电MOS温度检测传感器故障")
                stateBms.faultState.add("放电MOS温度检测传感器故障")
                stateBms.faultState_eng.add("Discharge mos temperature detection sensor failure")
            }
            fault3Bit = fault3Bits[11].toString()
            if (fault3Bit == "1") { LOG.e(TAG, "故障状态3-0x3c /4.充电MOS粘连故障")
                stateBms.faultState.add("充电MOS粘连故障")
                stateBms.faultState_eng.add("Charging mos adhesion failure")
            }
            fault3Bit = fault3Bits[10].toString()
            if (fault3Bit == "1") { LOG.e(TAG, "故障状态3-0x3c /5.放电MOS粘连故障")
                stateBms.faultState.add("放电MOS粘连故障")
                stateBms.faultState_eng.add("Discharge mos adhesion failure")
            }
            fault3Bit = fault3Bits[9].toString()
            if (fault3Bit == "1") { LOG.e(TAG, "故障状态3-0x3c /6.充电MOS断路故障")
                stateBms.faultState.add("充电MOS断路故障")
                stateBms.faultState_eng.add("Charging mos open circuit fault")
            }
            fault3Bit = fault3Bits[8].toString()
            if (fault3Bit == "1") { LOG.e(TAG, "故障状态3-0x3c /7.放电MOS断路故障")
                stateBms.faultState.add("放电MOS断路故障")
                stateBms.faultState_eng.add("Discharge mos open circuit fault")
            }
            fault3Bit = fault3Bits[7].toString()
            if (fault3Bit == "1") { LOG.e(TAG, "故障状态3-0x3c /8(0).AFE采集芯片故障")
                stateBms.faultState.add("AFE采集芯片故障")
                stateBms.faultState_eng.add("AFE acquisition chip failure")
            }
            fault3Bit = fault3Bits[6].toString()
            if (fault3Bit == "1") { LOG.e(TAG, "故障状态3-0x3c /9(1).单体采集掉线")
                stateBms.faultState.add("单体采集掉线")
                stateBms.faultState_eng.add("Single collection dropped")
            }
            fault3Bit = fault3Bits[5].toString()
            if (fault3Bit == "1") { LOG.e(TAG, "故障状态3-0x3c /10(2).单体温度传感器故障")
                stateBms.faultState.add("单体温度传感器故障")
                stateBms.faultState_eng.add("Cell temperature sensor failure")
            }
            fault3Bit = fault3Bits[4].toString()
            if (fault3Bit == "1") { LOG.e(TAG, "故障状态3-0x3c /11(3).EEPROM存储故障")
                stateBms.faultState.add("EEPROM存储故障")
                stateBms.faultState_eng.add("EEPROM storage failure")
            }
            fault3Bit = fault3Bits[3].toString()
            if (fault3Bit == "1") { LOG.e(TAG, "故障状态3-0x3c /12(4).RTC时钟故障")
                stateBms.faultState.add("RTC时钟故障")
                stateBms.faultState_eng.add("RTC clock failure")
            }
            fault3Bit = fault3Bits[2].toString()
            if (fault3Bit == "1") { LOG.e(TAG, "故障状态3-0x3c /13(5).预充失败")
                stateBms.faultState.add("预充失败")
                stateBms.faultState_eng.add("Precharge failed")
            }
            fault3Bit = fault3Bits[1].toString()
            if (fault3Bit == "1") { LOG.e(TAG, "故障状态3-0x3c /13(6).整车通信故障")
                stateBms.faultState.add("整车通信故障")
                stateBms.faultState_eng.add("Vehicle communication failure")
            }
            fault3Bit = fault3Bits[0].toString()
            if (fault3Bit == "1") { LOG.e(TAG, "故障状态3-0x3c /13(7).内网通信模块故障")
                stateBms.faultState.add("内网通信模块故障")
                stateBms.faultState_eng.add("Intranet communication module failure")
            }
            //故障状态（4）
            val fault4Hex = HexUtil.formatHexString(dataArray[61])
            // Only bits 0 to 3 of word 4, from entry 61, are tested; indices 0 to 11 of its bit
            // string are not read.
            val fault4Bits = hexStringToByte16to2(fault4Hex)
            LOG.e(TAG, "故障状态4-0x3d/结果->" + fault4Bits)
            var fault4Bit: String
            fault4Bit = fault4Bits[15].toString()
            if (fault4Bit == "1") { LOG.e(TAG, "故障状态4-0x3d /0.电流模块故障")
                stateBms.faultState.add("电流模块故障")
                stateBms.faultState_eng.add("Current module failure")
            }
            fault4Bit = fault4Bits[14].toString()
            if (fault4Bit == "1") { LOG.e(TAG, "故障状态4-0x3d /1.内总压检测模块故障")
                stateBms.faultState.add("内总压检测模块故障")
                stateBms.faultState_eng.add("Internal total pressure detection module failure")
            }
            fault4Bit = fault4Bits[13].toString()
            if (fault4Bit == "1") { LOG.e(TAG, "故障状态4-0x3d /2.短路保护故障")
                stateBms.faultState.add("短路保护故障")
                stateBms.faultState_eng.add("Short circuit protection fault")
            }
            fault4Bit = fault4Bits[12].toString()
            if (fault4Bit == "1") { LOG.e(TAG, "故障状态4-0x3d /3.低压禁止充电故障")
                stateBms.faultState.add("低压禁止充电故障")
                stateBms.faultState_eng.add("Low voltage forbidden charging failure")
            }
            // Alerts appear in the lists in word order, lowest bit first within each word. An
            // empty faultState means none of the tested bits was set.
            return stateBms
        }

        /**
         * Builds five SetBms groups in a fixed order: cell characteristics, protection,
         * acquisition board, temperature protection and balancing. Their icon numbers are 0, 1, 3,
         * 2 and 4. Each Var is named by its register code, and the list index read for it is that
         * code minus 0x80: 0x8C reads data[12] and 0xA7 reads data[39]. dataArray is not read
         * here. Within a group, entries follow the order of the code rather than the register
         * order, so 0x89 comes before 0x80.
         */
        fun getBmsSet(data: ArrayList<Int>, dataArray: ArrayList<ByteArray>): ArrayList<SetBms> {
            val list = ArrayList<SetBms>()

            //电芯特征
            val setBms1 = SetBms()
            setBms1.`class` = "电芯特征"
            setBms1.class_eng = "Cell characteristics"
            setBms1.icon = 0
            //     0x89电池类型
            val var89 = Var()
            // This is the only radio entry. Its value comes from data[9] through setParamValue,
            // and its options carry the texts "0", "1" and "2" for the three battery chemistries.
            var89.apply {
                name = "0x89"
                label = "电池类型"
                label_eng = "Type of battery"
                type = "radio"
                tempType=Var.temp_Type_NONE
                value = setParamValue(data[9])
                LOG.e(TAG, "电池类型 0x89：" + data[9] + " / " + value)
            }.also {
                // One variable is reassigned to a new OptionVar for each choice, and each inner
                // also adds the fresh object. The three options are therefore separate instances,
                // added in the order 0, 1, 2.
                var optionVar89 = OptionVar()
                optionVar89.apply {
                    label = "磷酸铁锂"
                    label_eng = "Lithium Iron Phosphate"
                    value = "0"
                }.also {
                    var89.option.add(it)
                }
                optionVar89 = OptionVar()
                optionVar89.apply {
                    label = "三元锂"
                    label_eng = "Ternary Lithium"
                    value = "1"
                }.also {
                    var89.option.add(it)
                }
                optionVar89 = OptionVar()
                optionVar89.apply {
                    label = "钛酸锂"
                    label_eng = "Lithium titanate"
                    value = "2"
                }.also {
                    var89.option.add(it)
                }
                // Here it refers to var89 from the outer also, not to an option, so the radio
                // entry joins group 1 only after its options are filled.
                setBms1.vars.add(it)
            }
            //     0x80额定容量
            Var().apply {
                name = "0x80"
                label = "额定容量"
                label_eng = "Rated Capacity"
                type = "number"
                tempType=Var.temp_Type_01AH
                // The raw entry goes through setParamValue before it is stored; the log prints the
                // raw integer beside the stored value so the two can be compared.
                value = setParamValue(data[0])
                LOG.e(TAG, "额定容量 0x80：" + data[0] + " / " + value)
            }.also { setBms1.vars.add(it) }
            //     0x81单体基准电压
            Var().apply {
                name = "0x81"
                label = "单体基准电压"
                label_eng = "Single reference voltage"
                type = "number"
                tempType=Var.temp_Type_0001V
                value = setParamValue(data[1])
                LOG.e(TAG, "单体基准电压 0x81：" + data[1] + " / " + value)
            }.also { setBms1.vars.add(it) }
            //     0x8A休眠等待时间
            Var().apply {
                name = "0x8A"
                label = "休眠等待时间"
                label_eng = "Sleep wait time"
                type = "number"
                tempType=Var.temp_Type_Time
                value = setParamValue(data[10])
                LOG.e(TAG, "休眠等待时间 0x8A：" + data[10] + " / " + value)
            }.also { setBms1.vars.add(it) }
            //     0xA7SOC设置
            Var().apply {
                name = "0xA7"
                label = "SOC设置"
                label_eng = "SOC settings"
                type = "number"
                tempType=Var.temp_Type_01
                value = setParamValue(data[39])
                LOG.e(TAG, "SOC设置 0xA7：" + data[39] + " / " + value)
            }.also { setBms1.vars.add(it) }
            // Groups are appended in build order, so a caller that reads the result by position
            // sees cell characteristics first and balancing last.
            list.add(setBms1)

            //保护参数
            val setBms2 = SetBms()
            setBms2.`class` = "保护参数"
            setBms2.class_eng = "Protection parameter"
            setBms2.icon = 1
            //     0x8C 单体过压保护电压 high cell voltage alarm
            Var().apply {
                name = "0x8C"
                label = "单体过压保护"
                label_eng = "High cell voltage alarm"
                type = "number"
                tempType=Var.temp_Type_0001V
                // Register 0x8C reads index 12 (0x8C − 0x80). The protection group skips odd codes
                // such as 0x8D, so its indices step by 2, except 0xA0, which reads index 32.
                value = setParamValue(data[12])
                LOG.e(TAG, "单体过压保护 0x8C：" + data[12] + " / " + value)
            }.also { setBms2.vars.add(it) }
            //     0x8E 	单体欠压保护电压 low cell voltage alarm
            Var().apply {
                name = "0x8E"
                label = "单体欠压保护"
                label_eng = "Low cell voltage alarm"
                type = "number"
                tempType=Var.temp_Type_0001V
                value = setParamValue(data[14])
                LOG.e(TAG, "单体欠压保护 0x8E：" + data[14] + " / " + value)
            }.also { setBms2.vars.add(it) }
            //     0x90 总压过压保护  High sum voltage alarm
            Var().apply {
                name = "0x90"
                label = "总压过压保护"
                label_eng = "High sum voltage alarm"
                type = "number"
                tempType=Var.temp_Type_01V
                value = setParamValue(data[16])
                LOG.e(TAG, "总压过压保护 0x90：" + data[16] + " / " + value)
            }.also { setBms2.vars.add(it) }
            //     0x92 总压欠压保护 Low sum voltage alarm
            Var().apply {
                name = "0x92"
                label = "总压欠压保护"
                label_eng = "Low sum voltage alarm"
                type = "number"
                tempType=Var.temp_Type_01V
                value = setParamValue(data[18])
                LOG.e(TAG, "总压欠压保护 0x92：" + data[18] + " / " + value)
            }.also { setBms2.vars.add(it) }
            //     0xA0 	压差保护电压 High differential voltage alarm
            Var().apply {
                name = "0xA0"
                label = "压差保护"
                label_eng = "High differential voltage alarm"
                type = "number"
                tempType=Var.temp_Type_0001V
                value = setParamValue(data[32])
                LOG.e(TAG, "压差保护 0xA0：" + data[32] + " / " + value)
            }.also { setBms2.vars.add(it) }
            //     0x94 充电过流保护 High Charge current alarm
            Var().apply {
                name = "0x94"
                label = "充电过流保护"
                label_eng = "High Charge current alarm"
                type = "number"
                // tempType is set per entry from Var's constants and can differ even between
                // similar entries: 0x94 uses temp_Type_01AD while 0x96 uses temp_Type_01A. Keep
                // each constant paired with its register when editing.
                tempType=Var.temp_Type_01AD
                value = setParamValue(data[20])
                LOG.e(TAG, "充电过流保护 0x94：" + data[20] + " / " + value)
            }.also { setBms2.vars.add(it) }
            //     0x96 放电过流保护 High Discharge current alarm
            Var().apply {
                name = "0x96"
                label = "放电过流保护"
                label_eng = "High Discharge current alarm"
                type = "number"
                tempType=Var.temp_Type_01A
                value = setParamValue(data[22])
                LOG.e(TAG, "放电过流保护 0x96：" + data[22] + " / " + value)
            }.also { setBms2.vars.add(it) }
            list.add(setBms2)

            //采集板设置
            val setBms3 = SetBms()
            setBms3.`class` = "采集板设置"
            setBms3.class_eng = "Acquisition board settings"
            // This group uses icon 3 and the next one uses icon 2, so the icon number does not
            // match the group's position in the list.
            setBms3.icon = 3
            // Registers 0x82 to 0x88 read data[2] to data[8] in turn. All of them use
            // temp_Type_NONE, since they are plain counts.
            Var().apply {
                name = "0x82"
                label = "采集板个数"
                label_eng = "Number of acquisition boards"
                type = "number"
                tempType=Var.temp_Type_NONE
                value = setParamValue(data[2])
                LOG.e(TAG, "采集板个数 0x82：" + data[2] + " / " + value)
            }.also { setBms3.vars.add(it) }
            Var().apply {
                name = "0x83"
                label = "采集板1单体个数"
                label_eng = "Number of 1 single collection boards"
                type = "number"
                tempType=Var.temp_Type_NONE
                value = setParamValue(data[3])
                LOG.e(TAG, "采集板1单体个数 0x83：" + data[3] + " / " + value)
            }.also { setBms3.vars.add(it) }
            Var().apply {
                name = "0x84"
                label = "采集板2单体个数"
                label_eng = "Number of 2 single collection boards"
                type = "number"
                tempType=Var.temp_Type_NONE
                value = setParamValue(data[4])
                LOG.e(TAG, "采集板2单体个数 0x84：" + data[4] + " / " + value)
            }.also { setBms3.vars.add(it) }
            Var().apply {
                name = "0x85"
                label = "采集板3单体个数"
                label_eng = "Number of 3 single collection boards"
                type = "number"
                tempType=Var.temp_Type_NONE
                value = setParamValue(data[5])
                LOG.e(TAG, "采集板3单体个数 0x85：" + data[5] + " / " + value)
            }.also { setBms3.vars.add(it) }
            Var().apply {
                name = "0x86"
                label = "采集板1温度个数"
                label_eng = "Number of collection board 1 temperature"
                type = "number"
                tempType=Var.temp_Type_NONE
                value = setParamValue(data[6])
                LOG.e(TAG, "采集板1温度个数 0x86：" + data[6] + " / " + value)
            }.also { setBms3.vars.add(it) }
            Var().apply {
                name = "0x87"
                label = "采集板2温度个数"
                label_eng = "Number of collection board 2 temperature"
                type = "number"
                tempType=Var.temp_Type_NONE
                value = setParamValue(data[7])
                LOG.e(TAG, "采集板2温度个数 0x87：" + data[7] + " / " + value)
            }.also { setBms3.vars.add(it) }
            Var().apply {
                name = "0x88"
                label = "采集板3温度个数"
                label_eng = "Number of collection board 3 temperature"
                type = "number"
                tempType=Var.temp_Type_NONE
                value = setParamValue(data[8])
                LOG.e(TAG, "采集板3温度个数 0x88：" + data[8] + " / " + value)
            }.also { setBms3.vars.add(it) }
            list.add(setBms3)

            //温度保护
            val setBms4 = SetBms()
            setBms4.`class` = "温度保护"
            setBms4.class_eng = "Temperature protection"
            setBms4.icon = 2
            //     0x98 充电高温保护 High charge temperature alarm
            Var().apply {
                name = "0x98"
                label = "充电高温保护"
                label_eng = "High charge temperature alarm"
                type = "number"
                tempType=Var.temp_Type_Temp
                // The four charge and discharge temperature limits read the even indices 24, 26,
                // 28 and 30, and all use temp_Type_Temp.
                value = setParamValue(data[24])
                LOG.e(TAG, "充电高温保护 0x98：" + data[24] + " / " + value)
            }.also { setBms4.vars.add(it) }
            //     0x9A 充电低温保护 Low charge temperature alarm
            Var().apply {
                name = "0x9A"
                label = "充电低温保护"
                label_eng = "Low charge temperature alarm"
                type = "number"
                tempType=Var.temp_Type_Temp
                value = setParamValue(data[26])
                LOG.e(TAG, "充电低温保护 0x9A：" + data[26] + " / " + value)
            }.also { setBms4.vars.add(it) }
            //     0x9C 放电高温保护 High discharge temperature alarm
            Var().apply {
                name = "0x9C"
                label = "放电高温保护"
                label_eng = "High discharge temperature alarm"
                type = "number"
                tempType=Var.temp_Type_Temp
                value = setParamValue(data[28])
                LOG.e(TAG, "放电高温保护 0x9C：" + data[28] + " / " + value)
            }.also { setBms4.vars.add(it) }
            //     0x9E 放电低温保护 Low discharge temperature alarm
            Var().apply {
                name = "0x9E"
                label = "放电低温保护"
                label_eng = "Low discharge temperature alarm"
                type = "number"
                tempType=Var.temp_Type_Temp
                value = setParamValue(data[30])
                LOG.e(TAG, "放电低温保护 0x9E：" + data[30] + " / " + value)
            }.also { setBms4.vars.add(it) }
            //     0xA2 	温差保护 High differential temperature value alarm
            Var().apply {
                name = "0xA2"
                label = "温差保护"
                label_eng = "High differential temperature value alarm"
                type = "number"
                // 0xA2 uses temp_Type_TempNone, while the other temperature entries use
                // temp_Type_Temp; its label describes a temperature difference.
                tempType=Var.temp_Type_TempNone
                value = setParamValue(data[34])
                LOG.e(TAG, "放电低温保护 0xA2：" + data[34] + " / " + value)
            }.also { setBms4.vars.add(it) }
            //     0xA8 功率管温度保护
            Var().apply {
                name = "0xA8"
                label = "功率管温度保护"
                label_eng = "Power tube temperature protection alarm"
                type = "number"
                tempType=Var.temp_Type_Temp
                // 0xA8 − 0x80 = 40, so this reads data[40], the highest index getBmsSet touches. A
                // list with fewer than 41 entries throws here, before the group is added.
                value = setParamValue(data[40])
                LOG.e(TAG, "功率管温度保护 0xA8：" + data[40] + " / " + value)
            }.also { setBms4.vars.add(it) }
            list.add(setBms4)

            //均衡控制
            val setBms5 = SetBms()
            setBms5.`class` = "均衡控制"
            setBms5.class_eng = "Equilibrium control"
            setBms5.icon = 4
            //    0xA3均衡开启电压
            Var().apply {
                name = "0xA3"
                label = "均衡开启电压"
                label_eng = "Equalizing turn-on voltage"
                type = "number"
                tempType=Var.temp_Type_0001V
                // Balancing entries 0xA3 and 0xA4 read indices 35 and 36, and both use the 0.001 V
                // type, like the cell voltage limits.
                value = setParamValue(data[35])
                LOG.e(TAG, "均衡开启电压 0xA3：" + data[35] + " / " + value)
            }.also { setBms5.vars.add(it) }
            //    0xA4均衡开启压差
            Var().apply {
                name = "0xA4"
                label = "均衡开启压差"
                label_eng = "Opening pressure differential"
                type = "number"
                tempType=Var.temp_Type_0001V
                value = setParamValue(data[36])
                LOG.e(TAG, "均衡开启压差 0xA4：" + data[36] + " / " + value)
            }.also { setBms5.vars.add(it) }
            list.add(setBms5)

            // Always returns five groups in total, holding 25 Var entries across them. The same
            // fixed index mapping is used whatever the list contents are.
            return list
        }

        /**
         * 十六进制字符串转二进制字符串
         */
        fun hexStringToByte16to2(hex: String): String {
            // parseInt reads the text as a base-16 Int and throws NumberFormatException for text
            // that is not hex or does not fit in an Int. toBinaryString drops leading zeros, so
            // "0005" gives "101".
            LOG.e(TAG, "解析 / " + hex)
            //将16进制字符串转为二进制字符串
            var str = Integer.toBinaryString(Integer.parseInt(hex, 16))
            //不够16位时在最前面补0
            if (str.length < 16) {
                LOG.e(TAG, "解析 / 补0 == " + (16 - str.length))
                // The range end, 16 - str.length, is computed once when the loop starts, so
                // prepending inside the loop does not shorten it. "101" gets 13 zeros and becomes
                // 16 characters, with its last character still bit 0.
                for (j in 0 until 16 - str.length) {
                    str = "0$str"
                }
            }
            // Strings that already have 16 or more characters are returned unpadded. Callers index
            // this result from 0 to 15 and expect exactly 16 characters.
            return str
        }

    }

}
