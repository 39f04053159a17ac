/*
 * Runs a password-reset screen: the user enters an 11-character account, asks for a verification
 * code, then submits a new password twice along with that code. onViewClick sends taps to getCode
 * or forget, and forget checks the fields locally before requestForget passes them to the
 * RequestOrderLogin model. A successful code request starts the countdown in setCodeView, whose
 * Disposable is kept in dis. getCodeDate stores when that countdown started and blocks repeat
 * requests for 60 seconds.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.basemodel.utils.RxTimerUtil
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.CommBean
import com.melvilor.bmsone.mode.RequestOrderLogin

import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.act_forget.*

class ForgetAct : BaseActivity<NullView, NullPresenter>(), NullView {
    // No view or presenter is created, so network calls go straight through model.
    override fun createView(): NullView? {
        return null
    }

    override fun createPresenter(): NullPresenter? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_forget
    }

    companion object {
        fun start(context: Context){
            context.startActivity(Intent(context,ForgetAct::class.java))
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun init(savedInstanceState: Bundle?) {
        mIvBack.setOnClickListener { finish() }
        mTvTitle.text = getString(R.string.tx_ui_244)

    }

    // Subscription of the running countdown; null until the first successful code request.
    var dis : Disposable ?= null
    var model = RequestOrderLogin<Any>()
    // Hands out the base class's lifecycle transformer for streams of any type.
    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle<T>()
    }

    // Time in milliseconds of the last successful code request; 0 means none has succeeded yet.
    var getCodeDate = 0L
    fun onViewClick(v: View){
        if (v == mTvGetCode){
            // The account must be exactly 11 characters long, so a 10-character entry shows a
            // toast and no request is sent.
            if (TextUtils.isEmpty(mEdAcc.text.toString()) || mEdAcc.text.toString().length != 11){
                Toast.makeText(this,getString(R.string.tx_ui_245),Toast.LENGTH_LONG).show()
                return
            }
            getCode(mEdAcc.text.toString())
        } else if (v == mTvSure){
            forget()
        }
    }

    fun forget(){
        // The mismatch check runs first, so two empty passwords pass it and are caught by the
        // empty-password check below.
        if (mEdPass.text.toString() != mEdPass2.text.toString()){
            Toast.makeText(this,getString(R.string.tx_ui_246),Toast.LENGTH_LONG).show()
            return
        }
        if (TextUtils.isEmpty(mEdAcc.text.toString())){
            Toast.makeText(this,getString(R.string.tx_ui_247),Toast.LENGTH_LONG).show()
            return
        }
        if (TextUtils.isEmpty(mEdPass.text.toString())){
            Toast.makeText(this,getString(R.string.tx_ui_248),Toast.LENGTH_LONG).show()
            return
        }
        if (TextUtils.isEmpty(mEdCode.text.toString())){
            Toast.makeText(this,getString(R.string.tx_ui_249),Toast.LENGTH_LONG).show()
            return
        }
        requestForget(mEdAcc.text.toString(),mEdPass.text.toString(),mEdCode.text.toString())
    }

    fun requestForget(acc:String,pass:String,code:String){
        model.forget(this,acc,pass,code,bindToLifecycle(),object : ObserverResponseListener<CommBean>(){
            override fun onNext(t: CommBean?) {
                // The response is assumed non-null. Only 200 closes the screen. Any unlisted code
                // is appended to the message, so a code of 500 shows the message followed by
                // "500".
                when(t!!.code){
                    200 -> {
                        Toast.makeText(this@ForgetAct,getString(R.string.tx_ui_250),Toast.LENGTH_LONG).show()
                        finish()
                    }
                    2101 -> {
                        Toast.makeText(this@ForgetAct,getString(R.string.tx_ui_251),Toast.LENGTH_LONG).show()
                    }
                    2102 -> {
                        Toast.makeText(this@ForgetAct,getString(R.string.tx_ui_252),Toast.LENGTH_LONG).show()
                    }
                    else ->{
                        Toast.makeText(this@ForgetAct,getString(R.string.tx_ui_253)+t.code,Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                // Failures that never produced a response reuse the generic message with "-1"
                // appended.
                Toast.makeText(this@ForgetAct,getString(R.string.tx_ui_253)+"-1",Toast.LENGTH_LONG).show()
            }
        })
    }

    fun getCode(acc: String){
        if (getCodeDate != 0L){
            // The absolute difference also blocks a stored time that lies ahead of the clock. For
            // example, a success 30 s ago means 30000 < 60000, so the request is refused.
            if (Math.abs(getCodeDate - System.currentTimeMillis()) < 60000){
                Toast.makeText(this,getString(R.string.tx_ui_257),Toast.LENGTH_LONG).show()
                return
            }
        }
        model.getCode(this,acc,bindToLifecycle(),object : ObserverResponseListener<CommBean>(){
            override fun onNext(t: CommBean?) {
                // Only 200 starts the countdown, so after any failure getCodeDate is unchanged and
                // the user can retry at once.
                when(t!!.code){
                    200 -> {
                        Toast.makeText(this@ForgetAct,getString(R.string.tx_ui_250),Toast.LENGTH_LONG).show()
                        //成功后倒计时1分钟
                        setCodeView()
                    }
                    2100 -> {
                        Toast.makeText(this@ForgetAct,getString(R.string.tx_ui_255),Toast.LENGTH_LONG).show()
                    }
                    else ->{
                        Toast.makeText(this@ForgetAct,getString(R.string.tx_ui_256),Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                Toast.makeText(this@ForgetAct,getString(R.string.tx_ui_256)+"-1",Toast.LENGTH_LONG).show()
            }
        })
    }

    fun setCodeView(){
        mTvGetCode.text = getString(R.string.tx_ui_258)
        getCodeDate = System.currentTimeMillis()
        // Disposing any earlier timer keeps two timers from writing to the same label.
        if (dis != null){
            dis!!.dispose()
        }
        dis = RxTimerUtil.intervalSec(1,object : RxTimerUtil.IRxNext{
            override fun doNext(number: Long) {
                // Each tick shows 60 minus the tick number, so tick 15 displays 45 plus the
                // suffix. At tick 60 the label is replaced and the timer stops itself.
                if (number == 60.toLong()){
                    mTvGetCode.text = getString(R.string.tx_ui_259)
                    if (dis != null){
                        dis!!.dispose()
                    }
                }else{
                    mTvGetCode.text = (60 - number).toString() + getString(R.string.tx_ui_260)
                }
            }
        })
    }

    // The countdown ends with the screen.
    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so that it no longer updates views after the activity is gone.
        dis?.dispose()
    }
}
