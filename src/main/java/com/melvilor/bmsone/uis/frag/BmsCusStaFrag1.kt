/*
 * Shows one device's battery management state. setBmsMsg stores a StateBms, and initUi draws from
 * it the connection state, the MOS and balancing flags, capacity, SOC bars, summary values and the
 * temperature, cell voltage and fault lists. setBmsUI switches between the plain panel and a list
 * of StateV2 items. Either entry point may be called before the layout exists: initUi then waits
 * with initCk still set, setBmsUI keeps its list in tempData, and init() replays both once the
 * view is inflated. Between init and onDestroyView, BleSendSetEvent messages from EventBus change
 * the stored bean's MOS flags and redraw only those two labels.
 */
package com.melvilor.bmsone.uis.frag

import android.annotation.SuppressLint
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.melvilor.basemodel.base.BaseFragment
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.bmsone.MyApplication
import com.melvilor.bmsone.R
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.adapter.BmsAlaramStrAdapter
import com.melvilor.bmsone.adapter.BmsItemListAdapter
import com.melvilor.bmsone.adapter.BmsTempAdapter
import com.melvilor.bmsone.adapter.BmsVolAdapter
import com.melvilor.bmsone.bean.StateBms
import com.melvilor.bmsone.bean.StateV2
import com.melvilor.bmsone.bean.VolBean
import com.melvilor.bmsone.bean.event.BleSendSetEvent
import com.melvilor.bmsone.ble.common.BleCommon

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 详情
 */
@SuppressLint("ValidFragment")
class BmsCusStaFrag1(var macid: String?=null) : BaseFragment<NullView, NullPresenter>() {

    /**
     * df is used for the current, df2 for AH, SOC and temperatures, and df3 for voltages, power
     * and cell voltages.
     */
    var df = DecimalFormat("0.00")//格式化小数
    var df2 = DecimalFormat("0.0")//格式化小数
    var df3 = DecimalFormat("0.000")//格式化小数
    /**
     * Reused on every draw: it is cleared, refilled from bean.temp and handed to a new
     * BmsTempAdapter.
     */
    var mDateTemp = ArrayList<Double>()
    /**
     * Holds one VolBean per cell, and each VolBean's type marks the lowest or highest cell.
     */
    var mDateVol= ArrayList<VolBean>()
    /**
     * Holds fault entries first, then alarm entries, in the language chosen in initUi.
     */
    var mDateAlarm= ArrayList<String>()
    /**
     * The last state given to setBmsMsg. onBleSetEvent edits its MOS flags in place, so a later
     * initUi shows those edits.
     */
    var bean:StateBms?=null
    /**
     * setBmsMsg sets this and initUi clears it after drawing, so each state is drawn once. If the
     * view is not ready yet, it stays true until init() calls initUi again.
     */
    var initCk=false
    var mAdapterAlarm: BmsAlaramStrAdapter?=null
    var mAdapterItem: BmsItemListAdapter?=null
    var mAdapterTemp: BmsTempAdapter?=null
    var mAdapterVol: BmsVolAdapter?=null
    /**
     * The list that setBmsUI received while the view was missing. A later call replaces it, so
     * only the newest list is kept.
     */
    var tempData:ArrayList<StateV2>?=null
    /**
     * Stays true until setBmsUI draws a non-null list. init() replays tempData only while it is
     * still true.
     */
    var init=true
    override fun getLayoutId(): Int {
        return R.layout.frag_bms_1
    }

    /**
     * No presenter or view contract is used; all data comes in through setBmsMsg, setBmsUI and the
     * EventBus subscriber.
     */
    override fun createPresenter(): NullPresenter? {
        return null
    }

    override fun createView(): NullView? {
        return null
    }

    /**
     * The order is: start receiving events, draw macid and any state left waiting by setBmsMsg,
     * then replay a list that arrived before the view.
     */
    override fun init() {
        EventBus.getDefault().register(this)
        initUi()
        if(init){
            setBmsUI(tempData)
        }
    }


