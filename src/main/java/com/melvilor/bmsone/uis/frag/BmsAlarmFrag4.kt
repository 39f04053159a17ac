/*
 * Shows a device's alarms for one calendar day as a paged list, with pull-to-refresh and
 * load-more. The day comes first from cur and later from a date picker; either path turns it into
 * second-precision bounds from and to and asks the presenter for page 1. Refresh, the empty view
 * and load-more all call presenter.getBmsAlarm with the shared macid, from, to and mIndex. The
 * presenter answers through onBmsAlarm: page 1 replaces mData, and a later page is appended only
 * if it is still the latest one requested. initRecycler must run before the first request, because
 * onBmsAlarm dereferences mAdapter.
 */
package com.melvilor.bmsone.uis.frag

import android.annotation.SuppressLint
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.andview.refreshview.XRefreshView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.TimeUtils
import com.melvilor.basemodel.base.BaseFragment
import com.melvilor.bmsone.R
import com.melvilor.bmsone.adapter.BmsAlarmAdapter
import com.melvilor.bmsone.bean.BmsAlarmBean
import com.melvilor.bmsone.bean.ItemBmsAlarm
import com.melvilor.bmsone.mode.BmsAlarmPresenter
import com.melvilor.bmsone.mode.BmsMode.PresenterAlarm
import com.melvilor.bmsone.mode.BmsMode.ViewAlarm
import com.melvilor.bmsone.refresh.CustomerFooter
import com.melvilor.bmsone.refresh.CustomerHeader

import io.reactivex.ObservableTransformer

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * The fragment takes constructor arguments, which lint's ValidFragment check would otherwise flag.
 */
@SuppressLint("ValidFragment")
class BmsAlarmFrag4(var macid:String, var name:String, var cur:Long): BaseFragment<ViewAlarm, PresenterAlarm>(), ViewAlarm{

