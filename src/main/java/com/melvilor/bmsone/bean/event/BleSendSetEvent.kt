package com.melvilor.bmsone.bean.event

/**
 *    desc   : 发送设置
 */
class BleSendSetEvent(var name:String?=null,var value:String?=null)
