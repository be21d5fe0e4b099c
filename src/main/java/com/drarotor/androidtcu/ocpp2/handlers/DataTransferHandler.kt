/*
 * Answers a DataTransferRequest by checking its vendorId and messageId against two fixed lists. It
 * returns UnknownVendorId, UnknownMessageId or Accepted, and no vendor data is returned.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import eu.chargetime.ocpp.v201.feature.function.ClientDataTransferFunction
import eu.chargetime.ocpp.v201.model.messages.DataTransferRequest
import eu.chargetime.ocpp.v201.model.messages.DataTransferResponse
import eu.chargetime.ocpp.v201.model.types.DataTransferStatusEnum

class DataTransferHandler : BaseOCPPHandler() {
    /**
     * A vendorId must equal one of these strings exactly, since the check is plain list
     * containment.
     */
    private val supportedVendors = listOf(
        "com.example.vendor1",
        "com.example.vendor2"
    )

    private val supportedMessages = listOf(
        "CustomMessage1",
        "CustomMessage2"
    )

    val clientDataTransfer = ClientDataTransferFunction { request: DataTransferRequest ->
        receivedRequest = request
        logger.debug("Received DataTransferRequest: {}", request)

        val vendorId = request.vendorId
        val messageId = request.messageId

        // Branch order matters: the vendor is checked first, so a request failing both checks
        // reports UnknownVendorId. Example: com.example.vendor1 with CustomMessage3 →
        // UnknownMessageId; com.example.vendor2 with CustomMessage1 → Accepted.
        return@ClientDataTransferFunction when {
            // 检查是否支持该供应商
            !supportedVendors.contains(vendorId) -> {
                logger.warn("Unknown vendorId: $vendorId")
                DataTransferResponse(DataTransferStatusEnum.UnknownVendorId)
            }
            // 检查是否支持该消息类型
            !supportedMessages.contains(messageId) -> {
                logger.warn("Unknown messageId: $messageId")
                DataTransferResponse(DataTransferStatusEnum.UnknownMessageId)
            }
            // 没有供应商特定功能，拒绝请求
            supportedVendors.isEmpty() && supportedMessages.isEmpty() -> {
                logger.warn("No vendor-specific features supported, rejecting DataTransferRequest")
                DataTransferResponse(DataTransferStatusEnum.Rejected)
            }
            else -> {
                // 处理请求
                logger.info("Processing DataTransferRequest for vendorId: $vendorId, messageId: $messageId")
                // Accepted carries only the status; the request's data field is not examined.
                DataTransferResponse(DataTransferStatusEnum.Accepted)
            }
        }
    }
}
