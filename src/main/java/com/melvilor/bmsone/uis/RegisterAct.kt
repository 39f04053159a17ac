/*
 * Registration screen that collects an account, a password entered twice, a code and a device id,
 * checks them on the device and sends them through RequestOrderLogin. Asking for a code is limited
 * to once every 60 seconds after a success, and a one-second countdown runs on the button
 * meanwhile. The device id can be filled by scanning with the zxing CaptureActivity, whose result
 * comes back in onActivityResult. No presenter or view is created, so the model is called directly
 * and each reply's numeric code is turned into a toast.
 */
package com.melvilor.bmsone.uis

import android.app.Activity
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
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig

import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.act_register.*

class RegisterAct : BaseActivity<NullView, NullPresenter>(), NullView {
    override fun createPresenter(): NullPresenter? {
        return null
    }

    override fun createView(): NullView? {
        return null
    }

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle<T>()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_register
    }

    // Pairs startActivityForResult for the scanner with the check in onActivityResult.
    private val REQUEST_CODE_SCAN = 99
    @RequiresApi(Build.VERSION_CODES.N)
    override fun init(savedInstanceState: Bundle?) {
        mTvTitle.text = getString(R.string.tx_ui_79)
        mIvBack.setOnClickListener { finish() }
    }

    var model = RequestOrderLogin<Any>()
    fun onViewClick(v: View) {
        if (v === mTvGetCode) {
            // The account must be exactly 11 characters long before a code is requested.
            if (TextUtils.isEmpty(mEdAcc.text.toString()) or (mEdAcc.text.toString().length != 11)) {
                Toast.makeText(this, getString(R.string.tx_ui_245), Toast.LENGTH_LONG).show()
                return
            }
            getCode(mEdAcc.text.toString())
        } else if (v === mTvSure) {
            register()
        } else if (v === mIvCode) {
            var intent = Intent(this, CaptureActivity::class.java);
            var config = ZxingConfig()
            config.isPlayBeep = true//是否播放扫描声音
            config.isShake = true//是否震动
            config.isDecodeBarCode = true//是否扫描条形码
            config.reactColor = (R.color.color_main)//设置扫描框四个角的颜色
            config.frameLineColor = (R.color.color_main)//设置扫描框边框颜色
            config.scanLineColor = (R.color.color_main)//设置扫描线的颜色
            config.isFullScreenScan = false//是否全屏扫描
            // The scan options are handed to the scanner under the "zxingConfig" key.
            intent.putExtra("zxingConfig", config);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        }
    }

    fun register() {
        // The device id is the only field sent without any check.
        var macid: String = mEdId.text.toString()
        var acc: String = mEdAcc.text.toString()
        var pass: String = mEdPass.text.toString()
        var pass2: String = mEdPass2.text.toString()
        var codes: String = mEdCode.text.toString()


        // The mismatch check runs first, so two empty passwords pass it and are then stopped by
        // the isEmpty check on pass.
        if (TextUtils.equals(pass, pass2).not()) {
            Toast.makeText(this, getString(R.string.tx_ui_246), Toast.LENGTH_LONG).show()
            return
        }
        if (TextUtils.isEmpty(acc)) {
            Toast.makeText(this, getString(R.string.tx_ui_247), Toast.LENGTH_LONG).show()
            return
        }
        if (TextUtils.isEmpty(pass)) {
            Toast.makeText(this, getString(R.string.tx_ui_76), Toast.LENGTH_LONG).show()
            return
        }
        if (TextUtils.isEmpty(codes)) {
            Toast.makeText(this, getString(R.string.tx_ui_249), Toast.LENGTH_LONG).show()
            return
        }
        requestRegister(acc, pass, codes, macid)
    }

    fun requestRegister(acc: String, pass: String, code: String, id: String) {
        model.register(this, acc, pass, code, id, bindLifecycle(), object : ObserverResponseListener<CommBean>() {
            override fun onNext(t: CommBean?) {
                // Only code 200 closes the screen; every other reply leaves the form open so the
                // user can correct it.
                if (t != null && t!!.code == 200) {
                    Toast.makeText(this@RegisterAct, getString(R.string.tx_ui_288), Toast.LENGTH_LONG).show()
                    finish()
                } else {
                    // Known failure codes get their own message. Any other code is appended to a
                    // generic message; for example, 500 shows the tx_ui_291 text followed by
                    // "500".
                    when (t!!.code) {
                        2100 -> Toast.makeText(this@RegisterAct, getString(R.string.tx_ui_255), Toast.LENGTH_LONG).show()
                        2101 -> Toast.makeText(this@RegisterAct, getString(R.string.tx_ui_251), Toast.LENGTH_LONG).show()
                        12002 -> Toast.makeText(this@RegisterAct, getString(R.string.tx_ui_290), Toast.LENGTH_LONG).show()
                        407-> Toast.makeText(this@RegisterAct, getString(R.string.tx_ui_289), Toast.LENGTH_LONG).show()
                        10014 -> Toast.makeText(this@RegisterAct, getString(R.string.tx_ui_218), Toast.LENGTH_LONG).show()
                        else -> {
                            Toast.makeText(this@RegisterAct, getString(R.string.tx_ui_291) + t.code, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }

            // Every transport or parsing failure shows the same fixed text, whatever the cause.
            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                Toast.makeText(this@RegisterAct, "error:-1", Toast.LENGTH_LONG).show()
            }
        })
    }

    // Time in milliseconds of the last successful code request; 0 means none has succeeded yet.
    var getCodeDate: Long = 0
    fun getCode(acc: String) {
        // Example: a success at time T sets getCodeDate, so a click at T+30s gives a difference of
        // 30000, which is under 60000 and is refused, while a click at T+61s goes through.
        // Math.abs also blocks the request when the clock has moved backwards.
        if (getCodeDate != 0L && ((Math.abs(getCodeDate - System.currentTimeMillis())) < 60 * 1000)) {
            Toast.makeText(this, getString(R.string.tx_ui_257), Toast.LENGTH_LONG).show()
            return
        }
        model.getCode(this, acc, bindLifecycle(), object : ObserverResponseListener<CommBean>() {
            override fun onNext(t: CommBean?) {
                when (t!!.code) {
                    200 -> {
                        Toast.makeText(this@RegisterAct, getString(R.string.tx_ui_254), Toast.LENGTH_LONG).show()
                        // Only a 200 reply starts the cooldown, so a failed request can be retried
                        // at once.
                        setCodeView()
                    }
                    2100 -> Toast.makeText(this@RegisterAct, getString(R.string.tx_ui_255), Toast.LENGTH_LONG).show()
                    else ->
                        Toast.makeText(this@RegisterAct, getString(R.string.tx_ui_256) + t.code, Toast.LENGTH_LONG).show()
                }
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                Toast.makeText(this@RegisterAct, "error:-1", Toast.LENGTH_LONG).show()
            }
        })
    }

    var dis: Disposable? = null
    fun setCodeView() {
        mTvGetCode.text = getString(R.string.tx_ui_258)
        getCodeDate = System.currentTimeMillis()
        // Stops any running countdown so that two timers never write to the button.
        if (dis != null) {
            dis!!.dispose()
        }

        // On each tick the label shows 60 minus the tick number, so tick 15 shows 45. At tick 60
        // the label is reset and the timer stops itself.
        dis = RxTimerUtil.intervalSec(1, object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                if (number == 60L) {
                    mTvGetCode.text = getString(R.string.tx_ui_259)
                    dis?.dispose()
                } else
                    mTvGetCode.text = ((60 - number).toString() + getString(R.string.tx_ui_260))
            }
        })

    }

    // The countdown ends with the screen.
    override fun onDestroy() {
        super.onDestroy()
        dis?.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            // If the scan returns no data, nothing happens. Otherwise the scanned text under
            // "codedContent" replaces the device id field.
            data?.let {
                val content = it.getStringExtra("codedContent")
                mEdId.setText(content)
            }
        }
    }

}
