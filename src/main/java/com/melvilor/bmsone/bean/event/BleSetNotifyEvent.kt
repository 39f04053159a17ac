/*
 * Event that pairs an optional hex string with an integer value.
 */
package com.melvilor.bmsone.bean.event

class BleSetNotifyEvent(var hex:String?,var value:Int)
