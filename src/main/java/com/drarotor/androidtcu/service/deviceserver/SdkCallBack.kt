package com.drarotor.androidtcu.service.deviceserver

/**
 * What the device-server tunnel asks of the charger: a reboot, its info, and a user's password.
 */
interface SdkCallBack {
    fun reboot(system: Boolean)

    val deviceServerInfo: DeviceServerInfo

    fun setPassword(user: String, password: String)
}
