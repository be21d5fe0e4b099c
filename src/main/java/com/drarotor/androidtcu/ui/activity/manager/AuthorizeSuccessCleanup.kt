/*
 * Handles a successful OCPP authorization: it may delete the previous charge record, logs the
 * result, then switches to the main thread to update the UI. Cancellation is rethrown; any other
 * exception is only logged, so the caller never sees it.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ===================== 授权成功事件处理 =====================

/**
 * 处理授权成功事件
 * 删除旧的充电记录，并在主线程通知UI充电开始
 *
 * @param oldOrderNo 旧订单号
 * @param gunIdx 枪索引
 * @param event OCPP授权结果事件
 * @param gunInfo 枪信息
 * @param oldStartTime 原有的充电启动时间
 */
suspend fun authorizeSuccessCleanup(
    oldOrderNo: String, gunIdx: Int, event: OCPPAuthorizeResultEvent,
    gunInfo: GunInfo, oldStartTime: String?
) {
    try {
        // ✅ 步骤1: 主动删除旧的ChargeRecordInfo记录
        val deletedCount = if (oldOrderNo.isNotEmpty() && oldOrderNo.startsWith("admin")) {
            // Only order numbers starting with "admin" are deleted; for example "admin01" is
            // removed, while "12345" keeps its record and the count is 0.
            ChargeDataManager.chargeRecordInfoDao.deleteByOrderNo(oldOrderNo)
        } else {
            0
        }

        ChargeEventHandler.logger.error("===ocpplog===Authorize Success connectorId=${gunIdx + 1}, transactionId=${event.transactionId}, deletedCount=$deletedCount")

        // ✅ 步骤2: 通知UI充电开始
        withContext(Dispatchers.Main) {
            // The UI is notified only if the deletion and logging above did not throw.
            authorizeSuccessUi(event, gunIdx, oldStartTime)
        }
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation still propagates instead of being swallowed by
        // the generic catch below.
        throw e
    } catch (e: Exception) {
        ChargeEventHandler.logger.error("===ocpplog===删除旧订单记录失败，订单号=${gunInfo.orderNo}", e)
    }
}