    /**
     * format gives the day string shown in mTvDate. format2 parses that day with a time appended,
     * to build the query bounds.
     */
    var format = SimpleDateFormat("yyyy-MM-dd",Locale.getDefault())
    var format2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault())
    var mAdapter: BmsAlarmAdapter? = null
    /**
     * The 1-based page most recently requested. onBmsAlarm compares it with a response's index to
     * drop stale appends.
     */
    var mIndex = 1
    var mData = ArrayList<ItemBmsAlarm>()
    /**
     * from and to are epoch seconds, so millis are divided by 1000. For a day without a DST
     * change, to − from = 86399.
     */
    var from = 0L
    var to = 0L

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle<T>()
    }

    override fun createPresenter(): PresenterAlarm? {
        return BmsAlarmPresenter(activity!!)
    }

    override fun createView(): ViewAlarm? {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_bms_4
    }

    override fun init() {
        view!!.findViewById<TextView>(R.id.mTvName).text = name


        initRecycler()
        view!!.findViewById<TextView>(R.id.mTvDate).setOnClickListener {

            showDate(getString(R.string.tx_ui_209),object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    // The picked date is cut to its day string. The bounds are then rebuilt from
                    // that string and page 1 is reloaded, so the list is replaced rather than
                    // appended.
                    val str = TimeUtils.millis2String(TimeUtils.date2Millis(date),format)
                    view!!.findViewById<TextView>(R.id.mTvDate).text = str
                    val f = str+" 00:00:00"
                    val e  = str+" 23:59:59"
                    from = TimeUtils.string2Millis(f,format2)/1000
                    to = TimeUtils.string2Millis(e,format2)/1000
                    mIndex = 1
                    presenter.getBmsAlarm(macid,from,to,mIndex)
                }
            })
        }
        setBmsDate()
    }

    /**
     * Runs the same day-to-bounds computation as the picker, using cur (epoch millis), and loads
     * page 1.
     */
    private fun setBmsDate(){
        val str = TimeUtils.millis2String(cur,format)
        view!!.findViewById<TextView>(R.id.mTvDate).text = str
        val f = str+" 00:00:00"
        val e  = str+" 23:59:59"
        from = TimeUtils.string2Millis(f,format2)/1000
        to = TimeUtils.string2Millis(e,format2)/1000
        mIndex = 1
        presenter.getBmsAlarm(macid,from,to,mIndex)
    }


    fun initRecycler() {
        mAdapter = BmsAlarmAdapter(mData)
        mAdapter!!.openLoadAnimation()
        view!!.findViewById<RecyclerView>(R.id.mRecycler).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.mRecycler).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.mRecycler).adapter = mAdapter
        view!!.findViewById<XRefreshView>(R.id.mRefresh).setPinnedTime(1000)
        view!!.findViewById<XRefreshView>(R.id.mRefresh).setAutoLoadMore(false)
        view!!.findViewById<XRefreshView>(R.id.mRefresh).setAutoRefresh(false)
        view!!.findViewById<XRefreshView>(R.id.mRefresh).setPullRefreshEnable(true)
        view!!.findViewById<XRefreshView>(R.id.mRefresh).setPullLoadEnable(true)
        view!!.findViewById<XRefreshView>(R.id.mRefresh).setMoveForHorizontal(true)
        view!!.findViewById<XRefreshView>(R.id.mRefresh).setEmptyView(R.layout.refresh_empty)
        view!!.findViewById<XRefreshView>(R.id.mRefresh).setCustomHeaderView(CustomerHeader(activity));
        view!!.findViewById<XRefreshView>(R.id.mRefresh).setCustomFooterView(CustomerFooter(activity));
        view!!.findViewById<XRefreshView>(R.id.mRefresh).setScrollBackDuration(300)
        // Refresh restarts at page 1. Load-more advances mIndex before asking, and onBmsAlarm
        // steps it back if that page fails.
        view!!.findViewById<XRefreshView>(R.id.mRefresh).setXRefreshViewListener(object :
            XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown:Boolean) {
                mIndex = 1
                presenter.getBmsAlarm(macid,from,to,mIndex)
            }

            override fun onLoadMore(isSilence: Boolean) {
                mIndex++
                presenter.getBmsAlarm(macid,from,to,mIndex)
            }
        })
        // When the list is empty, tapping the empty view retries page 1 for the current day.
        view!!.findViewById<XRefreshView>(R.id.mRefresh).emptyView.setOnClickListener {
            mIndex = 1
            presenter.getBmsAlarm(macid,from,to,mIndex)
        }
        view!!.findViewById<XRefreshView>(R.id.mRefresh).enableEmptyView(true)
    }

    /**
     * index is the page this response answers. On success, work is posted 300 ms later, and the
     * view is checked again because the fragment may have lost it in the meantime. Example:
     * load-more asks for page 3 (mIndex=3), then a refresh sets mIndex=1. When page 3 arrives,
     * 3≠1, so it is not appended.
     */
    override fun onBmsAlarm(bean: BmsAlarmBean, index: Int) {
        if (bean.code == 200){
            Handler().postDelayed({
                if (view?.findViewById<XRefreshView>(R.id.mRefresh)!=null){
                    if (index == 1){
                        mData.clear()
                        // On a 200 code, bean.data is expected to be non-null.
                        mData.addAll(bean.data!!.list)
                    }else{
                        if (mIndex == index) mData.addAll(bean.data!!.list)
                    }

                    mAdapter!!.notifyDataSetChanged()
                    // This toggles the empty view to match the new list size.
                    checkData()
                    view!!.findViewById<XRefreshView>(R.id.mRefresh).stopRefresh()
                    view!!.findViewById<XRefreshView>(R.id.mRefresh).stopLoadMore()
                }
            },300)

        }else{
            // Any non-200 code except 12004 shows the server message as a toast. Either way, the
            // indicators stop below.
            if (bean.code != 12004){
                Toast.makeText(context,bean.msg,Toast.LENGTH_LONG).show()
            }
            // The failed page is asked for again by the next load-more, and the indicators stop.
            if (index > 1 && mIndex == index) mIndex--
            view?.findViewById<XRefreshView>(R.id.mRefresh)?.stopRefresh()
            view?.findViewById<XRefreshView>(R.id.mRefresh)?.stopLoadMore()
        }
    }


    fun showDate(title:String,listener:OnTimeSelectListener){
        // The type array enables only the year, month and day wheels, so the picked date has no
        // time of day.
        TimePickerBuilder(context,listener)
            .setTitleText(title)
            .setContentTextSize(24)
            .setType(booleanArrayOf(true,true,true,false,false,false))
            .setDividerColor(mContext.resources.getColor(R.color.line))
            .setBgColor(mContext.resources.getColor(R.color.white))
            .setTitleBgColor(mContext.resources.getColor(R.color.white))
            .setTitleColor(mContext.resources.getColor(R.color.color_main))
            .setCancelColor(mContext.resources.getColor(R.color.color_main))
            .setSubmitColor(mContext.resources.getColor(R.color.color_main))
            .setTextColorCenter(mContext.resources.getColor(R.color.color_main))
            .isCenterLabel(false)
            .build()
            .show()
    }

    /**
     * The empty view is shown exactly when mData holds no items.
     */
    fun checkData(){
        view!!.findViewById<XRefreshView>(R.id.mRefresh).enableEmptyView(mData.size==0)
    }

    /**
     * Lets code outside the fragment trigger the refresh view's refresh.
     */
    fun click(){
        view!!.findViewById<XRefreshView>(R.id.mRefresh).startRefresh()
    }

}
