/*
 * Sends TransactionEvent Updated messages with trigger MeterValuePeriodic for every connector in
 * an active, started transaction with a non-empty transactionId, once per
 * SampledDataTxUpdatedInterval. All connectors share a single due time that is polled every
 * second. Sending is held off while service.txUpdatedPaused is set, while events wait for replay
 * after a status request, or while offline events are being replayed. A non-positive interval
 * makes the job return after one second.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Updated Event 发送定时任务
 * 在设置的采样时间间隔内发送 Updated 事件（MeterValuePeriodic）给 CSMS
 * 
 * 说明：
 * - 使用 SampledDataTxUpdatedInterval 配置项控制发送间隔
 * - 只在充电进行中（isInTransaction = true）、transactionId 非空且已发送 Started 事件时发送
 * - 发送 Updated 事件时携带当前的充电状态（chargingState）和触发原因（MeterValuePeriodic）
 */
internal suspend fun CoroutineScope.runTxUpdatedJob(
    service: OCPPService2,
    bean: OCPP2ConfigBean,
) {
    if (bean.sampledDataTxUpdatedInterval <= 0) {
        // 如果 SampledDataTxUpdatedInterval 未配置或为 0，等待 1 秒后退出
        delay(1000)
        return
    }

    val intervalMs = bean.sampledDataTxUpdatedInterval * 1000L
    // Despite its name, this holds the next due time; starting it at now makes the first Updated
    // event go out on the first pass.
    var lastUpdatedTime: Long = System.currentTimeMillis()

    while (isActive) {
        // A pause leaves the due time unchanged, so an overdue send happens as soon as the pause
        // ends.
        if (service.txUpdatedPaused.get()) {
            delay(1000)
            continue
        }
        val currentTime = System.currentTimeMillis()

        // 检查是否到了发送时间
        if (currentTime >= lastUpdatedTime) {
            // 检查是否有待重放的事件（在锁内检查）
            val hasPendingReplayEvents =
                synchronized(service.pendingTransactionEventQueueLock) {
                    service.pendingEventsToReplayAfterGetStatus.isNotEmpty()
                }

            // The replay queue is read under its lock. When it has entries, the whole round is
            // skipped and the due time moves one interval ahead instead of being retried each
            // second.
            if (hasPendingReplayEvents) {
                OCPPService2.logger.info("Pending replay events exist (not started yet), skip TxUpdatedInterval sampling")
                // 跳过本轮采样，更新下次发送时间，继续等待
                lastUpdatedTime = currentTime + intervalMs
                delay(1000)
                continue
            }

            // 检查是否正在重放离线事件，如果是则跳过本轮采样
            if (service.isReplayingOfflineEvents) {
                OCPPService2.logger.info("Replaying offline events, skip TxUpdatedInterval sampling this round")
                // 跳过本轮采样，更新下次发送时间，继续等待
                lastUpdatedTime = currentTime + intervalMs
                delay(1000)
                continue
            }

            // 遍历所有充电中的连接器，发送 Updated 事件（MeterValuePeriodic）
            // 只在充电进行中（isInTransaction = true）时发送，且需要 transactionId 非空并已发送过 Started 事件
            OCPPService2.userInfoList.forEach { userInfo ->
                if (userInfo.isInTransaction && userInfo.transactionId.isNotEmpty() && userInfo.hasSentStartedEvent) {
                    // 在循环中也检查是否正在重放离线事件，如果是则跳过本次 MeterValuePeriodic 消息的发送
                    if (service.isReplayingOfflineEvents) {
                        // Replay state can change while earlier connectors are being sent in this
                        // loop, so both checks are repeated for each connector and only that
                        // connector is skipped.
                        OCPPService2.logger.info("Replaying offline events (detected inside forEach), skip this MeterValuePeriodic event")
                        return@forEach
                    }

                    // 检查是否有待重放的事件（在锁内检查）
                    val hasPendingReplayEvents =
                        synchronized(service.pendingTransactionEventQueueLock) {
                            service.pendingEventsToReplayAfterGetStatus.isNotEmpty()
                        }

                    if (hasPendingReplayEvents) {
                        OCPPService2.logger.info("Pending replay events (detected inside forEach), skip this MeterValuePeriodic event")
                        return@forEach
                    }

                    // 发送 Updated 事件，触发原因为 MeterValuePeriodic
                    service.sendTransactionEvent(
                        connectorId = userInfo.connectorId,
                        transactionId = userInfo.transactionId,
                        chargingState = userInfo.chargingState,
                        eventType = TransactionEventEnum.Updated,
                        triggerReason = TriggerReasonEnum.MeterValuePeriodic,
                        remoteStartId = userInfo.remoteStartId,
                        
                        
                    )
                    // Every connector sent this round gets the round's check time. The next due
                    // time is also counted from that check time, so a 30 s interval checked at
                    // 30,200 ms next falls due at 60,200 ms.
                    userInfo.lastTxUpdatedTime = currentTime
                }
            }

            // 更新下次发送时间
            lastUpdatedTime = currentTime + intervalMs
        }

        // 每秒 delay 1次
        delay(1000)
    }
}
