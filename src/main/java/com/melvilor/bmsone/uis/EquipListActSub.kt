/*
 * Shows a four-tab device list in which each tab is tied to one ViewPager page, and every page is
 * an EquipListFrag built from the same intent data. The activity registers with EventBus in init
 * and unregisters in onDestroy. While registered, it rewrites the tab labels with the counts
 * carried by each EquipTabEvent. Selecting a tab, pressing the search view or clearing the search
 * field each call click() on a fragment and move the pager. Pressing search also sets
 * mNeedRefresh, so a later empty field brings the list back to the first page.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.bmsone.R
import com.melvilor.bmsone.adapter.ViewPagerAdapter
import com.melvilor.bmsone.bean.ItemIconList
import com.melvilor.bmsone.bean.event.EquipTabEvent
import com.melvilor.bmsone.uis.frag.EquipListFrag

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.act_equip_list2.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EquipListActSub : BaseActivity<NullView, NullPresenter>(), NullView {

    var tab1: TabLayout.Tab? = null//001全部
    var tab2: TabLayout.Tab? = null//002在线
    var tab3: TabLayout.Tab? = null//003离线
    var tab4: TabLayout.Tab? = null//004过期

    /**
     * The order ALL, ONLINE, OFFLINE, EXPIRE is what refreshTab and onViewClick index into, so
     * indexes 0 to 3 match tab1 to tab4.
     */
    var mFragments = ArrayList<EquipListFrag>()
    var mSearchContent = ""
    /**
     * Set only by the search view and cleared the first time the field becomes empty, so clearing
     * the text triggers one reset per search.
     */
    var mNeedRefresh : Boolean = false

    var mParent = ""
    var mTitle = ""
    var mData = ArrayList<ItemIconList>()

    companion object {
        // The extra keys here must match the ones init reads; a null data list becomes an empty
        // list in init.
        fun start(context: Context, parent: String, title: String, data: ArrayList<ItemIconList>?) {
            val intent = Intent(context, EquipListActSub::class.java)
            intent.putExtra("parent", parent)
            intent.putExtra("title", title)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    override fun createView(): NullView {
        return this;
    }

    override fun createPresenter(): NullPresenter? {
        return null
    }

    override fun init(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        mParent = intent.getStringExtra("parent")
        mTitle = intent.getStringExtra("title")
        // A missing data extra falls back to an empty list rather than null, so the fragments
        // always get a list.
        mData = intent.getParcelableArrayListExtra("data") ?: ArrayList()
        mIvBack.setOnClickListener { finish() }
        mTvTitle.text = mTitle

        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_equip_list2
    }

    fun initView() {
        mFragments.add(EquipListFrag("ALL", mData, mParent, true, mTitle))
        mFragments.add(EquipListFrag("ONLINE", mData, mParent, true, mTitle))
        mFragments.add(EquipListFrag("OFFLINE", mData, mParent, true, mTitle))
        mFragments.add(EquipListFrag("EXPIRE", mData, mParent, true, mTitle))
        tab1 = mTabLayout.newTab().setText(getString(R.string.tx_ui_232))
        tab2 = mTabLayout.newTab().setText(getString(R.string.tx_ui_233))
        tab3 = mTabLayout.newTab().setText(getString(R.string.tx_ui_234))
        tab4 = mTabLayout.newTab().setText(getString(R.string.tx_ui_235))
        mTabLayout.addTab(tab1!!)
        mTabLayout.addTab(tab2!!)
        mTabLayout.addTab(tab3!!)
        mTabLayout.addTab(tab4!!)
        // The adapter shows pages in the order of mFragments, which is also the order the tabs are
        // added in.
        mViewPager.adapter = ViewPagerAdapter(supportFragmentManager, mFragments as ArrayList<Fragment>)
        // With the limit equal to the page count (4), the pager keeps every page instead of
        // releasing off-screen ones.
        mViewPager.offscreenPageLimit = mFragments.size
        mViewPager.currentItem = 0
        // A swipe selects the matching tab, which fires onTabSelected and so refreshTab. Selecting
        // a tab moves the pager, so the two stay in step.
        mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                refreshTab(tab)
            }
        })

        mEdSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mSearchContent = s!!.toString()
                // Clearing the search after a search was run shows the full list again
                if (TextUtils.isEmpty(mSearchContent) && mNeedRefresh) {
                    mNeedRefresh = false
                    mFragments[0].click()
                    mViewPager.currentItem = 0
                }
            }

        })
    }

    fun refreshTab(tabItem: TabLayout.Tab?) {
        // Labels are matched with contains, not equality, because onEquipTabEvent appends a count.
        // For example, a label of the tx_ui_232 text followed by "(12)" still matches the first
        // branch. The first matching branch wins.
        val tabText = tabItem?.text!!
        if (tabText.contains(getString(R.string.tx_ui_232))) {//全部
            mFragments[0].click()
            mViewPager.currentItem = 0
        } else if (tabText.contains(getString(R.string.tx_ui_233))) {//在线
            mFragments[1].click()
            mViewPager.currentItem = 1
        } else if (tabText.contains(getString(R.string.tx_ui_234))) {//离线
            mFragments[2].click()
            mViewPager.currentItem = 2
        } else if (tabText.contains(getString(R.string.tx_ui_235))) {//过期
            mFragments[3].click()
            mViewPager.currentItem = 3
        }
    }

    fun onViewClick(v: View) {
        when (v) {
            // The typed text goes to all four fragments, but only page 0 is refreshed now. The
            // other pages refresh when their tab is selected through refreshTab.
            mTvAdd -> {
                var searchTxt = mEdSearch.text.toString()
                mNeedRefresh = true
                mFragments[0].setSearchMsg(searchTxt)
                mFragments[1].setSearchMsg(searchTxt)
                mFragments[2].setSearchMsg(searchTxt)
                mFragments[3].setSearchMsg(searchTxt)
                mFragments[0].click()
                mViewPager.currentItem = 0
            }
        }
    }

    /**
     * Each label is rebuilt from its base string, so repeated events replace the count instead of
     * stacking counts.
     */
    @Subscribe
    fun onEquipTabEvent(event: EquipTabEvent) {
        tab1!!.text = getString(R.string.tx_ui_232) + "(" + event.all + ")"
        tab2!!.text = getString(R.string.tx_ui_233) + "(" + event.online + ")"
        tab3!!.text = getString(R.string.tx_ui_234) + "(" + event.offline + ")"
        tab4!!.text = getString(R.string.tx_ui_235) + "(" + event.expire + ")"
    }

    /**
     * Delegates to bindToLifecycle so observables using this transformer are tied to this
     * activity's lifecycle.
     */
    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle();
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in init, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

}
