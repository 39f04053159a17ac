/*
 * Event that carries an integer state code defined in the companion, and a new event defaults to
 * state_Start_Connect (0). Codes 0 to 3 describe the progress of a subscription, and codes 4 to 11
 * name lock, vehicle-search and result orders.
 */
package com.melvilor.bmsone.bean.event

/**
 *    desc   : 订阅服务回调
 */
class BleServerEvent(var state:Int = state_Start_Connect) {

    companion object{
        val state_Start_Connect = 0

        // 首次订阅成功
        val state_Connect_Suc = 1

        // 首次订阅失败
        val state_Connect_Fail = 2

        // 订阅失败
        val state_Connect_Break = 3

        // 开锁
        val order_Lock_Open = 4

        // 关锁
        val order_Lock_Close = 5

        val order_Set_Lock = 6

        val order_Withdraw_Lock = 7

        // 成功
        val order_Suc = 8

        // 失败
        val order_Fail = 9

        // 查找车辆
        val order_Find_Car = 10

        // 归位
        val order_Back_Lock = 11
    }
}
