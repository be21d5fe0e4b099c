package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.bean.db.ConnectorDao
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.OCPPReserveDao
import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent
import com.drarotor.androidtcu.bean.event.ChargeTypeEvent
import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.ReasonEnum
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Turns CCU real-time status updates into OCPP 2.0.1 connector status updates and TransactionEvent
 * messages, one connector at a time.
 */
class OCPPService2 : FakeChargePoint(), FakeChargingStation {

    companion object {
        val logger: Logger = LoggerFactory.getLogger("ocpplog")

        var isConnected = false
        var userInfoList: MutableList<OCPP2UserInfo> = ArrayList()
        val reserveDao: OCPPReserveDao = DbManager.db.reserveDao()

        /**
         * While true, every status update reports the connector Available and skips all
         * transaction handling.
         */
        var hasPendingOnIdleReset = false

        var coreConfig = MmkvUtils.getOCPP2Configuration()

        var needsRebootAfterUnplug: Boolean = false
    }

    private val _coreConfigFlow = MutableStateFlow(MmkvUtils.getOCPP2Configuration())

    /**
     * Holds one Job per connector, filled in the same order as userInfoList.
     */
    var waitJobList = mutableListOf<Job>()

    lateinit var connectorDao: ConnectorDao

    /**
     * Sticky delivery hands the last posted update to this subscriber as soon as it registers.
     * MAIN means the whole handler, including the DAO reads during set-up, runs on the main
     * thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getStatusCcuRealTime(event: CCURealTimeInfoUpdateEvent) {
        // connectorIdx is zero-based, while OCPP EVSE and connector ids are connectorIdx + 1; for
        // example, index 0 is EVSE 1.
        val connectorIdx = event.connectorIdx
        val connectorStatus = ConnectorService.getConnectorStatusData(connectorIdx)
        val chargeStatus = connectorStatus.chargeStatus
        val plugStatus = connectorStatus.plugIn

        // Guard: while a pending OnIdle Reset exists, keep OCPP Available.
        if (hasPendingOnIdleReset) {
            logger.debug("Pending OnIdle Reset active → force skip Occupied update for connector ${connectorIdx + 1}")
            // Returning here also skips the connector list set-up below, so no OCPP2UserInfo
            // entries are created while the reset is pending.
            updateStatus(connectorIdx + 1, ConnectorStatusEnum.Available)
            return
        }

        // OCPP state push: Charging → Available transition interception
        chargeStatus?.let { status ->
            val connectorUserInfo: OCPP2UserInfo? = userInfoList.getOrNull(connectorIdx)
            connectorUserInfo?.let { userInfo ->
                logger.info("===getStatusCcuRealTime===connectorIdx: ${connectorIdx}, status: ${status}, plugIn: ${plugStatus} prevChargingState=${userInfo.prevChargingState}")

                // When this branch is taken, none of the mapping, transaction events or status
                // updates below run for this event.
                if (needsRebootAfterUnplug && userInfo.prevChargingState == ConnectorStatusEnum.Occupied && !plugStatus) { // 충전 중 → 플러그 뽑힘
                    updateStatus(connectorIdx + 1, ConnectorStatusEnum.Available)
                    checkAndExecutePendingOnIdleReset(false)
                    return@let // 여기서 끝: 이 상태만 처리 → 다음 신호에서 진짜 Available 처리되게
                }

                // This connectorStatus shadows the CCU data read above. From here on it is the
                // OCPP connector status mapped from chargeStatus.
                val connectorStatus = when (status) {
                    ChargeStatusType.IDLE -> ConnectorStatusEnum.Available
                    ChargeStatusType.L1Prepare -> ConnectorStatusEnum.Occupied
                    ChargeStatusType.L2Prepare -> ConnectorStatusEnum.Occupied
                    ChargeStatusType.AUTH -> ConnectorStatusEnum.Occupied
                    ChargeStatusType.CHARGING -> ConnectorStatusEnum.Occupied
                    ChargeStatusType.STOPPING -> ConnectorStatusEnum.Occupied
                    ChargeStatusType.STOP_RESERVATION -> ConnectorStatusEnum.Occupied
                    ChargeStatusType.FAULT -> ConnectorStatusEnum.Faulted
                    ChargeStatusType.OFFLINE -> ConnectorStatusEnum.Faulted
                }

                // This is a var because an existing SuspendedEV state overrides Charging below.
                // AUTH and STOPPING already count as Charging. STOP_RESERVATION is SuspendedEV
                // only inside a transaction; outside one it gives EVConnected.
                var chargingStatus = when (status) {
                    ChargeStatusType.IDLE -> ChargingStateEnum.Idle
                    ChargeStatusType.L1Prepare -> ChargingStateEnum.EVConnected
                    ChargeStatusType.L2Prepare -> ChargingStateEnum.EVConnected
                    ChargeStatusType.AUTH -> ChargingStateEnum.Charging
                    ChargeStatusType.CHARGING -> ChargingStateEnum.Charging
                    ChargeStatusType.STOPPING -> ChargingStateEnum.Charging
                    ChargeStatusType.STOP_RESERVATION -> if (userInfo.isInTransaction) ChargingStateEnum.SuspendedEV else ChargingStateEnum.EVConnected
                    ChargeStatusType.FAULT -> ChargingStateEnum.Idle
                    ChargeStatusType.OFFLINE -> ChargingStateEnum.Idle
                }

                if (userInfoList.isEmpty()) {
                    val allConnector = connectorDao.getAllConnector()
                    val currentTime = ZonedDateTime.now(ZoneOffset.UTC).toString()
                    val activeReservations = reserveDao.getAllActiveReservations(currentTime)
                    if (activeReservations.isNotEmpty()) {
                        for (reservation in activeReservations) {
                            logger.error("==initUser2==reservationId=${reservation.reservationId}, connectorId=${reservation.connectorId}, idTag=${reservation.idTag}, parentIdTag=${reservation.parentIdTag}, expiryDate=${reservation.expiryDate}")
                        }
                    }

                    val numConnectors = ConnectorService.getConnectorCount()
                    // Creates one entry per connector with ids 1..count, each paired with a Job in
                    // waitJobList, so both lists are indexed by connectorIdx.
                    for (connectorId in 1..numConnectors) {
                        val isDc = allConnector.getOrNull(connectorId - 1)?.dc ?: false
                        val availability = MmkvUtils.getOCPPAvailability(connectorId)

                        val reservation = activeReservations.firstOrNull { r -> r.connectorId == connectorId }
                        var initConnectorStatus = when {
                            reservation != null -> {
                                // A reserved connector reports Reserved when its availability flag
                                // is set, otherwise Unavailable.
                                if (MmkvUtils.getOCPPAvailability(connectorId)) {
                                    ConnectorStatusEnum.Reserved
                                } else if (MmkvUtils.getOCPPAvailability(connectorId)) {
                                    ConnectorStatusEnum.Available
                                } else {
                                    ConnectorStatusEnum.Unavailable
                                }
                            }
                            else -> {
                                if (MmkvUtils.getOCPPAvailability(connectorId)) {
                                    ConnectorStatusEnum.Available
                                } else {
                                    ConnectorStatusEnum.Unavailable
                                }
                            }
                        }

                        userInfoList.add(
                            OCPP2UserInfo(
                                connectorId = connectorId,
                                connectorPin = connectorId,
                                isAvailable = availability,
                                isEVDisconnectedWhileInTransaction = false,
                                isDc = isDc,
                                connectorStatus = initConnectorStatus
                            )
                        )
                        waitJobList.add(Job())
                    }

                    val totalConnectors = ConnectorService.getConnectorCount()
                    // The reset permission table is sized to the connector count, persisted, then
                    // pushed to the flow so its observers see the same configuration.
                    coreConfig.initAllowReset(totalConnectors)
                    MmkvUtils.setOCPP2Configuration(coreConfig)
                    _coreConfigFlow.value = coreConfig
                }

                // chargingState keeps the value from before this event, because the assignments
                // further down overwrite userInfoData.chargingState. Every transition check below
                // compares this old value with the new chargingStatus.
                val userInfoItem = userInfoList.getOrNull(connectorIdx)
                userInfoItem?.let { userInfoData ->
                    val chargingState = userInfoData.chargingState

                    // Once SuspendedEV is recorded, it sticks while the CCU reports CHARGING or
                    // STOPPING. The state does not flip back to Charging, so the SuspendedEV
                    // report below goes out once.
                    if(chargeStatus == ChargeStatusType.CHARGING || chargeStatus == ChargeStatusType.STOPPING) {
                        if(userInfoData.chargingState == ChargingStateEnum.SuspendedEV) {
                            // If previous state was SuspendedEV, don't overwrite to Charging
                            // 이미 SuspendedEV면 유지
                            chargingStatus = ChargingStateEnum.SuspendedEV
                        }
                    }

                    // FAULT and OFFLINE both mark the connector as faulted, matching the Faulted
                    // status they map to.
                    userInfoData.isFault = chargeStatus == ChargeStatusType.FAULT || chargeStatus == ChargeStatusType.OFFLINE

                    // Idle → EVConnected during a remote-started transaction: report EVConnected, then Charging
                    if (userInfoData.isInTransaction && userInfoData.hasSentStartedEvent && chargingState == ChargingStateEnum.Idle
                        && chargingStatus == ChargingStateEnum.EVConnected && userInfoData.remoteStartId != 0) {

                        // Both events are sent from one coroutine, so EVConnected goes before
                        // Charging. The IO dispatcher keeps the sends off the main thread this
                        // handler runs on.
                        CoroutineScope(Dispatchers.IO).launch {
                            sendTransactionEventSync(
                                evseId = connectorIdx + 1,
                                transactionId = userInfoData.transactionId,
                                chargingState = ChargingStateEnum.EVConnected,
                                transactionEventType = TransactionEventEnum.Updated,
                                triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                remoteStartId = userInfoData.remoteStartId,
                                idTokenNeeded = (userInfoData.idTag.length > 0),
                                offlineFlag = !isConnected
                            )

                            sendTransactionEventSync(
                                evseId = connectorIdx + 1,
                                transactionId = userInfoData.transactionId,
                                chargingState = ChargingStateEnum.Charging,
                                transactionEventType = TransactionEventEnum.Updated,
                                triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                remoteStartId = userInfoData.remoteStartId,
                                idTokenNeeded = false,
                                offlineFlag = !isConnected
                            )

                            // 🔧 이제 Charging 으로 올림
                            userInfoData.chargingState = ChargingStateEnum.Charging
                        }

                        EventBus.getDefault().post(
                            StartChargeFragmentEvent(connectorIdx, 4, userInfoData.idTag)
                        )
                        EventBus.getDefault().post(ChargeTypeEvent(connectorIdx, 4))
                    }

                    // Stop already authorized: report EVConnected instead of the CCU-derived state
                    if (userInfoData.isStopAuthorized) {
                        userInfoData.chargingState = ChargingStateEnum.EVConnected
                    } else {
                        userInfoData.chargingState = chargingStatus
                    }

                    // Send TransactionEvent with 'Started' event for first charging after authorization
                    // Only sent when TxStartPoint contains EnergyTransfer
                    if (userInfoData.isInTransaction && !userInfoData.hasSentStartedEvent && OCPP2Utils.containsTxStartPoint(coreConfig, "EnergyTransfer")) {
                        // Check if this is first time entering Charging state
                        if (chargingStatus == ChargingStateEnum.Charging) {
                            sendTransactionEvent(
                                evseId = connectorIdx + 1,
                                transactionId = userInfoData.transactionId,
                                chargingState = ChargingStateEnum.Charging,
                                transactionEventType = TransactionEventEnum.Started,
                                triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                remoteStartId = userInfoData.remoteStartId,
                                idTokenNeeded = (userInfoData.idTag.length > 0),
                                offlineFlag = !isConnected
                            )
                            userInfoData.hasSentStartedEvent = true
                        }
                    }

                    // ====================================================================
                    // 기존 조건: Charging 시작 시 전송
                    // ====================================================================
                    if (userInfoData.isInTransaction && !userInfoData.isStopAuthorized && chargingState != ChargingStateEnum.Charging && chargingStatus == ChargingStateEnum.Charging) {
                        if (!OCPP2Utils.containsTxStartPoint(coreConfig, "EnergyTransfer")) {
                            logger.info("Charging state changed to Charging for connectorId=${connectorIdx + 1}, isEVDisconnectedWhileInTransaction=${userInfoData.isEVDisconnectedWhileInTransaction}, sending TransactionEventRequest")
                            sendTransactionEvent(
                                evseId = connectorIdx + 1,
                                transactionId = userInfoData.transactionId,
                                chargingState = ChargingStateEnum.Charging,
                                transactionEventType = TransactionEventEnum.Updated,
                                triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                remoteStartId = userInfoData.remoteStartId,
                                idTokenNeeded = false,
                                offlineFlag = !isConnected
                            )
                        }
                    }

                    // ====================================================================
                    // 신규 조건: SuspendedEV 진입 시 전송
                    // 조건: isInTransaction = true 이고
                    //       chargingState가 다를 때 새로운 상태가 SuspendedEV면
                    // ====================================================================
                    if (userInfoData.isInTransaction && !userInfoData.isStopAuthorized &&
                        chargingState == ChargingStateEnum.Charging &&
                        chargingStatus == ChargingStateEnum.SuspendedEV) {

                        val currentConfig = MmkvUtils.getOCPP2Configuration()
                        // With EnergyTransfer in TxStopPoint, leaving Charging for SuspendedEV
                        // ends the transaction with StoppedByEV instead of reporting an Updated
                        // event. This check reads the stored configuration, not coreConfig.
                        if (OCPP2Utils.containsTxStopPoint(currentConfig, "EnergyTransfer")) {
                            sendStopTransaction(
                                evseId = connectorIdx + 1,
                                transactionId = userInfoData.transactionId,
                                triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                reason = ReasonEnum.StoppedByEV,
                            )
                        } else {
                            logger.info("Charging state changed to SuspendedEV for connectorId=${connectorIdx + 1}, sending TransactionEventRequest")
                            sendTransactionEvent(
                                evseId = connectorIdx + 1,
                                transactionId = userInfoData.transactionId,
                                chargingState = ChargingStateEnum.SuspendedEV,
                                transactionEventType = TransactionEventEnum.Updated,
                                triggerReason = TriggerReasonEnum.ChargingStateChanged,
                                remoteStartId = userInfoData.remoteStartId,
                                idTokenNeeded = false,
                                offlineFlag = !isConnected
                            )
                        }
                    }

                    // 차량 연결 해제 처리 (Plug Out)
                    val isCarDisconnected = !plugStatus && chargeStatus == ChargeStatusType.IDLE
                    // Unplug counts only when the plug is out and the CCU reports IDLE. A plug-out
                    // while the CCU still reports another state is not handled here.
                    if (userInfoData.isInTransaction && isCarDisconnected) {
                        val ocpp2Config = MmkvUtils.getOCPP2Configuration()
                        // Check for TxStopPoint configuration
                        val txStopOnPowerPathClosed = OCPP2Utils.containsTxStopPoint(ocpp2Config, "PowerPathClosed")
                        val txStopOnEVConnected = OCPP2Utils.containsTxStopPoint(ocpp2Config, "EVConnected")
                        // Any one of these three settings ends the transaction on unplug.
                        // Otherwise the transaction stays open and only an Updated event with Idle
                        // is sent.
                        val shouldStop = coreConfig.stopTxOnEVSideDisconnect || txStopOnPowerPathClosed || txStopOnEVConnected

                        if (shouldStop) {
                            logger.info("EV disconnected with stopTxOnEVSideDisconnect=${coreConfig.stopTxOnEVSideDisconnect}, TxStopPoint contains PowerPathClosed=$txStopOnPowerPathClosed, TxStopPoint contains EVConnected=$txStopOnEVConnected, sending Ended(EVCommunicationLost) for connectorId=${connectorIdx + 1}")
                            // 1. StopTransactionRequest 먼저 보냄 (트랜잭션 종료 보고)
                                sendStopTransaction(
                                    evseId = connectorIdx + 1,
                                    transactionId = userInfoData.transactionId,
                                    triggerReason = TriggerReasonEnum.EVCommunicationLost,
                                    reason = ReasonEnum.EVDisconnected,
                                )

                            // Clearing these flags lets the next transaction on this connector
                            // send Started again and get a fresh unplug report.
                            userInfoData.isInTransaction = false
                            userInfoData.hasSentStartedEvent = false
                            userInfoData.isEVDisconnectedWhileInTransaction = false
                            userInfoData.isStopAuthorized = false
                        } else {
                            // Case 2: stopTxOnEVSideDisconnect == false AND TxStopPoint does not contain PowerPathClosed/EVConnected
                            if (!userInfoData.isEVDisconnectedWhileInTransaction) {
                                logger.info("EV disconnected with stopTxOnEVSideDisconnect=false and TxStopPoint does not contain PowerPathClosed/EVConnected, sending Updated(EVCommunicationLost, Idle) for connectorId=${connectorIdx + 1}")
                                sendTransactionEvent(
                                    evseId = connectorIdx + 1,
                                    transactionId = userInfoData.transactionId,
                                    chargingState = ChargingStateEnum.Idle,
                                    transactionEventType = TransactionEventEnum.Updated,
                                    triggerReason = TriggerReasonEnum.EVCommunicationLost,
                                    remoteStartId = userInfoData.remoteStartId,
                                    idTokenNeeded = false,
                                    offlineFlag = !isConnected
                                )
                                userInfoData.isEVDisconnectedWhileInTransaction = true
                                userInfoData.chargingState = ChargingStateEnum.Idle

                                // 커넥터 상태도 Available로 복귀
                                updateStatus(connectorIdx + 1, ConnectorStatusEnum.Available)

                                // Start EVConnectionTimeout timer if Authorized TxStopPoint is configured
                                if (OCPP2Utils.containsTxStopPoint(coreConfig, "Authorized")) {
                                    // The transaction id is captured now, so the timer gets the id
                                    // that was active at unplug even if userInfoData changes
                                    // later.
                                    val txId = userInfoData.transactionId
                                    logger.info("starting EVConnectionTimeout timer (${coreConfig.evConnectionTimeOut}s) for connectorId=${connectorIdx + 1}")
                                    CoroutineScope(Dispatchers.IO).launch {
                                        startEvConnectionTimeout(userInfoData, connectorIdx + 1, this@OCPPService2, txId)
                                    }
                                }
                            }
                        }
                    }

                    // 커넥터 상태 업데이트
                    if (userInfoData.connectorStatus == ConnectorStatusEnum.Reserved) {
                        // Faulted / Unavailable 은 즉시 반영
                        if (connectorStatus == ConnectorStatusEnum.Faulted ||
                            connectorStatus == ConnectorStatusEnum.Unavailable) {
                            // A Reserved connector only leaves that status for Faulted or
                            // Unavailable. Every other mapped status is ignored, so the
                            // reservation stays reported.
                            updateStatus(connectorIdx + 1, connectorStatus)
                        }
                    }
                    else if (!userInfoData.isInTransaction || chargeStatus != ChargeStatusType.IDLE) {
                        // While a transaction is open and the CCU reports IDLE, the status is left
                        // as is, so this line never reports Available for a connector still in a
                        // transaction.
                        updateStatus(connectorIdx + 1, connectorStatus)
                    }
                }
            }
        }
    }

}
