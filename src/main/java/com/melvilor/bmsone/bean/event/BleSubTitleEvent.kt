/*
 * Event that carries a single integer state code.
 */
package com.melvilor.bmsone.bean.event

class BleSubTitleEvent(var state:Int)
