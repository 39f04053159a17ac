/*
 * Lists alarm records for one device, given by the macid extra, over the last 15 days. init builds
 * the RecyclerView around mData and asks the presenter for data. onAlarmData then replaces mData's
 * contents and refreshes the adapter, and checkEmpty toggles the empty text after both steps.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.bmsone.R
import com.melvilor.bmsone.adapter.AlarmAdapter
import com.melvilor.bmsone.bean.AlarmListBean
import com.melvilor.bmsone.bean.ItemAlarmList
import com.melvilor.bmsone.mode.AlarmModel
import com.melvilor.bmsone.mode.AlarmPresenter

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.act_alarm.*

class AlarmAct : BaseActivity<AlarmModel.View, AlarmModel.Presenter>(), AlarmModel.View {
    companion object {
        /**
         * macid is read back in init, both for the data request and for the settings screen.
         */
        fun start(context: Context, macid: String) {

            val intent = Intent(context, AlarmAct::class.java)
            intent.putExtra("macid", macid)
            context.startActivity(intent)
        }
    }

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return this.bindToLifecycle<T>()
    }

    override fun createPresenter(): AlarmModel.Presenter? {
        return AlarmPresenter(this)
    }

    override fun createView(): AlarmModel.View? {
        return this
    }

    // The adapter keeps this same list, so onAlarmData changes it in place instead of assigning a
    // new one.
    var mData: ArrayList<ItemAlarmList> = ArrayList()
    // Created in init; onAlarmData dereferences it with !!, so it must not run before init.
    var mAdapter: AlarmAdapter? = null
    override fun init(savedInstanceState: Bundle?) {


        mTvTitle.text = getString(R.string.tx_ui_214)
        mIvBack.setOnClickListener {
            finish()
        }
        var macid = intent.getStringExtra("macid")
        mIvSub.setImageResource(R.mipmap.icon_alarm_set)
        mIvSub.setOnClickListener {
            AlarmSetAct.start(this, macid)
        }
        mRecycler.layoutManager = LinearLayoutManager(this)
        mAdapter = AlarmAdapter(mData)
        mRecycler.adapter = mAdapter
        // Shows the empty text until data arrives.
        checkEmpty()

        // 15 * 24 * 3600 * 1000 = 1,296,000,000 ms, which still fits in an Int; subtracting it
        // from now gives a start time 15 days back.
        var date = System.currentTimeMillis() - 15 * 24 * 3600 * 1000
        presenter.getAlarmData(date, intent.getStringExtra("macid"))
    }

    // The new list fully replaces the old rows rather than appending to them.
    override fun onAlarmData(bean: AlarmListBean) {
        mData.clear()
        mData.addAll(bean.data.list)
        mAdapter!!.notifyDataSetChanged()
        checkEmpty()
    }

    fun checkEmpty() {
        if (mData.size == 0) {
            mTvEmpty.visibility = View.VISIBLE
        } else {
            mTvEmpty.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_alarm


    }

}
