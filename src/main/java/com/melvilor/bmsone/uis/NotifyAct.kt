/*
 * Shows a screen with a title, a back arrow that closes it, and two buttons that each call the
 * presenter in the NotifyModel contract. The activity is both the View and the holder of a
 * NotifyPresenter built with itself, and results come back through onTest, which shows the bean's
 * message in a toast. The base class gets the layout, presenter and view from these overrides.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.CommBean
import com.melvilor.bmsone.mode.NotifyModel
import com.melvilor.bmsone.mode.NotifyPresenter

import io.reactivex.ObservableTransformer

class NotifyAct : BaseActivity<NotifyModel.View, NotifyModel.Presenter>(), NotifyModel.View {

    /**
     * Hands the activity's bindToLifecycle transformer out through the View contract, so
     * presenter-side Rx streams can be tied to this screen.
     */
    override fun <T> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle<T>()
    }

    override fun createPresenter(): NotifyModel.Presenter? = NotifyPresenter(this)

    override fun createView(): NotifyModel.View? = this

    override fun init(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.mTvTitle).text = "测试推送"

        findViewById<ImageView>(R.id.mIvBack).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.mTvTestA).setOnClickListener {
            presenter!!.textA()
        }

        findViewById<Button>(R.id.mTvTestB).setOnClickListener {
            presenter!!.textB()
        }
    }

    override fun onTest(bean: CommBean) {
        Toast.makeText(this, bean.msg, Toast.LENGTH_LONG).show()
    }

    override fun getLayoutId(): Int = R.layout.act_notify


    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, NotifyAct::class.java))
        }
    }

}
