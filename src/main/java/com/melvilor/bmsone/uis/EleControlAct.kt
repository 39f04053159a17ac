/*
 * Shows and toggles a battery management system's charge and discharge MOS switches, and offers
 * restart, shutdown and current-reset commands. The companion start methods pack intent extras;
 * init reads them, registers this activity on the EventBus and draws the screen through setBleUI
 * and changeUI. When mCurState equals ble_Connect, taps post BleSendSetEvent on the bus and flip
 * the flags locally; otherwise they call the presenter, whose reply arrives in onBmsOrder as a
 * toast. BleSetNotifyEvent, BleSetParamEvent and BleSubTitleEvent update the flags or the
 * connection state, and each flag change is followed by changeUI.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.blankj.utilcode.util.TimeUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.weight.LOG
import com.melvilor.bmsone.R
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.bean.BmsControlHide
import com.melvilor.bmsone.bean.BmsParamBean
import com.melvilor.bmsone.bean.StateBms
import com.melvilor.bmsone.bean.event.BleSendSetEvent
import com.melvilor.bmsone.bean.event.BleSetNotifyEvent
import com.melvilor.bmsone.bean.event.BleSetParamEvent
import com.melvilor.bmsone.bean.event.BleSubTitleEvent
import com.melvilor.bmsone.ble.common.BleCommon
import com.melvilor.bmsone.mode.BmsControlPresenter
import com.melvilor.bmsone.mode.BmsMode

import io.reactivex.ObservableTransformer

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.act_ele_control.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 电源控制页面
 */
