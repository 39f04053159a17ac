/*
 * Builds JSON request bodies for a device, map-fence and battery-management backend and passes
 * each resulting call to the subscribe method inherited from BaseModel. Every method follows one
 * path: create a Json* object, copy its arguments into it, call the matching method on
 * Api.getApiService(), and subscribe with the caller's listener and transformer. All calls but
 * versiongCheck pass SpConstact.getToken() as their first argument. The class keeps no state
 * between calls, so the methods can be called in any order. The only shared inputs are the stored
 * token and the service returned by Api.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.base.BaseModel
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.bean.StateBms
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
import com.melvilor.bmsone.bean.json.JsonEquipList
import com.melvilor.bmsone.bean.json.JsonEuipSet
import com.melvilor.bmsone.bean.json.JsonHisTrackList
import com.melvilor.bmsone.bean.json.JsonLocalMsg
import com.melvilor.bmsone.bean.json.JsonMapDelete
import com.melvilor.bmsone.bean.json.JsonMapEdit
import com.melvilor.bmsone.bean.json.JsonMapList
import com.melvilor.bmsone.bean.json.JsonMapNew
import com.melvilor.bmsone.bean.json.JsonPay
import com.melvilor.bmsone.bean.json.JsonPayMsg
import com.melvilor.bmsone.bean.json.JsonReportBluetooth
import com.melvilor.bmsone.bean.json.JsonSendOrder
import com.melvilor.bmsone.bean.json.JsonSendOrderHis
import com.melvilor.bmsone.bean.json.JsonVersion
import com.melvilor.bmsone.http.Api

import io.reactivex.ObservableTransformer

import java.util.ArrayList

/**
 * T is the response type seen by subscribe, and every method takes an ObservableTransformer<T,T>,
 * so the T chosen when an instance is created fixes what every call's transformer must accept and
 * return.
 */
class RequestOrder<T> : BaseModel<T>() {

    /**
     * Sends the device id and only a lower bound, from; unlike getBmsAlarm there is no upper bound
     * and no page.
     */
    fun alarmList(context: Context, macid: String, from: Long, transformer: ObservableTransformer<T,T>, lister: ObserverResponseListener<*>){
        val json = JsonAlarmList()
        json.macid = macid
        json.from = from
        // subscribe takes the listener before the transformer, which is the reverse of this
        // method's own parameter order; every method below keeps that same swap.
        subscribe(context,Api.getApiService().getAlarmList(SpConstact.getToken(),json),lister, transformer)
    }

    /**
     * id and search are nullable and are copied as they are, so a null reaches the request body
     * unchanged.
     */
    fun getEquipListData(context: Context, id: String?, page: Int, search: String?, type: String, transformer: ObservableTransformer<T,T>, lister: ObserverResponseListener<*>) {
        val json = JsonEquipList()
        json.id = id
        json.page = page
        // Page size is fixed at 20, so callers choose only the page number; for example page 3
        // asks for the third block of 20.
        json.size = 20
        json.search = search
        json.type = type
        subscribe(context, Api.getApiService().getEquipList(SpConstact.getToken(), json), lister, transformer)
    }

    /**
     * No body is built; the token is the only request input.
     */
    fun getUserInfo(context: Context, transformer: ObservableTransformer<T,T>, lister: ObserverResponseListener<*>){
        subscribe(context,Api.getApiService().getUserInfo(SpConstact.getToken()),lister, transformer)
    }

    fun getLocalMsg(context: Context, macId: String, transformer: ObservableTransformer<T,T>, lister: ObserverResponseListener<*>){
        val json = JsonLocalMsg()
        json.macid = macId
        subscribe(context,Api.getApiService().getLocalMsg(SpConstact.getToken(),json),lister, transformer)
    }

    //车辆信息设置
    fun equipSet(
        context: Context,
        macid: String,
        name: String,
        car_number: String,
        master_name: String,
        phone: String,
        car_color: String,
        icon: String,
        remark: String,
        transformer: ObservableTransformer<T,T>,
        lister: ObserverResponseListener<*>
    ){
        // Every one of the eight fields is non-null and is sent on each call, so callers must
        // supply current values for fields they do not mean to change.
        val json = JsonEuipSet()
        json.macid = macid
        json.name = name
        json.car_number = car_number
        json.master_name = master_name
        json.phone = phone
        json.car_color = car_color
        json.icon = icon
        json.remark = remark
        subscribe(context,Api.getApiService().setEuipInfo(SpConstact.getToken(),json),lister, transformer)
    }

    fun bindEquip(context: Context, macId: String, transformer: ObservableTransformer<T, T>
    ,lister: ObserverResponseListener<*>){
        val json = JsonBindEquip()
        json.macid = macId
        subscribe(context,Api.getApiService().bindEquip(SpConstact.getToken(),json),lister, transformer)
    }

    fun sendOrder(context: Context, macId: String, cmd: String, par: String?, transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<*>){
        val json = JsonSendOrder()
        json.macid = macId
        json.cmd = cmd
        // A null par leaves json.param at whatever JsonSendOrder holds by default. A non-null
        // value is wrapped in a one-element list, so par "30" is sent as ["30"], and this method
        // can never send more than one parameter.
        if(par != null){
            val list = ArrayList<String>()
            list.add(par)
            json.param = list
        }
        subscribe(context,Api.getApiService().sendOrder(SpConstact.getToken(),json),lister, transformer)
    }

