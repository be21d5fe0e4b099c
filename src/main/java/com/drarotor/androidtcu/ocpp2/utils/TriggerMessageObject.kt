/*
 * Builds OCPP 2.0.1 notifications and triggered messages for a charge station and sends them:
 * log-upload status, firmware status, customer information, MeterValues and
 * TransactionEvent(Updated). There are two ways of sending. The non-suspend functions start a new
 * IO coroutine and call a send lambda that the caller passes in. The suspend variants look up
 * OCPPService2.instance and await sendRequestAndWaitForResponse. The status senders write the new
 * status into OCPPService2's shared current-status fields before sending. The triggered senders
 * find connector data in OCPPService2.userInfoList by matching connectorId to evseId. Failures are
 * logged and never rethrown, so callers get no error signal.
 */
package com.drarotor.androidtcu.ocpp2.utils

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp2.OCPPService2
import com.drarotor.androidtcu.ocpp2.handlers.MeterValuesHandler

import eu.chargetime.ocpp.model.Confirmation
import eu.chargetime.ocpp.model.Request
import eu.chargetime.ocpp.v201.model.messages.FirmwareStatusNotificationRequest
import eu.chargetime.ocpp.v201.model.messages.FirmwareStatusNotificationResponse
import eu.chargetime.ocpp.v201.model.messages.LogStatusNotificationRequest
import eu.chargetime.ocpp.v201.model.messages.LogStatusNotificationResponse
import eu.chargetime.ocpp.v201.model.messages.NotifyCustomerInformationRequest
import eu.chargetime.ocpp.v201.model.messages.NotifyCustomerInformationResponse
import eu.chargetime.ocpp.v201.model.types.FirmwareStatusEnum
import eu.chargetime.ocpp.v201.model.types.LocationEnum
import eu.chargetime.ocpp.v201.model.types.MeasurandEnum
import eu.chargetime.ocpp.v201.model.types.MeterValue
import eu.chargetime.ocpp.v201.model.types.ReadingContextEnum
import eu.chargetime.ocpp.v201.model.types.SampledValue
import eu.chargetime.ocpp.v201.model.types.UnitOfMeasure
import eu.chargetime.ocpp.v201.model.types.UploadLogStatusEnum

import java.time.ZoneOffset
import java.time.ZonedDateTime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; every call reads or writes state in OCPPService2, ConnectorService
 * and OCPP2Utils.
 */
