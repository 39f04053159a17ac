/*
 * Logs a get outcome from GreenDaoManager.onStateEvent through LOG.e; a null argument prints as
 * "null".
 */
package com.melvilor.bmsone.uis

import com.melvilor.basemodel.weight.LOG
import com.melvilor.bmsone.greendao.GreenDaoManager.onStateEvent

internal
class MainActCopyCheckDaoGetListener : onStateEvent {
    override fun onMsg(suc: Boolean?, msg: String?) {
        LOG.e("数据库", "获取：$suc/$msg")
    }
}
