/*
 * Wraps a list of ItemGroupList entries as one payload object.
 */
package com.melvilor.bmsone.bean.new_

data class DataGroupList(
    val list: List<ItemGroupList>,
)
