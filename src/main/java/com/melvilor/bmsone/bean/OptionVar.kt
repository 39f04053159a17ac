/*
 * Serializable option holding a label, an English label and a value.
 */
package com.melvilor.bmsone.bean

import java.io.Serializable

class OptionVar : Serializable {
    var label = "" //中文
    var label_eng = "" //英文
    var value = ""  //值
}
