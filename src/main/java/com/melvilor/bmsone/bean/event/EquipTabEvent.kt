/*
 * Event that carries four strings labelled all, online, offline and expire.
 */
package com.melvilor.bmsone.bean.event

class EquipTabEvent(var all:String,var online:String,var offline:String,var expire:String)
