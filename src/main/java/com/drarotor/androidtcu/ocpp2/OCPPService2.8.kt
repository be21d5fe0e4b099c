package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import com.drarotor.androidtcu.ocpp2.utils.CertificateUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.MultiProtocolJSONClient
import eu.chargetime.ocpp.v201.model.messages.NotifyReportRequest
import eu.chargetime.ocpp.v201.model.messages.NotifyReportResponse
import eu.chargetime.ocpp.v201.model.messages.SecurityEventNotificationRequest
import eu.chargetime.ocpp.v201.model.messages.SecurityEventNotificationResponse
import eu.chargetime.ocpp.v201.model.messages.SignCertificateRequest
import eu.chargetime.ocpp.v201.model.messages.SignCertificateResponse
import eu.chargetime.ocpp.v201.model.types.AttributeEnum
import eu.chargetime.ocpp.v201.model.types.CertificateSigningUseEnum
import eu.chargetime.ocpp.v201.model.types.Component
import eu.chargetime.ocpp.v201.model.types.EVSE
import eu.chargetime.ocpp.v201.model.types.GenericStatusEnum
import eu.chargetime.ocpp.v201.model.types.ReportData
import eu.chargetime.ocpp.v201.model.types.Variable
import eu.chargetime.ocpp.v201.model.types.VariableAttribute
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.ranges.coerceAtLeast

class OCPPService2: FakeChargePoint(), FakeChargingStation {
    companion object{
        val logger: Logger = LoggerFactory.getLogger("ocpplog")
        var isConnected=false
    }

    var multiProtocolJSONClient: MultiProtocolJSONClient? = null

    /**
     * 主动发送 NotifyReport 请求（完整版本）
     * 向 CSMS 汇报充电站的配置信息和状态，包括：
     * - ChargingStation 基本状态
     * - 每个 EVSE 的状态（数量取自 ConnectorService.getConnectorCount()）
     * - 每个 EVSE 上 Connector 1 的状态
     * - 安全控制器配置
     */
    fun sendNotifyReportRequest() {
        val now = ZonedDateTime.now(ZoneOffset.UTC)
        
        // 连接器数量取自 ConnectorService，至少为 1；读取失败时按 2 处理
        val connectorCount = try { ConnectorService.getConnectorCount().coerceAtLeast(1) } catch (e: Exception) { 2 }
        
        val reportDataList = mutableListOf<ReportData>()
        
        // 1. ChargingStation 级别的变量
        val chargingStationComponent = Component("ChargingStation")
        val chargingStationAvailable = Variable("Available")
        reportDataList.add(ReportData(
            chargingStationComponent,
            chargingStationAvailable,
            arrayOf(VariableAttribute().apply {
                value = "true"
                type = AttributeEnum.Actual
            })
        ))
        
        // 2. 动态生成 EVSE 和 Connector 的变量
        for (i in 1..connectorCount) {
            // EVSE 状态
            reportDataList.add(ReportData(
                Component("EVSE").withEvse(EVSE(i)),
                Variable("Available"),
                arrayOf(VariableAttribute().apply {
                    value = "true"
                    type = AttributeEnum.Actual
                })
            ))

            // Connector 状态
            reportDataList.add(ReportData(
                Component("Connector").withEvse(EVSE(i).withConnectorId(1)),
                Variable("Available"),
                arrayOf(VariableAttribute().apply {
                    value = "true"
                    type = AttributeEnum.Actual
                })
            ))
        }
        
        // 3. 安全控制器配置
        val securityCtrlrComponent = Component("SecurityCtrlr")
        val securityProfile = Variable("SecurityProfile")
        reportDataList.add(ReportData(
            securityCtrlrComponent,
            securityProfile,
            arrayOf(VariableAttribute().apply {
                value = "0"  // Security profile 0 (unsecured)
                persistent = true
                constant = false
            })
        ))

        // Request id and sequence number are fixed, so every call sends the whole report as a
        // single part with the same id.
        val notifyReportRequest = NotifyReportRequest(
            1,      // request id
            now,    // generated at
            0       // sequence number
        ).withReportData(*reportDataList.toTypedArray())
        
        logger.info("Sending complete NotifyReportRequest with $connectorCount EVSEs: $notifyReportRequest")
        // Sent on the IO dispatcher so the caller does not block waiting for the CSMS reply.
        CoroutineScope(Dispatchers.IO).launch {
            sendRequestAndWaitForResponse(notifyReportRequest, NotifyReportResponse::class.java)
        }
    }

