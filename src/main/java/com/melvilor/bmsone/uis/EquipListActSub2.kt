/*
 * An activity that shows one list of ItemIconList entries through four EquipListFrag pages, each
 * built with a different key ("ALL", "ONLINE", "OFFLINE", "EXPIRE"), under a TabLayout kept in
 * step with a ViewPager. The start helper packs intent extras that init reads back before building
 * the pages. Selecting a tab goes through refreshTab, which matches the tab text to a fragment
 * index, calls click() on that fragment and shows its page. The search button sends the typed text
 * to all four fragments. EquipTabEvent posts on EventBus append counts to the tab labels, and the
 * activity is subscribed from init until onDestroy.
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

class EquipListActSub2 : BaseActivity<NullView, NullPresenter>(), NullView {
    companion object {
        /**
         * The extra keys "parent", "title", "data", "type" and "id" must match the keys that init
         * reads back.
         */
        fun start(context: Context, parent: String, title: String, type: String, id: String, mData: ArrayList<ItemIconList>?) {
            val intent = Intent(context, EquipListActSub2::class.java)
            intent.putExtra("parent", parent)
            intent.putExtra("title", title)
            intent.putExtra("data", mData)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * Fragment order is fixed: indexes 0 to 3 line up with tab1 to tab4, and refreshTab and
     * onViewClick rely on this order.
     */
    var mFragments: ArrayList<EquipListFrag> = ArrayList()
    var tab1: TabLayout.Tab? = null
    var tab2: TabLayout.Tab? = null
    var tab3: TabLayout.Tab? = null
    var tab4: TabLayout.Tab? = null
    /**
     * Overwritten on every text change in the search field.
     */
    var mSearchContent: String = ""

    //搜索后清空输入框时是否需要刷新全部列表
    var mNeedRefresh: Boolean = false

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle()
    }

    /**
     * This screen has no presenter, and the activity acts as its own NullView.
     */
    override fun createPresenter(): NullPresenter? = null

    override fun createView(): NullView {
        return this
    }

    override fun getLayoutId() = R.layout.act_equip_list2

    var mType = ""
    var mId = ""
    var mParent = ""
    var mTitle = ""
    var mData: ArrayList<ItemIconList> = ArrayList()
    override fun init(savedInstanceState: Bundle?) {
        // This registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        mParent = intent.getStringExtra("parent")
        mTitle = intent.getStringExtra("title")
        mData = intent.getParcelableArrayListExtra<ItemIconList>("data") as ArrayList<ItemIconList>

        mType = intent.getStringExtra("type")
        mId = intent.getStringExtra("id")

        mIvBack.setOnClickListener {
            finish()
        }

        // The sub-list button only gets its icon and click handler for type "group" with a
        // non-empty id. Otherwise it keeps its layout defaults.
        if (TextUtils.equals(mType, "group") && !TextUtils.isEmpty(mId)) {
            mIvSub.setImageResource(R.mipmap.icon_sub_list)
            mIvSub.setOnClickListener { UserListAct.start(this@EquipListActSub2, mId, mData) }
        }

        mTvTitle.text = mTitle

        initView()
    }

    fun initView() {
        // All four pages share the same mData, parent and title. They differ only by the first
        // key.
        mFragments.add(EquipListFrag("ALL", mData, mParent, true, mTitle))
        mFragments.add(EquipListFrag("ONLINE", mData, mParent, true, mTitle))
        mFragments.add(EquipListFrag("OFFLINE", mData, mParent, true, mTitle))
        mFragments.add(EquipListFrag("EXPIRE", mData, mParent, true, mTitle))
        tab1 = mTabLayout.newTab().setText(getString(R.string.tx_ui_232))
        tab2 = mTabLayout.newTab().setText(getString(R.string.tx_ui_233))
        tab3 = mTabLayout.newTab().setText(getString(R.string.tx_ui_234))
        tab4 = mTabLayout.newTab().setText(getString(R.string.tx_ui_235))
        // Tabs are added in the same order as mFragments, so tab position i matches fragment i.
        mTabLayout.addTab(tab1!!)
        mTabLayout.addTab(tab2!!)
        mTabLayout.addTab(tab3!!)
        mTabLayout.addTab(tab4!!)

        //设置ViewPager的适配器
        mViewPager.adapter = ViewPagerAdapter(supportFragmentManager, mFragments as ArrayList<Fragment>)
        //缓存全部fragment,保留其数据
        mViewPager.offscreenPageLimit = mFragments.size
        mViewPager.currentItem = 0
        // Swiping the pager selects the matching tab. That fires onTabSelected, so a swipe also
        // reaches refreshTab and calls click() on the fragment.
        mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                refreshTab(tab)
            }
        })

        mEdSearch.addTextChangedListener(object : TextWatcher {
            // Clearing the field resets the list only once per search. For example, after
            // searching "abc", onViewClick sets mNeedRefresh to true. Deleting back to "" then
            // clicks fragment 0, shows page 0 and clears the flag. Clearing the field again does
            // nothing until the next search.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mSearchContent = s!!.toString()
                if (TextUtils.isEmpty(mSearchContent) && mNeedRefresh) {
                    mNeedRefresh = false
                    mFragments[0].click()
                    mViewPager.currentItem = 0
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    fun refreshTab(tab: TabLayout.Tab?) {
        // Matching uses contains rather than equality because onEquipTabEvent appends "(count)" to
        // each label. A label of "X(12)" still contains "X". The checks run in order and the first
        // match wins. Text that matches none of them does nothing.
        val mTabTitle = tab!!.text
        when {
            mTabTitle!!.contains(getString(R.string.tx_ui_232)) -> {
                mFragments[0].click()
                mViewPager.currentItem = 0
            }

            mTabTitle.contains(getString(R.string.tx_ui_233)) -> {
                mFragments[1].click()
                mViewPager.currentItem = 1
            }
            mTabTitle.contains(getString(R.string.tx_ui_234)) -> {
                mFragments[2].click()
                mViewPager.currentItem = 2
            }
            mTabTitle.contains(getString(R.string.tx_ui_235)) -> {
                mFragments[3].click()
                mViewPager.currentItem = 3
            }
        }
    }

    /**
     * Only mTvAdd is handled here. The same search text goes to all four fragments so every tab
     * filters alike, but only fragment 0 is refreshed and shown. mNeedRefresh lets the text
     * watcher restore the list once the field is cleared.
     */
    fun onViewClick(v: View) {
        //搜索
        if (v == mTvAdd) {
            val mSearchMsg = mEdSearch.text.toString()
            mNeedRefresh = true
            mFragments[0].setSearchMsg(mSearchMsg)
            mFragments[1].setSearchMsg(mSearchMsg)
            mFragments[2].setSearchMsg(mSearchMsg)
            mFragments[3].setSearchMsg(mSearchMsg)
            mFragments[0].click()
            mViewPager.currentItem = 0
        }
    }

    @Subscribe
    fun onEquipTabEvent(event: EquipTabEvent) {
        // Each count is appended in parentheses after its base label. For example, all = 12 gives
        // the first label followed by "(12)".
        tab1!!.text = "${getString(R.string.tx_ui_232)}(${event.all})"
        tab2!!.text = "${getString(R.string.tx_ui_233)}(${event.online})"
        tab3!!.text = "${getString(R.string.tx_ui_234)}(${event.offline})"
        tab4!!.text = "${getString(R.string.tx_ui_235)}(${event.expire})"
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
