/*
 * Shows the about screen, fetches the latest version through the presenter and runs a download,
 * install or clear flow for a newer APK. init wires the views, asks for storage permission and
 * calls getVersion. onVersion stores newVersion and mUrl and, when the remote version is higher,
 * asks MyApplication.manager to check the saved APK. DownEvent posts arrive in onEvent, which sets
 * mTvDown's text and tag; the click handler reads that tag to choose install or download. The
 * EventBus registration made in init is undone in onDestroy.
 */
package com.melvilor.bmsone.uis

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.weight.LOG
import com.melvilor.bmsone.MyApplication
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.VersionBean
import com.melvilor.bmsone.down.DownEvent
import com.melvilor.bmsone.mode.AboutModel
import com.melvilor.bmsone.mode.AboutPresenter
import com.melvilor.bmsone.weigth.Utils

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.act_about.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AboutAct : BaseActivity<AboutModel.View, AboutModel.Presenter>(), AboutModel.View {
    /**
     * Set by onVersion and read by the click, clear and event handlers; it stays empty until the
     * version reply arrives.
     */
    var newVersion = ""
    var mUrl = ""

    companion object {
        fun startAct(context: Context) {
            val intent = Intent(context, AboutAct::class.java)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): AboutModel.Presenter? {
        return AboutPresenter(this)
    }

    override fun createView(): AboutModel.View? {
        return this
    }

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return this.bindToLifecycle<T>()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_about
    }

    override fun init(savedInstanceState: Bundle?) {
        // Registered here so onEvent receives DownEvent posts; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this)
        mTvTitle.text = getString(R.string.tx_ui_190)
        mIvBack.setOnClickListener {
            finish()
        }
        mTvCode.text = getString(R.string.tx_ui_190a) + AppUtils.getAppVersionName()

        // Asks for write access only when it is not yet granted, and only on API 23 or later; the
        // answer comes back in onRequestPermissionsResult.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_WRITE_EXTERNAL_STORAGE)
            }
        } else {
            Toast.makeText(this, "已申请权限", Toast.LENGTH_SHORT).show()
        }
        // The reply arrives in onVersion.
        presenter!!.getVersion()
        // Tag 2 installs the saved APK and tag 3 starts a download; tag 1 or no tag does nothing,
        // so taps during a download are ignored.
        mTvDown.setOnClickListener {
            if (mTvDown.tag == 2) {
                MyApplication.manager!!.installAPK(newVersion)
            } else if (mTvDown.tag == 3) {
                MyApplication.manager!!.downloadAPK(mUrl, newVersion)
            }
        }

        // Clears the save directory only if it exists, then asks the manager to check the APK
        // again with the stored URL and version.
        mTvClear.setOnClickListener {
            val file = MyApplication.manager!!.mSavePath
            if (FileUtils.isFileExists(file)) {
                FileUtils.deleteFilesInDir(MyApplication.manager!!.mSavePath)
                Toast.makeText(this, getString(R.string.tx_ui_351), Toast.LENGTH_SHORT).show()
                MyApplication.manager!!.checkAPK(mUrl, newVersion)
            }
        }

    }

    /**
     * Set true by progress events and false after a finish or an error.
     */
    var isDown = false
    /**
     * Request code that onRequestPermissionsResult matches to recognise this request.
     */
    val REQUEST_WRITE_EXTERNAL_STORAGE = 1
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            // An empty grantResults counts as denied, just like a refusal.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "已申请权限", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "申请权限失败", Toast.LENGTH_SHORT).show()
            }
        }

    }

    override fun onVersion(bean: VersionBean) {
        newVersion = bean.data.version
        mUrl = bean.data.url
        // Nothing is shown when the server reply lacks either a URL or a version.
        if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(newVersion)) {

            // Versions compare part by part, so 1.10 > 1.9 shows the download row.
            if (Utils.compareVersion(newVersion, AppUtils.getAppVersionName()) > 0) {
                mLLDown.visibility = View.VISIBLE
                mTvDownMsg.text = getText(R.string.tx_ui_346).toString() + "：v" + bean.data.version
                MyApplication.manager!!.checkAPK(mUrl, newVersion)
                checkFile()
            }
        }
    }

    /**
     * Shows the clear row only while the save path exists, so a saved APK can be deleted.
     */
    fun checkFile() {
        if (FileUtils.isFileExists(MyApplication.manager!!.mSavePath)) {
            mLLClear.visibility = View.VISIBLE
        } else {
            mLLClear.visibility = View.GONE
        }
    }

    /**
     * 1：正在下载，2：安装 3：更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DownEvent) {
        // For a check result, newVersion is compared with the installed version again. An older or
        // equal version deletes any saved files, while a higher one gets install (tag 2) if the
        // file exists and its length equals the server's, and download (tag 3) otherwise. For
        // example, fileLong 5 MB against netLong 8 MB gives tag 3.
        if (event.state == DownEvent.down_Check) {
            mTvDown.visibility = View.VISIBLE
            // The remote version is older than the installed one, so both rows are hidden.
            if (Utils.compareVersion(newVersion, AppUtils.getAppVersionName()) < 0) {
                mLLDown.visibility = View.GONE
                mLLClear.visibility = View.GONE
                mTvDown.tag = 1
                if (FileUtils.isFileExists(MyApplication.manager!!.mSavePath)) {

                    FileUtils.deleteFilesInDir(MyApplication.manager!!.mSavePath)

                }
            } else if (Utils.compareVersion(newVersion, AppUtils.getAppVersionName()) == 0) {
                mTvDown.text = getString(R.string.tx_ui_352)
                mLLClear.visibility = View.GONE
                mTvDown.tag = 1
                if (FileUtils.isFileExists(MyApplication.manager!!.mSavePath)) {
                    FileUtils.deleteFilesInDir(MyApplication.manager!!.mSavePath)
                }

            } else if (event.exist && event.fileLong == event.netLong) {
                mTvDown.text = getString(R.string.tx_ui_347)
                mTvDown.tag = 2

            } else {
                mTvDown.text = getString(R.string.tx_ui_348)
                mTvDown.tag = 3
            }
        } else if (event.state == DownEvent.down_Finish) {
            // A finished download switches the button to install and re-checks the clear row,
            // since a file now exists.
            isDown = false
            LOG.e(getString(R.string.tx_ui_348), getString(R.string.tx_ui_347))
            mTvDown.visibility = View.VISIBLE
            mTvDown.text = getString(R.string.tx_ui_347)
            mTvDown.tag = 2
            checkFile()
        } else if (event.state == DownEvent.down_Start) {
            LOG.e(getString(R.string.tx_ui_348), "开始")
            mTvDown.tag = 1

        } else if (event.state == DownEvent.down_Progress) {
            isDown = true
            LOG.e(getString(R.string.tx_ui_348), "进度：" + event.progress)
            mTvDown.visibility = View.VISIBLE
            // The button shows the percentage, so progress 42 gives "42%"; tag 1 blocks taps
            // meanwhile.
            mTvDown.text = event.progress.toString() + "%"

            mTvDown.tag = 1
        } else if (event.state == DownEvent.down_Error) {
            // An error returns the button to download (tag 3) so the user can retry; checkFile
            // keeps the clear row if a partial file remains.
            isDown = false
            LOG.e(getString(R.string.tx_ui_348), event.error_msg)
            Toast.makeText(this, event.error_msg, Toast.LENGTH_SHORT).show()
            mTvDown.visibility = View.VISIBLE
            mTvDown.text = getString(R.string.tx_ui_348)
            mTvDown.tag = 3
            checkFile()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in init so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this)
    }


}
