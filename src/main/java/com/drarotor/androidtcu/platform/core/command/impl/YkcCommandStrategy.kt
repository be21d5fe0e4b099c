/*
 * Maps two-character hex frame-type codes to BusinessType values and back for one protocol
 * variant, using one fixed table per instance. fromCommand looks a code up directly and getCommand
 * scans the table for the first pair holding the given type; each throws IllegalArgumentException
 * on a miss rather than returning null.
 */
package com.drarotor.androidtcu.platform.core.command.impl

import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandStrategy

/**
 * This table has no repeated keys and no type under two codes, so for every listed pair the two
 * methods are exact inverses: fromCommand("34") gives REMOTE_START_CHARGING_REQUEST and getCommand
 * of that type gives "34".
 */
class YkcCommandStrategy : CommandStrategy {
    /**
     * Keys must stay uppercase and zero-padded because lookups compare strings exactly. Adding a
     * pair that reuses a key replaces the earlier value without error, and reusing a type makes
     * getCommand return only its first code. Here "60" and "59" mean the QR-code types and
     * "B0"/"B1" the device-update pair.
     */
    @JvmField
    val commandMap = mapOf(
        "01" to BusinessType.LOGIN_REQUEST,
        "02" to BusinessType.LOGIN_RESPONSE,
        "03" to BusinessType.HEARTBEAT_REQUEST,
        "04" to BusinessType.HEARTBEAT_RESPONSE,
        "05" to BusinessType.BILLING_MODEL_VALIDATE_REQUEST,
        "06" to BusinessType.BILLING_MODEL_VALIDATE_RESPONSE,
        "09" to BusinessType.BILLING_MODEL_REQUEST,
        "0A" to BusinessType.BILLING_MODEL_RESPONSE,
        "0B" to BusinessType.BILLING_MODEL_RESPONSE0B,
        "0C" to BusinessType.DIS_BILLING_MODEL_RESPONSE,
        "13" to BusinessType.REAL_TIME_DATA_REQUEST,
        "12" to BusinessType.REAL_TIME_DATA_RESPONSE,
        "15" to BusinessType.BMS_CHARGING_HANDSHAKE_REQUEST,
        "17" to BusinessType.BMS_PARAMETER_CONFIGURATION,
        "19" to BusinessType.BMS_CHARGING_END,
        "23" to BusinessType.BMS_CHARGING_PROCESS,
        "25" to BusinessType.BMS_CHARGING_PROCESS_INFO,
        "31" to BusinessType.PROACTIVE_START_CHARGING_REQUEST,
        "32" to BusinessType.PROACTIVE_START_CHARGING_RESPONSE,
        "A1" to BusinessType.PROACTIVE_BCSTART_CHARGING_REQUEST,
        "A2" to BusinessType.PROACTIVE_BCSTART_CHARGING_RESPONSE,
        "34" to BusinessType.REMOTE_START_CHARGING_REQUEST,
        "33" to BusinessType.REMOTE_START_CHARGING_RESPONSE,
        "A4" to BusinessType.REMOTE_BCSTART_CHARGING_REQUEST,
        "A3" to BusinessType.REMOTE_BCSTART_CHARGING_RESPONSE,
        "36" to BusinessType.REMOTE_STOP_CHARGING_REQUEST,
        "35" to BusinessType.REMOTE_STOP_CHARGING_RESPONSE,
        "3B" to BusinessType.TRANSACTION_RECORD_REQUEST,
        "B3" to BusinessType.TRANSACTION_RECORD_REQUESTB3,
        "40" to BusinessType.TRANSACTION_RECORD_RESPONSE,
        "42" to BusinessType.REMOTE_ACCOUNT_BALANCE_REQUEST,
        "41" to BusinessType.BALANCE_UPDATE_RESPONSE,
        "44" to BusinessType.OFFLINE_CARD_SYNC_REQUEST,
        "43" to BusinessType.OFFLINE_CARD_SYNC_RESPONSE,
        "46" to BusinessType.OFFLINE_CARD_CLEAN_REQUEST,
        "45" to BusinessType.OFFLINE_CARD_CLEAN_RESPONSE,
        "48" to BusinessType.OFFLINE_CARD_QUERY_REQUEST,
        "47" to BusinessType.OFFLINE_CARD_QUERY_RESPONSE,
        "52" to BusinessType.CHARGING_PILE_CONFIG_REQUEST,
        "51" to BusinessType.CHARGING_PILE_CONFIG_RESPONSE,
        "55" to BusinessType.TIME_SETTING_REQUEST,
        "56" to BusinessType.TIME_SETTING_RESPONSE,
        "57" to BusinessType.BILLING_MODEL_SETTING_REQUEST,
        "58" to BusinessType.BILLING_MODEL_SETTING_RESPONSE,
        "85" to BusinessType.BILLING_MODEL_SETTING_RESPONSE85,
        "64" to BusinessType.QRCode_64_REQUEST,
        "65" to BusinessType.QRCode_64_RESPONSE,
        "5B" to BusinessType.QRCode_5B_REQUEST,
        "5A" to BusinessType.QRCode_5A_RESPONSE,
        "F0" to BusinessType.QRCode_F0_REQUEST,
        "F1" to BusinessType.QRCode_F0_RESPONSE,
        "60" to BusinessType.QRCode_60_REQUEST,
        "59" to BusinessType.QRCode_59_RESPONSE,
        "7B" to BusinessType.TRANSACTION_DISRECORD_REQUEST,
        "80" to BusinessType.TRANSACTION_DISRECORD_RESPONSE,
        "74" to BusinessType.REMOTE_START_DISCHARGING_REQUEST,
        "75" to BusinessType.REMOTE_START_DISCHARGING_REQUEST75,
        "73" to BusinessType.REMOTE_START_DISCHARGING_RESPONSE,

        "B0" to BusinessType.DEV_UPDATE_REQUEST,
        "B1" to BusinessType.DEV_UPDATE_RESPONSE,
        "92" to BusinessType.REMOTE_RESTART_REQUEST,
        "91" to BusinessType.REMOTE_RESTART_REPLY,
    )

    /**
     * Linear scan over the entries in table order; with this one-to-one table it finds at most one
     * match, and a type not listed, such as POWER_ADJUST_REQUEST, throws.
     */
    override fun getCommand(businessType: BusinessType): String {
        // 通过 BusinessType 获取字符串
        return commandMap.entries.firstOrNull { it.value == businessType }?.key
            ?: throw IllegalArgumentException("Unsupported business type")
    }

    override fun fromCommand(command: String): BusinessType {
        // An unknown or wrongly formatted code throws with the code in the message, e.g. "a1"
        // fails although "A1" maps to PROACTIVE_BCSTART_CHARGING_REQUEST.
        return commandMap[command] ?: throw IllegalArgumentException("未知的帧类型: $command")
    }
}
