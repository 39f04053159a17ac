/*
 * Keeps the app's login and paired-device settings in one SharedPreferences store, opened through
 * SPUtils under the name held in TAG. Each setter writes one or more keys, and each getter reads
 * one back. The getters fall back to SPUtils defaults when a key was never written: an empty
 * string for strings, false for booleans, or true where a default of true is passed. setMacid
 * stores the six paired-device values in one call, and the matching getters read them back one at
 * a time. Alarm and BMS switches are stored per index under keys built from a prefix. clearAll
 * wipes every key in the store.
 */
package com.melvilor.bmsone

import com.blankj.utilcode.util.SPUtils

class SpConstact {
    /**
     * Every member re-fetches SPUtils.getInstance(TAG), so all of them share one store and no
     * instance needs to be created or passed around.
     */
    companion object {

        /**
         * tag
         */
        val TAG = "bms"

        /**
         * 账号
         */
        val SP_acc = "SP_acc"

        /**
         * 密码
         */
        val SP_pass = "SP_pass"

        /**
         * Token
         */
        val SP_token = "SP_token"

        /**
         * 蓝牙地址
         */
        val SP_macid = "SP_macid"

        /**
         * 蓝牙名称
         */
        val SP_name = "SP_name"

        /**
         * 设备型号
         */
        val SP_type = "SP_type"

        /**
         * 蓝牙标号
         */
        val SP_ble_id = "SP_ble_id"

        /**
         * 授权key
         */
        val SP_key = "SP_key"

        /**
         * 蓝牙升级密码标识
         */
        val SP_bt_type = "SP_bt_type"

        val SP_remark = "SP_remark"

        val SP_notify_main = "SP_notify_main"

        val SP_login_type = "SP_login_type"

        val SP_login_type_new = "SP_login_type_new"

        /**
         * A prefix, not a full key: the alarm accessors append an index to it, so index 2 becomes
         * "SP_Alarm_2".
         */
        val SP_Alarm = "SP_Alarm_"

        /**
         * A prefix like SP_Alarm, completed with an index by getBmsNotity and setBmsNotity.
         */
        val SP_Bms = "SP_Bms_"

        val SP_Temp_id = "SP_Temp_id"

        val SP_Sub_List = "SP_Sub_List"

        val SP_Sub_List_Name = "SP_Sub_List_Name"

        val SP_is_foreign = "SP_is_foreign"

        val SP_Search_history = "SP_serach_history"

        val aid = "YOUR_WECHAT_APP_ID"

        /**
         * The key under which setServiceIndex and getServiceIndex store the chosen index string.
         */
        val SP_service = "0"

        fun setServiceIndex(index: String){
            SPUtils.getInstance(TAG).put(SP_service, index)
        }

        /**
         * Writes the account and token in a single apply block; the pass argument is not written
         * here.
         */
        fun login(acc: String, pass: String, token: String) {
            SPUtils.getInstance(TAG).apply {
                put(SP_acc, acc)
                put(SP_token, token)
            }
        }

        fun setToken(token: String) {
            SPUtils.getInstance(TAG).apply {
                put(SP_token, token)
            }
        }

        fun setIsForeign(isForeign: Boolean) {
            SPUtils.getInstance(TAG).apply {
                put(SP_is_foreign, isForeign)
            }
        }
        /**
         * Stores the value and its display name under two separate keys; getSubList and
         * getSubListName read them back independently.
         */
        fun setSubList(sub: String, name: String) {
            SPUtils.getInstance(TAG).apply {
                put(SP_Sub_List, sub)
                put(SP_Sub_List_Name, name)
            }
        }

        fun remarkPass(remark: Boolean){
            SPUtils.getInstance(TAG).apply {
                SPUtils.getInstance(TAG).put(SP_remark, remark)
            }
        }

        fun setTempId(id: String) {
            SPUtils.getInstance(TAG).apply {
                put(SP_Temp_id, id)
            }
        }

        fun setLoginType(type: Boolean) {
            SPUtils.getInstance(TAG).apply {
                put(SP_login_type, type)
            }
        }
        fun setSearchHistory(type: String) {
            SPUtils.getInstance(TAG).apply {
                put(SP_Search_history, type)
            }
        }
        fun setLoginTypeNew(type: String) {
            SPUtils.getInstance(TAG).apply {
                put(SP_login_type_new, type)
            }
        }

        /**
         * Writes all six paired-device fields together so that getMacid, getName, getEquipType,
         * getEquipKey, getBleId and getBtType describe the same device.
         */
        fun setMacid(
            mac: String,
            name: String,
            type: String,
            key: String,
            bleId: String,
            bt_type: String
        ) {
            SPUtils.getInstance(TAG).apply {
                put(SP_macid, mac)
                put(SP_name, name)
                put(SP_type, type)
                put(SP_key, key)
                put(SP_ble_id, bleId)
                put(SP_bt_type, bt_type)
            }
        }

        fun setNotifyMain(notify: Boolean) {
            SPUtils.getInstance(TAG).apply {
                put(SP_notify_main, notify)
            }
        }

        /**
         * Removes every key in the TAG store, including the per-index alarm and BMS switches.
         * Afterwards, getNotifyMain and the Notity getters return true again, and other getters
         * return empty or false.
         */
        fun clearAll(){
            SPUtils.getInstance(TAG).clear()
        }

        fun getServiceIndex(): String{
            return SPUtils.getInstance(TAG).getString(SP_service)
        }

        /**
         * Reads false until setLoginType has stored a value.
         */
        fun getLoginType(): Boolean {
            return SPUtils.getInstance(TAG).getBoolean(SP_login_type)
        }

        fun getLoginTypeNew(): String {
            return SPUtils.getInstance(TAG).getString(SP_login_type_new)
        }

        fun getRemarkPass(): Boolean{
            return SPUtils.getInstance(TAG).getBoolean(SP_remark)
        }

        fun getNotifyMain(): Boolean{
            // Passes an explicit default, so the main notification is treated as on until
            // setNotifyMain(false) is called.
            return SPUtils.getInstance(TAG).getBoolean(SP_notify_main,true)
        }

        /**
         * 得到账号
         */
        fun getAcc(): String {
            return SPUtils.getInstance(TAG).getString(SP_acc)
        }




        /**
         * 得到地址
         */
        fun getMacid(): String {
            return SPUtils.getInstance(TAG).getString(SP_macid)
        }

        /**
         * 得到名称
         */
        fun getName(): String {
            return SPUtils.getInstance(TAG).getString(SP_name)
        }

        /**
         * 获取Token
         */
        fun getToken(): String {
            return SPUtils.getInstance(TAG).getString(SP_token)
        }

        /**
         * 获取是否国外
         */
        fun getIsForeign(): Boolean {
            return SPUtils.getInstance(TAG).getBoolean(SP_is_foreign)
        }

        /**
         * 获取临时Id
         */
        fun getTempId(): String {
            return SPUtils.getInstance(TAG).getString(SP_Temp_id)
        }





        /**
         * 授权Key
         */
        fun getEquipKey(): String {
            return SPUtils.getInstance(TAG).getString(SP_key)
        }

        /**
         * 设备型号
         */
        fun getEquipType(): String {
            return SPUtils.getInstance(TAG).getString(SP_type)
        }

        /**
         * 蓝牙升级密码标识
         */
        fun getBtType(): String {
            return SPUtils.getInstance(TAG).getString(SP_bt_type)
        }

        /**
         * 蓝牙Id
         */
        fun getBleId(): String {
            return SPUtils.getInstance(TAG).getString(SP_ble_id)
        }

        fun getSubList(): String {
            return SPUtils.getInstance(TAG).getString(SP_Sub_List)
        }

        fun getSearchHistory(): String {
            return SPUtils.getInstance(TAG).getString(SP_Search_history)
        }

        fun getSubListName(): String {
            return SPUtils.getInstance(TAG).getString(SP_Sub_List_Name)
        }

        fun getAlarmNotity(index: Int): Boolean {
            // Builds the key from the prefix and the index and defaults to true; for example,
            // index 3 reads "SP_Alarm_3", which is true if never set.
            return SPUtils.getInstance(TAG).getBoolean(SP_Alarm+"$index",true)
        }

        fun setAlarmNotity(index: Int,alarm: Boolean){
            SPUtils.getInstance(TAG).apply {
                put(SP_Alarm+"$index",alarm)
            }
        }

        fun getBmsNotity(index: Int): Boolean {
            // Same scheme under the BMS prefix; for example, index 0 reads "SP_Bms_0", with a
            // default of true.
            return SPUtils.getInstance(TAG).getBoolean(SP_Bms+"$index",true)
        }

        fun setBmsNotity(index: Int,alarm: Boolean){
            SPUtils.getInstance(TAG).apply {
                put(SP_Bms+"$index",alarm)
            }
        }

        // The same values as the get and set functions, read and written as properties.
        val acc: String @JvmName("acc") get() = getAcc()
        val token: String @JvmName("token") get() = getToken()
        val macid: String @JvmName("macid") get() = getMacid()
        val name: String @JvmName("name") get() = getName()
        val equipType: String @JvmName("equipType") get() = getEquipType()
        val equipKey: String @JvmName("equipKey") get() = getEquipKey()
        val btType: String @JvmName("btType") get() = getBtType()
        val bleId: String @JvmName("bleId") get() = getBleId()
        val isForeign: Boolean get() = getIsForeign()
        val remarkPass: Boolean @JvmName("remarkPass") get() = getRemarkPass()
        val subList: String @JvmName("subList") get() = getSubList()
        val subListName: String @JvmName("subListName") get() = getSubListName()
        val searchHistory: String @JvmName("searchHistory") get() = getSearchHistory()
        /**
         * Assigning this property goes through setServiceIndex, so it writes the store at once.
         */
        var serviceIndex: String @JvmName("serviceIndex") get() = getServiceIndex()
            @JvmName("serviceIndex") set(value) = setServiceIndex(value)
        var loginTypeNew: String @JvmName("loginTypeNew") get() = getLoginTypeNew()
            @JvmName("loginTypeNew") set(value) = setLoginTypeNew(value)
        var notifyMain: Boolean @JvmName("notifyMain") get() = getNotifyMain()
            @JvmName("notifyMain") set(value) = setNotifyMain(value)
    }
}
