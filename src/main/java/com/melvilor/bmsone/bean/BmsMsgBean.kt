/*
 * Mutable, Serializable response whose code, DataBms payload and message all start null.
 */
package com.melvilor.bmsone.bean

import java.io.Serializable

class BmsMsgBean : Serializable {
    var code: Int? = null

    var data: DataBms? = null

    var msg: String? = null
}
