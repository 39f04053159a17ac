package com.melvilor.bmsone.http

import com.melvilor.bmsone.bean.AlarmListBean
import com.melvilor.bmsone.bean.BmsAlarmBean
import com.melvilor.bmsone.bean.BmsHisBean
import com.melvilor.bmsone.bean.BmsHistoryBean
import com.melvilor.bmsone.bean.BmsMsgBean
import com.melvilor.bmsone.bean.BmsParamBean
import com.melvilor.bmsone.bean.CommBean
import com.melvilor.bmsone.bean.EquipListBean
import com.melvilor.bmsone.bean.EquipSetBean
import com.melvilor.bmsone.bean.GroupListBean
import com.melvilor.bmsone.bean.HisTrackListBean
import com.melvilor.bmsone.bean.IconListBean
import com.melvilor.bmsone.bean.LocalMsgBean
import com.melvilor.bmsone.bean.LoginBean
import com.melvilor.bmsone.bean.MapFenceListBean
import com.melvilor.bmsone.bean.PayBean
import com.melvilor.bmsone.bean.PayMsgBean
import com.melvilor.bmsone.bean.SendOrderHisBean
import com.melvilor.bmsone.bean.UserInfoBean
import com.melvilor.bmsone.bean.VersionBean
import com.melvilor.bmsone.bean.json.JsonAlarmList
import com.melvilor.bmsone.bean.json.JsonBindEquip
import com.melvilor.bmsone.bean.json.JsonBms
import com.melvilor.bmsone.bean.json.JsonBmsAlarm
import com.melvilor.bmsone.bean.json.JsonBmsConfig
import com.melvilor.bmsone.bean.json.JsonBmsHis
import com.melvilor.bmsone.bean.json.JsonBmsHistory
import com.melvilor.bmsone.bean.json.JsonBmsParam
import com.melvilor.bmsone.bean.json.JsonBmsPut
import com.melvilor.bmsone.bean.json.JsonBmsRestart
import com.melvilor.bmsone.bean.json.JsonCode
import com.melvilor.bmsone.bean.json.JsonEquipList
import com.melvilor.bmsone.bean.json.JsonEuipSet
import com.melvilor.bmsone.bean.json.JsonForget
import com.melvilor.bmsone.bean.json.JsonHisTrackList
import com.melvilor.bmsone.bean.json.JsonLocalMsg
import com.melvilor.bmsone.bean.json.JsonLogin
import com.melvilor.bmsone.bean.json.JsonMapDelete
import com.melvilor.bmsone.bean.json.JsonMapEdit
import com.melvilor.bmsone.bean.json.JsonMapList
import com.melvilor.bmsone.bean.json.JsonMapNew
import com.melvilor.bmsone.bean.json.JsonPay
import com.melvilor.bmsone.bean.json.JsonPayMsg
import com.melvilor.bmsone.bean.json.JsonRegister
import com.melvilor.bmsone.bean.json.JsonReportBluetooth
import com.melvilor.bmsone.bean.json.JsonSendOrder
import com.melvilor.bmsone.bean.json.JsonSendOrderHis
import com.melvilor.bmsone.bean.json.JsonVersion

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * BMS API
 */
interface ApiService {

    /**
     * 查询用户信息
     */
    @POST("user/info")
    fun getUserInfo(
        @Query("token") token: String
    ): Observable<UserInfoBean>

    /**
     * 测试到期接口
     */
    @POST("index/test-expire")
    fun testA(
        @Query("token") token: String
    ): Observable<CommBean>

    /**
     * 测试报警接口
     */
    @POST("index/test-alarm")
    fun testB(
        @Query("token") token: String
    ): Observable<CommBean>

    /**
     * 注册接口
     */
    @POST("user/register")
    fun register(
        @Body json: JsonRegister
    ): Observable<CommBean>

    /**
     * 验证码接口
     */
    @POST("user/verify-code")
    fun getCode(
        @Body json: JsonCode
    ): Observable<CommBean>

    /**
     * 忘记密码接口
     */
    @POST("user/change-password")
    fun forget(
        @Body json: JsonForget
    ): Observable<CommBean>

    /**
     * 登录接口
     */
    @POST("user/login")
    fun login(
        @Body json: JsonLogin
    ): Observable<LoginBean>

    /**
     * 版本信息接口
     */
    @POST("app/update")
    fun versionCheck(
        @Body json: JsonVersion
    ): Observable<VersionBean>

    /**
     * 查询分组信息接口
     */
    @POST("user/group-list")
    fun getGroupList(
        @Query("token") token: String
    ): Observable<GroupListBean>

    /**
     * 查询图标列表接口
     */
    @POST("device/icon-list")
    fun getIconList(
        @Query("token") token: String
    ): Observable<IconListBean>

    /**
     * 查询设备信息接口
     */
    @POST("device/list")
    fun getEquipList(
        @Query("token") token: String,
        @Body json: JsonEquipList
    ): Observable<EquipListBean>


    /**
     * 查询定位信息接口
     */
    @POST("device/gps-info")
    fun getLocalMsg(
        @Query("token") token: String,
        @Body json: JsonLocalMsg
    ): Observable<LocalMsgBean>

