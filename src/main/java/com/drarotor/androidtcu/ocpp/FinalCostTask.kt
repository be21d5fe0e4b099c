/*
 * Writes the final cost from an OCPP event onto a charge record, saves it through the service's
 * DAO, waits 500 ms, then posts a TransactionEvent on EventBus.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.event.TransactionEvent
import com.drarotor.androidtcu.ocpp.event.OCPPFinalCostEvent

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus

class FinalCostTask(private val chargeRecord: ChargeRecordInfo,private val service: OCPPService, private val event: OCPPFinalCostEvent){
    suspend operator fun invoke(){
        chargeRecord.currentChaPrice = (event.cost*100).toString()
        service.chargeRecordInfoDao.updateChargeRecordInfo(chargeRecord)
        delay(500)
        // gunNo is one-based, so subtracting 1 gives the zero-based gun index.
        EventBus.getDefault().post(TransactionEvent(3,chargeRecord.gunNo.toInt() -1, event.transactionId.toString()))
    }
}
