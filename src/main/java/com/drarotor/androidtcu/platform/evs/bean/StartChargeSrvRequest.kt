/*
 * Handles a platform request to start charging remotely. processorResponseData checks the gun
 * number and the device status, converts the limit value by charge mode, and passes an
 * EvsRemoteStartEvent to platformRemoteStartEvent. That method reads and writes the per-gun lists
 * shared in ChargeDataManager, indexed by gun number minus one. It either stores charge parameters
 * and order and trade numbers, or reports a start result. Once both gun checks pass, it ends with
 * remoteStartReply, which sends the gun's trade number back through MessagePushManager. The
 * top-level helpers turn codes into display text and scale limit values per charge mode.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.common.utils.CommonDataFormatUtils
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.evs.event.EvsRemoteStartEvent
import com.drarotor.androidtcu.platform.ykc.common.OrderNumberManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils
import java.math.BigDecimal

/**
 * 启动充电服务-请求
 */
data class StartChargeSrvRequest(
    val method: String, val id: String,
    val version: String, val params: Params
) : BaseData() {
    /**
     * 具体业务逻辑处理
     */
    override fun processorResponseData() {
        super.processorResponseData()
        val gunNo = params.gunNo
        val preTradeNo = params.preTradeNo
        // Gun numbers are 1-based, from 1 to the size of gunInfoList. An out-of-range number
        // returns silently, so nothing is sent back to the platform.
        if (!isValidGunNo(gunNo)) {//充电枪编号不存在
            return
        }
        // In this rejection branch the response carries startResult 11 and faultCode 3001, and
        // remoteStartReply is not called.
        if (!canStartCharging()) {//故障状态不能启动充电
            ChargeDataManager.remoteStartResponse(
                gunInfo = ChargeDataManager.gunInfoList[gunNo - 1],
                startResult = 11,
                faultCode = 3001, orderNo = preTradeNo
            )

        } else {//可以充电
            // For example, chargeMode 11 with limitData 5000 gives 50.0, and chargeMode 14 with
            // limitData 30 gives 1800.0.
            val limitValue = formatLimitDataDOU(params.chargeMode, params.limitData)
            val startMode = params.startMode
            platformRemoteStartEvent(
                EvsRemoteStartEvent(
                    gunNo,
                    preTradeNo,
                    limitValue,
                    startMode,
                    params.chargeMode
                )
            )
        }
    }

    /**
     * 充电枪编号是否存在
     */
    private fun isValidGunNo(gunNo: Int): Boolean {
        return gunNo in 1..ChargeDataManager.gunInfoList.size
    }

    /**
     * 能否启动充电
     */
    fun canStartCharging(): Boolean {
        // Reads the device status three times. Only the values 13, 15 and 16 block a start; every
        // other value allows it.
        return (MmkvUtils.getDevStatus() != 13 && MmkvUtils.getDevStatus() != 15 && MmkvUtils.getDevStatus() != 16)
    }

    /**
     * 充电
     */
    fun platformRemoteStartEvent(event: EvsRemoteStartEvent) {
        // The request's own gun number is checked too, because remoteStartReply indexes
        // gunInfoList with params.gunNo.
        if (!isValidGunNo(event.gunIndex) || !isValidGunNo(this.params.gunNo)) {
            return
        }
        // Converts to the 0-based index used by every ChargeDataManager list below.
        val gunIndex = event.gunIndex - 1

        val gunStatus = ChargeDataManager.gunInfoList[gunIndex].status
        // Only a READY gun receives new charge parameters.
        if (gunStatus == StatusData.ChargeStatusType.READY) {

            val orderNo = event.orderNo
            val limitData = event.limitData
            val chargeMode = event.chargeMode
            // Maps the platform charge mode to the first ChargeParamEvent argument: 11 to 2, 12 to
            // 3, 13 to 7 and 14 to 1. Mode 15 and any other mode use 0 with a limit of 9999.
            when (chargeMode) {
                11 -> {
                    // Only the amount-limit mode also stores a CardUserInfo holding the order
                    // number and the limit.
                    ChargeDataManager.userInfoList[gunIndex] =
                        CardUserInfo(gunIndex, orderNo, BigDecimal(limitData))
                    ChargeDataManager.chargeParamList[gunIndex] =
                        ChargeParamEvent(2, BigDecimal(limitData), event.gunIndex, cardNo = orderNo)
                }
                12 -> {
                    ChargeDataManager.chargeParamList[gunIndex] =
                        ChargeParamEvent(3, BigDecimal(limitData), event.gunIndex, cardNo = orderNo)
                }
                13 -> {
                    ChargeDataManager.chargeParamList[gunIndex] =
                        ChargeParamEvent(7, BigDecimal(limitData), event.gunIndex, cardNo = orderNo)
                }
                14 -> {
                    ChargeDataManager.chargeParamList[gunIndex] =
                        ChargeParamEvent(1, BigDecimal(limitData), event.gunIndex, cardNo = orderNo)
                }
                15 -> {
                    // The power limit goes to PowerControl times ten, truncated, so 7.5 becomes
                    // 75. The charge parameter is then set the same way as for no limit.
                    PowerControl.setPower(0, event.gunIndex, 0, (limitData*10).toInt())
                    ChargeDataManager.chargeParamList[gunIndex] =
                        ChargeParamEvent(0, BigDecimal(9999), event.gunIndex, cardNo = orderNo)
                }
                else -> {
                    ChargeDataManager.chargeParamList[gunIndex] =
                        ChargeParamEvent(0, BigDecimal(9999), event.gunIndex, cardNo = orderNo)
                }
            }

            // The same 0x04 is passed to showStepTwo below.
            ChargeDataManager.gunInfoList[gunIndex].chargeType = 0x04
            ChargeDataManager.gunInfoList[gunIndex].orderNo = event.orderNo
            // A non-empty tradeNo from the platform is kept; a null or empty one is replaced by a
            // generated number.
            if (params.tradeNo.isNullOrEmpty())
                ChargeDataManager.gunInfoList[gunIndex].tradeNo = OrderNumberManager.generateOrderNumber(true)
            else
                ChargeDataManager.gunInfoList[gunIndex].tradeNo = params.tradeNo
            // If uiListener is null, the UI step is skipped but the reply is still sent.
            ChargeManager.uiListener?.showStepTwo(gunIndex, 0x04, "")
        } else if (ChargeDataManager.gunInfoList[gunIndex].orderNo == event.orderNo && (ChargeDataManager.gunInfoList[gunIndex].status == StatusData.ChargeStatusType.STARTING || ChargeDataManager.gunInfoList[gunIndex].status == StatusData.ChargeStatusType.CHARGING)) {
            //如果充电枪是充电中或启动中状态，而且充电订单号是一致的
            ChargeDataManager.remoteStartResponse(
                gunInfo = ChargeDataManager.gunInfoList[gunIndex], startResult = 10,
                faultCode = 0, orderNo = event.orderNo
            )

        } else {
            // Any other state, or a starting or charging gun with a different order number, is
            // rejected with result 11 and fault 1008. If the order number matches, the duplicate
            // request is acknowledged with result 10.
            ChargeDataManager.remoteStartResponse(
                gunInfo = ChargeDataManager.gunInfoList[gunIndex], startResult = 11,
                faultCode = 1008, orderNo = event.orderNo
            )
        }

        // Runs after all three branches. If the gun was not READY, the trade number sent is
        // whatever the gun already held.
        remoteStartReply()
    }

    /**
     * 远程控制启动充电结果回复，需要返回给平台的交易流水订单号
     */
    fun remoteStartReply() {
        // The trade number is read from gunInfoList, so this must run after
        // platformRemoteStartEvent has set it.
        val params = TradeNoReply.Params(
            gunNo = this.params.gunNo,
            tradeNo = ChargeDataManager.gunInfoList[this.params.gunNo - 1].tradeNo,
            preTradeNo = this.params.preTradeNo )
        // The reply always carries code 200, whatever the start outcome was.
        val body = mapOf("params" to
                TradeNoReply(code = 200, id = this.id, data = params))
        MessagePushManager.remoteStartReply(body)
    }

    /**
     * Uses the text formatters, not formatLimitDataDOU, so the limit shown can differ from the
     * value actually used.
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("充电枪编号: ").append(params.gunNo).append("\n")
        sb.append("平台交易流水号: ").append(params.preTradeNo).append("\n")
        sb.append("设备交易流水号: ").append(params.tradeNo).append("\n")
        sb.append("启动方式: ").append(mapStartType(params.startType)).append("\n")
        sb.append("充电模式: ").append(mapChargeMode(params.chargeMode)).append("\n")
        sb.append("限制值: ").append(formatLimitData(params.chargeMode, params.limitData)).append("\n")
        sb.append("停机码: ").append(params.stopCode).append("\n")
        sb.append("启动模式: ").append(mapStartMode(params.startMode)).append("\n")
        // The Int timestamp is passed as a string to longToDateString.
        sb.append("插枪事件时间戳: ").append(CommonDataFormatUtils.longToDateString(params.insertGunTime.toString()))
            .append("\n")
        return "启动充电服务请求 ===\n$sb"
    }

    /**
     * @param gunNo 充电枪编号
     * @param preTradeNo 平台交易流水号
     * @param tradeNo 设备交易流水号
     * @param startType 启动方式
     * @param chargeMode 充电模式
     * @param limitData 充电限制值
     * @param stopCode 停机码
     * @param startMode 启动模式
     * @param insertGunTime 插枪事件的时间戳
     */
    data class Params(
        val gunNo: Int, val preTradeNo: String,
        val tradeNo: String?, val startType: Int,
        val chargeMode: Int, val limitData: Int,
        val stopCode: Int, val startMode: Int,
        val insertGunTime: Int)
}

