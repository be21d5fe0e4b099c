/*
 * Handles a platform request to stop charging on one gun. processorResponseData first pushes a
 * reply with the gun number and both trade numbers through MessagePushManager, then posts a
 * StopChargeFragmentEvent on the default EventBus. printValues renders the params as text, using
 * mapStopReason for the reason code.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import org.greenrobot.eventbus.EventBus

/**
 * 描述：平台停止充电请求
 */
data class StopChargeSrvRequest(
    val method: String,
    val id: String, // 请求ID
    val version: String,// 协议版本
    val params: Params,// 停止充电参数
) : BaseData() {

    data class Params (
        // 充电枪编号
        val gunNo : Int,
        // 平台交易流水号
        val preTradeNo: String,
        // 设备交易流水号
        val tradeNo: String,
        // 结束充电原因：10-用户主动停止，11-余额不足，12-预付金额消费完毕，13-平台监测充电异常停机，14-充电枪未在充电中
        val stopReason : Int,
    )

    /**
     * Codes 10 to 14 get a fixed label. Any other code, such as 0 or 15, falls to the
     * unknown-reason label, so an unlisted code still prints.
     */
    fun mapStopReason(reason: Int): String {
        return when (reason) {
            10 -> "用户主动停止"
            11 -> "余额不足"
            12 -> "预付金额消费完毕"
            13 -> "平台监测充电异常停机"
            14 -> "充电枪未在充电中"
            else -> "未知原因"
        }
    }

    override fun printValues(): String {
        var string = "平台停止充电 ===\n"
        string += "充电枪编号: ${params.gunNo}\n"
        string += "平台交易流水号: ${params.preTradeNo}\n"
        string += "设备交易流水号: ${params.tradeNo}\n"
        string += "停止原因: ${mapStopReason(params.stopReason)}\n"

        return string

    }

    override fun processorResponseData() {
        super.processorResponseData()
        // The event gets gunNo minus one, so gun 1 is sent as 0. The reply to the platform is
        // pushed before this event is posted.
        val gunNo = params.gunNo
        remoteStopReply()
        //发送界面事件
        EventBus.getDefault().post(
            StopChargeFragmentEvent(
                gunNo - 1,
                73
            )
        )
    }

    //返回停充结果给平台
    fun remoteStopReply()
    {
        val gunNo = params.gunNo
        val tarde = params.tradeNo
        val preTradeNo = params.preTradeNo
        val id = this.id
        // The reply reuses this request's id, with code fixed at 200, and is wrapped under the key
        // "params" before pushing.
        val tradeNoParams = TradeNoReply.Params(
            gunNo = gunNo,
            preTradeNo = preTradeNo,
            tradeNo = tarde
        )

        val tradeNoRequest = TradeNoReply(
            code = 200,
            id = id,
            data = tradeNoParams
        )

        val srvMap = mapOf("params" to tradeNoRequest)
        MessagePushManager.remoteStopReply(srvMap)
    }
}
