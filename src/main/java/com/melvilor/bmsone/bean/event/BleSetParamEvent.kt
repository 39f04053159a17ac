package com.melvilor.bmsone.bean.event

import com.melvilor.bmsone.bean.SetBms

/**
 *    desc   : 数据返回用于设置
 */
class BleSetParamEvent(var list:ArrayList<SetBms>,var mos1:Boolean,var mos2:Boolean,var version:String)