    /**
     * 查询轨迹信息接口
     */
    @POST("device/track")
    fun getTrackList(
        @Query("token") token: String,
        @Body json: JsonHisTrackList
    ): Observable<HisTrackListBean>

    /**
     * 查询报警记录接口
     */
    @POST("device/alarm")
    fun getAlarmList(
        @Query("token") token: String,
        @Body json: JsonAlarmList
    ): Observable<AlarmListBean>

    /**
     * 查询 SIM 信息接口
     */
    @POST("sim/info")
    fun payMsg(
        @Query("token") token: String,
        @Body json: JsonPayMsg
    ): Observable<PayMsgBean>

    /**
     * 支付接口
     */
    @POST("sim/credit")
    fun pay(
        @Query("token") token: String,
        @Body json: JsonPay
    ): Observable<PayBean>

    /**
     * 绑定设备接口
     */
    @POST("device/bind")
    fun bindEquip(
        @Query("token") token: String,
        @Body json: JsonBindEquip
    ): Observable<CommBean>

    /**
     * 编辑设备信息接口
     */
    @POST("device/set-info")
    fun setEuipInfo(
        @Query("token") token: String,
        @Body json: JsonEuipSet
    ): Observable<EquipSetBean>

    /**
     * 查询 BMS 状态接口
     */
    @POST("bms/state")
    fun getBms(
        @Query("token") token: String,
        @Body json: JsonBms
    ): Observable<BmsMsgBean>

    /**
     * 电池告警日志接口
     */
    @POST("bms/alarm")
    fun getBmsAlarm(
        @Query("token") token: String,
        @Body json: JsonBmsAlarm
    ): Observable<BmsAlarmBean>

    /**
     * BMS 历史状态查询接口
     */
    @POST("bms/history")
    fun getBmsHis(
        @Query("token") token: String,
        @Body json: JsonBmsHis
    ): Observable<BmsHisBean>


    /**
     * 新增围栏接口
     */
    @POST("fence/add")
    fun newMapFence(
        @Query("token") token: String,
        @Body json: JsonMapNew
    ): Observable<CommBean>

    /**
     * 查询围栏接口
     */
    @POST("fence/list")
    fun mapFenceList(
        @Query("token") token: String,
        @Body json: JsonMapList
    ): Observable<MapFenceListBean>

    /**
     * 删除围栏接口
     */
    @POST("fence/del")
    fun deleteMapFence(
        @Query("token") token: String,
        @Body json: JsonMapDelete
    ): Observable<CommBean>

    /**
     * 编辑围栏接口
     */
    @POST("fence/edit")
    fun editMapFence(
        @Query("token") token: String,
        @Body json: JsonMapEdit
    ): Observable<CommBean>

    /**
     * 发送命令接口
     */
    @POST("device/send-command")
    fun sendOrder(
        @Query("token") token: String,
        @Body json: JsonSendOrder
    ): Observable<CommBean>

    /**
     * 查询命令接口
     */
    @POST("device/command-list")
    fun sendOrderHis(
        @Query("token") token: String,
        @Body json: JsonSendOrderHis
    ): Observable<SendOrderHisBean>

    /**
     * 设置 BMS 参数接口
     */
    @POST("bms/set")
    fun setBmsParam(
        @Query("token") token: String,
        @Body json: JsonBmsParam
    ): Observable<BmsParamBean>

    /**
     * 查询历史命令接口
     */
    @POST("bms/command-list")
    fun getBmsHistory(
        @Query("token") token: String,
        @Body json: JsonBmsHistory
    ): Observable<BmsHistoryBean>

    /**
     * 电流调零接口
     */
    @POST("bms/current-zero")
    fun setBmsZero(
        @Query("token") token: String,
        @Body json: JsonBmsConfig
    ): Observable<BmsParamBean>

    /**
     * 充电 MOS 管控制接口
     */
    @POST("bms/charging-mos")
    fun setBmsConfigPower(
        @Query("token") token: String,
        @Body json: JsonBmsConfig
    ): Observable<BmsParamBean>

    /**
     * 关机接口
     */
    @POST("bms/close")
    fun setBmsClose(
        @Query("token") token: String,
        @Body json: JsonBmsConfig
    ): Observable<BmsParamBean>

    /**
     * 放电 MOS 管控制接口
     */
    @POST("bms/discharge-mos")
    fun setBmsConfigEle(
        @Query("token") token: String,
        @Body json: JsonBmsConfig
    ): Observable<BmsParamBean>

    /**
     * 恢复出厂接口
     */
    @POST("bms/restore-factory")
    fun setBmsRestart(
        @Query("token") token: String,
        @Body json: JsonBmsRestart
    ): Observable<CommBean>

    /**
     * 蓝牙上报 BMS 数据接口
     */
    @POST("bms/bluetooth-report")
    fun reportBluetoothReport(
        @Query("token") token: String,
        @Body json: JsonReportBluetooth
    ): Observable<CommBean>

    /**
     * 重启 BMS 接口
     */
    @POST("bms/restart")
    fun setBmsRestart(
        @Query("token") token: String,
        @Body json: JsonBmsConfig
    ): Observable<BmsParamBean>

    /**
     * 上传BMS数据到服务器接口
     */
    @POST("bms/upload-data")
    fun putBms(
        @Query("token") token: String,
        @Body json: JsonBmsPut
    ): Observable<CommBean>

}