/**
 * 数字转汉字
 */
fun mapStartType(type: Int): String = when(type) {
    // Codes 10 to 15 are known; any other value gives the unknown label.
    10 -> "APP 一键启动"
    11 -> "即插即充"
    12 -> "蓝牙离线启动"
    13 -> "二维码启动"
    14 -> "桩侧扫码启动"
    15 -> "平台启动"
    else -> "未知启动方式"
}

/**
 * Codes 10 to 12 are known; any other value gives the unknown label.
 */
fun mapStartMode(mode: Int): String = when(mode) {
    10 -> "普通充电"
    11 -> "有序充电"
    12 -> "预约充电"
    else -> "未知模式"
}

/**
 * Codes 10 to 15 match the branches in platformRemoteStartEvent.
 */
fun mapChargeMode(mode: Int): String = when(mode) {
    10 -> "不做限制"
    11 -> "限制金额"
    12 -> "限制电量"
    13 -> "限制 SOC"
    14 -> "限制时间"
    15 -> "限制功率"
    else -> "未知模式"
}

/**
 * For example, mode 11 with value 5000 gives "50.0", while modes 13 and 14 show the raw value.
 */
fun formatLimitData(mode: Int, value: Int): String= when(mode) {
    10 -> "无限制"  // 无需单位
    11 -> "${value / 100.0}" // 限制金额 元
    12, 15 -> "${value / 10.0}" // 限制电量、限制功率 kW/h
    13, 14 -> "${value}" // 限制SOC、限制时间 分钟
    else -> "未知"
}

/**
 * No limit and unknown modes both return 9999.0. Mode 14 multiplies by 60, so 30 gives 1800.0,
 * unlike the display text, which would show 30.
 */
fun formatLimitDataDOU(mode: Int, value: Int): Double= when(mode) {
    10 -> 9999.0  // 无需单位
    11 -> (value / 100.0) // 限制金额 元
    12, 15 -> (value / 10.0) // 限制电量、限制功率 kW/h
    13 -> value.toDouble() // 限制SOC
    14 -> (60.0 * value) // 限制时间 分钟
    else -> 9999.0
}
