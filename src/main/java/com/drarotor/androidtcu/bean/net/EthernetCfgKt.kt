/*
 * Translates interface names to display labels and back; for the four listed interfaces, a round
 * trip returns the original name.
 */
@file:JvmName("EthernetCfgKt")

package com.drarotor.androidtcu.bean.net

/**
 * Unlisted names pass through unchanged; for example, "eth2" stays "eth2".
 */
fun iface2DisplayName(iface: String): String {
    return when (iface) {
        "eth0" -> "LAN2"
        "eth1" -> "LAN1"
        "usb0" -> "cellular"
        "wlan0" -> "wifi"
        else -> iface
    }
}

fun displayName2Iface(displayName: String): String {
    return when (displayName) {
        "LAN2" -> "eth0"
        "LAN1" -> "eth1"
        "cellular" -> "usb0"
        "wifi" -> "wlan0"
        else -> displayName
    }
}