    /**
     * Unregistering before the view is torn down stops onBleSetEvent from running against a
     * missing view, because it dereferences view!! without a check.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * initCk is set before initUi so that the guard there lets this state through. Without a view,
     * drawing is put off until init().
     */
    fun setBmsMsg(b: StateBms){
        initCk=true
        bean=b
        initUi()
    }



    /**
     * Only acts when isCommonBlue is true. An event whose name is neither f5 nor f6 changes no
     * flag but still redraws both MOS labels.
     */
    @Subscribe
    public fun onBleSetEvent(event: BleSendSetEvent) {
       // f5 sets the charging MOS flag and f6 the discharging one from the event's value ("1"
       // on). Nothing is drawn before setBmsMsg has given a bean.
       val isCommonBlue = BleCommon.isCommonBlue(SpConstact.equipType,SpConstact.btType)
        if (isCommonBlue && bean != null){
            if (event.name.equals("f5",false)){
                bean!!.chargingMOSOnOff = if (event.value == "1") 1 else 0
            }else if (event.name.equals("f6",false)){
                bean!!.dischargeMOSOnOff = if (event.value == "1") 1 else 0
            }
            val drawable0 = resources.getDrawable(R.mipmap.icon_bms_tag_gray)
            // 这一步必须要做,否则不会显示.
            drawable0.setBounds(0, 0, drawable0.minimumWidth, drawable0.minimumHeight)
            val drawable = resources.getDrawable(R.mipmap.icon_bms_tag_green)
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            // The labels are redrawn from the flags, using the same texts, colors and icons as
            // initUi.
            if (bean!!.chargingMOSOnOff == 0) {//充
                view!!.findViewById<TextView>(R.id.mTvMos1).text = getString(R.string.tx_ui_159)
                view!!.findViewById<TextView>(R.id.mTvMos1).setTextColor(resources.getColor(R.color.color_text_gray))
                view!!.findViewById<TextView>(R.id.mTvMos1).setCompoundDrawables(drawable0, null, null, null)
            } else {
                view!!.findViewById<TextView>(R.id.mTvMos1).text = getString(R.string.tx_ui_159a)
                view!!.findViewById<TextView>(R.id.mTvMos1).setTextColor(resources.getColor(R.color.color_main))
                view!!.findViewById<TextView>(R.id.mTvMos1).setCompoundDrawables(drawable, null, null, null)
            }
            if (bean!!.dischargeMOSOnOff == 0) {//放
                view!!.findViewById<TextView>(R.id.mTvMos2).text = getString(R.string.tx_ui_159)
                view!!.findViewById<TextView>(R.id.mTvMos2).setTextColor(resources.getColor(R.color.color_text_gray))
                view!!.findViewById<TextView>(R.id.mTvMos2).setCompoundDrawables(drawable0, null, null, null)
            } else {
                view!!.findViewById<TextView>(R.id.mTvMos2).text = getString(R.string.tx_ui_159a)
                view!!.findViewById<TextView>(R.id.mTvMos2).setTextColor(resources.getColor(R.color.color_main))
                view!!.findViewById<TextView>(R.id.mTvMos2).setCompoundDrawables(drawable, null, null, null)
            }
        }
    }

