package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.bean.event.ChargeTypeEvent
import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.event.PendingTransactionEvent
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import com.drarotor.androidtcu.ocpp2.utils.DiagnosticsObject
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils
import eu.chargetime.ocpp.v201.model.messages.TransactionEventRequest
import eu.chargetime.ocpp.v201.model.messages.TransactionEventResponse
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.EVSE
import eu.chargetime.ocpp.v201.model.types.LocationEnum
import eu.chargetime.ocpp.v201.model.types.MeasurandEnum
import eu.chargetime.ocpp.v201.model.types.MeterValue
import eu.chargetime.ocpp.v201.model.types.ReadingContextEnum
import eu.chargetime.ocpp.v201.model.types.SampledValue
import eu.chargetime.ocpp.v201.model.types.Transaction
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum
import eu.chargetime.ocpp.v201.model.types.UnitOfMeasure
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

class OCPPService2 : FakeChargePoint(), FakeChargingStation {

    companion object {
        // =================== 日志 ===================
        val logger = LoggerFactory.getLogger("ocpplog")

        // =================== 用户信息列表 ===================
        var userInfoList: MutableList<OCPP2UserInfo> = mutableListOf()

        var hasPendingOnIdleReset = false

        // ==================== 全局延迟重启标志 ====================
        var needsRebootAfterUnplug = false
    }

    val coreConfigFlow: StateFlow<OCPP2ConfigBean> = _coreConfigFlow.asStateFlow()

    var waitJobList: MutableList<Job> = mutableListOf()

    val pendingTransactionEventQueue = ArrayDeque<PendingTransactionEvent>()
    val pendingTransactionEventQueueLock = Any()

    // 等待 Central System 返回 GetTransactionStatusResponse 后再重放的缓存事件
    val pendingEventsToReplayAfterGetStatus = mutableListOf<PendingTransactionEvent>()

