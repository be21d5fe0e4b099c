/*
 * Loads the gun's charge record by order number into the caller's ref. Unless the record is
 * skipped, it sets close to 2 and saves it. It then sends the record with send202 and logs the
 * stop.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.ChargeRecordInfoDao
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent
import com.drarotor.androidtcu.utils.send202
import kotlin.jvm.internal.Ref

fun updateStopChargeRecord(chargeRecordInfo: Ref.ObjectRef<ChargeRecordInfo?>, chargeRecordInfoDao: ChargeRecordInfoDao, gunInfo: GunInfo, event: CCUStopChargeCompleteEvent, connectorIdx: Int) {
    // The record is written into the shared ref so the caller can read it after this returns.
    chargeRecordInfo.element =
        chargeRecordInfoDao.queryRecordBySerialNumber(gunInfo.orderNo)
    // If no record matches the order number, nothing is updated, sent or logged.
    chargeRecordInfo.element?.apply {
        // Records without a card number are left unchanged
        var isSkip = true
        if (chargeCardNo.isNotEmpty()) {
            val card = chargeCardNo.substring(0, 1)
            // A card starting with "2" together with startMode "00" is also skipped. For example,
            // card "21…" with mode "00" is sent but not saved.
            isSkip = card == "2" && startMode == "00"
        }
        if (!isSkip) {
            close = 2
            chargeRecordInfoDao.updateChargeRecordInfo(
                this
            )
        }
        //上传放电订单
        send202(this)
        ChargeEventHandler.logger.info("===上传放电订单===" + event.reason + " 枪状态=" + ChargeDataManager.gunInfoList[connectorIdx].status + " 结束SOC=" + gunInfo.soc)
    }
}
