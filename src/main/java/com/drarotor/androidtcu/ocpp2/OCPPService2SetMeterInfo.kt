/*
 * Extends OCPPService2 with a handler that takes one meter reading for a connector and drives that
 * connector's OCPP 2.0.1 transaction state from it. The reading is matched to its entry in the
 * shared userInfoList by its zero-based id and given a computed power. It may then switch
 * chargingState between Charging and SuspendedEV, send a Started event once energy flows, stop the
 * transaction at the MaxEnergyOnInvalidId limit, and set upload flags. Connector status comes from
 * ConnectorService and settings from the shared coreConfig.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.coreConfig
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.isConnected
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.logger
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.userInfoList
import com.drarotor.androidtcu.ocpp2.utils.DiagnosticsObject
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils
import com.drarotor.androidtcu.utils.MmkvUtils

import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ReasonEnum
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum

import org.greenrobot.eventbus.EventBus

/**
 *  @description: OCPP2 处理电表数据更新
 */
internal fun OCPPService2.setMeterInfo(event: MeterInfo) {
    // Returns before anything is indexed, so a reading that arrives before the list is filled is
    // dropped entirely, including its power and meter updates.
    if (userInfoList.isEmpty()) return

    // event.id is the zero-based list index, and the connector id sent to the server is event.id +
    // 1. Only an empty list is guarded here.
    val userInfo = userInfoList[event.id]

    val connectorInfo = ConnectorService.getConnectorStatusData(event.id)
    if (connectorInfo.voltage != 0.0 && connectorInfo.current != 0.0) {
        // Power in kW is volts times amps over 1000, rounded by keep3: 400.0 V and 32.0 A give
        // 12800 / 1000 = 12.8. If either value is exactly zero, power is 0.0.
        event.power = (connectorInfo.voltage * connectorInfo.current / 1000).keep3()
    } else {
        event.power = 0.0
    }

    // 根据实际充电电流判断 SuspendedEV / Charging 状态切换（DC 使用 batteryCurrentDemand）
    val chargeStatus = connectorInfo.chargeStatus
    // Charging state changes are judged only while the connector reports CHARGING and a
    // transaction is open.
    if (chargeStatus == StatusData.ChargeStatusType.CHARGING && userInfo.isInTransaction) {
        // For DC the current demanded by the battery is read from the connector status; for AC the
        // measured current in the reading is used. Zero or a negative value counts as not
        // charging.
        val isPhysicalCharging = if (userInfo.isDC) connectorInfo.batteryCurrentDemand > 0.0 else event.current > 0.0
        val isSuspended = userInfo.chargingState == ChargingStateEnum.SuspendedEV
        // The move to SuspendedEV is skipped once a stop is authorized, so a stop already in
        // progress is not overridden.
        if (!isPhysicalCharging && userInfo.chargingState == ChargingStateEnum.Charging && !userInfo.isStopAuthorized) {
            // 配置了 EnergyTransfer 停止点时直接停止交易；否则发送 TransactionEvent 记录状态。
            val optCfg = MmkvUtils.getOCPP2Configuration()
            // The stop points are read from the configuration in MmkvUtils, not from the
            // coreConfig that the start check below uses.
            if (com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils.containsTxStopPoint(optCfg, "EnergyTransfer")) {
                userInfo.chargingState = ChargingStateEnum.SuspendedEV
                // The state is set before the call, and the transaction is ended with reason
                // StoppedByEV.
                sendStopTransaction(
                    event.id + 1, userInfo.transactionId,
                    TriggerReasonEnum.ChargingStateChanged,
                    ReasonEnum.StoppedByEV
                )
            } else {
                logger.info("SuspendedEV detected via meter: connectorId=${event.id + 1}, current=${event.current}, isDC=${userInfo.isDC}, batteryCurrentDemand=${connectorInfo.batteryCurrentDemand}")
                userInfo.chargingState = ChargingStateEnum.SuspendedEV
                // Without that stop point the transaction stays open, and an Updated event reports
                // SuspendedEV. It is flagged offline when there is no connection.
                sendTransactionEvent(
                    event.id + 1,
                    userInfo.transactionId,
                    ChargingStateEnum.SuspendedEV,
                    TransactionEventEnum.Updated,
                    TriggerReasonEnum.ChargingStateChanged,
                    userInfo.remoteStartId,
                    false,
                    isOfflineEvent = !isConnected
                )
            }
        } else if (isPhysicalCharging && isSuspended && !userInfo.isStopAuthorized) {
            // While isSuspendedEVStatus is set, current flowing again does not resume charging:
            // the state stays SuspendedEV and nothing is sent.
            if (userInfo.isSuspendedEVStatus) {
                logger.info("SuspendedEV maintained (isSuspendedEVStatus=true): connectorId=${event.id + 1}")
                userInfo.chargingState = ChargingStateEnum.SuspendedEV
            } else {
                logger.info("Charging resumed from SuspendedEV: connectorId=${event.id + 1}, current=${event.current}")
                userInfo.chargingState = ChargingStateEnum.Charging
                sendTransactionEvent(
                    event.id + 1,
                    userInfo.transactionId,
                    ChargingStateEnum.Charging,
                    TransactionEventEnum.Updated,
                    TriggerReasonEnum.ChargingStateChanged,
                    userInfo.remoteStartId,
                    false,
                    isOfflineEvent = !isConnected
                )
            }
        }
    }

    // 同步更新 userInfoList 中的电表读数
    userInfoList[event.id].meterValue = (event.kwh * 1000).toInt()
    // 同时更新 meterInfoEvent 引用
    userInfoList[event.id].meterInfoEvent = event

    // 检查是否需要发送充电开始事件（EnergyTransfer）
    if (OCPP2Utils.containsTxStartPoint(coreConfig, "EnergyTransfer") &&
        !userInfoList[event.id].hasSentStartedEvent &&
        userInfoList[event.id].isInTransaction &&
        userInfoList[event.id].chargingState == ChargingStateEnum.Charging
    ) {
        // Sent at most once per transaction, because hasSentStartedEvent is set right after. It
        // needs chargingState to already be Charging.
        sendTransactionEvent(
            event.id + 1,
            userInfoList[event.id].transactionId,
            ChargingStateEnum.Charging,
            TransactionEventEnum.Started,
            TriggerReasonEnum.ChargingStateChanged,
            isOfflineEvent = !isConnected)
        userInfoList[event.id].hasSentStartedEvent = true
    }

    // 检查 MaxEnergyOnInvalidId 能量限制
    if (userInfo.isInTransaction && userInfo.maxEnergyLimitActive) {
        val maxEnergy = coreConfig.maxEnergyOnInvalidId
        val currentMeterValue = userInfoList[event.id].meterValue
        val startMeterValue = userInfo.transactionStartMeterValue
        // Energy used since the transaction started, in Wh. For example, a meter of 15500 minus a
        // start of 12000 gives 3500. meterValue is kwh times 1000 truncated to Int, so 15.5009 kWh
        // gives 15500.
        val consumedWh = currentMeterValue - startMeterValue

        logger.debug("MaxEnergyOnInvalidId check: consumed=${consumedWh}Wh, limit=${maxEnergy}Wh, connectorId=${event.id + 1}")

        // A limit of zero or less turns the check off. Reaching the limit exactly also stops the
        // transaction.
        if (maxEnergy > 0 && consumedWh >= maxEnergy) {
            // The stop goes out twice: a StopChargeFragmentEvent is posted on EventBus, and a stop
            // transaction is sent to the server with trigger EnergyLimitReached.
            logger.warn("MaxEnergyOnInvalidId limit reached: consumed=${consumedWh}Wh >= limit=${maxEnergy}Wh → stopping transaction")
            userInfo.maxEnergyLimitActive = false // 防止重复触发

            // 通过 EventBus 触发停止充电
            EventBus.getDefault().post(
                StopChargeFragmentEvent(
                    event.id, 73
                )
            )

            // 发送带 EnergyLimitReached 触发器的 StopTransactionRequest
            sendStopTransaction(
                event.id + 1,
                userInfo.transactionId,
                TriggerReasonEnum.EnergyLimitReached,
                ReasonEnum.Other
            )
        }
    }

    // 检查阈值监控
    DiagnosticsObject.checkThresholdMonitors(userInfo.connectorId, event)

    // 触发对齐数据发送
    if (userInfo.isInTransaction && coreConfig.alignedDataEnabled) {
        // Aligned-data upload is flagged only inside a transaction. Outside one, the
        // no-transaction flag is cleared when sampledDataTxEndedInterval is non-zero.
        userInfo.isUploading = true
    } else if (!userInfo.isInTransaction && coreConfig.sampledDataTxEndedInterval != 0) {
        userInfo.isUploadingNoTransaction = false
    }
}
