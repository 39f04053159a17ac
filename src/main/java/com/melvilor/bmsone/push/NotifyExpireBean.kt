/*
 * Holds an English message and title, a type and an integer sum; unlike the other two, it has no
 * macid or time.
 */
package com.melvilor.bmsone.push

data class NotifyExpireBean(
    val msg_eng: String,
    val sum: Int,
    val title_eng: String,
    val type: String
)
