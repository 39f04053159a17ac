/*
 * Shows the send-order history of one device, identified by the macid passed to start. init wires
 * the back button, title and adapter, then asks SendOrderHisPresenter for history with the
 * arguments 1 and 100. The presenter answers through onSendHis, which appends rows only on code
 * 200 and then updates the empty label whatever the outcome. bindLifecycle gives the presenter an
 * RxLifecycle transformer so its streams end with this activity.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.bmsone.R
import com.melvilor.bmsone.adapter.SendOrderHisAdapter
import com.melvilor.bmsone.bean.ItemDataSendOrderHis
import com.melvilor.bmsone.bean.SendOrderHisBean
import com.melvilor.bmsone.mode.SendOrderHisPresenter
import com.melvilor.bmsone.mode.SendOrderMode
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.act_send_history.*

class SendHistoryAct : BaseActivity<SendOrderMode.ViewHis, SendOrderMode.PresenterHis>(), SendOrderMode.ViewHis {


    // Rows shown by the adapter; onSendHis only appends, so a second response would add to the
    // earlier rows rather than replace them.
    var mData = ArrayList<ItemDataSendOrderHis>()
    var macid = ""
    var mAdapter: SendOrderHisAdapter? = null

    companion object {
        fun start(context: Context, macid: String) {
            val intent = Intent(context, SendHistoryAct::class.java)
            intent.putExtra("macid", macid)
            context.startActivity(intent)

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_send_history
    }

    override fun createPresenter(): SendOrderMode.PresenterHis? {
        return SendOrderHisPresenter(this)
    }

    override fun <T> bindLifecycle(): ObservableTransformer<T, T> {
        return this.bindToLifecycle()
    }

    override fun createView(): SendOrderMode.ViewHis {
        return this
    }

    override fun init(savedInstanceState: Bundle?) {
        mIvBack.setOnClickListener { finish() }
        mTvTitle.text = getString(R.string.tx_ui_293)
        macid = intent.getStringExtra("macid")
        mAdapter = SendOrderHisAdapter(mData)
        mRecycler.adapter = mAdapter
        mRecycler.layoutManager = LinearLayoutManager(this)


        // The adapter is bound before this request so that the asynchronous reply in onSendHis can
        // refresh it.
        getPresenter()!!.getSendOrderHis(macid, 1, 100)
    }

    override fun onSendHis(bean: SendOrderHisBean) {
        // Any code other than 200 leaves mData unchanged, so a failed first load ends with the
        // empty label visible.
        if (bean.code == 200) {
            mData.addAll(bean.data.list)
            mAdapter!!.notifyDataSetChanged()
        }
        // Set on every reply, success or not, so the label always matches the current row count.
        mTvEmpty.visibility = if (mData.size == 0) View.VISIBLE else View.GONE
    }

}
