/*
 * A nullable label and value pair, plus a separate label_eng, held in StateV2.vars.
 */
package com.melvilor.bmsone.bean

import java.io.Serializable

class StateV2Vars: Serializable{
    var label: String?=null
    var label_eng: String?=null
    var value: String?=null
}
