/*
 * Maps the charger's internal charge state to the YKC gun status codes. Each constant carries its
 * wire byte (0..4) and a Chinese label. fromValue and isGunPlugged convert a ChargeStatusType,
 * fromValueName converts an integer code, and valueMap looks a constant up by its byte.
 */
package com.drarotor.androidtcu.platform.ykc.mesg

import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType

enum class YkcGunStatus(
    val type: Byte,
    val statusName: String) {
    STATUS_OFFLINE(0,"离线"),
    STATUS_ERROR(1,"故障"),
    STATUS_IDLE(2,"空闲"),
    STATUS_CHARGING(3,"充电"),
    STATUS_DISCHARGING(4,"放电"),
    ;

    companion object {
        /**
         * The type bytes 0..4 are all different, so each one maps to exactly one constant.
         */
        @JvmField
        val valueMap: Map<Byte, YkcGunStatus> = values().associateBy { it.type }

        /**
         * AUTHORIZE, READY, STARTING and STOPPED all report idle; only CHARGING and STOPPING
         * report an active state, and tcuDischarge chooses between discharging and charging.
         */
        fun fromValue(status: ChargeStatusType, tcuDischarge: Boolean): YkcGunStatus {
            return when (status) {
                ChargeStatusType.IDLE ->{  STATUS_IDLE}
                ChargeStatusType.AUTHORIZE,ChargeStatusType.READY -> {  STATUS_IDLE}
                ChargeStatusType.STARTING -> {  STATUS_IDLE}
                ChargeStatusType.CHARGING -> {  if (tcuDischarge) STATUS_DISCHARGING else  STATUS_CHARGING }
                ChargeStatusType.STOPPING -> {  if (tcuDischarge) STATUS_DISCHARGING else  STATUS_CHARGING }
                ChargeStatusType.STOPPED -> {  STATUS_IDLE}
                ChargeStatusType.FAULT -> {  STATUS_ERROR}
                ChargeStatusType.OFFLINE -> {  STATUS_OFFLINE}
            }
        }

        /**
         * Unknown codes fall back to idle instead of throwing; for example, 7 gives STATUS_IDLE.
         */
        fun fromValueName(status: Int): YkcGunStatus {
            return when (status) {
                0 ->{  STATUS_OFFLINE}
                1 -> {  STATUS_ERROR}
                2 -> {  STATUS_IDLE}
                3 -> {   STATUS_CHARGING }
                4 -> {   STATUS_DISCHARGING }
                else -> { STATUS_IDLE }
            }
        }

        /**
         * Returns 1 for AUTHORIZE through STOPPED and 0 for IDLE, FAULT and OFFLINE; like
         * fromValue, this when has no else branch, so a new ChargeStatusType constant will not
         * compile until it is handled here.
         */
        fun isGunPlugged(status: ChargeStatusType): Byte {
            return when (status) {
                ChargeStatusType.IDLE ->{  0}
                ChargeStatusType.AUTHORIZE,ChargeStatusType.READY -> {  1}
                ChargeStatusType.STARTING -> {  1}
                ChargeStatusType.CHARGING -> {  1 }
                ChargeStatusType.STOPPING -> {  1 }
                ChargeStatusType.STOPPED -> {  1 }
                ChargeStatusType.FAULT -> {  0}
                ChargeStatusType.OFFLINE -> {  0}
            }
        }
    }
}
