/*
 * Holds a nullable voltage reading and an integer type that defaults to 1.
 */
package com.melvilor.bmsone.bean

class VolBean {

    var vol: Double? = null

    var type = 1
}
