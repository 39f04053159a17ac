/*
 * Shows a paged battery-history list for one device, whose macid comes from the launching intent
 * under the key "macid". init sets up the list and the pull-to-refresh view, then asks the
 * presenter for page 1. Pull-down resets mIndex to 1, load-more increments it, and tapping the
 * empty view resets it to 1. Each of these calls getBmsHistory(macid, mIndex). The presenter
 * answers through onBmsHistoryy with the page number it was asked for. mIndex is the shared state
 * that decides whether a result is kept and which page is requested next.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.andview.refreshview.XRefreshView
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.bmsone.R
import com.melvilor.bmsone.adapter.BmsHistoryAdapter
import com.melvilor.bmsone.bean.BmsHistoryBean
import com.melvilor.bmsone.bean.ItemBmsHistory
import com.melvilor.bmsone.mode.BmsHistoryPresenter
import com.melvilor.bmsone.mode.BmsMode.PresenterHistroy
import com.melvilor.bmsone.mode.BmsMode.ViewHistory
import com.melvilor.bmsone.refresh.CustomerFooter
import com.melvilor.bmsone.refresh.CustomerHeader

import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.act_bms_history.*

class BmsHistroyAct : BaseActivity<ViewHistory, PresenterHistroy>(), ViewHistory {


    var macid: String = ""
    // Page number of the latest request, starting at 1.
    var mIndex = 1
    // Backing list handed to the adapter, so it is changed in place and never replaced.
    var mData = ArrayList<ItemBmsHistory>()

    companion object {
        // Launches this screen; the extra key must match the one read in init.
        fun start(context: Context, macid: String) {
            val intent = Intent(context, BmsHistroyAct::class.java)
            intent.putExtra("macid", macid)
            context.startActivity(intent)
        }
    }

    // Hands the presenter a transformer that ties its observables to this activity's lifecycle.
    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle<T>()
    }

    override fun getLayoutId() = R.layout.act_bms_history

    override fun createPresenter(): PresenterHistroy? = BmsHistoryPresenter(this)

    override fun createView(): ViewHistory? = this

    // initRecycler runs before the first request so that mAdapter and mRefresh are configured when
    // the response arrives.
    override fun init(savedInstanceState: Bundle?) {
        macid = intent.getStringExtra("macid")
        mTvTitle.setText(R.string.tx_ui_151)
        mIvBack.setOnClickListener { finish() }
        initRecycler()
        presenter!!.getBmsHistory(macid, mIndex)
    }

    var mAdapter: BmsHistoryAdapter? = null
    fun initRecycler() {
        mAdapter = BmsHistoryAdapter(mData)
        mAdapter!!.openLoadAnimation()
        mRecycler.layoutManager = LinearLayoutManager(this)
        mRecycler.setHasFixedSize(true)
        mRecycler.adapter = mAdapter
        mRefresh.setPinnedTime(1000)
        mRefresh.setAutoLoadMore(false)
        mRefresh.setAutoRefresh(false)
        mRefresh.setPullRefreshEnable(true)
        mRefresh.setPullLoadEnable(true)
        mRefresh.setMoveForHorizontal(true)
        mRefresh.setEmptyView(R.layout.refresh_empty)
        mRefresh.setCustomHeaderView(CustomerHeader(this))
        mRefresh.setCustomFooterView(CustomerFooter(this))
        mRefresh.setScrollBackDuration(300)
        mRefresh.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                mIndex = 1
                presenter!!.getBmsHistory(macid, mIndex)
            }

            override fun onLoadMore(isSilence: Boolean) {
                mIndex += 1
                presenter!!.getBmsHistory(macid, mIndex)
            }
        })
        mRefresh.emptyView.setOnClickListener {
            mIndex = 1
            presenter!!.getBmsHistory(macid, mIndex)
        }
        mRefresh.enableEmptyView(true)
    }

    // A late page is dropped. For example, if page 3 returns after a pull-down has reset mIndex to
    // 1, index 3 differs from mIndex and nothing is appended.
    override fun onBmsHistoryy(bean: BmsHistoryBean, index: Int) {
        if (bean.code == 200) {
            // Applies the data after 300 ms. The null check skips the update if the view lookup
            // yields null by then.
            Handler().postDelayed({
                if (mRefresh != null) {
                    if (index == 1) {
                        mData.clear()
                        mData.addAll(bean.data.list)
                    } else {
                        // only append the page that is currently requested
                        if (mIndex == index) {
                            mData.addAll(bean.data.list)
                        }
                    }
                    mAdapter!!.notifyDataSetChanged()
                    checkData()
                    mRefresh.stopRefresh()
                    mRefresh.stopLoadMore()
                }
            }, 300)
        } else {
            // Code 12004 fails quietly, without a toast.
            if (bean.code != 12004) Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show()
            // The failed page is asked for again by the next load-more, and the indicators stop.
            if (index > 1 && mIndex == index) mIndex--
            mRefresh.stopRefresh()
            mRefresh.stopLoadMore()
        }
    }

    // Shows the empty view only when no rows are loaded.
    fun checkData() {
        mRefresh.enableEmptyView(mData.size == 0)
    }


}
