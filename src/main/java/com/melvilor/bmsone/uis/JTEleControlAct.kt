/*
 * Shows a battery unit's charge and discharge MOS switches and lets the user toggle them or send
 * restart, shutdown and zero-reset commands. Each command goes over Bluetooth through EventBus
 * when mCurState is Ble_Connect, and otherwise through the presenter by macid. Starting values
 * come from the intent extras written by start(). After that, the chargingMOS and dischargeMOS
 * flags change only through Bluetooth notify and parameter events, and each of those changes is
 * followed by changeUI. mCurState is set by setBleUI at init and on each BleSubTitleEvent, so it
 * decides the route of the next click.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.TimeUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.weight.LOG
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.BmsControlHide
import com.melvilor.bmsone.bean.BmsParamBean
import com.melvilor.bmsone.bean.event.BleSendSetEvent
import com.melvilor.bmsone.bean.event.BleSetNotifyEvent
import com.melvilor.bmsone.bean.event.BleSetParamEvent
import com.melvilor.bmsone.bean.event.BleSubTitleEvent
import com.melvilor.bmsone.mode.BmsControlPresenter
import com.melvilor.bmsone.mode.BmsMode

import io.reactivex.ObservableTransformer

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class JTEleControlAct : BaseActivity<BmsMode.ViewControl, BmsMode.PresenterControl>()
    , BmsMode.ViewControl {


    companion object {
        /**
         * Packs the arguments under the same extra keys that init reads back. bmsControl is put
         * only when non-null; in that case init finds null and leaves the three buttons and the
         * bottom card as the layout defines them.
         */
        fun start(context: Context, macid: String, chargingMOS: Boolean, dischargeMOS: Boolean, curState: Int, bmsControl: BmsControlHide?) {
            context.startActivity(Intent(context, JTEleControlAct::class.java).apply {
                putExtra("macid", macid)
                putExtra("chargingMOS", chargingMOS)
                putExtra("dischargeMOS", dischargeMOS)
                putExtra("curState", curState)
                if (bmsControl != null) {
                    putExtra("bmsControl", bmsControl as Serializable)
                }
            })
        }
    }

    var macid = ""
    var chargingMOS = false
    var dischargeMOS = false
    /**
     * Stays Ble_Break until init reads curState, whose default is also Ble_Break.
     */
    var mCurState = Ble_Break

    /**
     * Built in init with bounds taken from their minimum size, because setCompoundDrawables draws
     * nothing for a drawable that has no bounds.
     */
    var drawableNone: Drawable? = null
    var drawableEnable: Drawable? = null

    override fun createPresenter(): BmsMode.PresenterControl? =
        BmsControlPresenter(this)

    override fun <T> bindLifecycle(): ObservableTransformer<T, T> = bindToLifecycle<T>()
    override fun createView(): BmsMode.ViewControl = this
    override fun getLayoutId() = R.layout.act_ele_control

    override fun init(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        this.macid = intent.getStringExtra("macid")
        mCurState = intent.getIntExtra("curState", Ble_Break)
        // setBleUI writes only mCurState and the two subtitle texts, so it can run before the
        // drawables and flags are loaded.
        setBleUI(mCurState)
        this.drawableNone = resources.getDrawable(R.mipmap.icon_ele_btn_2).apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
        this.drawableEnable = resources.getDrawable(R.mipmap.icon_ele_btn_1).apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
        chargingMOS = intent.getBooleanExtra("chargingMOS", false)
        dischargeMOS = intent.getBooleanExtra("dischargeMOS", false)

        (intent.getSerializableExtra("bmsControl") as BmsControlHide?)?.let {
            this.bmsControl = it
        }
        // A flag of 0 shows its button and any other value hides it. When all three flags are 1,
        // the whole bottom card is hidden. For example, restart_sys=1, close_sys=0,
        // current_reset=1 keeps the card with only mTvBtn2 visible.
        if (bmsControl != null) {
            findViewById<TextView>(R.id.mTvBtn1).visibility = if (bmsControl!!.restart_sys == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            findViewById<TextView>(R.id.mTvBtn2).visibility = if (bmsControl!!.close_sys == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            findViewById<TextView>(R.id.mTvBtn4).visibility = if (bmsControl!!.current_reset == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (bmsControl!!.restart_sys == 1 && bmsControl!!.close_sys == 1 && bmsControl!!.current_reset == 1) {
                //都不显示
                findViewById<CardView>(R.id.mLLBottom).visibility = View.GONE
            }
        }
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.mTvTitle).apply {
            text = getString(R.string.tx_ui_225)
        }

        // Must come after the drawables and both flags are set, because changeUI reads all of
        // them.
        changeUI()
    }

    /**
     * Redraws both rows from the flags. A true flag gets icon_ele_control_1, tx_ui_338, color_main
     * and drawableEnable; a false flag gets the other set. mIvEle1 and mTvEle1 follow chargingMOS,
     * while mIvEle2 and mTvEle2 follow dischargeMOS.
     */
    fun changeUI() {
        if (chargingMOS) {
            findViewById<ImageView>(R.id.mIvEle1).setImageResource(R.mipmap.icon_ele_control_1)
            findViewById<TextView>(R.id.mTvEle1).text = resources.getString(R.string.tx_ui_338)
            findViewById<TextView>(R.id.mTvEle1).setTextColor(resources.getColor(R.color.color_main))
            findViewById<TextView>(R.id.mTvEle1).setCompoundDrawables(drawableEnable, null, null, null)

        } else {
            findViewById<ImageView>(R.id.mIvEle1).setImageResource(R.mipmap.icon_ele_control_2)
            findViewById<TextView>(R.id.mTvEle1).text = resources.getString(R.string.tx_ui_337)
            findViewById<TextView>(R.id.mTvEle1).setTextColor(resources.getColor(R.color.color_bms_ele))
            findViewById<TextView>(R.id.mTvEle1).setCompoundDrawables(drawableNone, null, null, null)

        }
        if (dischargeMOS) {
            findViewById<ImageView>(R.id.mIvEle2).setImageResource(R.mipmap.icon_ele_control_1)
            findViewById<TextView>(R.id.mTvEle2).text = resources.getString(R.string.tx_ui_338)
            findViewById<TextView>(R.id.mTvEle2).setTextColor(resources.getColor(R.color.color_main))
            findViewById<TextView>(R.id.mTvEle2).setCompoundDrawables(drawableEnable, null, null, null)

        } else {
            findViewById<ImageView>(R.id.mIvEle2).setImageResource(R.mipmap.icon_ele_control_2)
            findViewById<TextView>(R.id.mTvEle2).text = resources.getString(R.string.tx_ui_337)
            findViewById<TextView>(R.id.mTvEle2).setTextColor(resources.getColor(R.color.color_bms_ele))
            findViewById<TextView>(R.id.mTvEle2).setCompoundDrawables(drawableNone, null, null, null)

        }
    }

    var bmsControl: BmsControlHide? = null
    /**
     * Matches the clicked view against the layout views by identity. Toggle commands send the
     * opposite of the current flag as a string; for example, chargingMOS true sends "0". The flag
     * itself is not changed here. On the Bluetooth route it changes when the matching notify event
     * arrives, and on the presenter route onBmsOrder only shows a result toast.
     */
    fun onViewClick(v: View) {
        if (v == findViewById<TextView>(R.id.mTvEle1)) {
            //3 控制充电mos开关
            val vol = if (chargingMOS) {
                "0"
            } else {
                "1"
            }
            // Only Ble_Connect posts a BleSendSetEvent carrying a hex command code; every other
            // state, including Ble_Linking, calls the presenter with macid.
            if (mCurState == Ble_Connect) {
                LOG.e("蓝牙设置","发送：0xa5 数值：$vol")
                EventBus.getDefault().post(BleSendSetEvent("a5", vol))
            } else {
                getPresenter()!!.setBmsPower(macid, vol)
            }
        } else if (v == findViewById<TextView>(R.id.mTvEle2)) {
            //4 控制放电mos开关
            val vol = if (dischargeMOS) {
                "0"
            } else {
                "1"
            }
            if (mCurState == Ble_Connect) {
                LOG.e("蓝牙设置","发送：0xa6 数值：$vol")
                EventBus.getDefault().post(BleSendSetEvent("a6", vol))
            } else {
                getPresenter()!!.setBmsEle(macid, vol)
            }
        } else if (v == findViewById<TextView>(R.id.mTvBtn1)) {
            //6 重启系统按钮
            if (mCurState == Ble_Connect) {
                LOG.e("蓝牙设置","发送：0xf0 ")
                // The system commands carry no setting, so "0" fills the value field.
                EventBus.getDefault().post(BleSendSetEvent("f0", "0"))
            } else {
                getPresenter()!!.setBmsRestartSys(macid)
            }

        } else if (v == findViewById<TextView>(R.id.mTvBtn2)) {
            //关闭系统按钮
            if (mCurState == Ble_Connect) {
                LOG.e("蓝牙设置","发送：0xf1 ")
                EventBus.getDefault().post(BleSendSetEvent("f1", "0"))
            } else {
                getPresenter()!!.setBmsCloseSys(macid)
            }
        } else if (v == findViewById<TextView>(R.id.mTvBtn4)) {
            //功率校零
            if (mCurState == Ble_Connect) {
                LOG.e("蓝牙设置","发送：0xf2 ")
                EventBus.getDefault().post(BleSendSetEvent("f2", "0"))
            } else {
                getPresenter()!!.setBmsZero(macid)
            }
        }

    }

    @Subscribe
    fun onBleNotify(bean: BleSetNotifyEvent) {
        // hex is lower-cased before matching, so "A5" and "a5" both hit the first branch. A value
        // of 1 means on and any other value means off. Codes not listed here are ignored.
        when (bean.hex!!.toLowerCase()){
            "a5"->{
                chargingMOS = bean.value==1
                LOG.e("蓝牙设置","通知更新 $chargingMOS/$dischargeMOS")
                changeUI()
            }
            "a6"->{
                dischargeMOS = bean.value==1
                LOG.e("蓝牙设置","通知更新 $chargingMOS/$dischargeMOS")
                changeUI()
            }
            "f0","f1","f2"->{
                // These three commands have no switch state to redraw, so their notify only
                // confirms with a toast.
                Toast.makeText(this,"发送成功",Toast.LENGTH_LONG).show()
            }
        }
    }

    @Subscribe
    fun onBleSetParam(bean: BleSetParamEvent) {
        //订阅电池充放电mos状态
        chargingMOS = bean.mos1
        // Both flags are replaced together from the parameter event before one redraw.
        dischargeMOS = bean.mos2
        LOG.e("蓝牙设置","mos?$chargingMOS/$dischargeMOS")
        changeUI()
    }

    /**
     * Presenter result: 200 and the two listed codes each show their own string. Any other code
     * shows tx_ui_285 followed by the number; for example, 500 shows that text and then "500".
     */
    override fun onBmsOrder(bean: BmsParamBean) {
        if (bean.code == 200) {
            Toast.makeText(this, getString(R.string.tx_ui_226), Toast.LENGTH_LONG).show()
        } else if (bean.code == 12007) {
            Toast.makeText(this, getString(R.string.tx_ui_284), Toast.LENGTH_LONG).show()
        } else if (bean.code == 12004) {
            Toast.makeText(this, getString(R.string.tx_ui_265), Toast.LENGTH_LONG).show()
        }else {
            Toast.makeText(this, getString(R.string.tx_ui_285) + bean.code, Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe
    fun onBleSubTitle(event: BleSubTitleEvent) {
        setBleUI(event.state)
    }

    /**
     * Stores the state first so later clicks route by it, then writes both subtitles. A state
     * outside the four handled values updates mCurState but leaves the texts as they were.
     */
    fun setBleUI(state: Int) {
        mCurState = state
        if (state == Ble_Break) {
            findViewById<TextView>(R.id.mTvSubMsg).text = getString(R.string.tx_ui_339)
            findViewById<TextView>(R.id.mTvSubMsg2).text = getString(R.string.tx_ui_339a)

        } else if (state == Ble_Linking) {
            findViewById<TextView>(R.id.mTvSubMsg).text = getString(R.string.tx_ui_340)
            findViewById<TextView>(R.id.mTvSubMsg2).text = getString(R.string.tx_ui_340a)

        } else if (state == Ble_Restart) {
            findViewById<TextView>(R.id.mTvSubMsg).text = getString(R.string.tx_ui_341)
            findViewById<TextView>(R.id.mTvSubMsg2).text = getString(R.string.tx_ui_341a)

        } else if (state == Ble_Connect) {
            findViewById<TextView>(R.id.mTvSubMsg).text = getString(R.string.tx_ui_342)
            // For a live connection, the second line shows the current time in the HH:mm:ss
            // pattern.
            findViewById<TextView>(R.id.mTvSubMsg2).text = TimeUtils.millis2String(System.currentTimeMillis(), format)
        }
    }

    /**
     * Read only by setBleUI. It is set when the object is constructed, so it is ready before any
     * subscriber call.
     */
    var format = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    override fun onDestroy() {
        // Pairs with the register call in init; without it, EventBus would keep a reference to
        // this activity and keep calling its subscribers.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
