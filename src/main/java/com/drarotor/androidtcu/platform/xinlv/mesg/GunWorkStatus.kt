package com.drarotor.androidtcu.platform.xinlv.mesg

import com.drarotor.androidtcu.ccu.StatusData

/**
 * Gun work state as the XinLv platform codes it (1 charging, 2 standing, 3 sleeping, 4 fault).
 */
enum class GunWorkStatus(val type: Byte) {
    CHARGING(0x01),
    STANDING(0x02),
    SLEEPING(0x03),
    FAULT(0x04);

    companion object {
        fun fromValue(status: StatusData.ChargeStatusType): GunWorkStatus = when (status) {
            StatusData.ChargeStatusType.STARTING,
            StatusData.ChargeStatusType.CHARGING,
            StatusData.ChargeStatusType.STOPPING -> CHARGING
            StatusData.ChargeStatusType.FAULT -> FAULT
            StatusData.ChargeStatusType.OFFLINE -> SLEEPING
            else -> STANDING
        }

        /** The record's charging strategy as its one-byte code; text that is no number counts as 0 (charge until full). */
        fun fullStrategy(strategy: String?): Byte = strategy?.trim()?.toIntOrNull()?.toByte() ?: 0
    }
}
