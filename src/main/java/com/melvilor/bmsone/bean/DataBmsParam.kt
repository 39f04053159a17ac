/*
 * Declares an empty class with no properties, so its instances compare by identity, not by
 * contents.
 */
package com.melvilor.bmsone.bean

class DataBmsParam
