package com.melvilor.bmsone.bean.event

/**
 *    desc   : 数据通知
 */
class ParamEvent
