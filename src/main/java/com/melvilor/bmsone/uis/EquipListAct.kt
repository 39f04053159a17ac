/*
 * Shows a device list split over four pager pages (all, online, offline, expire), each an
 * EquipListFrag built from the same ItemIconList data passed in the intent. Tabs and ViewPager are
 * kept in step both ways, and selecting a tab calls click() on the matching fragment. A search box
 * turns the add button into a search button: submitting a search hands the keyword to all four
 * fragments, stores it in a comma-joined history in SpConstact, and reloads page 0. Per-tab counts
 * arrive as EventBus EquipTabEvents; the EventBus registration made in init is undone in
 * onDestroy.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.bmsone.R
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.adapter.HistoryListAdapter
import com.melvilor.bmsone.adapter.ViewPagerAdapter
import com.melvilor.bmsone.bean.ItemIconList
import com.melvilor.bmsone.bean.event.EquipTabEvent
import com.melvilor.bmsone.uis.frag.EquipListFrag
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.act_equip_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable

class EquipListAct : BaseActivity<NullView, NullPresenter>(), NullView {

    override fun getLayoutId(): Int {
        return R.layout.act_equip_list
    }

    /**
     * The screen has no presenter; the activity itself serves as the NullView.
     */
    override fun createPresenter(): NullPresenter? {
        return null
    }

    override fun createView(): NullView {
        return this
    }

    companion object {
        /**
         * type and id decide whether the sub-list button is shown (see init); data is handed to
         * every fragment and to UserListAct.
         */
        fun start(context: Context, type: String, id: String, data: ArrayList<ItemIconList>?) {
            context.startActivity(
                Intent(
                    context,
                    EquipListAct::class.java
                ).apply {
                    this.putExtra("type", type)
                    this.putExtra("id", id)
                    this.putExtra("data", data as Serializable?)
                })
        }
    }

    /**
     * Index order (0 all, 1 online, 2 offline, 3 expire) must match the tab order and the
     * hard-coded positions in refreshTab and the search handlers.
     */
    var mFragments = arrayListOf<EquipListFrag>()
    var search_List = ArrayList<String>()
    var mSearchContent = ""               //搜索内容
    var mType = ""
    var mId = ""
    var mData = arrayListOf<ItemIconList>()
    override fun init(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        mType = intent.getStringExtra("type")
        mId = intent.getStringExtra("id")
        mData = intent.getParcelableArrayListExtra<ItemIconList>("data")
        // Only a "group" screen with a non-empty id gets the sub-list icon and its click handler;
        // other screens keep the layout's default.
        if (TextUtils.equals(mType, "group") && !TextUtils.isEmpty(mId)) {
            mIvSub.setImageResource(R.mipmap.icon_sub_list)
            mIvSub.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    UserListAct.start(this@EquipListAct, mId, mData)
                }

            })

        }
        //搜索的适配器
        mAdapter = HistoryListAdapter(search_List)
        m_Recycler.layoutManager = LinearLayoutManager(this)
        m_Recycler.adapter = mAdapter
        //添加item监听事件
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            var scontent = search_List.get(position)
            // Picking a history entry gives the keyword to all four pages but reloads only page 0;
            // the others reload only when refreshTab later calls their click().
            mFragments.get(0).setSearchMsg(scontent)
            mFragments.get(1).setSearchMsg(scontent)
            mFragments.get(2).setSearchMsg(scontent)
            mFragments.get(3).setSearchMsg(scontent)
            //通知刷新
            mFragments.get(0).click()
            mViewPager.currentItem = 0
            //修改搜索框的内容
            mEdSearch.setText(scontent)
            // Hides the history overlay that EditTextClick showed.
            bg_view.visibility = View.GONE
        }

        //返回
        mIvBack.setOnClickListener(
            View.OnClickListener {
                finish()
            })
        mTvTitle.text = getString(R.string.tx_ui_231)
        initView()
    }

    fun initView() {
        // Creation order here fixes each page's index, which must line up with tab1..tab4 below.
        mFragments.add(EquipListFrag("ALL", mData))
        mFragments.add(EquipListFrag("ONLINE", mData))
        mFragments.add(EquipListFrag("OFFLINE", mData))
        mFragments.add(EquipListFrag("EXPIRE", mData))
        tab1 = mTabLayout.newTab().setText(getString(R.string.tx_ui_232))
        tab2 = mTabLayout.newTab().setText(getString(R.string.tx_ui_233))
        tab3 = mTabLayout.newTab().setText(getString(R.string.tx_ui_234))
        tab4 = mTabLayout.newTab().setText(getString(R.string.tx_ui_235))
        mTabLayout.addTab(tab1!!)
        mTabLayout.addTab(tab2!!)
        mTabLayout.addTab(tab3!!)
        mTabLayout.addTab(tab4!!)
        mViewPager.adapter = ViewPagerAdapter(supportFragmentManager, mFragments as ArrayList<Fragment>)
        // With a limit equal to the page count (4), no page is destroyed while swiping, so each
        // fragment keeps its search keyword and loaded data.
        mViewPager.offscreenPageLimit = mFragments.size
        mViewPager.currentItem = 0
        // Syncs pager to tabs; the listener below syncs tabs to pager. A swipe therefore selects a
        // tab, fires onTabSelected and makes refreshTab reload that page.
        mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                refreshTab(tab)
                mViewPager.setCurrentItem(tab!!.position)
            }
        })
        //搜索内容发生改变
        mEdSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mSearchContent = s!!.toString()
                // Computed before isSearch is updated, so it is true only when the box has just
                // become empty, held text before, and a search was submitted. Example: submit
                // "abc" (mNeedRefresh = true), then delete the text: keywords are cleared and page
                // 0 reloads once. Clearing text that was never submitted reloads nothing.
                val refresh = TextUtils.isEmpty(mSearchContent) && isSearch && mNeedRefresh
                isSearch = !TextUtils.isEmpty(mSearchContent)
                if (isSearch) {
                    // While there is text, mTvAdd acts as the search button; otherwise it restores
                    // its add label and clears every page's keyword.
                    mTvAdd.text = getString(R.string.tx_ui_57c)
                    isSearch = true
                } else {
                    mTvAdd.text = getString(R.string.tx_ui_58)
                    mFragments.get(0).setSearchMsg(null)
                    mFragments.get(1).setSearchMsg(null)
                    mFragments.get(2).setSearchMsg(null)
                    mFragments.get(3).setSearchMsg(null)
                    isSearch = false
                }
                if (refresh) {
                    // Reset so later clearing does not reload again until another search is
                    // submitted.
                    mNeedRefresh = false
                    mFragments.get(0).click()
                    mViewPager.setCurrentItem(0)
                }

            }

        })
    }

    var tab1: TabLayout.Tab? = null
    var tab2: TabLayout.Tab? = null
    var tab3: TabLayout.Tab? = null
    var tab4: TabLayout.Tab? = null

    fun refreshTab(tab: TabLayout.Tab?) {

        // contains is used instead of equals because onEquipTabEvent appends "(count)" to each
        // title. Branches are tried in order, so the first base title found in the text wins.
        if (tab!!.text!!.contains(getString(R.string.tx_ui_232))) {
            mFragments.get(0).click()
            mViewPager.currentItem = 0
        } else if (tab!!.text!!.contains(getString(R.string.tx_ui_233))) {
            mFragments.get(1).click()
            mViewPager.currentItem = 1
        } else if (tab!!.text!!.contains(getString(R.string.tx_ui_234))) {
            mFragments.get(2).click()
            mViewPager.currentItem = 2
        } else if (tab!!.text!!.contains(getString(R.string.tx_ui_235))) {
            mFragments.get(3).click()
            mViewPager.currentItem = 3
        }
    }

    /**
     * isSearch follows whether the search box has text and decides what mTvAdd does; mNeedRefresh
     * is set by a submitted search and consumed when the box is cleared.
     */
    var isSearch = false
    /*************************判断是否需要刷新数据********************************/
    var mNeedRefresh = false

    var mAdapter: HistoryListAdapter? = null
    /**
     * Shows the history overlay and rebuilds search_List from the stored comma-separated string;
     * an empty stored string leaves the list empty.
     */
    fun EditTextClick(v: View) {
        Log.e("1001", "111")
        bg_view.visibility = View.VISIBLE
        val historyList = SpConstact.getSearchHistory()
        search_List.clear()
        if (!TextUtils.equals(historyList, "")) {
            var items: List<String>
            items = historyList.split(",")
            for (i in items.indices) {
                search_List.add(items[i])
            }
        }
        // The adapter holds search_List itself, so it must be notified after the in-place clear
        // and refill.
        mAdapter!!.notifyDataSetChanged()

    }

    fun clickBgView(v: View) {
        Log.e("1001", "222")
        bg_view.visibility = View.GONE

    }

    /**
     * mTvAdd submits a search when there is text, otherwise opens BindEquipAct to add a device.
     */
    fun onViewClick(v: View) {
        when (v) {
            mTvAdd -> {
                if (isSearch) {
                    //发起搜索，需要存储搜索历史
                    mNeedRefresh = true
                    var mSearch = mEdSearch.text.toString()
                    // The history is saved before the pages reload, so the next EditTextClick
                    // lists this keyword first.
                    save(mSearch)
                    mFragments.get(0).setSearchMsg(mSearch)
                    mFragments.get(1).setSearchMsg(mSearch)
                    mFragments.get(2).setSearchMsg(mSearch)
                    mFragments.get(3).setSearchMsg(mSearch)
                    mFragments.get(0).click()
                    mViewPager.currentItem = 0


                } else {
                    BindEquipAct.start(this)
                    //添加设备。。
                }

            }
        }
    }

    //保存搜索历史
    fun save(keyword: String) {
        // The new keyword goes first, ahead of the older entries; duplicates are not removed.
        val historyList = SpConstact.getSearchHistory()
        val list = ArrayList<String>()
        if (!TextUtils.equals(historyList, "")) {
            val items = historyList.split(",")
            list.add(keyword)
            for (i in items.indices) {
                list.add(items[i])
            }
        } else {
            list.add(keyword)
        }
        // One removal is enough because the stored history never holds more than 10 entries.
        // Example: 10 stored plus 1 new gives 11, and the oldest is dropped to leave 10.
        if (list.size > 10) {
            list.removeAt(list.size - 1)
        }
        //保存
        var result = ""
        // Joins with commas, e.g. ["b","a"] becomes "b,a", the format EditTextClick splits.
        for (i in list.indices) {
            if (i == 0) {
                result = list[i]
            } else {
                result += "," + list[i]
            }
        }
        SpConstact.setSearchHistory(result)
    }

    @Subscribe
    fun onEquipTabEvent(event: EquipTabEvent) {
        // Each title is rebuilt from its base string, so repeated events replace the count instead
        // of stacking it, e.g. base + "(12)". The tabs exist only after initView, and an earlier
        // event would fail on the !!.
        tab1!!.text = getString(R.string.tx_ui_232) + "(" + event.all + ")"
        tab2!!.text = getString(R.string.tx_ui_233) + "(" + event.online + ")"
        tab3!!.text = getString(R.string.tx_ui_234) + "(" + event.offline + ")"
        tab4!!.text = getString(R.string.tx_ui_235) + "(" + event.expire + ")"

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in init, so the activity stops receiving EquipTabEvents
        // once destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        // Hands the base activity's lifecycle transformer to Rx streams so they end with this
        // activity.
        return bindToLifecycle<T>()
    }
}
