/*
 * Shows one tracked device's details: car and owner fields arrive as Intent extras and fill labels
 * at once, while the presenter fetches live status and SIM data whose callbacks fill the rest. A
 * successful status reply starts a reverse geocode request whose reply sets the address label. The
 * edit icon opens EquipSetAct with the current values, and an EquipSetBean posted on EventBus
 * replaces the car fields and redraws them through setCarMsg. EventBus registration in init must
 * be matched by the unregister in onDestroy.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import com.blankj.utilcode.util.TimeUtils
import com.loopj.android.http.TextHttpResponseHandler
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.bmsone.R
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.bean.EquipSetBean
import com.melvilor.bmsone.bean.ItemIconList
import com.melvilor.bmsone.bean.LocalMsgBean
import com.melvilor.bmsone.bean.PayMsgBean
import com.melvilor.bmsone.http.Api
import com.melvilor.bmsone.https.HttpUtils
import com.melvilor.bmsone.mode.EquipInfoPresenter
import com.melvilor.bmsone.mode.EquipSetModel

import cz.msebera.android.httpclient.Header

import io.reactivex.ObservableTransformer

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.act_equip_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class EquipDetAct : BaseActivity<EquipSetModel.ViewInfo, EquipSetModel.PresenterInfo>(),
    EquipSetModel.ViewInfo {
    /**
     * These fields start as Intent values and are the only source setCarMsg reads; change()
     * overwrites the car fields, while device_type and expire_time keep their Intent values.
     */
    var mMacid: String = ""
    var name: String = ""
    var car_number: String = ""
    var master_name: String = ""
    var phone: String = ""
    var car_color: String = ""
    var icon: String = ""
    var remark: String = ""
    var device_type: String = ""
    var expire_time: String = ""
    var mDataIcon = ArrayList<ItemIconList>()

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle()
    }

    override fun createPresenter(): EquipSetModel.PresenterInfo {
        return EquipInfoPresenter(this)
    }

    override fun createView(): EquipSetModel.ViewInfo {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.act_equip_detail
    }


    override fun init(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // The keys read here are the ones startAct writes, so renaming one side alone breaks the
        // hand-off.
        mMacid = intent.getStringExtra("macid")
        name = intent.getStringExtra("name")
        car_number = intent.getStringExtra("car_number")
        master_name = intent.getStringExtra("master_name")
        phone = intent.getStringExtra("phone")
        car_color = intent.getStringExtra("car_color")
        icon = intent.getStringExtra("icon")
        remark = intent.getStringExtra("remark")
        device_type = intent.getStringExtra("device_type")
        expire_time = intent.getStringExtra("expire_time")
        mDataIcon = intent.getParcelableArrayListExtra("data")
        mTvMacid.text = mMacid
        // Runs after every field is read, so the labels show the Intent values before any network
        // reply arrives.
        setCarMsg()
        mTvTitle.text = getString(R.string.tx_ui_227)
        mIvBack.setOnClickListener { finish() }
        mIvSub.setImageResource(R.mipmap.icon_sub_edit)
        // device_type and expire_time are not passed on; edits come back as an EquipSetBean event
        // handled by change().
        mIvSub.setOnClickListener {
            EquipSetAct.start(
                this, mMacid,
                name,
                car_number,
                master_name,
                phone,
                car_color,
                icon,
                remark,
                mDataIcon
            )
        }
        // Replies come back through onLocalMsg and onPayMsg rather than as return values.
        presenter!!.getLocalMsg(mMacid)
        presenter!!.payMsg(mMacid)

    }

    /**
     * Any code other than 200 leaves every label untouched. For example, quantity 85 shows "85%",
     * speed 40 shows "40km/h", and online 0 picks tx_ui_228 while any other value picks tx_ui_229.
     */
    override fun onLocalMsg(bean: LocalMsgBean) {
        if (bean.code == 200) {
            mTvEle.text = "${bean.data.info.quantity}%"
            mTvSta.text = if (bean.data.info.online == 0) getString(R.string.tx_ui_228) else getString(
                R.string.tx_ui_229
            )
            // An empty mileage keeps whatever the label already shows instead of blanking it.
            if (!TextUtils.isEmpty(bean.data.info.mil)) {
                mTvMil.text = bean.data.info.mil//当日里程
            }
            // The server times are seconds, so they are scaled to milliseconds; 1700000000 becomes
            // 1700000000000 before formatting.
            mTvDate.text = TimeUtils.millis2String(bean.data.info.heart_time.toLong() * 1000)//更新时间
            mTvDateGPS.text = TimeUtils.millis2String(bean.data.info.gps_time.toLong() * 1000)//更新时间
            mTvSpeed.text = "${bean.data.info.speed}km/h"

            // The address lookup runs only after a successful status reply, because it needs these
            // coordinates.
            loadApiAddress(bean.data.info.longitude, bean.data.info.latitude)


        }
    }

    /**
     * Each field is written only when non-empty. mTvName is also written by setCarMsg, so
     * whichever of this reply or a later change() runs last decides its text.
     */
    override fun onPayMsg(bean: PayMsgBean) {
        if (bean.code == 200) {
            val info = bean.data.info
            if (!TextUtils.isEmpty(info.cardno)) {
                mTvSim.text = info.cardno
            }
            if (!TextUtils.isEmpty(info.iccid)) {
                mTvICCID.text = info.iccid
            }
            if (!TextUtils.isEmpty(info.name)) {
                mTvName.text = info.name
            }
            if (!TextUtils.isEmpty(info.activationdate)) {
                mTvDate1.text = info.activationdate
            }

            if (!TextUtils.isEmpty(info.validdate)) {
                mTvDate2.text = info.validdate
            }
        }
    }

    /**
     * Posts the coordinates, a fixed "pi" value and the stored token to the map service. A reply
     * shaped like {"code":200,"data":{"data":{"address":"..."}}} sets the label.
     */
    private fun loadApiAddress(lng: Double, lat: Double) {
        val bodyjson = JSONObject()
        bodyjson.put("lng", lng)
        bodyjson.put("lat", lat)
        bodyjson.put("pi", "wx_index")
        bodyjson.put("token", SpConstact.token)
        HttpUtils.post(
            this,
            Api.mapUrl + Api.API_GEOCODE_REGEO,
            bodyjson,
            object : TextHttpResponseHandler() {
                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<out Header>,
                    responseString: String
                ) {
                    // Only code 200 updates the address. Any other code, a body that is not JSON
                    // or has no data, or a failed request, leaves the label as it was.
                    try {
                        val jsonObject = JSONObject(responseString)
                        val code = jsonObject.optInt("code")
                        // This runs before the code check, so a reply without "data" throws and is
                        // swallowed even when the code is not 200.
                        val dataAll = jsonObject.getJSONObject("data")
                        if (code == 200) {
                            val address = dataAll.getJSONObject("data").getString("address")
                            mTvAddress.text = address
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<out Header>?,
                    responseString: String?,
                    throwable: Throwable
                ) {

                }

            })
    }

    /**
     * Called from init and from change(), it writes the stored fields to their labels.
     */
    fun setCarMsg() {
        mTvName.text = name
        mTvCarName.text = master_name
        mTvCarPhone.text = phone
        mTvCarID.text = car_number
        mTvCarColor.text = car_color
        mTvRemark.text = remark
        mTvEquipType.text = device_type
        // expire_time is seconds like the status times. The empty check avoids toLong() failing on
        // "", which would stop the expiry label being set.
        if (!TextUtils.isEmpty(expire_time)) {
            mTvDate3.text = TimeUtils.millis2String(expire_time.toLong() * 1000)

        }
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread, and the label updates
     * expect that to be the main thread.
     */
    @Subscribe
    fun change(bean: EquipSetBean) {
        // Fields assigned before an exception keep their new values, but setCarMsg is skipped, so
        // the labels can lag the fields until the next successful event.
        try {
            name = bean.data.info.name
            car_number = bean.data.info.car_number
            master_name = bean.data.info.master_name
            phone = bean.data.info.phone
            car_color = bean.data.info.car_color
            icon = bean.data.info.icon
            remark = bean.data.info.remark
            setCarMsg()
        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.tx_ui_230), Toast.LENGTH_SHORT)
                .show()
        }

    }

    companion object {
        /**
         * Writes every extra that init reads, and data must be a parcelable list so that
         * getParcelableArrayListExtra can rebuild it.
         */
        fun startAct(
            context: Context, macid: String,
            name: String,
            car_number: String,
            master_name: String,
            phone: String,
            car_color: String,
            icon: String,
            remark: String,
            device_type: String,
            expire_time: String,
            data: ArrayList<ItemIconList>
        ) {
            val intent = Intent(context, EquipDetAct::class.java)
            intent.putExtra("macid", macid)
            intent.putExtra("name", name)
            intent.putExtra("car_number", car_number)
            intent.putExtra("master_name", master_name)
            intent.putExtra("phone", phone)
            intent.putExtra("car_color", car_color)
            intent.putExtra("icon", icon)
            intent.putExtra("remark", remark)
            intent.putExtra("device_type", device_type)
            intent.putExtra("expire_time", expire_time)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    var df = DecimalFormat("0.00")//格式化小数


    override fun onDestroy() {
        // Unregistering here pairs with the register call in init; without it, EventBus would keep
        // delivering EquipSetBean events to the destroyed activity and hold a reference to it.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
