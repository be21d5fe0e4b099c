/*
 * Catch handler for the start job flow that logs the error message through the service logger.
 */
package com.drarotor.androidtcu.ocpp

import kotlinx.coroutines.flow.FlowCollector

class StartJobErrorHandler(private val service: OCPPService){
    suspend operator fun invoke (
        collector: FlowCollector<Unit>,
        e: Throwable
    ){
        service.logger.error("ocppJobError: ${e.message}")
    }
}