    fun sendTransactionMeterValues(
        connectorId: Int,
        value: MeterInfo,
        typeAligned: Boolean,
        intervalSeconds: Int
    ) {
        // While an OnIdle reset is pending, no meter values are sent for any connector.
        if (hasPendingOnIdleReset) return
        DiagnosticsObject.checkThresholdMonitors(connectorId, value)

        var soc = ConnectorService.getConnectorStatusData(value.id).batterySoc
        // Readings above 100 are taken as tenths of a percent and divided by ten, so 850 is sent
        // as 85.
        if (soc > 100) soc /= 10

        val isSigned = coreConfigFlow.value.alignedDataSignReadings

        val signedDataList = arrayOf(
            SampledValue(value.kwh * 1000)
                .withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                .withMeasurand(MeasurandEnum.EnergyActiveImportRegister)
                .withUnitOfMeasure(UnitOfMeasure().withUnit("Wh").withMultiplier(0))
                .withLocation(LocationEnum.Outlet).apply {
                    // Signed values are attached only to clock-aligned samples, and only when
                    // alignedDataSignReadings is set. Periodic samples are never signed.
                    if (typeAligned && isSigned) {
                        withSignedMeterValue(createSignedMeterValue("Energy.Active.Import.Register"))
                    }
                },
            SampledValue(value.current)
                .withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                .withMeasurand(MeasurandEnum.CurrentImport)
                .withUnitOfMeasure(UnitOfMeasure().withUnit("A").withMultiplier(0))
                .withLocation(LocationEnum.Outlet).apply {
                    if (typeAligned && isSigned) {
                        withSignedMeterValue(createSignedMeterValue("Current.Import"))
                    }
                },
            SampledValue(value.voltage)
                .withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                .withMeasurand(MeasurandEnum.Voltage)
                .withUnitOfMeasure(UnitOfMeasure().withUnit("V").withMultiplier(0))
                .withLocation(LocationEnum.Outlet).apply {
                    if (typeAligned && isSigned) {
                        withSignedMeterValue(createSignedMeterValue("Voltage"))
                    }
                },
            SampledValue(soc)
                .withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                .withMeasurand(MeasurandEnum.SoC)
                .withUnitOfMeasure(UnitOfMeasure().withUnit("Percent").withMultiplier(0))
                .withLocation(LocationEnum.EV).apply {
                    if (typeAligned && isSigned) {
                        withSignedMeterValue(createSignedMeterValue("SoC"))
                    }
                },
            SampledValue(value.power * 1000)
                .withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                .withMeasurand(MeasurandEnum.PowerActiveImport)
                .withUnitOfMeasure(UnitOfMeasure().withUnit("W").withMultiplier(0))
                .withLocation(LocationEnum.Outlet).apply {
                    if (typeAligned && isSigned) {
                        withSignedMeterValue(createSignedMeterValue("Power.Active.Import"))
                    }
                }
        )

        // connectorId is 1-based and userInfoList is 0-based. A connectorId of 0, or one beyond
        // the list, throws here.
        val transactionId = userInfoList[connectorId - 1].transactionId
        val triggerReason = if (typeAligned) TriggerReasonEnum.MeterValueClock else TriggerReasonEnum.MeterValuePeriodic

        val request = TransactionEventRequest(
            TransactionEventEnum.Updated,
            ZonedDateTime.now(ZoneOffset.UTC),
            triggerReason,
            OCPP2Utils.getNextSeqNo(transactionId),
            Transaction(transactionId).apply { chargingState = userInfoList[connectorId - 1].chargingState }
        )
            .withEvse(EVSE(connectorId).apply { this.connectorId = 1 })
            .withMeterValue(arrayOf(
                MeterValue(signedDataList, OCPP2Utils.getAlignedTimestamp(intervalSeconds))
            ))

        logger.info("Sending TransactionEventRequest with meter values: $request")

        // The send runs off the caller's thread. A missing response or an exception is only
        // logged; the request is not retried or queued here.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = sendRequestAndWaitForResponse(request, TransactionEventResponse::class.java)
                if (response == null) {
                    logger.warn("No response received for TransactionEventRequest")

                }
            } catch (e: Exception) {
                logger.error("Failed to send TransactionEventRequest: ${e.message}", e)

            }
        }
    }

    /**
     * Rounds half-up to three decimals, so 2.34567 becomes 2.346. BigDecimal(Double) works from
     * the exact binary value of the double.
     */
    fun Double.keep3() = BigDecimal(this).setScale(3, RoundingMode.HALF_UP).toDouble()

    fun resetUserInfoList(connectorId: Int) = CoroutineScope(Dispatchers.IO).launch {
        this@OCPPService2.resetUserInfoListBlock(connectorId)
    }

    /**
     * With isIdleReset true, this only acts when a reset is pending. With false, the reset runs
     * whenever no transaction is active.
     */
    fun checkAndExecutePendingOnIdleReset(isIdleReset: Boolean = true) {
        if (isIdleReset && !hasPendingOnIdleReset) return
        if (anyInTransaction) {
            return
        }

        logger.error("=== All transactions ended → Executing pending OnIdle Reset ===")
        // Both flags are cleared before the launch, so a repeated call does not start a second
        // reset.
        hasPendingOnIdleReset = false
        needsRebootAfterUnplug = false   // 统一清除标志

        CoroutineScope(Dispatchers.IO).launch {
            executePendingOnIdleReset()
        }
    }

    fun startWaitReady(connectorId: Int) {

        logger.debug("startWaitReady: ${connectorId}---Wait Job List Size: ${waitJobList.size}")

        updateStatus(connectorId, ConnectorStatusEnum.Occupied)
        userInfoList[connectorId - 1].waitReady = true
        // Any earlier wait job for this connector is cancelled, so only one wait runs per
        // connector.
        waitJobList.getOrNull(connectorId - 1)?.cancel()

        val job = CoroutineScope(Dispatchers.Default).launch {
            this@OCPPService2.waitReadyBlock(connectorId)
        }

        // The list is never grown here. The new job is stored only when a slot for this connector
        // already exists.
        if (waitJobList.size > connectorId - 1) {
            waitJobList[connectorId - 1] = job
        }
    }

    fun stopWaitReady(connectorId: Int) {
        userInfoList[connectorId - 1].waitReady = false
        waitJobList[connectorId - 1].cancel()
        // A fresh Job is put in the slot, so the index stays filled and a later cancel on it does
        // nothing.
        waitJobList[connectorId - 1] = Job()

        // Events use the 0-based connector index. An authorize type of 0 posts mode 0; any other
        // value posts mode 4.
        if (userInfoList[connectorId - 1].sendAuthorizeType == 0) {
            EventBus.getDefault().post(
                StartChargeFragmentEvent(
                    connectorId - 1,
                    0,
                    userInfoList[connectorId - 1].idTag
                )
            )
            EventBus.getDefault().post(ChargeTypeEvent(connectorId - 1, 0))
        } else {
            EventBus.getDefault().post(
                StartChargeFragmentEvent(
                    connectorId - 1,
                    4,
                    userInfoList[connectorId - 1].idTag
                )
            )
            EventBus.getDefault().post(ChargeTypeEvent(connectorId - 1, 4))
        }
    }

    fun scheduleReplayAfterGetStatus() {
        // The cache is copied and cleared under the queue lock, so no event is replayed twice and
        // none is added between the copy and the clear.
        val eventsToReplay = synchronized(pendingTransactionEventQueueLock) {
            if (pendingEventsToReplayAfterGetStatus.isEmpty()) return@synchronized null
            pendingEventsToReplayAfterGetStatus.toList().also {
                pendingEventsToReplayAfterGetStatus.clear()
            }
        } ?: return

        logger.info("Scheduling replay of ${eventsToReplay.size} cached offline events after GetTransactionStatusResponse")
        CoroutineScope(Dispatchers.IO).launch {
            // Replay starts 200 ms after this call, on an IO thread.
            delay(200)
            replayPendingTransactionEvents(eventsToReplay)
        }
    }

    // 检查离线队列和待重放缓存中是否还有事件（传入 transactionId 时只看该交易）
    fun hasPendingTransactionEvents(transactionId: String? = null): Boolean {
        // Returns true if either the offline queue or the replay cache holds a matching event.
        // Both are read under the same lock.
        synchronized(pendingTransactionEventQueueLock) {
            if (if (transactionId != null) {
                    pendingTransactionEventQueue.any { it.transactionId == transactionId }
                } else {
                    pendingTransactionEventQueue.isNotEmpty()
                }
            ) return true

            return if (transactionId != null) {
                pendingEventsToReplayAfterGetStatus.any { it.transactionId == transactionId }
            } else {
                pendingEventsToReplayAfterGetStatus.isNotEmpty()
            }
        }
    }
}
