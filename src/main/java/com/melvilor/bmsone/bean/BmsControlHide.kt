/*
 * Mutable, Serializable set of three nullable integer flags, each starting null.
 */
package com.melvilor.bmsone.bean

import java.io.Serializable

class BmsControlHide : Serializable {
    var close_sys: Int? = null

    var current_reset: Int? = null

    var restart_sys: Int? = null
}
