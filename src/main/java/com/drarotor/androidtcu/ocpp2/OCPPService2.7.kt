package com.drarotor.androidtcu.ocpp2

import android.util.Base64
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils
import eu.chargetime.ocpp.MultiProtocolJSONClient
import eu.chargetime.ocpp.v201.model.messages.StatusNotificationRequest
import eu.chargetime.ocpp.v201.model.messages.StatusNotificationResponse
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.LocationEnum
import eu.chargetime.ocpp.v201.model.types.MeasurandEnum
import eu.chargetime.ocpp.v201.model.types.MeterValue
import eu.chargetime.ocpp.v201.model.types.ReadingContextEnum
import eu.chargetime.ocpp.v201.model.types.SampledValue
import eu.chargetime.ocpp.v201.model.types.SignedMeterValue
import eu.chargetime.ocpp.v201.model.types.UnitOfMeasure
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.LinkedHashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OCPPService2 : FakeChargePoint(), FakeChargingStation {

    companion object {
        val logger: Logger = LoggerFactory.getLogger("ocpplog")
        var userInfoList: MutableList<OCPP2UserInfo> = mutableListOf()
        var isConnected = false
    }



    var heartbeatJob: Job? = null

    var multiProtocolJSONClient: MultiProtocolJSONClient? = null

    var txEndedSampledJob: Job? = null

    var txUpdatedJob: Job? = null

    val coreConfigFlow: StateFlow<OCPP2ConfigBean> = _coreConfigFlow.asStateFlow()

    /** 离线期间状态发生变化的枪 */
    val changedConnectors: MutableSet<Int> = LinkedHashSet()


    /**
     * 根据 AlignedDataTxEndedMeasurands 配置构建时钟对齐的 MeterValue
     *
     * @param meterInfo 电表实时数据
     * @param intervalSeconds 时钟对齐间隔 (秒)
     */

    fun buildClockAlignedMeterValue(meterInfo: MeterInfo, intervalSeconds: Int): MeterValue? {
        // Any exception, including one from reading connector status, is logged and turns into
        // null, so callers must accept a missing MeterValue.
        return try {
            val config = coreConfigFlow.value

            val measurands = config.alignedDataTxEndedMeasurands
            val signReadings = config.alignedDataSignReadings

            val connectorId = meterInfo.id

            // SoC 取自 ConnectorStatusData.batterySoc, 大于 100 时除以 10 换算为百分比
            var _soc = ConnectorService.getConnectorStatusData(connectorId).batterySoc.toDouble()
            // Raw battery SoC above 100 is read as tenths of a percent, so 856 becomes 85.6;
            // values of 100 or less are sent unchanged.
            val soc = if (_soc > 100) _soc / 10 else _soc

            val sampledValueList = mutableListOf<SampledValue>()

            // Entries follow the order of the configured measurands, and a repeated measurand adds
            // a repeated SampledValue.
            for (measurand in measurands) {
                val sampledValue = when (measurand) {
                    "Voltage" -> {
                        SampledValue(meterInfo.voltage)
                            .withContext(ReadingContextEnum.SampleClock)
                            .withMeasurand(MeasurandEnum.Voltage)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("V").withMultiplier(0))
                            .withLocation(LocationEnum.Outlet)
                    }
                    "Energy.Active.Import.Register" -> {
                        // The meter reports kWh while the unit is Wh, so 12.345 kWh is sent as
                        // 12345.0.
                        SampledValue(meterInfo.kwh * 1000)
                            .withContext(ReadingContextEnum.SampleClock)
                            .withMeasurand(MeasurandEnum.EnergyActiveImportRegister)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("Wh").withMultiplier(0))
                            .withLocation(LocationEnum.Outlet)
                    }
                    "SoC" -> {
                        SampledValue(soc + 0.0)
                            .withContext(ReadingContextEnum.SampleClock)
                            .withMeasurand(MeasurandEnum.SoC)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("Percent").withMultiplier(0))
                            .withLocation(LocationEnum.EV)
                    }
                    "Current.Import" -> {
                        SampledValue(meterInfo.current)
                            .withContext(ReadingContextEnum.SampleClock)
                            .withMeasurand(MeasurandEnum.CurrentImport)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("A").withMultiplier(0))
                            .withLocation(LocationEnum.Outlet)
                    }
                    "Power.Active.Import" -> {
                        // Power is scaled by 1000 to match the W unit, so a reading of 7.2 is sent
                        // as 7200.0.
                        SampledValue(meterInfo.power * 1000)
                            .withContext(ReadingContextEnum.SampleClock)
                            .withMeasurand(MeasurandEnum.PowerActiveImport)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("W").withMultiplier(0))
                            .withLocation(LocationEnum.Outlet)
                    }
                    else -> {
                        // Unknown names are skipped rather than failing the whole MeterValue.
                        logger.warn("Unknown measurand in alignedDataTxEndedMeasurands: $measurand")
                        null
                    }
                }
                sampledValue?.let {
                    if (signReadings) {
                        it.withSignedMeterValue(createSignedMeterValue(measurand))
                    }
                    sampledValueList.add(it)
                }
            }

            // Unlike the periodic builder, this one has no fallback: an empty or fully unknown
            // measurand list yields null.
            if (sampledValueList.isEmpty()) {
                logger.warn("buildClockAlignedMeterValue: No sampled values built, measurands=$measurands")
                return null
            }

            // The timestamp comes from getAlignedTimestamp for the given interval, not from the
            // current time.
            MeterValue(
                sampledValueList.toTypedArray(),
                OCPP2Utils.getAlignedTimestamp(intervalSeconds)
            )
        } catch (e: Exception) {
            logger.error("Failed to build clock-aligned MeterValue: ${e.message}", e)
            null
        }
    }

    /**
     * 根据 SampledDataTxEndedMeasurands 配置构建 ReadingContext=Sample.Periodic 的 MeterValue
     *
     * @param meterInfo 单枪电表实时数据
     */

    fun buildPeriodicMeterValue(meterInfo: MeterInfo): MeterValue? {
        // Any exception is logged and yields null instead of propagating.
        return try {
            val config = coreConfigFlow.value

            val measurands = config.sampledDataTxEndedMeasurands
            val signReadings = config.sampledDataSignReadings

            val connectorId = meterInfo.id

            // SoC 取自 ConnectorStatusData.batterySoc, 大于 100 时除以 10 换算为百分比
            var __soc = ConnectorService.getConnectorStatusData(connectorId).batterySoc.toDouble()
            val soc = if (__soc > 100) __soc / 10 else __soc

            val sampledValueList = mutableListOf<SampledValue>()

            for (measurand in measurands) {
                val sampledValue: SampledValue? = when (measurand) {
                    "Voltage" -> {
                        SampledValue(meterInfo.voltage)
                            .withContext(ReadingContextEnum.SamplePeriodic)
                            .withMeasurand(MeasurandEnum.Voltage)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("V").withMultiplier(0))
                            .withLocation(LocationEnum.Outlet)
                    }
                    "Energy.Active.Import.Register" -> {
                        SampledValue(meterInfo.kwh * 1000)
                            .withContext(ReadingContextEnum.SamplePeriodic)
                            .withMeasurand(MeasurandEnum.EnergyActiveImportRegister)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("Wh").withMultiplier(0))
                            .withLocation(LocationEnum.Outlet)
                    }
                    "SoC" -> {
                        SampledValue(soc)
                            .withContext(ReadingContextEnum.SamplePeriodic)
                            .withMeasurand(MeasurandEnum.SoC)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("Percent").withMultiplier(0))
                            .withLocation(LocationEnum.EV)
                    }
                    "Current.Import" -> {
                        SampledValue(meterInfo.current)
                            .withContext(ReadingContextEnum.SamplePeriodic)
                            .withMeasurand(MeasurandEnum.CurrentImport)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("A").withMultiplier(0))
                            .withLocation(LocationEnum.Outlet)
                    }
                    "Power.Active.Import" -> {
                        SampledValue(meterInfo.power * 1000)
                            .withContext(ReadingContextEnum.SamplePeriodic)
                            .withMeasurand(MeasurandEnum.PowerActiveImport)
                            .withUnitOfMeasure(UnitOfMeasure().withUnit("W").withMultiplier(0))
                            .withLocation(LocationEnum.Outlet)
                    }
                    else -> {
                        logger.warn("Unknown measurand in sampledDataTxEndedMeasurands: $measurand")
                        null
                    }
                }
                sampledValue?.let {
                    if (signReadings) {
                        it.withSignedMeterValue(createSignedMeterValue(measurand))
                    }
                    sampledValueList.add(it)
                }
            }

            // 未构建出任何 SampledValue 时回退为 Energy.Active.Import.Register
            if (sampledValueList.isEmpty()) {
                val fallback = SampledValue(meterInfo.kwh * 1000)
                    .withContext(ReadingContextEnum.SamplePeriodic)
                    .withMeasurand(MeasurandEnum.EnergyActiveImportRegister)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("Wh").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet)
                if (signReadings) {
                    fallback.withSignedMeterValue(createSignedMeterValue("Energy.Active.Import.Register"))
                }
                sampledValueList.add(fallback)
            }

            // Periodic samples are stamped with the current UTC time, not an aligned boundary.
            MeterValue(
                sampledValueList.toTypedArray(),
                ZonedDateTime.now(ZoneOffset.UTC)
            )
        } catch (e: Exception) {
            logger.error("Failed to build periodic MeterValue: ${e.message}", e)
            null
        }
    }

    /**
     * 生成 SignedMeterValue (无签名, 仅结构占位)
     */

    fun createSignedMeterValue(measurand: String): SignedMeterValue {
        // "Never" and any unrecognised setting both give an empty public key string.
        val pubKeyConfig = coreConfigFlow.value.publicKeyWithSignedMeterValue
        // 公钥 base64 占位
        val publicKeyB64 = when (pubKeyConfig) {
            "EveryMeterValue" -> "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA"
            "OncePerTransaction" -> "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA"
            "Never" -> ""
            else -> ""
        }
        // 签名数据占位
        val rawData = "${measurand}_${System.currentTimeMillis()}".toByteArray()
        // The signed data is the measurand name and current epoch millis joined by "_" and
        // Base64-encoded without line breaks, e.g. "SoC_1700000000000".
        val signedData = Base64.encodeToString(rawData, Base64.NO_WRAP)

        return SignedMeterValue(
            signedData,
            "ECDSA192SHA256",
            "base64",
            publicKeyB64
        )
    }


    /// 监听核心配置流, 配置变化时重新处理交易更新任务
    fun initTxUpdatedJob() {
        // The previous collector is cancelled first so that repeated init calls leave only one
        // running.
        txUpdatedJob?.cancel()
        txUpdatedJob = CoroutineScope(Dispatchers.Default).launch {
            // collectLatest cancels the work for an older config as soon as a newer one arrives.
            coreConfigFlow.collectLatest(txUpdatedCollector())
        }
    }

    /// 监听核心配置流, TxEnded 相关配置变化时重新处理交易结束采样任务

    fun initTxEndedSampledJob() {
        // The previous job is cancelled first so that repeated init calls leave only one
        // collector.
        txEndedSampledJob?.cancel()
        txEndedSampledJob = CoroutineScope(Dispatchers.Default).launch {
            // 仅在 TxEnded 相关配置变化时重新收集
            coreConfigFlow.distinctUntilChanged(txEndedKeySelector())
                .collectLatest(txEndedSampledCollector())
        }
    }

    /**
     * 停止心跳协程并清空 [heartbeatJob]
     */
    fun stopHeartbeat() {
        // The job is nulled after cancelling so later code sees no heartbeat as running.
        heartbeatJob?.cancel()
        heartbeatJob = null
        logger.info("Heartbeat coroutine stopped")
    }


    /// Used for independent single-connector status notification
    fun sendStatusNotificationRequest201(connectorId: Int ,status: ConnectorStatusEnum): Job {
        // Each call launches in its own scope; the returned Job is the only handle for cancelling
        // or awaiting it.
        return CoroutineScope(Dispatchers.IO).launch {
            // 离线时记录状态变化的枪, 不发送
            if (!isConnected || multiProtocolJSONClient == null) {
                changedConnectors.add(connectorId)
                logger.debug(
                    "updateStatus offline → add to changedConnectors: $connectorId"
                )
                return@launch
            }
            try {
                // While a firmware download is scheduled, every connector is reported Unavailable
                // unless some user is in a transaction on any connector.
                val finalStatus = if (!firmwareUpdateDownloadScheduled || userInfoList.find{
                        it.isInTransaction()}!=null) {
                    status
                } else {
                    ConnectorStatusEnum.Unavailable
                }

                // The stored previous state is the status actually sent, after the firmware
                // override, not the one requested.
                userInfoList.find { it.connectorId == connectorId }?.prevChargingState = finalStatus

                val req = StatusNotificationRequest(
                     ZonedDateTime.now(ZoneOffset.UTC),
                     finalStatus,
                     connectorId,
                     1
                )
                logger.info("Send StatusNotificationRequest: $req")
                // Send or response failures are only logged here, so the returned Job completes
                // normally either way.
                sendRequestAndWaitForResponse(req, StatusNotificationResponse::class.java)
            } catch (e: Exception) {
                logger.error("Failed to send StatusNotificationRequest: ${e.message}", e)
            }
        }
    }

    /// 异步发送预约相关的 NotifyEvent

    fun sendNotifyEventForReservation(evseId: Int, availabilityState: String): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            // This service is passed in so the helper can send through it, on the IO dispatcher.
            notifyEventForReservation(availabilityState,this@OCPPService2,evseId)
        }
    }


}
