/*
 * Answers a GetReport request by having ProvisioningObject build and send the NotifyReport
 * messages, using the handler's ocppService and the given config. sendGetReportNotifications is a
 * non-extension entry point that forwards the same arguments to the extension function.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.utils.ProvisioningObject

import eu.chargetime.ocpp.v201.model.messages.GetReportRequest
import eu.chargetime.ocpp.v201.model.types.ComponentCriterionEnum
import eu.chargetime.ocpp.v201.model.types.ComponentVariable

import kotlin.Exception

internal suspend fun ProvisioningHandler.sendGetReportNotify(
    request: GetReportRequest,
    componentCriteria: List<ComponentCriterionEnum>?,
    componentVariables: List<ComponentVariable>?,
    coreConfig: OCPP2ConfigBean,
    requestId: Int?
) {
    // Null criteria or component lists become empty lists. The report's requestId comes from the
    // request itself, while the separate requestId parameter appears only in the log message.
    try {
        // 使用 ProvisioningObject 中的方法生成并发送 NotifyReport
        ProvisioningObject.generateAndSendGetReportNotify(
            ocppService,
            request.requestId,
            componentCriteria.orEmpty(),
            componentVariables.orEmpty(),
            coreConfig
        )
    } catch (e: Exception) {
        // Any exception is logged and swallowed here, so a failed report does not propagate to the
        // coroutine that launched it.
        logger.error("Failed to generate/send NotifyReport for GetReport requestId=$requestId", e)
    }
}

/** The NotifyReport sequence of a GetReport, as the handler launches it. */
internal suspend fun sendGetReportNotifications(
    handler: ProvisioningHandler,
    request: GetReportRequest,
    componentCriteria: List<ComponentCriterionEnum>?,
    componentVariables: List<ComponentVariable>?,
    config: OCPP2ConfigBean,
    requestId: Int?
) = handler.sendGetReportNotify(request, componentCriteria, componentVariables, config, requestId)
