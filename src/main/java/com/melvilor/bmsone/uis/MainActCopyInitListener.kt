/*
 * Logs an init outcome through LOG.e under the same label as the get listeners.
 */
package com.melvilor.bmsone.uis

import com.melvilor.basemodel.weight.LOG
import com.melvilor.bmsone.greendao.GreenDaoManager.onStateEvent

internal
class MainActCopyInitListener : onStateEvent {
    override fun onMsg(suc: Boolean?, msg: String?) {
        LOG.e("数据库", "获取：$suc/$msg")
    }
}