    /**
     * 设置馈电界面
     */
    fun setBmsUI(array: ArrayList<StateV2>?){
        // mLLEle serves as the check that the layout is inflated. Until it is, the list is only
        // remembered for init().
        if (view?.findViewById<LinearLayout>(R.id.mLLEle)==null) {
            tempData=array
            return
        }
        // A null list with the view ready changes nothing, including the init flag.
        if (array==null)
            return
        init=false
        // A non-empty list hides mLLEle and mLLItem and shows mLLEle2 with a new
        // BmsItemListAdapter. An empty list restores the plain panels and hides the item list.
        if (array.size>0) {
            view!!.findViewById<LinearLayout>(R.id.mLLEle).visibility= View.GONE
            view!!.findViewById<LinearLayout>(R.id.mLLItem).visibility= View.GONE
            view!!.findViewById<LinearLayout>(R.id.mLLEle2).visibility= View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.mRecyclerItem).visibility= View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.mRecyclerItem).setHasFixedSize(true)
            view!!.findViewById<RecyclerView>(R.id.mRecyclerItem).layoutManager = LinearLayoutManager(mContext)
            mAdapterItem =  BmsItemListAdapter(array)
            view!!.findViewById<RecyclerView>(R.id.mRecyclerItem).adapter=mAdapterItem
        }else{
            view!!.findViewById<LinearLayout>(R.id.mLLEle).visibility= View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.mLLItem).visibility= View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.mLLEle2).visibility= View.GONE
            view!!.findViewById<RecyclerView>(R.id.mRecyclerItem).visibility= View.GONE
        }
    }

    /**
     * 更新界面
     */
    fun initUi(){
        // macid is drawn whenever the view exists, even before any state has arrived.
        if(view?.findViewById<TextView>(R.id.mTvMacid)!=null){
            view!!.findViewById<TextView>(R.id.mTvMacid).text=macid.toString()
        }
        // Drawing needs a state, a pending initCk and the MOS label in the view. If any is
        // missing, nothing below runs and initCk stays as it was.
        if (bean==null||!initCk|| view?.findViewById<TextView>(R.id.mTvMos1)==null)
            return
        // Cleared before drawing, so calling initUi again, for example from init(), does not
        // redraw until setBmsMsg supplies a state.
        initCk=false
        // connectState 2 gives tx_ui_157b, 0 gives tx_ui_157, and any other value gives
        // tx_ui_157a.
        view!!.findViewById<TextView>(R.id.mTvState).text=if(bean!!.connectState==2){
            getString(R.string.tx_ui_157b)
        }else{
            if(bean!!.connectState==0){
                getString(R.string.tx_ui_157)
            }else{
                getString(R.string.tx_ui_157a)
            }
        }
        // TimeUtils.millis2String takes bean.time as epoch milliseconds.
        view!!.findViewById<TextView>(R.id.mTvDate).text= TimeUtils.millis2String(bean!!.time)
        val drawable0 = resources.getDrawable(R.mipmap.icon_bms_tag_gray)
        // 这一步必须要做,否则不会显示.
        drawable0.setBounds(0, 0, drawable0.minimumWidth, drawable0.minimumHeight)
        val drawable = resources.getDrawable(R.mipmap.icon_bms_tag_green)
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        //MOS
        val isCommonBlue = BleCommon.isCommonBlue(SpConstact.equipType,SpConstact.btType)
        // Common-blue devices read chargingMOSOnOff and dischargeMOSOnOff, the fields
        // onBleSetEvent updates; other devices read chargingMOS and dischargeMOS. In both cases 0
        // shows the gray tx_ui_159 label and any other value the green tx_ui_159a label.
        if (isCommonBlue){
            if (bean!!.chargingMOSOnOff == 0) {//充
                view!!.findViewById<TextView>(R.id.mTvMos1).text = getString(R.string.tx_ui_159)
                view!!.findViewById<TextView>(R.id.mTvMos1).setTextColor(resources.getColor(R.color.color_text_gray))
                view!!.findViewById<TextView>(R.id.mTvMos1).setCompoundDrawables(drawable0, null, null, null)
            } else {
                view!!.findViewById<TextView>(R.id.mTvMos1).text = getString(R.string.tx_ui_159a)
                view!!.findViewById<TextView>(R.id.mTvMos1).setTextColor(resources.getColor(R.color.color_main))
                view!!.findViewById<TextView>(R.id.mTvMos1).setCompoundDrawables(drawable, null, null, null)
            }
            if (bean!!.dischargeMOSOnOff == 0) {//放
                view!!.findViewById<TextView>(R.id.mTvMos2).text = getString(R.string.tx_ui_159)
                view!!.findViewById<TextView>(R.id.mTvMos2).setTextColor(resources.getColor(R.color.color_text_gray))
                view!!.findViewById<TextView>(R.id.mTvMos2).setCompoundDrawables(drawable0, null, null, null)
            } else {
                view!!.findViewById<TextView>(R.id.mTvMos2).text = getString(R.string.tx_ui_159a)
                view!!.findViewById<TextView>(R.id.mTvMos2).setTextColor(resources.getColor(R.color.color_main))
                view!!.findViewById<TextView>(R.id.mTvMos2).setCompoundDrawables(drawable, null, null, null)
            }
        }else{
            if (bean!!.chargingMOS == 0) {//充
                view!!.findViewById<TextView>(R.id.mTvMos1).text = getString(R.string.tx_ui_159)
                view!!.findViewById<TextView>(R.id.mTvMos1).setTextColor(resources.getColor(R.color.color_text_gray))
                view!!.findViewById<TextView>(R.id.mTvMos1).setCompoundDrawables(drawable0, null, null, null)
            } else {
                view!!.findViewById<TextView>(R.id.mTvMos1).text = getString(R.string.tx_ui_159a)
                view!!.findViewById<TextView>(R.id.mTvMos1).setTextColor(resources.getColor(R.color.color_main))
                view!!.findViewById<TextView>(R.id.mTvMos1).setCompoundDrawables(drawable, null, null, null)
            }
            if (bean!!.dischargeMOS == 0) {//放
                view!!.findViewById<TextView>(R.id.mTvMos2).text = getString(R.string.tx_ui_159)
                view!!.findViewById<TextView>(R.id.mTvMos2).setTextColor(resources.getColor(R.color.color_text_gray))
                view!!.findViewById<TextView>(R.id.mTvMos2).setCompoundDrawables(drawable0, null, null, null)
            } else {
                view!!.findViewById<TextView>(R.id.mTvMos2).text = getString(R.string.tx_ui_159a)
                view!!.findViewById<TextView>(R.id.mTvMos2).setTextColor(resources.getColor(R.color.color_main))
                view!!.findViewById<TextView>(R.id.mTvMos2).setCompoundDrawables(drawable, null, null, null)
            }
        }
        // The balancing label follows the same 0-versus-nonzero rule for every device type.
        if (bean!!.equilibrium == 0) {//均衡
            view!!.findViewById<TextView>(R.id.mTvMos3).text = getString(R.string.tx_ui_159)
            view!!.findViewById<TextView>(R.id.mTvMos3).setTextColor(resources.getColor(R.color.color_text_gray))
            view!!.findViewById<TextView>(R.id.mTvMos3).setCompoundDrawables(drawable0, null, null, null)
        } else {
            view!!.findViewById<TextView>(R.id.mTvMos3).text = getString(R.string.tx_ui_159a)
            view!!.findViewById<TextView>(R.id.mTvMos3).setTextColor(resources.getColor(R.color.color_main))
            view!!.findViewById<TextView>(R.id.mTvMos3).setCompoundDrawables(drawable, null, null, null)
        }
        view!!.findViewById<TextView>(R.id.mTvAh).text="${df2.format(bean!!.socAH)}AH"
        view!!.findViewById<TextView>(R.id.mTvAh2).text="${df2.format(bean!!.socAH)}AH"
        // SOC is a percentage turned into a fraction that scales two bars 69dp and 111dp wide. For
        // example, with soc 62.5 at a density of 2, the widths are 138*0.625 = 86.25, truncated to
        // 86px, and 222*0.625 = 138.75, truncated to 138px.
        val left=bean!!.soc*0.01
        var lvSoc2= view!!.findViewById<View>(R.id.mViewSoc)
        var params2 = lvSoc2.layoutParams
        params2.width=(SizeUtils.dp2px(69f)*left).toInt()
        lvSoc2.layoutParams= params2
        var lvSoc3= view!!.findViewById<View>(R.id.mViewSoc2)
        var params3 = lvSoc3.layoutParams
        params3.width=((SizeUtils.dp2px(111f)*left).toFloat()).toInt()
        lvSoc3.layoutParams= params3
        view!!.findViewById<TextView>(R.id.mTvSoc).text="SOC:${df2.format(bean!!.soc)}%"
        view!!.findViewById<TextView>(R.id.mTvSoc2).text="SOC:${df2.format(bean!!.soc)}%"
        // Total voltage, power and the max, min, average and difference voltages are shown with
        // three decimals, current with two, and cycle with its plain toString().
        view!!.findViewById<TextView>(R.id.mTvValue1).text=df3.format(bean!!.voltageAll)
        view!!.findViewById<TextView>(R.id.mTvValue2).text=df.format(bean!!.current)
        view!!.findViewById<TextView>(R.id.mTvValue3).text=df3.format(bean!!.power)
        view!!.findViewById<TextView>(R.id.mTvValue4).text=df3.format(bean!!.maxVoltage)
        view!!.findViewById<TextView>(R.id.mTvValue5).text=df3.format(bean!!.minVoltage)
        view!!.findViewById<TextView>(R.id.mTvValue6).text=df3.format(bean!!.averageVoltage)
        view!!.findViewById<TextView>(R.id.mTvValue7).text=df3.format(bean!!.voltagDifference)
        view!!.findViewById<TextView>(R.id.mTvValue8).text=bean!!.cycle.toString()
        // Only common-blue devices hide run_time_view; nothing in this method makes it visible
        // again.
        if (isCommonBlue){
            view!!.findViewById<LinearLayout>(R.id.run_time_view).visibility = View.GONE
        }
        //温度
        if (bean!!.temp.size>0) {
            if (isCommonBlue){
                view!!.findViewById<TextView>(R.id.mTvNumberTemp).text = "" + bean!!.tempCount
            }else{
                view!!.findViewById<TextView>(R.id.mTvNumberTemp).text = "" + bean!!.temp.size
            }
            view!!.findViewById<RecyclerView>(R.id.mRecyclerTemp).visibility= View.VISIBLE
            view!!.findViewById<TextView>(R.id.mTvEmptyTemp).visibility= View.GONE
            mDateTemp.clear()
            mDateTemp.addAll(bean!!.temp)
            view!!.findViewById<RecyclerView>(R.id.mRecyclerTemp).setHasFixedSize(true)
            view!!.findViewById<RecyclerView>(R.id.mRecyclerTemp).layoutManager = GridLayoutManager(mContext,2)
            mAdapterTemp=BmsTempAdapter(mDateTemp,df2)
            view!!.findViewById<RecyclerView>(R.id.mRecyclerTemp).adapter=mAdapterTemp
        }else{
            view!!.findViewById<TextView>(R.id.mTvNumberTemp).text="0"
            view!!.findViewById<RecyclerView>(R.id.mRecyclerTemp).visibility= View.GONE
            view!!.findViewById<TextView>(R.id.mTvEmptyTemp).visibility= View.VISIBLE
        }
        //电压
        if (bean!!.voltage.size>0) {
            // The header count is the number of cell voltages; each draw builds a new four-column
            // grid formatted by df3.
            view!!.findViewById<TextView>(R.id.mTvNumberVol).text="${bean!!.voltage.size}"
            view!!.findViewById<RecyclerView>(R.id.mRecyclerVol).visibility= View.VISIBLE
            view!!.findViewById<TextView>(R.id.mTvEmptyVol).visibility= View.GONE
            mDateVol.clear()
            var voltage=bean!!.voltage
            //计算最大 最小电压
            var max=0
            var min=0
            voltage.forEachIndexed { index, fl ->
                if(index==0){
                    max=index
                    min=index
                }else{
                    if(voltage[index]>voltage[min]){
                        if(voltage[index]>voltage[max]){
                            max=index
                        }
                    }else{
                        min=index
                    }
                }
            }
            // The min cell gets type 3 and the max cell type 2; other cells keep VolBean's default
            // type. With a single cell, min and max are both 0 and type 3 wins because it is
            // checked first.
            voltage.forEachIndexed { index, fl ->
                val bean2= VolBean()
                bean2.vol=fl
                if(index==min){
                    bean2.type=3
                }else if(index==max){
                    bean2.type=2
                }
                mDateVol.add(bean2)
            }
            view!!.findViewById<RecyclerView>(R.id.mRecyclerVol).setHasFixedSize(true)
            view!!.findViewById<RecyclerView>(R.id.mRecyclerVol).layoutManager = GridLayoutManager(mContext,4)
            mAdapterVol=BmsVolAdapter(mDateVol,df3)
            view!!.findViewById<RecyclerView>(R.id.mRecyclerVol).adapter=mAdapterVol
        }else{
            view!!.findViewById<TextView>(R.id.mTvNumberVol).text="0"
            view!!.findViewById<RecyclerView>(R.id.mRecyclerVol).visibility= View.GONE
            view!!.findViewById<TextView>(R.id.mTvEmptyVol).visibility= View.VISIBLE
        }
        //故障
        if (bean!!.faultState.size>0||bean!!.alarmState.size>0) {
            // The count always adds the sizes of faultState and alarmState, even when the _eng
            // lists fill the view.
            view!!.findViewById<TextView>(R.id.mTvNumberAlaram).text="${bean!!.faultState.size+bean!!.alarmState.size}"
            view!!.findViewById<RecyclerView>(R.id.mRecyclerAlaram).visibility= View.VISIBLE
            view!!.findViewById<TextView>(R.id.mTvEmptyAlaram).visibility= View.GONE
            mDateAlarm.clear()
            // When changeLanguage returns true, faultState and alarmState are shown; otherwise
            // faultState_eng and alarmState_eng are shown.
            if (MyApplication.changeLanguage(mContext)) {
                mDateAlarm.addAll(bean!!.faultState)//故障
                mDateAlarm.addAll(bean!!.alarmState)//告警
            }else{
                mDateAlarm.addAll(bean!!.faultState_eng)//故障
                mDateAlarm.addAll(bean!!.alarmState_eng)//告警
            }
            var params: ViewGroup.LayoutParams = view!!.findViewById<RecyclerView>(R.id.mRecyclerAlaram).layoutParams
            // The list height grows by 30dp per entry and stops at 90dp: one entry gives 30dp, two
            // give 60dp, and five give 90dp.
            if(mDateAlarm.size>=3){
                params.height=SizeUtils.dp2px(90f)
            }else if(mDateAlarm.size==2){
                params.height=SizeUtils.dp2px(60f)
            }else {
                params.height=SizeUtils.dp2px(30f)
            }
            view!!.findViewById<RecyclerView>(R.id.mRecyclerAlaram).setLayoutParams(params)
            view!!.findViewById<RecyclerView>(R.id.mRecyclerAlaram).setHasFixedSize(true)
            view!!.findViewById<RecyclerView>(R.id.mRecyclerAlaram).layoutManager = LinearLayoutManager(mContext)
            mAdapterAlarm=BmsAlaramStrAdapter(mDateAlarm)
            view!!.findViewById<RecyclerView>(R.id.mRecyclerAlaram).adapter=mAdapterAlarm
        }else{
            // With no faults or alarms, the count is reset to 0 and the empty-state text replaces
            // the list.
            view!!.findViewById<TextView>(R.id.mTvNumberAlaram).text="0"
            view!!.findViewById<RecyclerView>(R.id.mRecyclerAlaram).visibility= View.GONE

            view!!.findViewById<TextView>(R.id.mTvEmptyAlaram).visibility= View.VISIBLE
        }
    }

}
