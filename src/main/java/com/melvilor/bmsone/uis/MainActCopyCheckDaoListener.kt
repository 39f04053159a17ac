/*
 * Logs an unlabelled GreenDaoManager.onStateEvent outcome through LOG.e, for example "false/null"
 * when msg is null.
 */
package com.melvilor.bmsone.uis

import com.melvilor.basemodel.weight.LOG
import com.melvilor.bmsone.greendao.GreenDaoManager.onStateEvent

internal
class MainActCopyCheckDaoListener : onStateEvent {
    override fun onMsg(suc: Boolean?, msg: String?) {
        LOG.e("数据库", "$suc/$msg")
    }
}
