/*
 * Extends OCPPService2 with the reaction to a start-charge event. It finds the connector's entry
 * in the shared userInfoList and posts a start confirmation carrying remoteStartId on EventBus. It
 * then posts a successful authorization result. If aligned data is enabled, a transaction is open
 * and idle sending is off, it also sends one meter values message at once from the last stored
 * reading.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStartChargeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStartConfirmationEvent
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.coreConfig
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.logger
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.userInfoList

import org.greenrobot.eventbus.EventBus

/**
 *  @description: OCPP2 开始充电事件
 */
internal fun OCPPService2.startChargeEvent(event: OCPPStartChargeEvent) {
    logger.info("===startChargeEvent==={}", event)

    // connectorId is one-based, so 1 maps to index 0. A connectorId of 0, or one past the list
    // size, throws.
    val userInfo = userInfoList[event.connectorId - 1]

    // 发送启动确认事件
    EventBus.getDefault().post(
        OCPPStartConfirmationEvent(event.connectorId, userInfo.remoteStartId)
    )

    // 发送授权成功结果
    EventBus.getDefault().post(
        OCPPAuthorizeResultEvent(
            event.connectorId,
            event.idTag,
            true
        )
    )

    // 立即发送一次 MeterValues（间隔优先取 alignedDataTxEndedInterval，其次 alignedDataInterval，默认 60）
    if (coreConfig.alignedDataEnabled && userInfo.isInTransaction && !coreConfig.alignedDataSendDuringIdle) {
        // Nothing is sent if setMeterInfo has not yet stored a reading for this connector.
        userInfo.meterInfoEvent?.let { meterInfo ->
            sendMeterValues(
                event.connectorId,
                meterInfo,
                true,
                when {
                    // For example, alignedDataTxEndedInterval 0 and alignedDataInterval 900 give
                    // 900, and both 0 give 60.
                    coreConfig.alignedDataTxEndedInterval > 0 -> coreConfig.alignedDataTxEndedInterval
                    coreConfig.alignedDataInterval > 0 -> coreConfig.alignedDataInterval
                    else -> 60
                }
            )
        }
    }
}
