/*
 * Logs an unlabelled GreenDaoManager.onStateEvent outcome through LOG.e as "suc/msg", for example
 * "true/null" when msg is null.
 */
package com.melvilor.bmsone.uis

import com.melvilor.basemodel.weight.LOG
import com.melvilor.bmsone.greendao.GreenDaoManager.onStateEvent

class MainActCheckDaoListener internal constructor() : onStateEvent {
    override fun onMsg(suc: Boolean?, msg: String?) {
        LOG.e("数据库", "$suc/$msg")
    }
}
