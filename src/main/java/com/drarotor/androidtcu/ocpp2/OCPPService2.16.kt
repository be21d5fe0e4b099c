package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.event.PendingTransactionEvent
import com.drarotor.androidtcu.ocpp2.handlers.MeterValuesHandler
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils
import eu.chargetime.ocpp.model.Confirmation
import eu.chargetime.ocpp.v201.model.messages.MeterValuesRequest
import eu.chargetime.ocpp.v201.model.messages.MeterValuesResponse
import eu.chargetime.ocpp.v201.model.messages.TransactionEventRequest
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.EVSE
import eu.chargetime.ocpp.v201.model.types.IdToken
import eu.chargetime.ocpp.v201.model.types.IdTokenEnum
import eu.chargetime.ocpp.v201.model.types.LocationEnum
import eu.chargetime.ocpp.v201.model.types.MeasurandEnum
import eu.chargetime.ocpp.v201.model.types.MeterValue
import eu.chargetime.ocpp.v201.model.types.ReadingContextEnum
import eu.chargetime.ocpp.v201.model.types.ReasonEnum
import eu.chargetime.ocpp.v201.model.types.SampledValue
import eu.chargetime.ocpp.v201.model.types.Transaction
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum
import eu.chargetime.ocpp.v201.model.types.UnitOfMeasure
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OCPPService2  : FakeChargePoint(), FakeChargingStation {
    companion object {
        val logger: Logger = LoggerFactory.getLogger("ocpplog")
        lateinit var coreConfig: OCPP2ConfigBean // Config object
        var userInfoList = mutableListOf<OCPP2UserInfo>() //用户卡信息
        /**
         * Companion state is shared by every instance of this service.
         */
        var bootSuccess: Boolean = false  //启动是否成功 
        var hasPendingOnIdleReset: Boolean = false //是否有待处理的 Idle 重置请求 取消鉴权所用 
    }
    /**
     * Volatile because the flag is read from IO coroutines while requests are built.
     */
    @Volatile
    var isReplayingOfflineEvents = false
    /**
     * Atomic so a pause set on one thread is seen immediately when offline is computed.
     */
    private val txUpdatedPaused = AtomicBoolean(false)
    private val pendingEventsToReplayAfterGetStatus = mutableListOf<PendingTransactionEvent>()
    /**
     * Guards pendingEventsToReplayAfterGetStatus. Every read or write of that list should hold
     * this lock.
     */
    private val pendingTransactionEventQueueLock = Any()
    private val meterValuesHandler = MeterValuesHandler()


    /**
     * 发送鉴权请求
     */
    override suspend fun sendAuthorize(connectorId: Int, idTag: String, cardType: IdTokenEnum): Boolean {
        // Until boot has been accepted, authorization is refused without contacting the CSMS.
        if (!bootSuccess) {
            logger.error("Cannot authorize: Charging station is in Pending state")
            return false
        }
        // With local pre-authorization the decision is made from local data first. Otherwise it
        // goes straight to the CSMS.
        if (coreConfig.localPreAuthorize) {
            logger.info("Performing local pre-authorization for connectorId=$connectorId, idTag=$idTag")
            return handleLocalAuthorize(connectorId, idTag, cardType)
        } else {
            return handleRemoteAuthorize(connectorId, idTag, cardType)
        }
    }
    /**
     * 发送TransactionEvent事件
     */
    fun sendTransactionEvent(
        connectorId: Int,
        transactionId: String,
        chargingState: ChargingStateEnum,
        eventType: TransactionEventEnum,
        triggerReason: TriggerReasonEnum,
        remoteStartId: Int = 0,
        sendIdToken: Boolean = false,
        stoppedReason: ReasonEnum? = null,
        isOfflineEvent: Boolean = false,
        overrideIdToken: String? = null,
        overrideIdTokenType: IdTokenEnum? = null
    ): Job {
        // Each call starts a new scope that is not tied to this service. The returned Job is the
        // only handle for waiting on or cancelling the send.
        return  CoroutineScope(Dispatchers.IO).launch {
            transactionEventTask(connectorId,
                eventType,
                transactionId,
                sendIdToken,
                overrideIdToken,
                overrideIdTokenType,
                chargingState,
                triggerReason,
                remoteStartId,
                stoppedReason,
                isOfflineEvent )
        }
    }
    //构建 TransactionEvent 请求
    fun buildTransactionEventRequest(
        connectorId: Int,
        transactionId: String,
        chargingState: ChargingStateEnum,
        eventType: TransactionEventEnum,
        triggerReason: TriggerReasonEnum,
        remoteStartId: Int,
        sendIdToken: Boolean,
        stoppedReason: ReasonEnum?,
        seqNo: Int,
        meterValueWh: Int,
        offline: Boolean,
        overrideIdToken: String? = null, //外部覆盖TransactionEventRequest中的idToken 默认使用存储的userInfoList中
        overrideIdTokenType: IdTokenEnum? = null //外部覆盖TransactionEventRequest中的idTokenType 默认使用存储的userInfoList中
    ): TransactionEventRequest {
        // === 用户信息提取 ===
        val userInfo = userInfoList.getOrNull(connectorId - 1)
        //如果supplyPhases有值使用supplyPhases
        //强制默认三相
        val numberOfPhasesUsed = coreConfig.supplyPhases["Connector1_$connectorId"] ?:3
        // === 构建 EVSE 信息 ===
        val evse = EVSE(connectorId)
        // The EVSE id carries the caller's connector number, but the connector inside that EVSE is
        // always sent as 1.
        evse.connectorId = 1//强制传GUN1
        // === 创建 Transaction 对象 ===
        val transaction = Transaction(transactionId).apply {
            // sendTransactionEvent passes 0 when the transaction was not started remotely.
            this.remoteStartId = remoteStartId
            // 如果传入了 stoppedReason，则设置
            stoppedReason?.let { this.stoppedReason = it }
            // 根据 TxStartPoint 决定是否添加 chargingState
            if (eventType == TransactionEventEnum.Started) {
                val txStartPoint = coreConfig.txStartPoint
                // Connector ids start at 1 and status data is indexed from 0, so connector 1 reads
                // index 0. The user info lookup above uses the same offset.
                val isEvConnected = ConnectorService.getConnectorStatusData(connectorId-1).plugIn

                // Order matters: an EnergyTransfer start point sets Charging even when no EV is
                // plugged in. Otherwise an unplugged EV leaves chargingState out. A plugged EV
                // gets the caller's state, except that Idle is also left out.
                when {
                    txStartPoint.contains("EnergyTransfer") -> {
                        this.chargingState = ChargingStateEnum.Charging
                        logger.info("Started 事件：EnergyTransfer → 设置 chargingState = Charging (plugIn=$isEvConnected)")
                    }
                    !isEvConnected -> {
                        // 其他情况，检查 EV 是否连接
                        logger.info("Started 事件：EV 未连接 → 不设置 chargingState 字段")
                    }
                    else -> {// EV 已连接，按 caller 指定的 chargingState 设置（Idle 除外）
                        if( chargingState== ChargingStateEnum.Idle){
                            logger.info("Started 事件：caller 已指定 chargingState=Idle → 不设置该字段")
                        }else{
                            this.chargingState = chargingState
                            logger.info("设置 chargingState = $chargingState (TxStartPoint=$txStartPoint, plugIn=$isEvConnected)")
                        }
                    }
                }
            } else {
                // Every event other than Started carries the caller's chargingState as given, Idle
                // included.
                this.chargingState = chargingState
            }
        }
        //电量
        val currentSoc = meterValueWh
        // === 构建 MeterValue ===
        val sampledValues = arrayOf(
            SampledValue(currentSoc.toDouble())
                .withContext(ReadingContextEnum.SamplePeriodic)
                .withMeasurand(MeasurandEnum.EnergyActiveImportRegister) // ✅ 这里是枚举类
                .withUnitOfMeasure(
                    UnitOfMeasure()
                        .withUnit("kWh")
                        .withMultiplier(0)
                )
                .withLocation(LocationEnum.Outlet)
        )
        val meterValue = MeterValue(sampledValues, ZonedDateTime.now(ZoneOffset.UTC))
        // === 创建请求 ===
        val request = TransactionEventRequest(eventType, ZonedDateTime.now(ZoneOffset.UTC), triggerReason, seqNo, transaction)
            .withEvse(evse)
        //如果是事务开始，写入TransactionBegin
        if (eventType == TransactionEventEnum.Started) {
            // A Started event carries only this TransactionBegin reading. The periodic meterValue
            // built above is used only for Updated and Ended events.
            val sampledValuesDemo = arrayOf(
                SampledValue(currentSoc.toDouble())
                    .withContext(ReadingContextEnum.TransactionBegin)
                    .withMeasurand(MeasurandEnum.EnergyActiveImportRegister)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("kWh").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet)
            )
            // When signed readings are enabled, the signature is attached to the single sample in
            // this array.
            if (coreConfig.sampledDataSignReadings) {
                sampledValuesDemo
                    .first()
                    .withSignedMeterValue(createSignedMeterValue( "Energy.Active.Import.Register"))
            }
            val meterValueDemo = MeterValue(sampledValuesDemo, ZonedDateTime.now(ZoneOffset.UTC))
            request.withMeterValue(arrayOf(meterValueDemo))
        } else {
            request.withMeterValue(arrayOf(meterValue))
        }
        //IdToken 仅当 sendIdToken = true 且 idToken 非空
        if (sendIdToken) {
            // A non-blank override token wins over the stored idTag. If both are blank or missing,
            // no IdToken is sent at all. The token type follows the override type first, then the
            // stored type.
            val idToken = overrideIdToken?.takeIf{it.isNotBlank()}   ?: userInfo?.idTag?.takeIf { it.isNotBlank() }
            if (idToken != null) {
                request.withIdToken(
                    IdToken(
                        idToken,
                        overrideIdTokenType ?: try { userInfo?.idTokenType } catch (e: Exception) { IdTokenEnum.NoAuthorization }
                    )
                )
            }
        }
//        ReservationId（如果适用）
        request.reservationId?.let { request.withReservationId(it) }
//        ChargingNumberofPhases
        request.withNumberOfPhasesUsed( numberOfPhasesUsed)
        // offline 字段修正（防止在回放期间或 updateTxUpdatedInterval 暂停期间发送真实 trigger 时 offline=false）
        val effectiveOffline = offline
                || isReplayingOfflineEvents
                || txUpdatedPaused.get()
                || synchronized(pendingTransactionEventQueueLock) { pendingEventsToReplayAfterGetStatus.isNotEmpty() }
        // The request is marked offline whenever offline events are being replayed, TxUpdated
        // sending is paused, or events are waiting to be replayed after GetStatus, even if the
        // caller passed offline=false. The pending list is read under its own lock.
        request.withOffline(effectiveOffline)
        if (effectiveOffline != offline) {
            logger.warn("buildTransactionEventRequest: overriding offline=$offline → $effectiveOffline (replay pending)")
        }
        return request
    }
    /**
     * 发送状态
     */
    override fun updateStatus(connectorId: Int, status: ConnectorStatusEnum): Job {
        // Status updates run on the Default dispatcher, unlike transaction events, which run on
        // IO.
        return CoroutineScope(Dispatchers.Default).launch { updateStatusTask(connectorId, status) }
    }

    /**
     * 发送MeterValue
     */
    fun sendMeterValues(
        connectorId: Int,
        value: MeterInfo,
        typeAligned: Boolean,
        intervalSeconds: Int = 60
    ) {
        //取消鉴权所用，所有Action停止使用
        if ( hasPendingOnIdleReset) return
        // Reached only when no Idle reset is pending. While one is pending, no meter values are
        // sent.
        try {
            val soc = ConnectorService.getConnectorStatusData(value.id).batterySoc
            val rawSoc = soc.toDouble()
            // Readings above 100 are treated as tenths of a percent. For example, 653 becomes
            // 65.3, while exactly 100 stays 100.
            val convertedSoc = if (rawSoc > 100.0) rawSoc / 10 else rawSoc
            //TypeAligned 设置Clock
            val sampledValues = mutableListOf<SampledValue>()
            // The meter reports kWh, so 12.345 kWh is sent as 12345.0 Wh, fraction kept.
            sampledValues.add(
                SampledValue(
                    value.kwh * 1000.0, // 实际是Wh 数值包含小数位 无法转换
                    //转换前是Kwh
                )
                    .withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                    .withMeasurand(MeasurandEnum.EnergyActiveImportRegister)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("Wh").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet)
            )
            sampledValues.add(
                SampledValue(
                    value.current 
                ).withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                    .withMeasurand(MeasurandEnum.CurrentImport)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("A").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet)
            )
            sampledValues.add(
                SampledValue(
                    value.voltage 
                ).withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                    .withMeasurand(MeasurandEnum.Voltage)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("V").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet)
            )
            // SoC is measured at the EV, not the outlet, so its location differs from the other
            // samples.
            sampledValues.add(
                SampledValue(
                    convertedSoc
                )
                    .withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                    .withMeasurand(MeasurandEnum.SoC)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("Percent").withMultiplier(0))
                    .withLocation(LocationEnum.EV)
            )
            // Power is reported in kW: 7.2 kW is sent as 7200.0 W.
            sampledValues.add(
                SampledValue(
                    value.power* 1000.0
                )
                    .withContext(if (typeAligned) ReadingContextEnum.SampleClock else ReadingContextEnum.SamplePeriodic)
                    .withMeasurand(MeasurandEnum.PowerActiveImport)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("W").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet)
            )

            // === 构建 MeterValue ===
            val meterValue = MeterValue(sampledValues.toTypedArray(), OCPP2Utils.getAlignedTimestamp(intervalSeconds   ))
            // The timestamp is aligned to intervalSeconds, so samples from one interval share a
            // time.
            val meterValuesRequest: MeterValuesRequest = meterValuesHandler.getClientMeterValues().createMeterValuesRequest(connectorId, arrayOf(meterValue))
            // === 发送到 CSMS ===
            CoroutineScope(Dispatchers.IO).launch {
                // The send runs in its own IO coroutine. A missing response is only logged and the
                // reading is not resent.
                val response: Confirmation? = sendRequestAndWaitForResponse(
                    meterValuesRequest, MeterValuesResponse::class.java
                )
                if (response == null) {
                    logger.warn("No response received for MeterValuesRequest")
                }
            }
        } catch (e: Exception) {
            logger.error("Failed to send MeterValuesRequest: ${e.message}", e)
        }
    }

}
