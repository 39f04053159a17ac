/*
 * Holds three read-only strings, compared together by data-class value equality.
 */
package com.melvilor.bmsone.bean.new_

data class InfoUserInfo(
    val name:String,
    val headimg:String,//头像网址
    val phone:String,

)
