/*
 * Decides from two strings, a BMS version and a Bluetooth type, whether a device connects over
 * Bluetooth or over the shared Bluetooth link. Each check compares both strings against fixed
 * lists built from the name constants. It uses TextUtils.equals, so a null input matches nothing
 * and does not throw.
 */
package com.melvilor.bmsone.ble.common;

import android.text.TextUtils;

/**
 * @function:共用蓝牙设备连接
 */
public class BleCommon {
    public static String BLE_TYPE_LSBMS = "LSBMS", BLE_TYPE_BWJT = "BWJT", BLE_TYPE_JTBMS = "JTBMS",
            BLE_TYPE_BLFM = "BLFM", BLE_TYPE_DLBT = "DLBT";

    public static String BLE_BTTYPE_AD3BTS = "AD3BTS", BLE_BTTYPE_ZXBTS = "ZXBTS";

    public static String DE_IN = "event_in", DE_END = "event_end", DE_RECEIVE = "receive";

    /**
     * 由于是共用蓝牙，代理包含蓝牙功能，此次 统一对外
     */
    BluetoothProxy commonBleProxy = null;


    /**
     * 蓝牙设备创建的 事件
     */
    public void init() {

    }

    /**
     * 判断设备类型或蓝牙类型是否属于蓝牙设备
     */
    public static Boolean isDeviceBlue(String bmsVer, String bttype) {

        Boolean isIt = false;
        // A match in either loop sets the result, and later iterations never clear it. For
        // example, isDeviceBlue("JTBMS", null) returns true. The arrays are rebuilt on each call
        // from the current field values.
        String[] blue_bms = new String[]{BLE_TYPE_BWJT, BLE_TYPE_JTBMS, BLE_TYPE_BLFM, BLE_TYPE_DLBT, BLE_TYPE_LSBMS};
        String[] bms_Type = new String[]{BLE_BTTYPE_AD3BTS, BLE_BTTYPE_ZXBTS};
        for (int i = 0; blue_bms.length > i; i++) {//循环次数
            if (TextUtils.equals(bmsVer, blue_bms[i])) {
                isIt = true;
            }
        }
        for (int i = 0; bms_Type.length > i; i++) {//循环次数
            if (TextUtils.equals(bttype, bms_Type[i])) {
                isIt = true;

            }

        }
        return isIt;
    }

    /**
     * 判断设备类型或蓝牙类型是否属于共用蓝牙
     */
    public static Boolean isCommonBlue(String bmsVer, String bttype) {

        Boolean isIt = false;
        // Only two of the five device types count here. So isCommonBlue("JTBMS", null) returns
        // false, while isCommonBlue(null, "ZXBTS") returns true through the second loop.
        String[] blue_bms = new String[]{BLE_TYPE_BLFM, BLE_TYPE_LSBMS};
        String[] bms_Type = new String[]{BLE_BTTYPE_AD3BTS, BLE_BTTYPE_ZXBTS};
        for (int i = 0; blue_bms.length > i; i++) {//循环次数
            if (TextUtils.equals(bmsVer, blue_bms[i])) {
                isIt = true;
            }
        }
        for (int i = 0; bms_Type.length > i; i++) {//循环次数
            if (TextUtils.equals(bttype, bms_Type[i])) {
                isIt = true;
            }

        }
        return isIt;
    }
}
