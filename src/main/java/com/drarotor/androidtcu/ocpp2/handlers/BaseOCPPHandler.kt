/*
 * Shared base for OCPP handlers that keeps the last received request and a logger named ocpplog.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import eu.chargetime.ocpp.model.Request
import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class BaseOCPPHandler {
    
    // 存储最后接收的请求
    @set:JvmName("assignReceivedRequest")
    var receivedRequest: Request? = null

    /**
     * The property setter is renamed for the JVM so that this explicit setter does not clash with
     * it.
     */
    fun setReceivedRequest(request: Request?) {
        receivedRequest = request
    }
    
    val logger: Logger = LoggerFactory.getLogger("ocpplog")
    
    fun handleError(request: Request?, message: String, exception: Exception? = null) {
        receivedRequest = request
        val logMessage = "Error processing request: $message${if (exception != null) " - ${exception.message}" else ""}"
        logger.error(logMessage, exception)
    }
    
}
