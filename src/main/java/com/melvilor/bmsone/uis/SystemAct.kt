/*
 * System screen for one device. It shows the version string passed in, can send a restart request,
 * and can open BmsHistroyAct. start carries macid and version in the Intent, and init reads them
 * before any click can use macid. onViewClick routes taps by comparing the clicked view with the
 * layout's views. Restart results come back from BmsSystemPresenter through onBmsRestart, which
 * turns the response code into a toast.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.CommBean
import com.melvilor.bmsone.mode.BmsMode
import com.melvilor.bmsone.mode.BmsSystemPresenter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.act_system.*

class SystemAct : BaseActivity<BmsMode.ViewSystem, BmsMode.PresenterSystem>(), BmsMode.ViewSystem {

    // Device id read in init and reused by both the restart request and the history screen.
    var macid: String = ""

    companion object {
        /**
         * version is shown as-is in mTvItem2 and is not parsed.
         */
        fun start(context: Context, macid: String,version: String) {
            var intent = Intent(context, SystemAct::class.java)
            intent.putExtra("macid", macid)
            intent.putExtra("version", version)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_system
    }

    override fun createPresenter(): BmsMode.PresenterSystem? {
        return BmsSystemPresenter(this)
    }

    override fun <T> bindLifecycle(): ObservableTransformer<T, T> {
        return this.bindToLifecycle()
    }

    override fun createView(): BmsMode.ViewSystem {
        return this
    }

    override fun init(savedInstanceState: Bundle?) {
        macid = intent.getStringExtra("macid")
        val version = intent.getStringExtra("version")
        mTvItem2.text = version
        mIvBack.setOnClickListener { finish() }
        mTvTitle.text = getString(R.string.tx_ui_183)
    }

    fun onViewClick(v: View) {
        when (v) {
            mTvItem1 -> {
                // No feedback here; the result arrives later in onBmsRestart.
                getPresenter()!!.setBmsRestart(macid)
            }
            mTvItem3 -> {
            }
            mTvItem4 -> {
                BmsHistroyAct.start(this, macid)
            }

        }
    }

    override fun onBmsRestart(bean: CommBean) {
        // Codes 200, 12007 and 12004 each get a fixed message. Any other code shows a generic
        // message with the code appended, so code 500 shows that text followed by "500".
        if (bean.code == 200) {
            Toast.makeText(this, getString(R.string.tx_ui_226), Toast.LENGTH_LONG).show()
        } else if (bean.code == 12007) {
            Toast.makeText(this, getString(R.string.tx_ui_284), Toast.LENGTH_LONG).show()

        } else if (bean.code == 12004) {
            Toast.makeText(this, getString(R.string.tx_ui_265), Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, getString(R.string.tx_ui_285) + bean.code, Toast.LENGTH_LONG).show()

        }
    }
}
