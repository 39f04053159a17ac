/*
 * Holds size, page, id, type and search, all nullable with no defaults.
 */
package com.melvilor.bmsone.bean.json

class JsonEquipList {
    var size: Int? = null
    var page: Int? = null
    var id: String? = null
    var type: String? = null
    var search: String? = null
}
