/*
 * Event that carries a single mutable boolean state flag.
 */
package com.melvilor.bmsone.bean.event

class BleMsgEvent(var state:Boolean)
