/*
 * Holds one charging-order report and turns it into an org.json payload. Callers build an
 * instance, usually through the companion factories for the BEGIN, ORDER or END stage, then call
 * toJsonString to get the text. toJson writes the shared fields for every stage. It adds the end
 * time, the energy fee and the time-share list only when bizType is END or ORDER. Numeric fields
 * default to -1 or 0 and are written as they are, so the receiver gets those numbers instead of a
 * missing key.
 */
package com.drarotor.androidtcu.bean.ibot

import org.json.JSONArray
import org.json.JSONObject

/**
 * iBot 订单数据类
 *
 * 适用于：BEGIN（订单开始）、ORDER（订单进行中）、END（订单结束）
 */
data class IbotOrderData(
    // 平台内资产 ID
    val assetId: String,

    // 订单状态
    val bizType: String,  // 业务类型: BEGIN / ORDER / END

    // 订单流水号
    val orderId: String,

    // 启动发起方
    val launchInitiator: Int = -1,

    // 充电方式
    val chargingType: Int = 0,

    // 充电枪编号
    val connectorId: Int,

    // 充电桩启动结果
    val planResult: Int = IbotPlanResult.SUCCESS,

    // 充电桩当前输出功率
    val chargingPower: Double = 0.0,

    // 充电开始时间
    val chargeStartTime: Long = -1,

    // 充电结束时间
    val chargeEndTime: Long = -1,

    // 订单总金额
    val totalFee: Double = -1.0,

    // 订单服务费金额
    val serviceFee: Double = -1.0,

    // 订单电量费用
    val chargedEnergyFee: Double = -1.0,

    // 订单电量
    val chargedEnergy: Double = 0.0,

    // 分时费率列表，只在 ORDER 和 END 时上报
    val timeShare: List<TimeShareItem> = emptyList(),

    // mcc 网络码
    val mcc: Int? = null,

    // mnc 网络号
    val mnc: Int? = null,

    // lac 位置区号
    val lac: Int? = null,

    // cellId 基站号
    val cellId: Int? = null,

    // 数据时间戳（秒）
    val dataTime: Long = System.currentTimeMillis() / 1000
) {
    /**
     * 转换为 JSON 对象
     */
    fun toJson(): JSONObject {
        // A new JSONObject is built on each call. JSONObject.put throws JSONException if any
        // Double field here is NaN or infinite, so one such value makes the whole serialization
        // fail.
        return JSONObject().apply {
            put("assetId", assetId)
            // The stage is sent under the key trustiotBizType, not bizType, so the receiver must
            // read that key.
            put("trustiotBizType", bizType)
            put("orderId", orderId)
            put("launchInitiator", launchInitiator)
            put("chargingType", chargingType)
            put("connectorId", connectorId)
            put("planResult", planResult)
            put("chargingPower", chargingPower)
            put("chargeStartTime", chargeStartTime)

            // The check compares exact uppercase strings. For BEGIN, or any other value such as
            // "order", chargeEndTime is left out entirely instead of being written as -1.
            if (bizType == "END" || bizType == "ORDER") {
                put("chargeEndTime", chargeEndTime)
            }

            put("totalFee", totalFee)
            put("serviceFee", serviceFee)

            if (bizType == "END" || bizType == "ORDER") {
                put("chargedEnergyFee", chargedEnergyFee)
            }

            put("chargedEnergy", chargedEnergy)

            // Each TimeShareItem becomes one object in the JSON array, in list order. For ORDER
            // and END an empty list still produces an empty timeShare array, while BEGIN gets no
            // timeShare key at all.
            if (bizType == "END" || bizType == "ORDER") {
                val timeShareArray = JSONArray()
                timeShare.forEach { item ->
                    val itemJson = JSONObject()
                    itemJson.put("priceRuleTimeSlotId", item.priceRuleTimeSlotId)
                    itemJson.put("sruleStartTime", item.sruleStartTime)
                    itemJson.put("ruleEndTime", item.ruleEndTime)
                    itemJson.put("timeSlotChargedEnergy", item.timeSlotChargedEnergy)
                    timeShareArray.put(itemJson)
                }
                put("timeShare", timeShareArray)
            }

            // dataTime is fixed when the instance is created, and copy() keeps it unless it is
            // overridden, so reusing an object sends the same timestamp again. For example, a
            // creation time of 1700000000123 ms is stored as 1700000000 s.
            put("dataTime", dataTime)
        }
    }

    /**
     * 转换为 JSON 字符串
     */
    fun toJsonString(): String {
        // toString produces compact JSON with no indentation.
        return toJson().toString()
    }

    companion object {
        /**
         * 创建订单开始数据
         */
        fun createBegin(
            assetId: String,
            orderId: String,
            connectorId: Int,
            launchInitiator: Int = -1,
            chargingType: Int = 0,
            planResult: Int = IbotPlanResult.SUCCESS,
            chargingPower: Double = 0.0,
            chargeStartTime: Long = System.currentTimeMillis()
        ): IbotOrderData {
            // BEGIN sets both totals to -1 and chargedEnergyFee to 0.0, but toJson never writes
            // chargedEnergyFee for BEGIN. chargeStartTime defaults to System.currentTimeMillis(),
            // which is in milliseconds, whereas dataTime is in seconds. chargeEndTime keeps the
            // constructor default of -1.
            return IbotOrderData(
                assetId = assetId,
                bizType = "BEGIN",
                orderId = orderId,
                launchInitiator = launchInitiator,
                chargingType = chargingType,
                connectorId = connectorId,
                planResult = planResult,
                chargingPower = chargingPower,
                chargeStartTime = chargeStartTime,
                totalFee = -1.0,
                serviceFee = -1.0,
                chargedEnergyFee = 0.0,
                chargedEnergy = 0.0,
                timeShare = emptyList()
            )
        }

        /**
         * 创建订单结束数据
         */
        fun createEnd(
            assetId: String,
            orderId: String,
            connectorId: Int,
            launchInitiator: Int = -1,
            chargingType: Int = 0,
            planResult: Int = IbotPlanResult.SUCCESS,
            chargingPower: Double = 0.0,
            chargeStartTime: Long = -1,
            chargeEndTime: Long = System.currentTimeMillis(),
            totalFee: Double = -1.0,
            serviceFee: Double = -1.0,
            chargedEnergyFee: Double = -1.0,
            chargedEnergy: Double = 0.0,
            timeShare: List<TimeShareItem> = emptyList()
        ): IbotOrderData {
            // This factory passes every argument straight through to the constructor and differs
            // from createOrder only in the bizType string. By default chargeEndTime is the current
            // time in milliseconds and chargeStartTime is -1.
            return IbotOrderData(
                assetId = assetId,
                bizType = "END",
                orderId = orderId,
                launchInitiator = launchInitiator,
                chargingType = chargingType,
                connectorId = connectorId,
                planResult = planResult,
                chargingPower = chargingPower,
                chargeStartTime = chargeStartTime,
                chargeEndTime = chargeEndTime,
                totalFee = totalFee,
                serviceFee = serviceFee,
                chargedEnergyFee = chargedEnergyFee,
                chargedEnergy = chargedEnergy,
                timeShare = timeShare
            )
        }

        /**
         * 创建订单进行中数据
         */
        fun createOrder(
            assetId: String,
            orderId: String,
            connectorId: Int,
            launchInitiator: Int = -1,
            chargingType: Int = 0,
            planResult: Int = IbotPlanResult.SUCCESS,
            chargingPower: Double = 0.0,
            chargeStartTime: Long = -1,
            chargeEndTime: Long = System.currentTimeMillis(),
            totalFee: Double = -1.0,
            serviceFee: Double = -1.0,
            chargedEnergyFee: Double = -1.0,
            chargedEnergy: Double = 0.0,
            timeShare: List<TimeShareItem> = emptyList()
        ): IbotOrderData {
            // This matches createEnd except that bizType is ORDER. An in-progress report therefore
            // also carries chargeEndTime, which by default is the time of this call.
            return IbotOrderData(
                assetId = assetId,
                bizType = "ORDER",
                orderId = orderId,
                launchInitiator = launchInitiator,
                chargingType = chargingType,
                connectorId = connectorId,
                planResult = planResult,
                chargingPower = chargingPower,
                chargeStartTime = chargeStartTime,
                chargeEndTime = chargeEndTime,
                totalFee = totalFee,
                serviceFee = serviceFee,
                chargedEnergyFee = chargedEnergyFee,
                chargedEnergy = chargedEnergy,
                timeShare = timeShare
            )
        }
    }
}
