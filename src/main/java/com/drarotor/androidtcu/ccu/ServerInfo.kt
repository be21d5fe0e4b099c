/*
 * Keeps a charge limit and a discharge limit for each connector of one named server. Each limit
 * starts invalid at defaultPower. setPowerLimit marks the chosen entry valid and stores the value
 * along with whether it is a current limit. It also sets powerTarget to 1 when the call named a
 * connector and to 0 otherwise. clearPowerLimit marks the entry invalid and sets its value to -1.
 * Each method logs only on a real change: a new value, or clearing an entry that was valid.
 */
package com.drarotor.androidtcu.ccu

import org.slf4j.Logger

class ServerInfo(
    private val logger: Logger,
    private var name: String, connectorCnt: Int, defaultPower: Int
) {
    var powerTarget = 0 // 0 all, 1 connector
    private var connectorId = 0 // 全都是0，具体的是1...
    var limitInfos: MutableList<LimitInfo> = mutableListOf()
    var dischargeLimitInfos: MutableList<LimitInfo> = mutableListOf()

    init {
        for (i in 0..<connectorCnt) {
            // Each connector gets its own LimitInfo instance
            limitInfos.add(LimitInfo(false, defaultPower))
        }
        for (i in 0..<connectorCnt) {
            dischargeLimitInfos.add(LimitInfo(false, defaultPower))
        }
    }

    fun setPowerLimit(connectorId: Int, value: Int, discharge: Boolean = false, powerLimitCurrent: Boolean = false) {
        var powerIdx = 0
        var limitInfo: LimitInfo
        this.connectorId = connectorId
        // Connector ids above 0 are one-based, so connector 3 writes index 2. Id 0 and negative
        // ids take the else branch and keep index 0, the same slot connector 1 uses.
        if (connectorId > 0) {
            powerIdx = connectorId - 1
            powerTarget = 1
        } else {
            powerTarget = 0
        }
        val type = if (powerLimitCurrent) {
            "current"
        } else {
            "power"
        }
        if (!discharge) {
            limitInfo = limitInfos[powerIdx]
            limitInfo.valid = true
            // The entry is marked valid on every call, but logging happens only when the value
            // changes, so repeated identical calls stay quiet.
            if (limitInfo.powerLimit != value) {
                logger.info("$name set charge $type $connectorId $value")
            }
            limitInfo.powerLimit = value
            limitInfo.powerLimitCurrent = powerLimitCurrent
        } else {
            limitInfo = dischargeLimitInfos[powerIdx]
            limitInfo.valid = true
            if (limitInfo.powerLimit != value) {
                logger.info("$name set discharge $type $connectorId $value")
            }
            limitInfo.powerLimit = value
            limitInfo.powerLimitCurrent = powerLimitCurrent
        }
    }

    fun clearPowerLimit(connectorId: Int, discharge: Boolean = false) {
        var powerIdx = 0
        var limitInfo: LimitInfo

        if (connectorId > 0) {
            powerIdx = connectorId - 1
        }
        if (!discharge) {
            limitInfo = limitInfos[powerIdx]
            if (limitInfo.valid) {
                logger.info("$name clear power $connectorId")
            }
            limitInfo.valid = false
            // -1 means no limit, so the next setPowerLimit logs unless it passes -1.
            limitInfos[powerIdx].powerLimit = -1
        } else {
            limitInfo = dischargeLimitInfos[powerIdx]
            if (limitInfo.valid) {
                logger.info("$name clear discharge power $connectorId")
            }
            limitInfo.valid = false
            dischargeLimitInfos[powerIdx].powerLimit = -1
        }
    }
}
