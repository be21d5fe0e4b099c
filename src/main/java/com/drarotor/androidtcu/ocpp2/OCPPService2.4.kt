package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import eu.chargetime.ocpp.MultiProtocolJSONClient
import eu.chargetime.ocpp.model.Confirmation
import eu.chargetime.ocpp.model.Request
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class OCPPService2 : FakeChargePoint(), FakeChargingStation {
    val requestLock = Mutex()

    var multiProtocolJSONClient: MultiProtocolJSONClient? = null

    suspend fun sendRequestAndWaitForResponse(
        request: Request,
        responseClass: Class<out Confirmation>,
    ): Confirmation? = withContext(Dispatchers.IO) {
        // Returns null without sending anything when disconnected.
        if (!Companion.isConnected || multiProtocolJSONClient==null){
            Companion.logger.warn("Client not connected or multiProtocolJSONClient is null")
            return@withContext null }

        // The lock is held for the whole wait, so at most one request is in flight and other
        // callers queue behind it.
        requestLock.withLock {
            var future: CompletableFuture<out Confirmation?>? = null
            var confirmation: Confirmation? = null

            try {
                // 发送请求并获取 CompletableFuture
                future = client.send(request).toCompletableFuture()

                // 处理响应
                val responseHandler: (Confirmation?, Throwable?) -> Unit = handler@{ confirmation, throwable ->
                    if (Companion.logger.isDebugEnabled) {
                        Companion.logger.debug(
                            "Got response: {}, cancel webSocket with SessionIndex: {}",
                            confirmation,
                            sessionIndex
                        )
                    }
                    // On exceptional completion the session is disconnected and no result is
                    // forwarded. A failure while disconnecting is only logged.
                    if (throwable != null) {
                        try {
                            Companion.logger.error("Closing connection due to error: ${throwable.message}")
                            disconnect(sessionIndex)
                        } catch (e: Exception) {
                            Companion.logger.error("Error closing connection: ${e.message}")
                        }
                        return@handler
                    }
                    if (confirmation != null) {
                        // Only a confirmation of the expected type reaches handleCallResult. Any
                        // other type is logged and dropped.
                        if (responseClass.isInstance(confirmation)) {
                            webSocketReceiver!!.handleCallResult(confirmation)
                        } else {
                            Companion.logger.error(
                                "Critical error: unknown confirmation class type, expected: {}, got: {}",
                                responseClass,
                                confirmation.javaClass
                            )
                        }
                    }
                }
                future.whenComplete { result, throwable ->
                    responseHandler.invoke(result, throwable)
                }

                // 等待结果
                while (!future.isDone) {
                    // Polling with delay keeps the coroutine cancellable while waiting.
                    // Cancellation surfaces here as a CancellationException and is handled below.
                    delay(50)
                }
                // The returned value is read from receivedConfirmation, not from the future's own
                // result.
                confirmation = receivedConfirmation

                return@withLock confirmation
            } catch (e: TimeoutCancellationException) {
                // TimeoutCancellationException extends CancellationException, so this branch must
                // stay before the general one.
                Companion.logger.warn("Request timeout: ${e.message}")
                future?.cancel(true) // 取消未完成的 future
                return@withContext confirmation
            } catch (e: CancellationException) {
                // 处理协程取消
                future?.cancel(true)
                Companion.logger.warn("Request cancelled: ${e.message}")
                return@withContext confirmation
            } catch (e: Exception) {
                Companion.logger.error("Request failed: ${e.message}", e)
                return@withContext confirmation
            }

        }// 在 IO 线程执行网络请求
    }
}
