/*
 * Catch handler for an Int flow that logs the error message through MyApplication's logger.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.MyApplication

import kotlinx.coroutines.flow.FlowCollector

class WaitReadyErrorHandler(){
    suspend operator fun invoke(
        collector: FlowCollector<Int>,
        e: Throwable
    ){
        MyApplication.logger.error("waitJobError: ${e.message}")
    }
}
