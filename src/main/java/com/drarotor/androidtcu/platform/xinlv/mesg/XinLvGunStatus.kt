/*
 * Maps the charger's internal ChargeStatusType onto the XinLv gun status codes and the plug flag
 * used in platform messages. fromValue folds the nine internal states into idle or charging, so
 * STATUS_CHARGED and STATUS_REMAIN are reachable only from a numeric code, through valueMap or
 * fromValueName.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg

import com.drarotor.androidtcu.ccu.StatusData

enum class XinLvGunStatus(val type:Byte, val statusName:String) {
    STATUS_IDLE(0, "停机"),
    STATUS_CHARGING(1, "充电中"),
    STATUS_CHARGED(2, "充电完成"),
    STATUS_REMAIN(9, "预约锁定"),
    ;
    companion object {
        @JvmField
        val valueMap: Map<Byte, XinLvGunStatus> = values().associateBy { it.type }

        /**
         * STOPPING still counts as charging, while STOPPED, FAULT and OFFLINE all report idle. The
         * when has no else, so a new ChargeStatusType value must be mapped here before this
         * compiles.
         */
        fun fromValue(status: StatusData.ChargeStatusType): XinLvGunStatus {
            return when (status) {
                StatusData.ChargeStatusType.IDLE->STATUS_IDLE
                StatusData.ChargeStatusType.READY->STATUS_IDLE
                StatusData.ChargeStatusType.AUTHORIZE->STATUS_IDLE
                StatusData.ChargeStatusType.STARTING->STATUS_CHARGING
                StatusData.ChargeStatusType.CHARGING->STATUS_CHARGING
                StatusData.ChargeStatusType.STOPPING->STATUS_CHARGING
                StatusData.ChargeStatusType.STOPPED->STATUS_IDLE
                StatusData.ChargeStatusType.FAULT->STATUS_IDLE
                StatusData.ChargeStatusType.OFFLINE->STATUS_IDLE
            }
        }

        /**
         * Returns 1 for every state from READY through STOPPED, and 0 for IDLE, FAULT and OFFLINE.
         */
        fun isGunPlugged(status: StatusData.ChargeStatusType):Byte {
            return when (status) {
                StatusData.ChargeStatusType.IDLE->0
                StatusData.ChargeStatusType.READY->1
                StatusData.ChargeStatusType.AUTHORIZE->1
                StatusData.ChargeStatusType.STARTING->1
                StatusData.ChargeStatusType.CHARGING->1
                StatusData.ChargeStatusType.STOPPING->1
                StatusData.ChargeStatusType.STOPPED->1
                StatusData.ChargeStatusType.FAULT->0
                StatusData.ChargeStatusType.OFFLINE->0
            }
        }

        /**
         * Unknown codes fall back to STATUS_IDLE instead of failing; for example, 5 gives
         * STATUS_IDLE.
         */
        fun fromValueName( value: Int): XinLvGunStatus {
            return when (value) {
                0-> STATUS_IDLE
                1-> STATUS_CHARGING
                2-> STATUS_CHARGED
                9-> STATUS_REMAIN
                else -> STATUS_IDLE
            }
        }
    }
}
