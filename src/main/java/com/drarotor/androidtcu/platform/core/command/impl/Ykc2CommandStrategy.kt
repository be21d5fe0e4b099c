/*
 * Translates between two-character hex frame-type codes and BusinessType values for one protocol
 * variant, through one fixed table that both lookup methods read. fromCommand looks a code up
 * directly, while getCommand scans the entries in order for the first pair holding the given type,
 * so the two directions differ when a type is listed under several codes. Both throw
 * IllegalArgumentException on a miss instead of returning null.
 */
package com.drarotor.androidtcu.platform.core.command.impl

import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandStrategy

/**
 * Compared with YkcCommandStrategy, this table uses "A8" for REMOTE_START_CHARGING_REQUEST with no
 * "34", adds fault, power-adjust, public-key and parallel-start codes, and maps "60" and "59" to
 * the MAX_POWER_ADJUST types.
 */
class Ykc2CommandStrategy : CommandStrategy {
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

        "A5" to BusinessType.PROACTIVE_START_CHARGING_REQUEST2,
        "A6" to BusinessType.PROACTIVE_START_CHARGING_RESPONSE,


        "A1" to BusinessType.PROACTIVE_BCSTART_CHARGING_REQUEST,
        "A2" to BusinessType.PROACTIVE_BCSTART_CHARGING_RESPONSE,


        "33" to BusinessType.REMOTE_START_CHARGING_RESPONSE,
        "A8" to BusinessType.REMOTE_START_CHARGING_REQUEST,
        "A7" to BusinessType.REMOTE_START_CHARGING_RESPONSE2,



        "A4" to BusinessType.REMOTE_BCSTART_CHARGING_REQUEST,
        "A3" to BusinessType.REMOTE_BCSTART_CHARGING_RESPONSE,
        "36" to BusinessType.REMOTE_STOP_CHARGING_REQUEST,
        "35" to BusinessType.REMOTE_STOP_CHARGING_RESPONSE,
        "4D" to BusinessType.REMOTE_TRANSACTION_RECORD_REQUEST,
        "4C" to BusinessType.REMOTE_TRANSACTION_RECORD_REPLY,


        "3B" to BusinessType.TRANSACTION_RECORD_REQUEST,
        "3D" to BusinessType.TRANSACTION_RECORD_REQUEST3D,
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
        "50" to BusinessType.TOTAL_FAULT_EVT_POST,
        "49" to BusinessType.TOTAL_FAULT_EVT_RESPONSE,
        "4B" to BusinessType.TOTAL_FAULT_RESET_EVT_POST,
        "4A" to BusinessType.TOTAL_FAULT_RESET_EVT_RESPONSE,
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
        "7B" to BusinessType.TRANSACTION_DISRECORD_REQUEST,
        "80" to BusinessType.TRANSACTION_DISRECORD_RESPONSE,
        "74" to BusinessType.REMOTE_START_DISCHARGING_REQUEST,
        "75" to BusinessType.REMOTE_START_DISCHARGING_REQUEST75,
        "73" to BusinessType.REMOTE_START_DISCHARGING_RESPONSE,
        "F1" to BusinessType.QRCode_F0_RESPONSE,
        "96" to BusinessType.PUBLIC_KEY_POST,
        "95" to BusinessType.PUBLIC_KEY_REPLY,
        "4F" to BusinessType.START_COMPLETE_POST,
        "4E" to BusinessType.START_COMPLETE_REPLY,
        "A1" to BusinessType.PROACTIVE_START_PARALLEL_POST,
        "A2" to BusinessType.PROACTIVE_START_PARALLEL_REPLY,
        "A4" to BusinessType.REMOTE_START_PARALLEL_POST,
        "A3" to BusinessType.REMOTE_START_PARALLEL_REPLY,

        "92" to BusinessType.REMOTE_RESTART_REQUEST,
        "91" to BusinessType.REMOTE_RESTART_REPLY,
        "52" to BusinessType.POWER_ADJUST_REQUEST,
        "51" to BusinessType.POWER_ADJUST_RESPONSE,
        "60" to BusinessType.MAX_POWER_ADJUST_REQUEST,
        "59" to BusinessType.MAX_POWER_ADJUST_RESPONSE,
    )

    /**
     * Walks the entries in table order and returns the first key whose value matches, so a type
     * under two codes yields the earlier one: PROACTIVE_START_CHARGING_RESPONSE has "32" and "A6"
     * and always gives "32". A type never listed, or whose only pair was replaced by a repeated
     * key, leaves null and throws; each call scans linearly.
     */
    override fun getCommand(businessType: BusinessType): String {
        // 通过 BusinessType 获取字符串
        return commandMap.entries.firstOrNull { it.value == businessType }?.key
            ?: throw IllegalArgumentException("Unsupported business type")
    }

    override fun fromCommand(command: String): BusinessType {
        // A code absent from the table, including a lowercase or unpadded one, throws with the
        // code in the message.
        return commandMap[command] ?: throw IllegalArgumentException("未知的帧类型: $command")
    }
}
