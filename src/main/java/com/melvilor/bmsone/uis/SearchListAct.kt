/*
 * Shows the equipment groups handed in by the caller whose names contain a search string, and
 * opens EquipListActSub for a group when a child view of its row is tapped. The start helper packs
 * the full group list, an icon list and the search text into the Intent. init reads them back,
 * filters the groups into mData once, binds the adapter, and then sets the empty-state label.
 * mData2 is never filtered and is forwarded whole on each tap. No presenter or view object is
 * built for this screen.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.bmsone.R
import com.melvilor.bmsone.adapter.SearchListAdapter
import com.melvilor.bmsone.bean.ItemGroupList
import com.melvilor.bmsone.bean.ItemIconList
import kotlinx.android.synthetic.main.act_search.*

class SearchListAct : BaseActivity<NullView, NullPresenter>() {

    // Filtered groups backing the adapter; click positions index into this list, so it must match
    // what the adapter shows.
    var mData = ArrayList<ItemGroupList>()
    var mAdapter: SearchListAdapter? = null
    var mData2 = ArrayList<ItemIconList>()


    companion object {
        // Both lists travel as Parcelable array extras, and these keys must match the ones read in
        // init.
        fun start(context: Context, search: String, data: ArrayList<ItemGroupList>, data2: ArrayList<ItemIconList>) {
            val intent = Intent(context, SearchListAct::class.java)
            intent.putExtra("data", data)
            intent.putExtra("data2", data2)
            intent.putExtra("search", search)

            context.startActivity(intent)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        mTvTitle.text = getString(R.string.tx_ui_292)
        mData2 = intent.getParcelableArrayListExtra("data2")

        mIvBack.setOnClickListener { finish() }
        val search = intent.getStringExtra("search")

        val groups = intent.getParcelableArrayListExtra<ItemGroupList>("data")

        // keep only the groups whose name contains the search text
        val size = groups.size
        for (i in 0 until size) {
            val s = groups[i].name
            // Kotlin contains is case-sensitive here, so "bat" does not match "Battery"; an empty
            // search string matches every group.
            if (s.contains(search)) {
                mData.add(groups[i])
            }
        }

        mRecycler.layoutManager = LinearLayoutManager(this)
        mAdapter = SearchListAdapter(mData)
        mRecycler.adapter = mAdapter


        // Runs after filtering, so the label reflects the final list; the list is not filtered
        // again later.
        checkEmpty()

        // position comes from the filtered mData, so the id and name belong to the tapped group,
        // while the full mData2 is passed on.
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->

            EquipListActSub.start(this, mData[position].id, mData[position].name, mData2)
        }
    }

    fun checkEmpty() {
        if (mData.size == 0) {
            mTvEmpty.visibility = View.VISIBLE
        } else {
            mTvEmpty.visibility = View.GONE
        }
    }


    override fun createPresenter(): NullPresenter? {
        return null
    }

    override fun createView(): NullView? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_search
    }


}
