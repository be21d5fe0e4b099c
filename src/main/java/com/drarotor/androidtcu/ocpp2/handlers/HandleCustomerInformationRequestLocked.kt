/*
 * Answers a customer-information request under a mutex: it builds the customer data, sends it in
 * one notification, then optionally clears stored data. customerInformationRequestWork wraps this
 * locked routine as a coroutine block for the handler to launch. Any exception from building,
 * sending or clearing is logged and swallowed.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.ocpp2.utils.TriggerMessageObject

import kotlinx.coroutines.sync.withLock

private suspend fun DiagnosticsHandler.handleCustomerInformationRequestLocked(
    clientDiagnostics: ClientDiagnostics,
    idToken: String?,
    customerIdentifier: String?,
    report: Boolean,
    requestId: Int,
    clear: Boolean
) {
    // Requests that run through this function are handled one at a time, so their send and clear
    // steps never interleave; withLock releases the mutex even when the body throws.
    customerInfoMutex.withLock {
        try {
            // Both branches make the same call; report only decides the boolean third argument
            // passed to buildCustomerInformationData. The notification is sent in either case.
            val customerInfoData = if (report) {
                // 构建CustomerInformationData
                clientDiagnostics.buildCustomerInformationData(idToken, customerIdentifier, true)
            } else {
                clientDiagnostics.buildCustomerInformationData(idToken, customerIdentifier, false)
            }
            
            // 发送CustomerInformationNotification
            TriggerMessageObject.sendNotifyCustomerInformationSuspend(
                requestId,
                customerInfoData,
                0,
                false // 只有一条消息
            )
            
            // 如果需要清除，执行清除操作
            if (clear) {
                // Clearing picks exactly one target. A non-blank idToken wins, then a non-blank
                // customerIdentifier, otherwise everything. For example, an idToken of "  " with
                // customerIdentifier "C1" takes the second branch, because isNullOrBlank treats a
                // blank string as absent.
                if (!idToken.isNullOrBlank()) {
                    // 清除idToken相关的缓存
                    localAuthorizationDao.deleteByIdTag(idToken)
                    logger.info("handleCustomerInformationRequest: cleared AuthCache for idToken=$idToken")
                } else if (!customerIdentifier.isNullOrBlank()) {
                    // 清除内存中记录的customerIdentifier
                    clearedCustomerIdentifiers.add(customerIdentifier)
                    // The identifier is recorded in clearedCustomerIdentifiers and the configured
                    // one is blanked. When coreConfig is null, only the set is updated.
                    coreConfig?.hjlOCTTCustomerIdentifier = ""
                    
                    logger.info("handleCustomerInformationRequest: cleared customerIdentifier=$customerIdentifier from config")
                } else {
                    // 如果既没有idToken也没有customerIdentifier，清除所有相关的授权缓存
                    localAuthorizationDao.deleteAllOCPPLocalAuthorization()
                    logger.info("handleCustomerInformationRequest: cleared all AuthCache entries")
                }
            }
        } catch (e: Exception) {
            // If the send throws, the clear step is skipped, and the caller sees no error.
            logger.error("handleCustomerInformationRequest: failed to process customer information: ${e.message}", e)
        }
    }
}

/** The customer-information work as the handler launches it. */
internal fun customerInformationRequestWork(
    diagnosticsHandler: DiagnosticsHandler,
    clientDiagnostics: ClientDiagnostics,
    idToken: String?,
    customerIdentifier: String?,
    report: Boolean,
    requestId: Int,
    clear: Boolean
): suspend kotlinx.coroutines.CoroutineScope.() -> Unit = {
    diagnosticsHandler.handleCustomerInformationRequestLocked(clientDiagnostics, idToken, customerIdentifier, report, requestId, clear)
}
