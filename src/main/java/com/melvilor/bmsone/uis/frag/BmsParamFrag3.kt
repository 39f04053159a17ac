/*
 * Shows a BMS parameter-settings tab: a RecyclerView list of SetBms entries, labels for the charge
 * and discharge MOS states, and buttons that either open other activities or post BleSendSetEvent
 * commands to the default EventBus. Data arrives through setBmsMsg or setBmsData, which store
 * values, raise initCk and call initUI. initUI redraws only when initCk is set and mRecycler
 * exists, then clears the flag. Data delivered before the views exist therefore stays pending
 * until init calls initUI.
 */
package com.melvilor.bmsone.uis.frag

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.melvilor.basemodel.base.BaseFragment
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.bmsone.MyApplication
import com.melvilor.bmsone.R
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.adapter.BmsSetAdapter
import com.melvilor.bmsone.bean.BmsControlHide
import com.melvilor.bmsone.bean.SetBms
import com.melvilor.bmsone.bean.StateBms
import com.melvilor.bmsone.bean.event.BleSendSetEvent
import com.melvilor.bmsone.ble.common.BleCommon
import com.melvilor.bmsone.uis.BmsAct
import com.melvilor.bmsone.uis.EleControlAct
import com.melvilor.bmsone.uis.PararmAct
import com.melvilor.bmsone.uis.SystemAct

import java.util.ArrayList

import kotlinx.android.synthetic.main.frag_bms_3.*

import org.greenrobot.eventbus.EventBus

/**
 * 用于展示BmsAct的tab3,参数设置的栏目
 */
@SuppressLint("ValidFragment")
class BmsParamFrag3(var macid:String,var version:String,var bmsControl:BmsControlHide? = null,var deviceType:String) : BaseFragment<NullView, NullPresenter>() {
    /**
     * Backing list handed to BmsSetAdapter; setBmsData refills it in place, so the adapter keeps
     * seeing the same list object.
     */
    var mData: ArrayList<SetBms>
    var mAdapter: BmsSetAdapter? = null
    var chargingMOSOnOff:Int = 0 //充电
    var dischargeMOSOnOff:Int = 0 //放电
    var bean: StateBms? = null
    /**
     * Pending-refresh flag: true means stored data has not yet been drawn by initUI.
     */
    var initCk = false

    init {
        mData = ArrayList()
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_bms_3
    }

    override fun createPresenter(): NullPresenter? {
        return null
    }

    override fun createView(): NullView? {
        return null
    }

    /**
     * Applies any data that arrived before the views existed, then wires the eight buttons.
     */
    override fun init() {
        initUI()
        onViewClick(mTvItem6,mTvItem7,mTvAccDown,mTvAccUp,mTvFillOpen,mTvFillClose,mTvOpen,mTvClose)
    }

    /**
     * Updates only the MOS flags and bean; the settings list in mData is left unchanged.
     */
    fun setBmsMsg(b:StateBms){
        initCk = true
        bean = b
        chargingMOSOnOff = b.chargingMOSOnOff
        dischargeMOSOnOff = b.dischargeMOSOnOff
        initUI()
    }

    /**
     * Each listener captures its index i and matches the clicked view against the synthetic view
     * properties.
     */
    fun onViewClick(vararg views: View) {
        for (i in views.indices) {
            views[i].setOnClickListener {
                val view = views[i]
                when (view) {
                    mTvItem6 -> {//电器控制
                        // Assumes the host activity is BmsAct; the cast throws if the fragment is
                        // hosted elsewhere.
                        EleControlAct.start(mContext,macid,chargingMOSOnOff,dischargeMOSOnOff,(activity as BmsAct).mCurState,bmsControl)
                    }
                    mTvItem7 -> {
                        SystemAct.start(mContext,macid,version)
                    }
                    mTvAccDown -> {
                        EventBus.getDefault().post(BleSendSetEvent("a6","0"))
                    }
                    mTvAccUp -> {
                        EventBus.getDefault().post(BleSendSetEvent("a5","1"))
                    }
                    mTvFillOpen -> {
                        // The label switches locally at the same moment the event is posted.
                        EventBus.getDefault().post(BleSendSetEvent("f5","1"))
                        mTvItem38.text = getString(R.string.tx_ui_338)
                    }
                    mTvFillClose -> {
                        EventBus.getDefault().post(BleSendSetEvent("f5","0"))
                        mTvItem38.text = getString(R.string.tx_ui_337)
                    }
                    mTvOpen -> {
                        EventBus.getDefault().post(BleSendSetEvent("f6","1"))
                        mTvItem28.text = getString(R.string.tx_ui_338)
                    }
                    mTvClose -> {
                        EventBus.getDefault().post(BleSendSetEvent("f6","0"))
                        mTvItem28.text = getString(R.string.tx_ui_337)
                    }
                }
            }
        }
    }

