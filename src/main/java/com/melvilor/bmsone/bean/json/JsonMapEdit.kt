/*
 * Holds an edit to the map area named by id, with coordinates and radius kept as strings.
 */
package com.melvilor.bmsone.bean.json

class JsonMapEdit {
    var macid: String? = null
    var type: String? = null// 类型 rectangle长方形 circle圆形
    var id: String? = null
    var name: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var radius: String? = null// 半径 圆形
}
