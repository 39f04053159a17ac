/*
 * Defines fixed log tag strings, an on/off switch and an error-logging entry point that takes a
 * tag and a message.
 */
package com.melvilor.basemodel.weight

import kotlin.jvm.JvmStatic

class LOG {
    companion object {
        val switch = true

        val TAG_NET = "###Net###"
        val TAG_ERROR = "###Error###"
        val TAG_MAP = "###Map###"
        val TAG_DAO = "###GreenDao###"

        @JvmStatic
        fun e(tag: String, msg: String) {
            // The switch is read, but nothing is printed
            if (switch) {
            }
        }
    }
}
