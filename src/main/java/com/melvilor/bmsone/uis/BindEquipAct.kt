/*
 * Screen for adding a device by serial number, either typed into mEdSN1 or filled in by a QR or
 * bar code scan. Tapping mTvSure hands the text to BindEquipPresenter, which answers through
 * onBind. The scan icon starts the zxing CaptureActivity, and onActivityResult copies the decoded
 * text into the same field. The back icon goes through out(), which also opens MainAct when the
 * isLogin extra was true.
 */
package com.melvilor.bmsone.uis

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.CommBean
import com.melvilor.bmsone.mode.BindEquipMode
import com.melvilor.bmsone.mode.BindEquipPresenter
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import io.reactivex.ObservableTransformer

/**
 * 绑定添加设备
 */
class BindEquipAct : BaseActivity<BindEquipMode.View, BindEquipMode.Presenter>(), BindEquipMode.View {


    /**
     * init overwrites this with the isLogin extra, which defaults to false. start() does not put
     * that extra, so a launch through start() ends up with false.
     */
    var isLogin=true


    override fun getLayoutId(): Int {
        return R.layout.act_bind_equip
    }


    override fun createPresenter(): BindEquipMode.Presenter {
        return BindEquipPresenter(this)
    }

    override fun <T> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle<T>()
    }

    override fun createView(): BindEquipMode.View {
        return this
    }

    override fun init(savedInstanceState: Bundle?) {
        isLogin=intent.getBooleanExtra("isLogin",false)

        findViewById<TextView>(R.id.mTvTitle).text=getString(R.string.tx_ui_216)
        findViewById<TextView>(R.id.mTvSure).setOnClickListener {
            val sn=findViewById<EditText>(R.id.mEdSN1)
            presenter!!.bindEquip(sn.text.toString())

        }
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener { out() }
        findViewById<ImageView>(R.id.mIvCode).setOnClickListener {
            val intent = Intent(this@BindEquipAct, CaptureActivity::class.java)
            val config = ZxingConfig()
            config.isPlayBeep = true
            config.isShake = true
            config.setDecodeBarCode(true)
            config.reactColor = R.color.color_main
            config.frameLineColor = R.color.color_main
            config.scanLineColor = R.color.color_main
            config.isFullScreenScan = false
            intent.putExtra("zxingConfig", config)
            // Request code 99 lets onActivityResult tell this scan's result apart from other
            // results.
            startActivityForResult(intent, REQUEST_CODE_SCAN)
        }

    }

    /**
     * Only code 200 shows a toast and closes the screen. Codes 10014 and 12002 each show their own
     * message and keep the screen open, and any other code changes nothing.
     */
    override fun onBind(bean: CommBean) {
        if (bean.code==200){
            Toast.makeText(this,getString(R.string.tx_ui_217),Toast.LENGTH_SHORT).show()
            finish()
        }else if (bean.code==10014){
            Toast.makeText(this,getString(R.string.tx_ui_218),Toast.LENGTH_SHORT).show()
        }else if (bean.code==12002){
            Toast.makeText(this,getString(R.string.tx_ui_219),Toast.LENGTH_SHORT).show()
        }
    }

    private val REQUEST_CODE_SCAN = 99

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BindEquipAct::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on an OK result for request 99; a cancelled scan or null data leaves the field
        // as it was.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                val content = data.getStringExtra("codedContent")
                findViewById<EditText>(R.id.mEdSN1).setText(content)
            }
        }
    }

    fun out(){
        if(isLogin) startActivity(Intent(this@BindEquipAct, MainAct::class.java))
        finish()
    }
}
