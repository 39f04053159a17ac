/*
 * Immutable record of allowance, total and used counts, type and two time strings.
 */
package com.melvilor.bmsone.bean

data class PackagemsgPayMsg(
    val allowance: Int,
    val enabletime: String,
    val failuretime: String,
    val ptype: String,
    val total: Int,
    val used: Int
)
