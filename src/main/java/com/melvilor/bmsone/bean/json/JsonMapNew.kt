/*
 * Holds a new map area for a macid with no id, keeping its coordinates and radius as strings.
 */
package com.melvilor.bmsone.bean.json

class JsonMapNew {
    var macid: String? = null
    var type: String? = null// 类型 rectangle长方形 circle圆形
    var name: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var radius: String? = null// 半径 圆形
}
