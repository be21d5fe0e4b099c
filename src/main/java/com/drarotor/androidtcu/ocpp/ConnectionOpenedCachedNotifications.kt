/*
 * When the connection opens, sends the status notifications held in the service's cache.
 */
package com.drarotor.androidtcu.ocpp

private suspend fun OCPPService.connectionOpenedCachedNotifications() {
    sendCachedStatusNotifications()
}

internal suspend fun connectionOpenedIoWork(service: OCPPService) = service.connectionOpenedCachedNotifications()
