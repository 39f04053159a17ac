/*
 * Event that carries an integer order, and the companion defines order codes 0, 1 and 2.
 */
package com.melvilor.bmsone.bean.event

class MainEvent(var order:Int) {

    companion object{

        val order_Get_State = 0

        val order_Link = 1

        val order_Break = 2
    }
}