class EleControlAct : BaseActivity<BmsMode.ViewControl, BmsMode.PresenterControl>(), BmsMode.ViewControl {
    var macid = ""
    /**
     * True means the charge MOS is on; it picks the enabled icon, text and color in changeUI and
     * the value sent on the next tap.
     */
    var chargingMOS = false//充电mos
    var dischargeMOS = false//放电mos
    var drawableNone: Drawable? = null
    var drawableEnable: Drawable? = null
    /**
     * Per-button hide flags; a non-zero field hides its button in init.
     */
    var bmsControl: BmsControlHide? = null
    var bmsBlueState: StateBms? = null
    // 当前蓝牙连接状态
    var mCurState = ble_Break
    /**
     * Formats the time shown when connected, e.g. 14:05:09.
     */
    var format = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    override fun createPresenter(): BmsMode.PresenterControl? {
        return BmsControlPresenter(this)
    }

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle()
    }

    override fun createView(): BmsMode.ViewControl {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.act_ele_control
    }

    override fun init(savedInstanceState: Bundle?) {
        // Pairs with the unregister in onDestroy; the @Subscribe handlers below receive nothing
        // until this runs.
        EventBus.getDefault().register(this)
        macid = intent.getStringExtra("macid")
        mCurState = intent.getIntExtra("curState", ble_Break)
        setBleUI(mCurState)
        drawableNone = resources.getDrawable(R.mipmap.icon_ele_btn_2)
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set
        // once here to the intrinsic minimum size before changeUI uses them.
        drawableNone!!.setBounds(0, 0, drawableNone!!.minimumWidth, drawableNone!!.minimumHeight)
        drawableEnable = resources.getDrawable(R.mipmap.icon_ele_btn_1)
        drawableEnable!!.setBounds(0, 0, drawableEnable!!.minimumWidth, drawableEnable!!.minimumHeight)
        // Extras are ints where any non-zero value means on; a missing extra defaults to 0, i.e.
        // off.
        chargingMOS = intent.getIntExtra("chargingMOS", 0) != 0
        dischargeMOS = intent.getIntExtra("dischargeMOS", 0) != 0
        val serializableExtra = intent.getSerializableExtra("bmsControl")
        if (serializableExtra != null) {
            bmsControl = serializableExtra as BmsControlHide
        }
        if (bmsControl != null) {
            findViewById<View>(R.id.mTvBtn1).visibility = if (bmsControl!!.restart_sys != 0) View.GONE else View.VISIBLE
            findViewById<View>(R.id.mTvBtn2).visibility = if (bmsControl!!.close_sys != 0) View.GONE else View.VISIBLE
            findViewById<View>(R.id.mTvBtn4).visibility = if (bmsControl!!.current_reset != 0) View.GONE else View.VISIBLE
            // The bottom area is hidden only when all three flags are exactly 1; with values 1, 1,
            // 0 the reset button and the bottom area stay visible.
            if (bmsControl!!.restart_sys == 1 && bmsControl!!.close_sys == 1 && bmsControl!!.current_reset == 1) {
                findViewById<View>(R.id.mLLBottom).visibility = (View.GONE)
            }
        }
        mIvBack.setOnClickListener { finish() }
        mTvTitle.text = getString(R.string.tx_ui_225)
        changeUI()
    }


    /**
     * Reads only chargingMOS and dischargeMOS, so every path that changes them calls this
     * afterwards to keep the icons, labels, colors and side drawables matching.
     */
    fun changeUI() {
        if (chargingMOS) {
            mIvEle1.setImageResource(R.mipmap.icon_ele_control_1)
            mTvEle1.text = resources.getString(R.string.tx_ui_338)
            mTvEle1.setTextColor(resources.getColor(R.color.color_main))
            mTvEle1.setCompoundDrawables(drawableEnable, null, null, null)
        } else {
            mIvEle1.setImageResource(R.mipmap.icon_ele_control_2)
            mTvEle1.text = resources.getString(R.string.tx_ui_337)
            mTvEle1.setTextColor(resources.getColor(R.color.color_bms_ele))
            mTvEle1.setCompoundDrawables(drawableNone, null, null, null)
        }
        if (dischargeMOS) {
            mIvEle2.setImageResource(R.mipmap.icon_ele_control_1)
            mTvEle2.text = resources.getString(R.string.tx_ui_338)
            mTvEle2.setTextColor(resources.getColor(R.color.color_main))
            mTvEle2.setCompoundDrawables(drawableEnable, null, null, null)
        } else {
            mIvEle2.setImageResource(R.mipmap.icon_ele_control_2)
            mTvEle2.text = resources.getString(R.string.tx_ui_337)
            mTvEle2.setTextColor(resources.getColor(R.color.color_bms_ele))
            mTvEle2.setCompoundDrawables(drawableNone, null, null, null)
        }
    }

    /**
     * For the two MOS buttons the requested value is the opposite of the current flag: on sends
     * "0", off sends "1".
     */
    fun onViewClick(v: View) {
        if (v == mTvEle1) {
            val value = if (chargingMOS) "0" else "1"
            if (mCurState == ble_Connect) {
                //BWJT 设备
                if (TextUtils.equals(SpConstact.equipType, "BWJT")) {
                    // The BWJT check and the isCommonBlue check are separate ifs, so the event is
                    // posted once per matching check, and the flag below flips even if neither
                    // matches.
                    EventBus.getDefault().post(BleSendSetEvent("a5", value))
                }
                //常规设备
                if (BleCommon.isCommonBlue(SpConstact.equipType, SpConstact.btType)) {
                    EventBus.getDefault().post(BleSendSetEvent("f5", value))
                }
                // Flipped before any device reply; a later a5 notification or BleSetParamEvent
                // overwrites it with the reported state.
                chargingMOS = !chargingMOS
                changeUI()
                LOG.e("蓝牙设置", "发送：0xa5 数值：$value")
            } else {
                // The presenter path leaves chargingMOS unchanged; its result only produces a
                // toast in onBmsOrder.
                presenter!!.setBmsPower(macid, value)
            }
        } else if (v == mTvEle2) {
            val value = if (dischargeMOS) "0" else "1"
            if (mCurState == ble_Connect) {
                LOG.e("蓝牙设置", "发送：0xa6 数值：$value")
                //BWJT 设备
                if (TextUtils.equals(SpConstact.equipType, "BWJT")) {
                    EventBus.getDefault().post(BleSendSetEvent("a6", value))
                }
                //常规设备
                if (BleCommon.isCommonBlue(SpConstact.equipType, SpConstact.btType)) {
                    EventBus.getDefault().post(BleSendSetEvent("f6", value))
                }
                dischargeMOS = !dischargeMOS
                changeUI()
            } else {
                presenter!!.setBmsEle(macid, value)
            }
        } else if (v == mTvBtn1) {
            if (mCurState == ble_Connect) {
                LOG.e("蓝牙设置", "发送：0xf0 ")
                // Restart, shutdown and reset carry no value, so "0" is sent as a fixed payload;
                // f0, f1 and f2 confirmations show a toast in onBleNotify.
                EventBus.getDefault().post(BleSendSetEvent("f0", "0"))
            } else {
                presenter!!.setBmsRestartSys(macid)
            }
        } else if (v == mTvBtn2) {
            if (mCurState == ble_Connect) {
                LOG.e("蓝牙设置", "发送：0xf1 ")
                EventBus.getDefault().post(BleSendSetEvent("f1", "0"))
            } else {
                presenter!!.setBmsCloseSys(macid)
            }
        } else if (v == mTvBtn4) {
            if (mCurState == ble_Connect) {
                LOG.e("蓝牙设置", "发送：0xf2 ")
                EventBus.getDefault().post(BleSendSetEvent("f2", "0"))
            } else {
                presenter!!.setBmsZero(macid)
            }
        }
    }


    @Subscribe
    fun onBleNotify(bean: BleSetNotifyEvent) {
        // The hex code is lowercased first, so "A5" and "a5" take the same branch.
        when (bean.hex!!.lowercase(Locale.getDefault())) {
            "f0", "f1", "f2" -> {
                Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show()
            }

            "a5" -> {
                // Only a value of 1 means on; any other value, including 10 or 11, sets the flag
                // off here.
                chargingMOS = bean.value == 1
                LOG.e("蓝牙设置", "通知更新 $chargingMOS/$dischargeMOS")
                changeUI()
            }

            "a6" -> {
                dischargeMOS = bean.value == 1
                LOG.e("蓝牙设置", "通知更新 $chargingMOS/$dischargeMOS")
                changeUI()
            }
        }

        // This check runs for every hex code, after the first when; an a5 notification with value
        // 10 first sets chargingMOS false above, then true here.
        when (bean.value) {
            10 -> {
                chargingMOS = true
                LOG.e("蓝牙设置", "通知更新 $chargingMOS/$dischargeMOS")
                changeUI()
            }

            11 -> {
                chargingMOS = false
                LOG.e("蓝牙设置", "通知更新 $chargingMOS/$dischargeMOS")
                changeUI()
            }
        }
    }

    @Subscribe
    fun onBleSetParam(bean: BleSetParamEvent) {
        // A full parameter update replaces both flags at once, whatever the local toggles did.
        chargingMOS = bean.mos1
        dischargeMOS = bean.mos2
        LOG.e("蓝牙设置", "mos?$chargingMOS/$dischargeMOS")
        changeUI()
    }

    // 电源管理
    override fun onBmsOrder(bean: BmsParamBean) {
        if (bean.code == 200) {
            Toast.makeText(this, getString(R.string.tx_ui_226), Toast.LENGTH_SHORT).show()
        } else if (bean.code == 12007) {
            Toast.makeText(this, getString(R.string.tx_ui_284), Toast.LENGTH_SHORT).show()
        } else if (bean.code == 12004) {
            Toast.makeText(this, getString(R.string.tx_ui_265), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, getString(R.string.tx_ui_285) + bean.code, Toast.LENGTH_SHORT).show()
        }
    }

    @Subscribe
    fun onBleSubTitle(event: BleSubTitleEvent) {
        // Connection changes arrive on the bus and switch which path later taps take.
        setBleUI(event.state)
    }

    /**
     * mCurState is updated even for a state matching none of the four constants, in which case
     * both labels keep their previous text.
     */
    fun setBleUI(state: Int) {
        mCurState = state
        if (state == ble_Break) {
            mTvSubMsg.text = getString(R.string.tx_ui_339)
            mTvSubMsg2.text = getString(R.string.tx_ui_339a)
        } else if (state == ble_Linking) {
            mTvSubMsg.text = getString(R.string.tx_ui_340)
            mTvSubMsg2.text = getString(R.string.tx_ui_340a)
        } else if (state == ble_Restart) {
            mTvSubMsg.text = getString(R.string.tx_ui_341)
            mTvSubMsg2.text = getString(R.string.tx_ui_341a)
        } else if (state == ble_Connect) {
            mTvSubMsg.text = getString(R.string.tx_ui_342)
            // While connected, the second label shows the current time at the moment the state
            // arrived.
            mTvSubMsg2.text = TimeUtils.millis2String(System.currentTimeMillis(), format)
        }
    }

    override fun onDestroy() {
        // Unregistering stops the bus from holding and calling this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Takes the MOS states as ints, passed through unchanged; init treats non-zero as on.
         */
        fun start(context: Context, macid: String, chargingMOS: Int, dischargeMOS: Int, curState: Int, bmsControl: BmsControlHide?) {
            val intent = Intent(context, EleControlAct::class.java)
            intent.putExtra("macid", macid)
            intent.putExtra("chargingMOS", chargingMOS)
            intent.putExtra("dischargeMOS", dischargeMOS)
            intent.putExtra("curState", curState)
            if (bmsControl != null) {
                intent.putExtra("bmsControl", bmsControl)
            }
            context.startActivity(intent)
        }

        /**
         * 携带蓝牙状态参数
         */
        fun start(context: Context, macid: String, chargingMOS: Boolean, dischargeMOS: Boolean, curState: Int, bmsControl: BmsControlHide?, bmsBlueState: StateBms) {
            val intent = Intent(context, EleControlAct::class.java)
            intent.putExtra("macid", macid)
            // init() reads these extras as ints
            intent.putExtra("chargingMOS", if (chargingMOS) 1 else 0)
            intent.putExtra("dischargeMOS", if (dischargeMOS) 1 else 0)
            intent.putExtra("curState", curState)
            // Stored as an extra alongside the rest; init does not read it.
            intent.putExtra("bmsBlueState", bmsBlueState)
            if (bmsControl != null) {
                intent.putExtra("bmsControl", bmsControl)
            }
            context.startActivity(intent)
        }
    }
}
