/*
 * Shows a paged, pull-to-refresh list of devices, filtered by type, an optional parent id and
 * optional search text. Refresh, load-more and taps on the empty view all call
 * presenter.getEquipList with the page counter mIndex. Replies come back in onEquipListData, which
 * replaces the rows on page 1, appends later pages, posts the tab counts on the EventBus and turns
 * the empty view on or off. Tapping a row stores the device in SpConstact, adds its mac id to the
 * search history and opens MainAct. The BMS button opens BmsAct, either at once or after onBmsMsg
 * returns the BMS data, and each onResume starts a refresh.
 */
package com.melvilor.bmsone.uis.frag

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.Toast
import com.andview.refreshview.XRefreshView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melvilor.basemodel.base.BaseFragment
import com.melvilor.bmsone.R
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.adapter.EquipListAdapter
import com.melvilor.bmsone.bean.BmsMsgBean
import com.melvilor.bmsone.bean.EquipListBean
import com.melvilor.bmsone.bean.ItemDataEquipList
import com.melvilor.bmsone.bean.ItemIconList
import com.melvilor.bmsone.bean.event.EquipTabEvent
import com.melvilor.bmsone.mode.EquipListMode
import com.melvilor.bmsone.mode.EquipListPresenter
import com.melvilor.bmsone.refresh.CustomerFooter
import com.melvilor.bmsone.refresh.CustomerHeader
import com.melvilor.bmsone.uis.BmsAct
import com.melvilor.bmsone.uis.MainAct
import io.reactivex.ObservableTransformer
import org.greenrobot.eventbus.EventBus

@SuppressLint("ValidFragment")
/**
 * 设备列表界面
 */
