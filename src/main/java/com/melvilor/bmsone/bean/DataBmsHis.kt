/*
 * Holds a mutable ArrayList of History records under one non-null history property.
 */
package com.melvilor.bmsone.bean

data class DataBmsHis(
    val history: ArrayList<History>
)
