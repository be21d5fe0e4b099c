/*
 * Runs after the platform connects and pushes the real-time status of every gun. It then uploads
 * this device's pending transaction records. Only if every gun is IDLE or READY does it also
 * upload settlement bills. On the 3562 platform, each bill's power is checked and saved before the
 * upload. Every push is followed by a 200 ms pause.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.utils.ChargeRecordPowerFixUtil
import com.drarotor.androidtcu.utils.HardwarePlatformUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.delay
import org.slf4j.LoggerFactory

suspend fun platfarmConnectedUploadAll() {
    // 1. 实时数据上报（每把枪状态独立识别）
    val gunInfoList = ChargeDataManager.gunInfoList
    for (i in gunInfoList.indices) {
        val data = mapOf(
            "gunInfo" to ChargeDataManager.gunInfoList[i],
            "identifier" to if (ChargeDataManager.gunInfoList[i].status == StatusData.ChargeStatusType.CHARGING) "dcGunRunIty" else "dcGunIdleIty"
        )
        MessagePushManager.realTimeData(data)
        delay(200)
    }

    // 3. 上报未上传的交易记录
    for (item in ChargeDataManager.chargeRecordInfoDao.checkChargeRecordUpload()) {
        // A record is skipped unless its deviceNumber equals this device's number, in either the
        // hex form or the plain form that MmkvUtils returns.
        if (item.deviceNumber != MmkvUtils.getDeviceNumberHex() && item.deviceNumber != MmkvUtils.getDeviceNumber()) continue

        MessagePushManager.uploadTransactionRecord(item)
        delay(200)
    }

    // 4. 上报结算账单（全部空闲或就绪才执行）
    val running = ChargeDataManager.gunInfoList.any { it.status != StatusData.ChargeStatusType.IDLE && it.status != StatusData.ChargeStatusType.READY }
    if (running) return

    val bills = ChargeDataManager.chargeRecordInfoDao.checkChargeRecordSettlementAccount()
    for (item in bills) {
        if (item.deviceNumber != MmkvUtils.getDeviceNumberHex() && item.deviceNumber != MmkvUtils.getDeviceNumber()) continue

        // ✅ 3562平台：结算前检查并补充最后时段电量
        if (HardwarePlatformUtils.isPlatform3562()) {
            // checkAndFix may change item. The log line is written only when it returns false, but
            // the record is saved either way before the upload.
            val needSave = ChargeRecordPowerFixUtil.checkAndFix(item)
            if (!needSave) {
                LoggerFactory.getLogger(PlatformTypeTag.TAG).info("检测到停电订单，已补最后时段电量")
            }
            ChargeDataManager.chargeRecordInfoDao.updateChargeRecordInfo(item)

            MessagePushManager.uploadTransactionRecord(item)
        } else {
            MessagePushManager.uploadTransactionRecord(item)
        }
        delay(200)
    }
}
