/*
 * Sends every charge record returned by checkChargeRecordUpload, 200 ms apart. When the customer
 * code is 1, it also resends whichever of the two latest records have endReason2 equal to "0".
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.delay

suspend fun OCPPService.uploadPendingChargeRecords() {
    val chargeRecordInfoList = chargeRecordInfoDao.checkChargeRecordUpload()
    chargeRecordInfoList.forEach {
        sendTransaction(it)
        delay(200)
    }
    if (MmkvUtils.getCustomerCode() == 1) {
        val list = chargeRecordInfoDao.getLastTwoChargeRecord()
        if (list.isNotEmpty()) {
            when (list.size) {
                1 -> {
                    val cur = list[0]
                    if (cur.endReason2 == "0") sendTransaction(cur)
                }

                // With two records on different guns, both may be resent. On the same gun, only
                // list[0] is considered.
                2 -> {
                    val cur = list[0]
                    val prev = list[1]
                    if (cur.gunNo != prev.gunNo) {
                        if (cur.endReason2 == "0") sendTransaction(cur)
                        delay(200)
                        if (prev.endReason2 == "0") sendTransaction(prev)
                    } else {
                        if (cur.endReason2 == "0") sendTransaction(cur)
                    }
                }
            }
        }
    }
}
