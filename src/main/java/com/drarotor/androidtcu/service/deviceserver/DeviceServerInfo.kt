/*
 * Immutable data holding a device model string and a description.
 */
package com.drarotor.androidtcu.service.deviceserver

data class DeviceServerInfo(
    val deviceModel: String,
    val description: String,
)
