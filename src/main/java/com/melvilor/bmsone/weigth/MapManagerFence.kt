/*
 * Only a namespace for the listener interface; the class holds no state.
 */
package com.melvilor.bmsone.weigth

/**
 * 地址与天气查询的回调（MapManagerBase.searchByLatLon）
 */
class MapManagerFence {
    interface OnSearchLocalEvent {
        fun onLocal(local: String)
        fun onWeather(weather: String, temperature: String)
    }
}
