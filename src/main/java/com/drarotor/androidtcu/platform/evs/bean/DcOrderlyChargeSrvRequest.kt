/*
 * Handles an orderly-charging power strategy request. processorResponseData first lets the base
 * class do its work, then starts the strategy with the order number, time windows and power
 * values. It then replies with result 10 if a charging gun carries the same order number, or 11 if
 * none does. The reason code sent with the reply is always 10. printValues builds a readable,
 * multi-line dump of the request for logs.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.evs.common.DcOrderlyChargeManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager

data class DcOrderlyChargeSrvRequest(
    val method: String, // 请求方法
    val id: String, // 请求id
    val version: String,
    val params: Params, // 参数
) : BaseData() {

    data class Params(
        val preTradeNo: String, // 订单流水号
        val validTime: List<String>, // 策略生效时间
        val kw: List<Double>, // 策略功率(一维数组)
        val num: Int // 策略段数
    )

    /**
     * 业务处理
     *
     */
    override fun processorResponseData() {
        /**
         * The strategy is started before the gun lookup, so it starts even when no charging gun
         * matches and the reply reports failure (11).
         */
        super.processorResponseData()

        // 业务处理：策略开始执行
        DcOrderlyChargeManager.startStrategy(params.preTradeNo, params.validTime, params.kw)

        // 查找是否有对应的订单流水的充电枪
        val findGunInfo = ChargeDataManager.gunInfoList.find { it.orderNo == params.preTradeNo && it.isCharging }

        // 回复
        dcOrderlyChargeSrvReply(
            if (findGunInfo != null) 10 else 11, 10,
        )
    }

    /**
     * 回复
     *
     * @param result 结果 10-成功；11-失败
     * @param reason 原因
     */
    fun dcOrderlyChargeSrvReply(result: Int, reason: Int) {
        // The reply carries 200, this request's id and the echoed preTradeNo, placed under the
        // "params" key.
        MessagePushManager.dcOrderlyChargeSrvReply(mapOf(Pair("params",
            DcOrderlyChargeSrvReply(200, this.id, DcOrderlyChargeSrvReply.Params(preTradeNo = params.preTradeNo,
                result = result, reason = reason)))))
    }

    override fun printValues(): String {
        var builder = StringBuilder()
        builder.append("有序充电功率调节策略下发 ===")
        builder.append('\n')
        builder.append("请求方法: $method")
        builder.append('\n')
        builder.append("请求ID: $id")
        builder.append('\n')
        builder.append("协议版本: $version")
        builder.append('\n')
        builder.append("订单流水号(preTradeNo): ${params.preTradeNo ?: "空"}")
        builder.append('\n')
        // The declared types are non-null, so the "空" fallbacks here and on the next lines apply
        // only if a null arrives at runtime. A list such as kw = [7.0, 3.5] prints as "[7.0,
        // 3.5]".
        builder.append("策略生效时间(validTime): ${params.validTime?.joinToString(", ", "[", "]") ?: "空"}")
        builder.append('\n')
        builder.append("策略功率(kw): ${params.kw?.joinToString(", ", "[", "]") ?: "空"}")
        builder.append('\n')
        builder.append("策略段数(num): ${params.num}")
        builder.append('\n')
        return builder.toString()
    }

}
