package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * MeterValues 定时任务（initMeterValuesJob）
 * - 按 AlignedDataCtrlr 配置在墙钟边界对齐后发送 Clock-Aligned MeterValues
 * - 活跃事务期间通过 sendTransactionMeterValues 发送，同时将对应的 Clock-Aligned MeterValue
 *   缓存到 userInfo.cachedClockAlignedMeterValues
 * - AlignedDataSendDuringIdle 为 true 且存在进行中的事务时，本轮不发送
 * - 有待处理的空闲复位或未启用 Aligned Data 时，每 1 秒重新检查
 */
internal suspend fun CoroutineScope.runMeterValuesJob(
    service: OCPPService2,
    bean: OCPP2ConfigBean,
) {
    while (isActive) {
        // While an on-idle reset is pending, no MeterValues go out at all. The flag is polled once
        // a second.
        if (OCPPService2.hasPendingOnIdleReset) {
            delay(1000)
            continue
        }

        // 检查是否启用 Aligned Data
        if (!bean.alignedDataEnabled) {
            delay(1000)
            continue
        }

        // 优先使用 TxEnded 间隔，未配置时回退到 AlignedDataInterval，再回退到 60 秒
        val alignedInterval =
            if (bean.alignedDataTxEndedInterval > 0) {
                bean.alignedDataTxEndedInterval
            } else if (bean.alignedDataInterval > 0) {
                bean.alignedDataInterval
            } else {
                60
            }

        // 计算距离下一个对齐时间点的时间
        val now = ZonedDateTime.now(ZoneOffset.UTC)
        val currentSecond = now.second
        // Example: with interval 15 at second 37, the remainder is 7, so the job waits 8 s and
        // fires at :45. An interval of 60 or more aligns to the next multiple of the interval
        // counted from the epoch in UTC.
        val waitSeconds =
            if (alignedInterval in 1..59) {
                // Aligned 到指定间隔
                val remainder = currentSecond % alignedInterval
                if (remainder == 0) 0 else (alignedInterval - remainder)
            } else {
                // 60 秒及以上按 epoch 秒对齐到间隔边界
                val remainder = (now.toEpochSecond() % alignedInterval).toInt()
                if (remainder == 0) 0 else (alignedInterval - remainder)
            }

        // 等待到下一个对齐时间
        delay(waitSeconds * 1000L)

        // 获取所有需要发送 MeterValues 的连接器
        val numConnectors = ConnectorService.getConnectorCount()
        val hasActiveTx = OCPPService2.userInfoList.any { it.isInTransaction }

        // With AlignedDataSendDuringIdle true, one active transaction on any connector skips this
        // round for every connector.
        if (!bean.alignedDataSendDuringIdle || !hasActiveTx) {
            // 收集需要发送的 MeterValues（Aligned 类型）
            var sentCount = 0
            var cachedCount = 0

            // 处理每个连接器的 MeterValues
            for (connectorId in 1..numConnectors) {
                // Connector ids start at 1 and map to list index id - 1. A missing entry gives a
                // null userInfo, and the reading then comes from the ele service.
                val userInfo = OCPPService2.userInfoList.getOrNull(connectorId - 1)
                val meterInfo = userInfo?.meterInfoEvent ?: service.getMeterInfoFromEleService(connectorId)

                if (meterInfo != null) {
                    // 事务期间：发送 Aligned MeterValues，并缓存同一份 Aligned 数据用于 TxEnded 的 meterValue
                    if (userInfo?.isInTransaction == true && userInfo.hasSentStartedEvent) {
                        service.sendTransactionMeterValues(
                            connectorId,
                            meterInfo,
                            typeAligned = true,
                            alignedInterval,
                        )
                        sentCount++

                        val meterValue = service.buildClockAlignedMeterValue(meterInfo, alignedInterval)
                        if (meterValue != null) {
                            userInfo.cachedClockAlignedMeterValues.add(meterValue)
                            cachedCount++
                        }
                    } else {
                        // 空闲期间：发送独立 MeterValues（Aligned）
                        service.sendMeterValues(
                            connectorId,
                            meterInfo,
                            typeAligned = true,
                            alignedInterval,
                        )
                    }
                }
            }
            if (cachedCount > 0) {
                // sentCount can exceed cachedCount when buildClockAlignedMeterValue returns null.
                OCPPService2.logger.info("initMeterValuesJob: Cached $cachedCount clock-aligned meter values for $sentCount active transactions")
            }

            // 等待到下一个对齐间隔
            delay(alignedInterval * 1000L)
        } else {
            // 仅空闲时发送且当前有进行中的事务，只等待
            delay(alignedInterval * 1000L)
        }
    }
}
