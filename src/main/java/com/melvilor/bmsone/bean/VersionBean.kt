package com.melvilor.bmsone.bean

/**
 *    desc   : 程序版本实体
 */
data class VersionBean(val code: Int, val data: DataVersion, val msg: String)