    /**
     * Unlike getEquipListData, the page size here is chosen by the caller.
     */
    fun sendOrderHis(context: Context, macId: String, page: Int, size: Int, transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<*>){
        val json = JsonSendOrderHis()
        json.macid = macId
        json.page = page
        json.size = size
        subscribe(context,Api.getApiService().sendOrderHis(SpConstact.getToken(),json),lister, transformer)
    }

    //删除围栏
    fun deleteMapFence(context: Context, macId: String, Id: String, transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<*>){
        // Id selects which of the device's fences is removed; both values are sent unchecked.
        val json = JsonMapDelete()
        json.macid = macId
        json.id = Id
        subscribe(context,Api.getApiService().deleteMapFence(SpConstact.getToken(),json),lister, transformer)
    }

    //创建围栏
    fun newMapFence(context: Context, macId: String, name: String, type: String, latitude: String, longitude: String, radius: String, transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<*>){
        // Coordinates and radius stay strings and are not parsed or range-checked. latitude comes
        // before longitude in the signature, and all three are String, so swapped positional
        // arguments compile and silently swap the coordinates.
        val json = JsonMapNew()
        json.macid = macId
        json.name = name
        json.type = type
        json.longitude = longitude
        json.latitude = latitude
        json.radius = radius
        subscribe(context,Api.getApiService().newMapFence(SpConstact.getToken(),json),lister, transformer)
    }

    //编辑围栏
    fun editMapFence(context: Context, macId: String, Id: String, name: String, type: String, latitude: String, longitude: String, radius: String, transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<*>){
        // Carries the same fields as newMapFence plus Id, so an edit resends every fence field,
        // not just the changed ones.
        val json = JsonMapEdit()
        json.macid = macId
        json.id = Id
        json.name = name
        json.type = type
        json.longitude = longitude
        json.latitude = latitude
        json.radius = radius
        subscribe(context,Api.getApiService().editMapFence(SpConstact.getToken(),json),lister, transformer)
    }

    //请求围栏列表
    fun getMapFenceList(context: Context, macId: String, transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<*>){
        val json = JsonMapList()
        json.macid = macId
        subscribe(context,Api.getApiService().mapFenceList(SpConstact.getToken(),json),lister, transformer)
    }

    fun payMsg(context: Context, macId: String, transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<*>){
        // Sends only the device id, while pay below also fixes a type.
        val json = JsonPayMsg()
        json.macid = macId
        subscribe(context,Api.getApiService().payMsg(SpConstact.getToken(),json),lister, transformer)
    }

    fun pay(context: Context, macId: String, transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<*>){
        val json = JsonPay()
        json.macid = macId
        // The type is always the literal "app"; callers cannot choose another value.
        json.type = "app"
        subscribe(context,Api.getApiService().pay(SpConstact.getToken(),json),lister, transformer)
    }

    //获取历史轨迹列表
    fun getTrackList(context: Context, macId: String, from: Long,to: Long, transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<*>){
        // from and to are copied without checking that from is not after to.
        val json = JsonHisTrackList()
        json.macid = macId
        json.from = from
        json.to = to
        subscribe(context,Api.getApiService().getTrackList(SpConstact.getToken(),json),lister, transformer)
    }

    /**
     * Like getIconList below, this sends only the token and no body.
     */
    fun getGroupList(context: Context,transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<*>){
        subscribe(context,Api.getApiService().getGroupList(SpConstact.getToken()), lister, transformer)
    }

    fun getIconList(context: Context,transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<*>){
        subscribe(context,Api.getApiService().getIconList(SpConstact.getToken()), lister, transformer)
    }

    //Bms获取当前信息
    fun getBmsMsg(context: Context,macId: String,transformer: ObservableTransformer<T, T>,lister: ObserverResponseListener<*>){
        // Requests the current battery-management data for one device by its id alone.
        val json = JsonBms()
        json.macid = macId
        subscribe(context,Api.getApiService().getBms(SpConstact.getToken(),json),lister,transformer)
    }

    fun putBmsMsg(context: Context,macId: String,state: StateBms,transformer: ObservableTransformer<T,T>,lister: ObserverResponseListener<*>){
        val json = JsonBmsPut()
        json.macid = macId
        // The caller's StateBms object is placed into the body as it is, with no validation here.
        json.data = state
        subscribe(context,Api.getApiService().putBms(SpConstact.getToken(),json),lister,transformer)
    }

    /**
     * A generic name/value setter: one call sets one named parameter, and both values are sent as
     * strings.
     */
    fun setBmsParam(context: Context,macId: String,name: String,value: String,transformer: ObservableTransformer<T,T>,lister: ObserverResponseListener<*>){
        val json = JsonBmsParam()
        json.macid = macId
        json.name = name
        json.value = value
        subscribe(context,Api.getApiService().setBmsParam(SpConstact.getToken(),json),lister,transformer)
    }

