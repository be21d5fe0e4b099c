/*
 * Caches Sample.Periodic meter values for each connector in a transaction and sends nothing
 * itself. Each connector has its own schedule, kept in userInfo.txEndedSampleNextTime and checked
 * once a second. If the interval is not positive or sampled data is disabled, every schedule is
 * cleared to 0 and the job returns after one second.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 独立协程任务：TxEndedInterval 周期采样缓存（Sample.Periodic）
 *
 * 设计原则：
 * - 不“对齐到整点”，而是以 Transaction 为单位锚定基准时间：
 *   - 首次激活时：nextTime = now + intervalSeconds
 *   - 触发采样后：nextTime += intervalSeconds
 * - 采样到的 MeterValue 只缓存到 userInfo.cachedPeriodicMeterValues
 *
 * 注意：
 * - TxEndedInterval 与 AlignedDataInterval（对齐时钟）是独立调度：
 *   - Aligned MeterValues 在 [AlignedData].interval 的墙钟边界发送
 *   - Sample.Periodic 仅缓存在事务内累计
 */
internal suspend fun CoroutineScope.runTxEndedSampledJob(
    service: OCPPService2,
    bean: OCPP2ConfigBean,
) {
    // 进入循环前做一次配置校验
    if (bean.sampledDataTxEndedInterval <= 0 || !bean.sampledDataEnabled) {
        // 未启用：确保所有连接器的下一次采样时间复位为 0，便于重新启用时重新锚定
        OCPPService2.userInfoList.forEach { it.txEndedSampleNextTime = 0L }
        // 等待 1 秒后退出
        delay(1000)
        return
    }

    val intervalMs = bean.sampledDataTxEndedInterval * 1000L

    // 每秒检查一次
    while (isActive) {
        val nowMs = System.currentTimeMillis()

        OCPPService2.userInfoList.forEach { userInfo ->
            if (!userInfo.isInTransaction || userInfo.transactionId.isEmpty()) return@forEach

            // 以事务为单位锚定基准时间：首次激活时 now + interval
            if (userInfo.txEndedSampleNextTime == 0L) {
                // A value of 0 means the schedule is not yet anchored: with a 60 s interval first
                // seen at 1,000,000 ms, the first sample is due at 1,060,000 ms.
                userInfo.txEndedSampleNextTime = nowMs + intervalMs
                OCPPService2.logger.debug("initTxEndedSampledJob: anchored first sample for connectorId=${userInfo.connectorId} at ${userInfo.txEndedSampleNextTime}")
            }

            // Once due, at most one sample is cached per pass, and the due time moves one interval
            // forward from the old due time rather than from now. A sample taken at 1,060,400 ms
            // still sets the next one to 1,120,000 ms. If far behind, missed slots are filled one
            // per second.
            if (nowMs >= userInfo.txEndedSampleNextTime) {
                val meterInfo = userInfo.meterInfoEvent ?: service.getMeterInfoFromEleService(userInfo.connectorId)
                if (meterInfo != null) {
                    val meterValue = service.buildPeriodicMeterValue(meterInfo)
                    if (meterValue != null) {
                        userInfo.cachedPeriodicMeterValues.add(meterValue)
                        OCPPService2.logger.debug("initTxEndedSampledJob: cached Sample.Periodic for connectorId=${userInfo.connectorId}, total=${userInfo.cachedPeriodicMeterValues.size}")
                    }
                }
                // 锚定推进：只按计划间隔向前推
                userInfo.txEndedSampleNextTime += intervalMs
            }
        }

        delay(1000)
    }
}
