/*
 * Pairs an order_sn String with a PayParams value, and both properties are non-null.
 */
package com.melvilor.bmsone.bean

data class DataPay(
    val order_sn: String,
    val payParams: PayParams
)
