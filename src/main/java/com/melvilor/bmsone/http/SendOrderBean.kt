/*
 * Wraps a list of DataSendOrder entries with error code, description and success flag, all
 * strings.
 */
package com.melvilor.bmsone.http

data class SendOrderBean(
    val `data`: List<DataSendOrder>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
