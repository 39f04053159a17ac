/*
 * Shows the payment details for the device id passed in the launching intent, then hands the
 * server's payment parameters to the WeChat SDK. Each resume reads the "macid" extra and asks the
 * presenter for details, which come back through onPayMsg. A click asks the presenter to pay, and
 * onPay turns the reply into a PayReq. Launch it through start so that the extra is set.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.bmsone.R
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.bean.PayBean
import com.melvilor.bmsone.bean.PayMsgBean
import com.melvilor.bmsone.mode.PayMode
import com.melvilor.bmsone.mode.PayMsgPresenter
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.act_pay_msg.*

class PayAct : BaseActivity<PayMode.View, PayMode.Presenter>() ,PayMode.View{
    override fun createPresenter(): PayMode.Presenter? {
        return PayMsgPresenter(this)
    }

    override fun createView(): PayMode.View? {
        return  this
    }

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle<T>()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_pay_msg
    }


    override fun init(savedInstanceState: Bundle?) {
        mTvTitle.text = getString(R.string.tx_ui_286)
        mIvBack.setOnClickListener { finish() }
    }

    // Set in onResume and read by onViewClick, so the pay request goes out for the same id whose
    // details are shown.
    var macid: String = ""
    override fun onResume() {
        super.onResume()
        // Read again on every resume, so coming back from the payment app reloads the details.
        macid = intent.getStringExtra("macid")
        presenter?:throw  NullPointerException()
        presenter!!.payMsg(macid)
    }
    override fun onPayMsg(bean: PayMsgBean) {
        if (bean.code==200){
            var  info=bean.data.info
            mTvNumber.text=info.cardno
            mTvICCID.text=info.iccid
            mTvName.text=info.name
            mTvDate.text=info.validdate
            // The price is divided by 100 for display; for example, 1999 shows as "19.99".
            mTvPaysNum.text=(info.price.toFloat()/100f).toString()
        }else{
            Toast.makeText(this,bean.msg,Toast.LENGTH_LONG).show()
        }
    }

    fun onViewClick(v: View) {
        presenter?:throw  NullPointerException()
        presenter!!.pay(macid)
    }

    override fun onPay(bean: PayBean) {
        if (bean.code==200){
            val api = WXAPIFactory.createWXAPI(this, SpConstact.aid)
            // Registers the app id with the SDK before the request is sent through this same api
            // object.
            api.registerApp(SpConstact.aid)

            var req=bean.data.payParams
            try {
                val request = PayReq().apply {
                    appId = req.appid
                    partnerId = req.partnerid
                    prepayId= req.prepayid
                    nonceStr= req.noncestr
                    timeStamp= req.timestamp .toString()
                    // A fixed package value that goes with the server's signature in a WeChat pay
                    // request.
                    packageValue = "Sign=WXPay"
                    sign= req.sign
                }
                api.sendReq(request)
            } catch (e: Exception) {
              // Any exception while building or sending the request ends in this toast instead of
              // a crash.
              Toast.makeText(this,getString(R.string.tx_ui_287),Toast.LENGTH_LONG).show()
            }

        }else{
            Toast.makeText(this,bean.msg,Toast.LENGTH_LONG).show()
        }
    }


    companion object {
        fun start(context: Context,macid:String) {
            val intent = Intent(context, PayAct::class.java)
            // Stored under "macid", the key onResume reads.
            intent.putExtra("macid",macid)

            context.startActivity(intent)
        }
    }
}
