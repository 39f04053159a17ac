/*
 * Holds an Int count beside a list of ItemDataSendOrderHis entries.
 */
package com.melvilor.bmsone.bean

data class DataSendOrderHis(
    val count: Int,
    val list: List<ItemDataSendOrderHis>
)