object TriggerMessageObject {
    /**
     * 发送 LogStatusNotification 请求（异步，带回调）
     */
    fun sendLogStatusNotification(
        status: UploadLogStatusEnum,
        sendRequest: suspend (Request, Class<out Confirmation>) -> Confirmation?
    ) {
        // A new unscoped CoroutineScope is created on each call, so the function returns at once,
        // the job is tied to no caller lifecycle, and the Confirmation returned by sendRequest is
        // discarded.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The shared status field is set before sending, so it already holds the new
                // status even if sendRequest throws or returns null.
                val request = LogStatusNotificationRequest(status)
                // 保存当前状态
                OCPPService2.currentLogUploadStatus = status
                OCPPService2.logger.info("Sending LogStatusNotificationRequest with status=$status")
                // Any exception from the lambda is caught below and only logged; nothing is
                // retried.
                sendRequest(request, eu.chargetime.ocpp.v201.model.messages.LogStatusNotificationResponse::class.java)
            } catch (e: Exception) {
                OCPPService2.logger.error("Failed to send LogStatusNotificationRequest: ${e.message}", e)
            }
        }
    }

    /**
     * 发送 FirmwareStatusNotification 请求（异步，带回调）
     */
    fun sendFirmwareStatusNotification(
        status: FirmwareStatusEnum,
        sendRequest: suspend (Request, Class<out Confirmation>) -> Confirmation?,
        requestId: Int? = null
    ) {
        // Same fire-and-forget pattern as sendLogStatusNotification, with an optional requestId.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val request = FirmwareStatusNotificationRequest(status)
                // When requestId is null the field is left unset on the request.
                if (requestId != null) {
                    request.withRequestId(requestId) // 使用 with 链式调用设置 requestId
                }
                // 保存当前状态
                OCPPService2.currentFirmwareStatus = status
                OCPPService2.logger.info("Sending FirmwareStatusNotificationRequest with status=$status, requestId=$requestId")
                sendRequest(request, eu.chargetime.ocpp.v201.model.messages.FirmwareStatusNotificationResponse::class.java)
            } catch (e: Exception) {
                OCPPService2.logger.error("Failed to send FirmwareStatusNotificationRequest: ${e.message}", e)
            }
        }
    }

    /**
     * 同步发送 FirmwareStatusNotification 请求（suspend，等待响应）
     */
    suspend fun sendFirmwareStatusNotificationSuspend(status: FirmwareStatusEnum, requestId: Int? = null) {
        try {
            val request = FirmwareStatusNotificationRequest(status)
            if (requestId != null) {
                request.withRequestId(requestId) // 使用 with 链式调用设置 requestId
            }
            // 保存当前状态
            OCPPService2.currentFirmwareStatus = status
            OCPPService2.logger.info("Sending FirmwareStatusNotificationRequest(sync) with status=$status, requestId=$requestId")
            // If no service instance exists, the safe call skips sending without logging, but
            // currentFirmwareStatus has already been updated.
            val service = OCPPService2.instance
            // Suspends the caller until the service returns; the response value is not used.
            service?.sendRequestAndWaitForResponse(request, FirmwareStatusNotificationResponse::class.java)
        } catch (e: Exception) {
            OCPPService2.logger.error("Failed to send FirmwareStatusNotificationRequest(sync): ${e.message}", e)
        }
    }

    /**
     * 同步发送 LogStatusNotification 请求（suspend，等待响应）
     */
    suspend fun sendLogStatusNotificationSuspend(status: UploadLogStatusEnum, requestId: Int? = null) {
        try {
            val request = LogStatusNotificationRequest(status)

            if (requestId != null) {
                // The optional requestId is set only when given, as in the firmware variant.
                request.requestId = requestId // 使用 requestId 属性直接赋值
            }
            // 保存当前状态
            OCPPService2.currentLogUploadStatus = status
            OCPPService2.logger.info("Sending LogStatusNotificationRequest(sync) with status=$status, requestId=$requestId")
            val service = OCPPService2.instance
            // A null instance skips the send silently after currentLogUploadStatus has already
            // changed.
            service?.sendRequestAndWaitForResponse(request, LogStatusNotificationResponse::class.java)
        } catch (e: Exception) {
            OCPPService2.logger.error("Failed to send LogStatusNotificationRequest(sync): ${e.message}", e)
        }
    }

    /**
     * 同步发送 NotifyCustomerInformationRequest（suspend，等待响应）
     */
    suspend fun sendNotifyCustomerInformationSuspend(requestId: Int, data: String, seqNo: Int = 0, tbc: Boolean = false) {
        try {
            // Data longer than 512 characters is cut to its first 512, and the rest is dropped
            // rather than sent in a follow-up part. For example, a 600-character string is sent as
            // 512 characters.
            val safeData = if (data.length > 512) {
                OCPPService2.logger.warn("NotifyCustomerInformation data too long: ${data.length}, truncate to 512")
                data.take(512)
            } else data

            // The timestamp is taken in UTC when the request is built. With the defaults seqNo 0
            // and tbc false, the report is a single part. Callers that split data must pass rising
            // seqNo values themselves and set tbc true on every part except the last.
            val request = NotifyCustomerInformationRequest(safeData, seqNo, ZonedDateTime.now(ZoneOffset.UTC), requestId)
            request.tbc = tbc // 设置"待补充"标志

            // The logged dataLength is the original length, so it can exceed what was actually
            // sent.
            OCPPService2.logger.info("Sending NotifyCustomerInformationRequest: requestId=$requestId, dataLength=${data.length}, tbc=$tbc")

            val service = OCPPService2.instance
            service?.sendRequestAndWaitForResponse(request, NotifyCustomerInformationResponse::class.java)
        } catch (e: Exception) {
            OCPPService2.logger.error("Failed to send NotifyCustomerInformationRequest: ${e.message}", e)
        }
    }

    /**
     * 触发发送 MeterValues
     * 立即读取电表数据并发送 MeterValues.req
     */
    fun sendTriggeredMeterValues(
        evseId: Int,
        meterValuesHandler: MeterValuesHandler,
        sendRequestAndWaitForResponse: suspend (Request, Class<out Confirmation>) -> Confirmation?
    ) {
        // The evseId is matched against connectorId. If there is no matching entry or no
        // meterInfoEvent, only a warning is logged and nothing is sent.
        val userInfo = OCPPService2.userInfoList.firstOrNull { it.connectorId == evseId }
        val meterInfo = userInfo?.meterInfoEvent
        if (meterInfo == null) {
            OCPPService2.logger.warn("sendTriggeredMeterValues: No meterInfo for connectorId=$evseId")
            return
        }

        try {
            // The connector status is looked up by meterInfo.id, not by evseId.
            val status = ConnectorService.getConnectorStatusData(meterInfo.id)
            // The SoC is scaled down when the raw value is above 100. For example, 855 becomes
            // 85.5, while 100 stays 100.
            val rawSoc = status.batterySoc.toDouble()
            // 大于 100 时按千分比处理
            val soc = if (rawSoc > 100.0) rawSoc / 10 else rawSoc

            // All five samples use the Trigger context. Energy and power are multiplied by 1000,
            // so kwh 12.5 becomes 12500 Wh and power 7.2 becomes 7200 W. Current and voltage are
            // passed through unchanged. SoC is located at the EV and the others at the Outlet.
            val sampledValues = arrayOf(
                SampledValue(meterInfo.kwh * 1000)
                    .withContext(ReadingContextEnum.Trigger)
                    .withMeasurand(MeasurandEnum.EnergyActiveImportRegister)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("Wh").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet),
                SampledValue(meterInfo.current.toDouble())
                    .withContext(ReadingContextEnum.Trigger)
                    .withMeasurand(MeasurandEnum.CurrentImport)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("A").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet),
                SampledValue(meterInfo.voltage.toDouble())
                    .withContext(ReadingContextEnum.Trigger)
                    .withMeasurand(MeasurandEnum.Voltage)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("V").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet),
                SampledValue(soc)
                    .withContext(ReadingContextEnum.Trigger)
                    .withMeasurand(MeasurandEnum.SoC)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("Percent").withMultiplier(0))
                    .withLocation(LocationEnum.EV),
                // 功率 (W)
                SampledValue(meterInfo.power * 1000)
                    .withContext(ReadingContextEnum.Trigger)
                    .withMeasurand(MeasurandEnum.PowerActiveImport)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("W").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet)
            )

            // A single UTC timestamp is shared by all five samples.
            val meterValue = MeterValue(sampledValues, ZonedDateTime.now(ZoneOffset.UTC))
            // The request body is built by the handler's clientMeterValues for this evseId.
            val request = meterValuesHandler.clientMeterValues.createMeterValuesRequest(evseId, arrayOf(meterValue))

            // The send runs in a new coroutine after the try block has finished, so exceptions
            // thrown there are not caught by it, and the response is ignored.
            CoroutineScope(Dispatchers.IO).launch {
                sendRequestAndWaitForResponse(request, eu.chargetime.ocpp.v201.model.messages.MeterValuesResponse::class.java)
            }
        } catch (e: Exception) {
            OCPPService2.logger.error("sendTriggeredMeterValues failed: ${e.message}", e)
        }
    }

    /**
     * 触发发送 TransactionEvent (Updated)
     * 立即发送一个 TransactionEventRequest(Updated)
     */
    fun sendTriggeredTransactionEvent(
        evseId: Int,
        sendRequestAndWaitForResponse: suspend (Request, Class<out Confirmation>) -> Confirmation?
    ) {
        // A triggered TransactionEvent needs a matching entry with isInTransaction true; otherwise
        // only a warning is logged.
        val userInfo = OCPPService2.userInfoList.firstOrNull { it.connectorId == evseId }
        if (userInfo == null || !userInfo.isInTransaction) {
            OCPPService2.logger.warn("sendTriggeredTransactionEvent: No active transaction for evseId=$evseId")
            return
        }

        try {
            val txId = userInfo.transactionId
            // The sequence number for this transaction is fetched from OCPP2Utils before the
            // request is built.
            val seqNo = OCPP2Utils.getNextSeqNo(txId)

            val meterInfo = userInfo.meterInfoEvent
            // Energy comes from meterInfoEvent when present (kwh 3.2 gives 3200); otherwise
            // userInfo.meterValue is used as it is.
            val energyWh = meterInfo?.let { it.kwh * 1000 } ?: userInfo.meterValue

            val sampledValues = arrayOf(
                SampledValue(energyWh)
                    .withContext(ReadingContextEnum.Trigger)
                    .withMeasurand(MeasurandEnum.EnergyActiveImportRegister)
                    .withUnitOfMeasure(UnitOfMeasure().withUnit("Wh").withMultiplier(0))
                    .withLocation(LocationEnum.Outlet)
            )
            val meterValue = MeterValue(sampledValues, ZonedDateTime.now(ZoneOffset.UTC))

            // The connector id is always 1 and chargingState is always Charging, whatever the
            // actual connector or charging state is.
            val evse = eu.chargetime.ocpp.v201.model.types.EVSE(evseId).apply { connectorId = 1 }
            val transaction = eu.chargetime.ocpp.v201.model.types.Transaction(txId).apply {
                chargingState = eu.chargetime.ocpp.v201.model.types.ChargingStateEnum.Charging
            }

            // The event type is fixed to Updated and the trigger reason to Trigger, with the
            // sequence number and transaction fetched above.
            val request = eu.chargetime.ocpp.v201.model.messages.TransactionEventRequest(
                eu.chargetime.ocpp.v201.model.types.TransactionEventEnum.Updated,
                ZonedDateTime.now(ZoneOffset.UTC),
                eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum.Trigger,
                seqNo,
                transaction
            ).apply {
                withEvse(evse)
                withMeterValue(arrayOf(meterValue))
            }

            OCPPService2.logger.info("TC_F_13_CS: Sending triggered TransactionEvent for evseId=$evseId, txId=$txId")

            CoroutineScope(Dispatchers.IO).launch {
                // A null response is logged as a warning. Exceptions inside this coroutine are
                // outside the enclosing try.
                val response = sendRequestAndWaitForResponse(request, eu.chargetime.ocpp.v201.model.messages.TransactionEventResponse::class.java)
                if (response != null) {
                    OCPPService2.logger.info("TC_F_13_CS: Triggered TransactionEvent sent successfully for evseId=$evseId")
                } else {
                    OCPPService2.logger.warn("TC_F_13_CS: No response for triggered TransactionEvent evseId=$evseId")
                }
            }
        } catch (e: Exception) {
            OCPPService2.logger.error("sendTriggeredTransactionEvent failed: ${e.message}", e)
        }
    }

}
