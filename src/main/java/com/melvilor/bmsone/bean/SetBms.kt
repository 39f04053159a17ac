/*
 * Serializable settings item with title, English title, icon number and a Var list.
 */
package com.melvilor.bmsone.bean

import java.io.Serializable

//设置页面车项目
class SetBms : Serializable {
    /**
     * JvmName stops the accessor from clashing with Java's getClass(), so Java callers use
     * getClass_ and setClass_.
     */
    @get:JvmName("getClass_")
    @set:JvmName("setClass_")
    var `class` = ""  //标题 分类
    val class_2 get() = `class`
    var class_eng = "" //英文
    var icon=1
    var vars = arrayListOf<Var>()
}
