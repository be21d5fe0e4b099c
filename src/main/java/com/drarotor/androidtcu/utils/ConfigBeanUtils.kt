package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.ccu.ConnectorService

/**
 * Messages of the CCYD platform built from the current configuration.
 */
object ConfigBeanUtils {
    private var heartBeatCount = 0L

    /**
     * The 102 heartbeat frame: device number, a running count, then one byte per connector, 01
     * when plugged in and 00 when not, padded to 16 hex chars.
     */
    @JvmStatic
    fun getHeartBeat(): String {
        heartBeatCount++
        var msg = "0301660000000000${MmkvUtils.getDeviceNumberHex()}${BlueUtils.padEndFix(heartBeatCount.toString(16), 2)}"
        var plugIn = ""
        for (i in 0 until ConnectorService.getConnectorCount()) {
            plugIn += if (ConnectorService.getConnector(i).getStatusData().plugIn) "01" else "00"
        }
        msg += BlueUtils.padEndFix(plugIn, 16)
        return BlueUtils.sendCCData(msg)
    }
}