    //获取bms历史数据
    fun getBmsHis(context: Context,macId: String,from: Long,to: Long,transformer: ObservableTransformer<T,T>,lister: ObserverResponseListener<*>){
        val json = JsonBmsHis()
        json.macid = macId
        json.from = from
        json.to = to
        subscribe(context,Api.getApiService().getBmsHis(SpConstact.getToken(),json),lister,transformer)
    }

    //设置耗电上限
    fun setBmsPower(context: Context, macId: String, value: String, transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<*>){
        // setBmsPower and setBmsEle build the same JsonBmsConfig with macid and value and differ
        // only in which service method they call.
        val json = JsonBmsConfig()
        json.macid = macId
        json.value = value
        subscribe(context,Api.getApiService().setBmsConfigPower(SpConstact.getToken(),json),lister,transformer)
    }

    //设置预留电量
    fun setBmsEle(context: Context,macId: String,value: String,transformer: ObservableTransformer<T,T>,lister: ObserverResponseListener<*>){
        val json = JsonBmsConfig()
        json.macid = macId
        json.value = value
        subscribe(context,Api.getApiService().setBmsConfigEle(SpConstact.getToken(),json),lister,transformer)
    }

    //重启
    fun setBmsRestartSys(context: Context,macId: String,transformer: ObservableTransformer<T,T>,lister: ObserverResponseListener<*>){
        // Only macid is set, so value keeps JsonBmsConfig's default. The service method called is
        // setBmsRestart, which setBmsRestart below also calls, with a JsonBmsRestart body.
        val json = JsonBmsConfig()
        json.macid = macId
        subscribe(context,Api.getApiService().setBmsRestart(SpConstact.getToken(),json),lister,transformer)
    }

    //设置关机
    fun setBmsCloseSys(context: Context,macId: String,transformer: ObservableTransformer<T,T>,lister: ObserverResponseListener<*>){
        // As with the restart call above, only macid is filled and value keeps its default.
        val json = JsonBmsConfig()
        json.macid = macId
        subscribe(context,Api.getApiService().setBmsClose(SpConstact.getToken(),json),lister,transformer)
    }

    //设置手动调零
    fun setBmsZero(context: Context,macId: String,transformer: ObservableTransformer<T,T>,lister: ObserverResponseListener<*>){
        // Only macid is set; the zeroing request carries no value.
        val json = JsonBmsConfig()
        json.macid = macId
        subscribe(context,Api.getApiService().setBmsZero(SpConstact.getToken(),json),lister,transformer)
    }

    /**
     * Calls the service's testA with only the token; textB does the same with testB.
     */
    fun textA(context: Context,transformer: ObservableTransformer<T,T>,lister: ObserverResponseListener<*>){
        subscribe(context,Api.getApiService().testA(SpConstact.getToken()),lister,transformer)
    }

    fun textB(context: Context,transformer: ObservableTransformer<T,T>,lister: ObserverResponseListener<*>){
        subscribe(context,Api.getApiService().testB(SpConstact.getToken()),lister,transformer)
    }

    //获取bms报警信息
    fun getBmsAlarm(context: Context, macId: String, from: Long, to: Long, page: Int,transformer: ObservableTransformer<T,T>, lister: ObserverResponseListener<*>){
        // The caller's from and to become begin_time and end_time, so the parameter names differ
        // from the field names sent.
        val json = JsonBmsAlarm()
        json.macid = macId
        json.begin_time = from
        json.page = page
        json.end_time = to
        subscribe(context,Api.getApiService().getBmsAlarm(SpConstact.getToken(),json),lister,transformer)
    }

    //获取bms控制历史
    fun getBmsHistory(context: Context, macId: String, page: Int, transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<*>){
        // Sends only a page number; the page size is not set here.
        val json = JsonBmsHistory()
        json.macid = macId
        json.page = page
        subscribe(context,Api.getApiService().getBmsHistory(SpConstact.getToken(),json),lister,transformer)
    }

    //bmsReboot
    fun setBmsRestart(context: Context, macId: String, transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<*>){
        // Builds a JsonBmsRestart rather than the JsonBmsConfig used by setBmsRestartSys, yet
        // calls the same-named service method.
        val json = JsonBmsRestart()
        json.macid = macId
        subscribe(context,Api.getApiService().setBmsRestart(SpConstact.getToken(),json),lister,transformer)
    }

    //上报蓝牙连接
    fun setBmsReportBluetooth(context: Context, macId: String, data: String, transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<*>){
        // data is sent as an opaque string; no format is checked here.
        val json = JsonReportBluetooth()
        json.macid = macId
        json.data = data
        subscribe(context,Api.getApiService().reportBluetoothReport(SpConstact.getToken(),json),lister,transformer)
    }

    //检查版本
    fun versiongCheck(context: Context, transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<*>){
        // The only method that does not read SpConstact.getToken(), so it does not depend on a
        // stored token; the body is a freshly created JsonVersion with no fields set.
        val json = JsonVersion()
        subscribe(context,Api.getApiService().versionCheck(json),lister,transformer)
    }
}
