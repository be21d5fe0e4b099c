package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import kotlinx.coroutines.delay

/**
 * ✅ 平台连接后补偿上报未上传的订单
 * <p>
 * 1. 补偿上报未上传的订单
 * 2. 所有枪空闲或就绪时，上报结算账单到平台
 */
suspend fun platfarmConnectedUploadRecords() {
    // 1. 补偿上报未上传的订单
    val list = ChargeDataManager.chargeRecordInfoDao.checkChargeRecordUpload()
    for (item in list) {
        ChargeEventHandler.logger.info("chargeRecordInfoDao ${item.deviceNumber}")
        val data = mapOf("infoType" to 1, "recordInfo" to item, "connectorId" to item.gunNo)
        MessagePushManager.realTimeData(data)

        // Stays unuploaded until the platform's "order<serial>" ack (RealAckResponse) marks it.
        // ✅ 每条之间延迟200ms
        delay(200)
    }

    // 2. 平台连接后要判断客户端有没有在充电，充电则不进行结算账单补偿
    val running = ChargeDataManager.gunInfoList.any { it.status != StatusData.ChargeStatusType.IDLE && it.status != StatusData.ChargeStatusType.READY }
    // Any gun not IDLE or READY skips settlement; with no guns, settlement still runs.
    if (running) return

    // 3. 结算账单补偿
    val bills = ChargeDataManager.chargeRecordInfoDao.checkChargeRecordSettlementAccount()
    // Pushed as above and saved closed; only the platform's ack marks it uploaded.
    for (item in bills) {
        val data = mapOf("infoType" to 1, "recordInfo" to item, "connectorId" to item.gunNo)
        MessagePushManager.realTimeData(data)

        item.close = 2
        ChargeDataManager.chargeRecordInfoDao.updateChargeRecordInfo(item)
        // ✅ 每条之间延迟200ms
        delay(200)
    }
}
