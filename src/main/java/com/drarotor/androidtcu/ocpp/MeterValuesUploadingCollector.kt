/*
 * For each Unit received, sets isUploading on every entry in the shared userInfoList that is in a
 * transaction.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.ocpp.OCPPService.Companion.userInfoList
import kotlinx.coroutines.flow.FlowCollector

object MeterValuesUploadingCollector : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        userInfoList.filter { it.isInTransaction }.forEach {
            it.isUploading = true
        }
    }
}
