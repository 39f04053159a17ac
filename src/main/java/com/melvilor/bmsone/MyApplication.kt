package com.melvilor.bmsone

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.melvilor.basemodel.BaseApplication
import com.melvilor.bmsone.down.DownManager

class MyApplication : BaseApplication() {

    companion object {
        var manager: DownManager? = null

        /**
         * True when the phone shows Chinese, so callers take the Chinese texts; else the _eng ones.
         */
        fun changeLanguage(context: Context): Boolean {
            return context.resources.configuration.locale.language == "zh"
        }
    }

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        manager = DownManager(this)
    }
}
