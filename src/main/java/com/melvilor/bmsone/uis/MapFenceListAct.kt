/*
 * Lists a device's fences and opens MapFenceAct to add or edit one. mData is the single list the
 * adapter holds; onFenceListData empties and refills it in place and toggles the empty message.
 * The list is fetched in onResume rather than init, so it loads on first show and again each time
 * the user comes back from the fence screen, which picks up any add, edit or delete.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.bmsone.R
import com.melvilor.bmsone.adapter.MapFenceListAdapter
import com.melvilor.bmsone.bean.ItemMapFenceList
import com.melvilor.bmsone.bean.MapFenceListBean
import com.melvilor.bmsone.mode.MapFenceListPresenter
import com.melvilor.bmsone.mode.MapFenceMode

import io.reactivex.ObservableTransformer

class MapFenceListAct : BaseActivity<MapFenceMode.ViewList, MapFenceMode.PresenterList>(), MapFenceMode.ViewList {
    var macid: String = ""
    var mData = ArrayList<ItemMapFenceList>()//列表数据
    var mAdapter: MapFenceListAdapter? = null

    override fun <T> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_map_fence_list
    }

    override fun createPresenter(): MapFenceMode.PresenterList {
        return MapFenceListPresenter(this)
    }

    override fun createView(): MapFenceMode.ViewList {
        return this
    }

    override fun init(savedInstanceState: Bundle?) {
        macid = intent.getStringExtra("macid")
        findViewById<TextView>(R.id.mTvTitle).setText(getString(R.string.tx_ui_279))
        findViewById<TextView>(R.id.mTvEmpty).setText(getString(R.string.tx_ui_280))

        findViewById<ImageView>(R.id.mIvBack).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.mRecycler).layoutManager = LinearLayoutManager(this)
        mAdapter = MapFenceListAdapter(mData)
        findViewById<RecyclerView>(R.id.mRecycler).adapter = mAdapter


        // A child click in any row opens edit mode. The position indexes mData directly; the
        // item's id becomes the guid that puts MapFenceAct in edit mode, and its type becomes the
        // status.
        mAdapter!!.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val list = mData[position]
                MapFenceAct.editFence(this@MapFenceListAct, macid, list.id.toString(), list.name, list.type.toString(),
                        list.latitude, list.longitude, list.radius.toString())
            }

        }

        findViewById<TextView>(R.id.mTvSubMsg).setText(getString(R.string.tx_ui_281))
        findViewById<TextView>(R.id.mTvSubMsg).visibility = View.VISIBLE
        // Launches the fence screen with an empty id, which is its add mode.
        findViewById<TextView>(R.id.mTvSubMsg).setOnClickListener {
            MapFenceAct.addFence(this, macid)
        }

    }

    override fun onResume() {
        super.onResume()
        // macid is read again here, although init already set it from the same intent.
        macid = intent.getStringExtra("macid")
        getPresenter().getFenceListData(macid)
    }

    override fun onFenceListData(bean: MapFenceListBean) {
        // The list is cleared and refilled rather than replaced because the adapter was built on
        // this same list instance, and it would not see a new list.
        mData.clear()
        mData.addAll(bean.data.list)
        mAdapter!!.notifyDataSetChanged()
        // The empty message set in init shows only when the server list has no items.
        if (mData.size == 0) {
            findViewById<TextView>(R.id.mTvEmpty).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.mTvEmpty).visibility = View.GONE
        }
    }

    companion object {
        /**
         * Only macid is passed, since this screen needs nothing else to fetch its list.
         */
        fun start(context: Context, macid: String) {
            val intent = Intent(context, MapFenceListAct::class.java)
            intent.putExtra("macid", macid)
            context.startActivity(intent)
        }
    }


}
