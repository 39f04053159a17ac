package com.melvilor.bmsone.bean

/**
 * description:
 *  卡信息包裹体
 */

data class InfoPayMsg(
    val activationdate: String,
    val activestatus: String,
    val cardno: String,
    val iccid: String,
    val imsi: String,
    val mac_id: String,
    val name: String,
    val operatortype: String,
    val packagemsg: List<PackagemsgPayMsg>,
    val price: Int,
    val status: String,
    val validdate: String
)