    fun initUI() {
        if (initCk&&mRecycler!=null){
            // For login type "3" the switch buttons and electrical-control entry are hidden;
            // nothing in this class makes them visible again.
            if (SpConstact.loginTypeNew == "3") {
                mTvFillOpen.visibility = View.GONE
                mTvFillClose.visibility = View.GONE
                mTvOpen.visibility = View.GONE
                mTvClose.visibility = View.GONE
                mTvItem6.visibility = View.GONE
            }
            if (TextUtils.equals(SpConstact.equipType, "JTBMS")) {
                mTvItem10.visibility = View.GONE
                mTvItem11.visibility = View.VISIBLE
                mTvItem12.visibility = View.VISIBLE
            } else {
                mTvItem10.visibility = View.VISIBLE
                mTvItem11.visibility = View.GONE
                mTvItem12.visibility = View.GONE
            }

            // Runs after the JTBMS block, so it decides mTvItem10's final visibility: a JTBMS
            // device whose types fail isCommonBlue still ends with mTvItem10 visible.
            if (BleCommon.isCommonBlue(SpConstact.equipType, SpConstact.btType)){
                mTvItem10.visibility=View.GONE
                mTvItem21.visibility=View.VISIBLE
                mTvItem22.visibility=View.VISIBLE
            }else{
                mTvItem10.visibility=View.VISIBLE
                mTvItem21.visibility=View.GONE
                mTvItem22.visibility=View.GONE
            }

            run {
                // The fragment's own flags, which setBmsMsg and setBmsData both set.
                if (chargingMOSOnOff == 0) {
                    mTvItem38.text = getString(R.string.tx_ui_337)
                }else{
                    mTvItem38.text = getString(R.string.tx_ui_338)
                }
                // A value of 0 shows tx_ui_337 and any other value shows tx_ui_338, the same texts
                // the close and open buttons set.
                if (dischargeMOSOnOff == 0) {
                    mTvItem28.text = getString(R.string.tx_ui_337)
                }else{
                    mTvItem28.text = getString(R.string.tx_ui_338)
                }
            }
            // Cleared before adapter work so a later call redraws only after new data raises the
            // flag again.
            initCk = false
            // The first pass creates the layout manager, adapter and item listener; later passes
            // only notify the existing adapter of changed data.
            if (mRecycler.adapter == null) {
                mRecycler.setHasFixedSize(true)
                mRecycler.layoutManager = LinearLayoutManager(mContext)
                mAdapter = BmsSetAdapter(mContext, mData)
                mRecycler.adapter = mAdapter
                mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
                    if (MyApplication.changeLanguage(mContext)) {
                        PararmAct.start(activity!!, macid, mData[position].class_2, mData[position].vars, position, (activity as BmsAct).mCurState)
                    } else {
                        PararmAct.start(activity!!, macid, mData[position].class_eng, mData[position].vars, position, (activity as BmsAct).mCurState)
                    }
                }
            } else {
                mAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Replaces the whole list and both MOS flags. A null v keeps the current version, which is
     * what the mTvItem7 click passes to SystemAct.
     */
    fun setBmsData(b: ArrayList<SetBms>,chargingMOSOnOff:Int,dischargeMOSOnOff:Int,v:String?) {
        this.chargingMOSOnOff = chargingMOSOnOff
        this.dischargeMOSOnOff = dischargeMOSOnOff
        initCk = true
        mData.clear()
        mData.addAll(b)
        if (v != null) {
            version = v
        }
        initUI()
    }

    /**
     * Only stores the value; it is read on the next mTvItem6 click and triggers no redraw.
     */
    fun setBmsControls(bean: BmsControlHide?) {
        bmsControl = bean
    }
}
