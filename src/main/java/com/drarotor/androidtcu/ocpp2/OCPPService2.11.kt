package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp2.event.DisplayMessageReadyEvent
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import eu.chargetime.ocpp.v201.model.messages.RequestStartTransactionRequest
import eu.chargetime.ocpp.v201.model.messages.RequestStopTransactionRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class OCPPService2() : FakeChargePoint(), FakeChargingStation {
    @JvmField
    var displayMessageJob: Job? = null
    @JvmField
    var hasNotifiedEmptyDisplayMessage = false
    @JvmField
    var displayMessageTriggeredIds = mutableSetOf<Int>()
    internal fun initDisplayMessageJob() {
        // Cancelling first keeps only one polling loop running.
        displayMessageJob?.cancel()
        displayMessageJob = CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                val nowMillis = System.currentTimeMillis()
                // The state is read once per tick, so every message is compared against the same
                // value.
                val currentState = currentDisplayMessageState
                val messages = com.drarotor.androidtcu.ocpp2.utils.DisplayMessageStorage.getAllMessages()
                if (messages.isEmpty()) {
                    // The null event is posted only once for each stretch of empty storage, not on
                    // every one-second tick.
                    if (!hasNotifiedEmptyDisplayMessage) {
                        hasNotifiedEmptyDisplayMessage = true
                        EventBus.getDefault().post(DisplayMessageReadyEvent(null))
                    }
                    delay(1000L)
                    continue
                }
                // Clearing the flag lets the null event be posted again the next time storage
                // becomes empty.
                hasNotifiedEmptyDisplayMessage = false
                // 1. 自动过期与自动显示逻辑
                messages.forEach { message ->
                    val start = message.startDateTime?.toInstant()?.toEpochMilli()
                    val end = message.endDateTime?.toInstant()?.toEpochMilli()
                    val isTriggered = displayMessageTriggeredIds.contains(message.id)
                    // A null start counts as already started. A null end never expires, and an end
                    // equal to now counts as expired.
                    val notStarted = start != null && start > nowMillis
                    val expired = end != null && end <= nowMillis
                    // 关联的交易已不再进行时，清除该消息
                    val priority = message.priority
                    val expiredByTx = !message.transactionId.isNullOrBlank() && !isTransactionActive(message.transactionId)
                    // Removal needs the message to have been shown already, or its transaction to
                    // be no longer active. An expired message that was never shown is not removed
                    // by this branch.
                    if ((expired && isTriggered) || expiredByTx) {
                        com.drarotor.androidtcu.ocpp2.utils.DisplayMessageStorage.removeMessage(message.id)
                        displayMessageTriggeredIds.remove(message.id)
                        logger.error("DisplayMessage hindden: expired and removed id=${message.id}, endDateTime=${end}, now=${nowMillis}, transactionId=${message.transactionId}")
                        EventBus.getDefault().post(DisplayMessageReadyEvent(message, true))
                    } else if ((message.state == null || message.state == currentState) &&
                        !notStarted && !isTriggered) {
                        //到了
                        displayMessageTriggeredIds.add(message.id)
                        EventBus.getDefault().post(DisplayMessageReadyEvent(message, false))
                        logger.error("DisplayMessage SHOW: id=${message.id}, state=${message.state}, currentState=$currentState")
                    } else if ((message.state != null && message.state != currentState) && isTriggered) {
                        displayMessageTriggeredIds.remove(message.id)
                        EventBus.getDefault().post(DisplayMessageReadyEvent(message, true))
                        logger.error("DisplayMessage HIDE: id=${message.id}, state=${message.state}, currentState=$currentState")
                    }
                }
                delay(1000L)
            }
        }
    }

    fun handleStartTransaction(request: RequestStartTransactionRequest): Job {
        return CoroutineScope(Dispatchers.Default).launch {
            startTransaction(request, this@OCPPService2)
        }
    }

    fun handleStopTransaction(request: RequestStopTransactionRequest): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            stopTransaction(request, this@OCPPService2)
        }
    }

}
