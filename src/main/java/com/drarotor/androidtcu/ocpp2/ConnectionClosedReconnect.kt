/*
 * After three seconds, clears reconnectJob and then starts the reconnect loop again.
 */
package com.drarotor.androidtcu.ocpp2

import kotlinx.coroutines.delay

internal suspend fun OCPPService2.connectionClosedReconnect() {
    delay(3000)
    reconnectJob = null
    startReconnectLoop()
}
