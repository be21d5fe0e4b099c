/*
 * Turns each configuration value into a run of the service's meter value flow, and for every Unit
 * that flow emits it marks in-transaction connectors as uploading through
 * MeterValuesUploadingCollector. emit suspends until that run ends, and any error is passed to a
 * StartJobErrorHandler built on the service.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class MeterValuesJobCollector(
    private val service: OCPPService
) : FlowCollector<OCPPConfigBean> {
    override suspend fun emit(value: OCPPConfigBean) {
        // An interval of 0 turns off periodic sampling, so no flow is built or collected.
        if (value.meterValueSampleInterval == 0) {
            service.logger.info("MeterValue interval is 0, skipping periodic MeterValues requests.")
            return
        }
        flow(meterValuesBlock(value))
            .catch(service.meterValuesErrorHandler())
            .collect(MeterValuesUploadingCollector)
    }

    private fun meterValuesBlock(value: OCPPConfigBean): suspend FlowCollector<Unit>.() -> Unit = { emitAll(service.meterValueFlow(value)) }
}

/**
 * Builds a catch handler that gives the failing collector and the exception to a new
 * StartJobErrorHandler for this service.
 */
internal fun OCPPService.meterValuesErrorHandler(): suspend FlowCollector<Unit>.(Throwable) -> Unit = { StartJobErrorHandler(this@meterValuesErrorHandler)(this, it) }

typealias MeterValuesCollector = MeterValuesJobCollector