    /**
     * 主动上报 InvalidCsmsCertificate 安全事件
     * 当服务器证书过期、无效或验证失败时调用
     */
    fun sendInvalidCsmsCertificateEvent(reason: String? = "Server certificate expired or invalid") {
        // Returns before building anything while offline, so no event is sent later from this
        // call.
        if (!isConnected || multiProtocolJSONClient == null) {
            logger.warn("无法上报 InvalidCsmsCertificate：连接已断开")
            return
        }

        val now = ZonedDateTime.now(ZoneOffset.UTC)
        val request = SecurityEventNotificationRequest("InvalidCsmsCertificate", now)
            .withTechInfo(reason)

        // Send failures are only logged and never reach the caller.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = sendRequestAndWaitForResponse(request, SecurityEventNotificationResponse::class.java)
                logger.info("已成功上报 SecurityEvent: InvalidCsmsCertificate")
            } catch (e: Exception) {
                logger.error("上报 InvalidCsmsCertificate 失败", e)
            }
        }
    }

    /**
     * 主动上报 InvalidChargingStationCertificate 安全事件
     * 当充电桩证书无效、过期或验证失败时调用
     */
    fun sendInvalidChargingStationCertificateEvent(reason: String = "Certificate validation failed") {
        if (!isConnected || multiProtocolJSONClient == null) {
            logger.warn("Cannot send InvalidChargingStationCertificate: not connected")
            return
        }

        val now = ZonedDateTime.now(ZoneOffset.UTC)
        val request = SecurityEventNotificationRequest("InvalidChargingStationCertificate", now)
            .withTechInfo(reason)

        CoroutineScope(Dispatchers.IO).launch {
            try {
                sendRequestAndWaitForResponse(request, SecurityEventNotificationResponse::class.java)
                logger.info("Sent SecurityEvent: InvalidChargingStationCertificate")
            } catch (e: Exception) {
                logger.error("Failed to send InvalidChargingStationCertificate", e)
            }
        }
    }

    @Volatile var certificateSignedReceived = false

    /**
     * SignCertificate 重试机制
     * certSigningRepeatTimes: 重试次数（总尝试次数为该值 + 1，负数表示不发送）
     * certSigningWaitMinimum: 基础等待间隔（秒），第 n 次尝试后等待 n 倍该值
     *
     * 当 CSMS 返回 Accepted 时，不认为认证已完成，等待 CertificateSigned 实际到达。
     * 若在等待期间收到 CertificateSigned，立即终止重试。
     */
    suspend fun signCertificateWithRetry() {
        // Cleared on entry and again on every exit path, so a CertificateSigned from an earlier
        // run cannot end this one early.
        certificateSignedReceived = false
        val cfg = MmkvUtils.getOCPP2Configuration()
        val waitSeconds = cfg.certSigningWaitMinimum
        val signCertificateRepeatTimes = cfg.certSigningRepeatTimes

        // a negative repeat count disables SignCertificate
        if (signCertificateRepeatTimes < 0) {
            certificateSignedReceived = false
            logger.info("SignCertificate retry loop ended")
            return
        }

        // The range is inclusive, so a repeat count of 0 still sends exactly one request.
        for (attempt in 0..signCertificateRepeatTimes) {
            if (certificateSignedReceived) {
                logger.info("CertificateSigned already received, stopping retry")
                certificateSignedReceived = false
                logger.info("SignCertificate retry loop ended")
                return
            }

            // Each attempt builds a new CSR instead of resending the previous one.
            val csr = CertificateUtils.generateCSR()
            val signRequest = SignCertificateRequest(csr)
                .withCertificateType(CertificateSigningUseEnum.ChargingStationCertificate)

            logger.info("SignCertificate attempt ${attempt + 1}/${signCertificateRepeatTimes + 1} (retry #${attempt})")
            val response = sendRequestAndWaitForResponse(signRequest, SignCertificateResponse::class.java)

            if (response is SignCertificateResponse && response.status == GenericStatusEnum.Accepted) {
                if (attempt < signCertificateRepeatTimes && !certificateSignedReceived) {
                    // The wait grows with each attempt: with certSigningWaitMinimum 10 and
                    // certSigningRepeatTimes 2, it waits 10 s after the first Accepted, 20 s after
                    // the second, and not at all after the third and last.
                    val waitMs = (attempt + 1) * waitSeconds * 1000L
                    logger.info("Waiting ${waitMs / 1000}s for CertificateSigned (attempt ${attempt + 1})")
                    // 每秒检查一次，若收到 CertificateSigned 立即跳出
                    val deadline = System.currentTimeMillis() + waitMs
                    // Polling once a second ends the wait within about a second of
                    // CertificateSigned arriving, rather than sleeping out the whole interval.
                    while (System.currentTimeMillis() < deadline && !certificateSignedReceived) {
                        delay(1000)
                    }
                }
            } else {
                logger.warn("SignCertificate attempt ${attempt} failed with status: ${(response as? SignCertificateResponse)?.status}")
                certificateSignedReceived = false
                logger.info("SignCertificate retry loop ended")
                return
            }
        }
        certificateSignedReceived = false
        logger.info("SignCertificate retry loop ended")
    }

}