class EquipListFrag(var mType : String,var mDataIcon : ArrayList<ItemIconList>?, var mId: String? = null, var sub : Boolean? = false
                    , var name : String? = "") : BaseFragment<EquipListMode.View, EquipListMode.Presenter>(),
                                            EquipListMode.View {
    /**
     * Passes the base fragment's bindToLifecycle() through the view interface, which lets
     * observables be tied to this fragment's lifecycle.
     */
    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle()
    }

    var mAdapter: EquipListAdapter? = null// 适配器
    var mSearch: String? = null
    /**
     * Page last requested, starting at 1. Load-more raises it before asking and refresh sets it
     * back to 1, so it always names the newest page asked for.
     */
    var mIndex = 1
    /**
     * The adapter gets this same list, so changing it and then calling notifyDataSetChanged
     * redraws the rows.
     */
    var mData = ArrayList<ItemDataEquipList>()
    /**
     * Mac id of the last device whose BMS data was requested; onBmsMsg ignores replies for any
     * other device.
     */
    var mCurMacid = ""

    override fun createPresenter(): EquipListMode.Presenter {
        return EquipListPresenter(mContext)
    }

    override fun createView(): EquipListMode.View {
        return this
    }

    override fun onEquipListData(bean: EquipListBean, index: Int, type: String) {
        // Handled 300 ms later, and only while the view still exists and holds the refresh view.
        Handler().postDelayed({
            if (view?.findViewById<XRefreshView>(R.id.mRefresh) != null) {
                // A refused page keeps the list and counts: the indicators stop and the next
                // load-more asks for the same page again.
                if (bean.code != 200) {
                    // Only a failed page that is still the current one rolls the counter back. If
                    // a refresh has already reset mIndex to 1, a late failure for page 3 leaves
                    // the counter unchanged.
                    if (index > 1 && mIndex == index) mIndex--
                    view.findViewById<XRefreshView>(R.id.mRefresh).stopRefresh()
                    view.findViewById<XRefreshView>(R.id.mRefresh).stopLoadMore()
                    return@postDelayed
                }
                // 更新tab
                EventBus.getDefault()
                    .post(
                        EquipTabEvent(
                            bean.data.all_count, bean.data.online_count,
                            bean.data.offline_count, bean.data.expire_count
                        )
                    )
                if (index == 1) {
                    mData.clear()
                    mData.addAll(bean.data.list)
                } else {
                    // A later page is appended only while it is still the current one. A page 2
                    // that arrives after a refresh has reset mIndex to 1 is dropped, so old rows
                    // are not added after the new first page.
                    if (mIndex == index) {
                        mData.addAll(bean.data.list)
                    }
                }
                // mAdapter is created in initRecycler, so a reply handled before init would throw
                // here.
                mAdapter!!.notifyDataSetChanged()
                checkData()
                view.findViewById<XRefreshView>(R.id.mRefresh).stopRefresh()
                view.findViewById<XRefreshView>(R.id.mRefresh).stopLoadMore()
            }
        }, 300)
    }

    override fun init() {
        initRecycler()
    }

    fun initRecycler() {
        // mDataIcon must be non-null, otherwise the !! throws when the fragment initialises.
        mAdapter = EquipListAdapter(mData, mDataIcon!!)
        mAdapter!!.openLoadAnimation()
        mAdapter!!.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->
                when (view.id) {
                    R.id.mRlItem -> {//item点击
                        // When sub is true, mId and name must both be non-null. Otherwise the
                        // stored sub-list is cleared with empty strings, so an earlier choice does
                        // not carry over.
                        if(sub!!) {
                            SpConstact.setSubList(mId!!,name!!)
                        }else{
                            SpConstact.setSubList("","")
                        }
                        SpConstact.setMacid(
                                mData[i].mac_id,mData[i].name,mData[i].device_type,
                                mData[i].btkey,mData[i].btid,mData[i].bt_type
                        )
                        save(mData[i].mac_id)
                        startActivity(Intent(context, MainAct::class.java))
                    }
                    R.id.mTvBms -> {//bms页面
                        // DLBT devices open BmsAct directly; all other types fetch BMS data
                        // through the presenter first.
                        if(TextUtils.equals(mData[i].device_type,"DLBT")){
                            BmsAct.start(
                                    context!!, mData[i].mac_id, mData[i].name
                                    , mData[i].btid, mData[i].btkey
                                    ,mData[i].device_type)
                        }else {
                            mCurMacid = mData[i].mac_id
                            presenter!!.getBmsMsg(mCurMacid, mData[i].name, mData[i].btid, mData[i].btkey,mData[i].device_type)
                        }
                    }
                }
            }
        view.findViewById<RecyclerView>(R.id.mRecycler).layoutManager =
            LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.mRecycler).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.mRecycler).adapter = mAdapter
        view.findViewById<XRefreshView>(R.id.mRefresh).setPinnedTime(1000)
        // Nothing loads on its own. Requests start only from a gesture, a tap on the empty view or
        // click() in onResume.
        view.findViewById<XRefreshView>(R.id.mRefresh).setAutoLoadMore(false)
        view.findViewById<XRefreshView>(R.id.mRefresh).setAutoRefresh(false)
        view.findViewById<XRefreshView>(R.id.mRefresh).setPullRefreshEnable(true)
        view.findViewById<XRefreshView>(R.id.mRefresh).setPullLoadEnable(true)
        view.findViewById<XRefreshView>(R.id.mRefresh).setMoveForHorizontal(true)
        view.findViewById<XRefreshView>(R.id.mRefresh).setEmptyView(R.layout.refresh_empty)
        view.findViewById<XRefreshView>(R.id.mRefresh).setCustomHeaderView(CustomerHeader(activity))
        view.findViewById<XRefreshView>(R.id.mRefresh).setCustomFooterView(CustomerFooter(activity))
        view.findViewById<XRefreshView>(R.id.mRefresh).setScrollBackDuration(300)
        view.findViewById<XRefreshView>(R.id.mRefresh)
            .setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isPullDown: Boolean) {
                    mIndex = 1
                    presenter.getEquipList(mId, mIndex, mSearch, mType)
                }

                override fun onLoadMore(isSilence: Boolean) {
                    mIndex++
                    presenter.getEquipList(mId, mIndex, mSearch, mType)
                }
            })
        // A tap on the empty view reloads from page 1, just like a pull-down refresh.
        view.findViewById<XRefreshView>(R.id.mRefresh).emptyView.setOnClickListener {
            mIndex = 1
            presenter.getEquipList(mId, mIndex, mSearch, mType)
        }
        view.findViewById<XRefreshView>(R.id.mRefresh).enableEmptyView(true)
    }

    /**
     * Puts keyword at the front of the comma-separated history and keeps at most ten entries by
     * dropping the oldest one at the end. For example, history "a,b" with keyword "c" becomes
     * "c,a,b". A keyword that is already stored is not removed, so it appears twice.
     */
    fun save(keyword: String) {
        val history = SpConstact.searchHistory
        val arrayList = ArrayList<String>()
        if (!TextUtils.equals(history, "")) {
            val historyItems = history.split(",")
            arrayList.add(keyword)
            for (i in historyItems.indices) {
                arrayList.add(historyItems[i])
            }
        } else {
            arrayList.add(keyword)
        }
        // 超过10个条目 删除最后一个
        if (arrayList.size > 10) {
            arrayList.removeAt(arrayList.size - 1)
        }
        // Joins the entries with commas in the same order, with no comma before the first one.
        var joined = ""
        for (i in arrayList.indices) {
            joined = if (i != 0) {
                joined + "," + arrayList[i]
            } else {
                arrayList[i]
            }
        }
        SpConstact.setSearchHistory(joined)
    }

    override fun onBmsMsg(
        bean: BmsMsgBean,
        macid: String,
        name: String,
        bleId: String,
        bleKey: String,
        device_type: String
    ) {
        // Codes 300, 350 and 403 are ignored without a message. For 200, BmsAct opens only when
        // the reply's mac id matches mCurMacid, so a reply for an earlier tap is dropped once
        // another device has been tapped. Code 12004 shows a fixed string, and any other code
        // shows the server's message.
        when (bean.code) {
            300 -> {

            }
            350 -> {

            }
            403 -> {

            }
            200 -> { // 获取bms消息
                if(TextUtils.equals(macid, mCurMacid)){
                    BmsAct.start(
                        mContext, macid, name, bean,
                        bleId, bleKey,device_type
                    )
                }
            }
            12004 -> {
                Toast.makeText(context, getString(R.string.tx_ui_265), Toast.LENGTH_LONG)
                    .show()
            }
            else -> {
                Toast.makeText(context, bean.msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    fun checkData() {
        // The empty view is shown exactly when no rows are loaded.
        view.findViewById<XRefreshView>(R.id.mRefresh)
            .enableEmptyView(mData.size == 0)
    }

    /**
     * Starts the refresh view's refresh from code; onResume calls it, so the list reloads each
     * time the fragment becomes visible again.
     */
    fun click() {
        view.findViewById<XRefreshView>(R.id.mRefresh).startRefresh()
    }

    /**
     * 搜索
     */
    fun setSearchMsg(search: String?) {
        // Only stores the text. It has an effect on the next getEquipList request, sent by refresh
        // or load-more.
        this.mSearch = search
    }

    override fun onResume() {
        super.onResume()
        click()
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_list
    }
}
