/*
 * Replaces a local order's temporary serial number with the transaction id from the server. It
 * looks the order up by the old id first, and otherwise falls back to the latest record for the
 * connector.
 */
package com.drarotor.androidtcu.ocpp

import kotlinx.coroutines.delay

// 同步订单ID
suspend fun OCPPService.syncTransactionId(old: Int, newId: Int?, connectorId: Int) {
    delay(1000)
    val localRecord = chargeRecordInfoDao.queryRecordBySerialNumber(old.toString())
    if (localRecord != null) {
        localRecord.chaSerialNumber = newId.toString()
        chargeRecordInfoDao.updateChargeRecordInfo(localRecord)
        logger.info("订单ID同步成功：$old → $newId")
    } else {
        logger.warn("未找到本地临时订单 $old")
        val record = chargeRecordInfoDao.getLatestRecordByGunNo(connectorId.toString())
        // The fallback only rewrites a record whose serial starts with admin. Any other record is
        // left unchanged.
        if (record != null && record.chaSerialNumber.startsWith("admin")) {
            val oldSerialNumber = record.chaSerialNumber
            record.chaSerialNumber = newId.toString()
            chargeRecordInfoDao.updateChargeRecordInfo(record)
            logger.info("订单ID同步成功：枪号查询到订单 $oldSerialNumber → $newId")
        } else {
            logger.warn("未找到本地订单记录，无法同步 transactionId")
        }
    }
}

suspend fun OCPPService.sendStartTransactionSync(old: Int, newId: Int?, connectorId: Int) = syncTransactionId(old, newId, connectorId)
