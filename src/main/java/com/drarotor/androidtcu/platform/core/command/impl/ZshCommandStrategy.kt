/*
 * Translates between business message types and the two-character frame codes used by this
 * protocol, in both directions, through one fixed lookup table. getCommand turns an outgoing
 * BusinessType into its code, and fromCommand turns a received code back into a BusinessType. Both
 * throw IllegalArgumentException instead of returning null when there is no match.
 */
package com.drarotor.androidtcu.platform.core.command.impl

import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandStrategy

class ZshCommandStrategy : CommandStrategy {
    /**
     * Keys are matched as exact strings, so "0a" does not find the "0A" entry. When a key repeats,
     * mapOf keeps the later pair: "52" and "51" end up as POWER_ADJUST_REQUEST and
     * POWER_ADJUST_RESPONSE, and CHARGING_PILE_CONFIG_REQUEST and CHARGING_PILE_CONFIG_RESPONSE
     * have no code left in the map.
     */
    private val commandMap = mapOf(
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
        "A5" to BusinessType.PROACTIVE_START_CHARGING_REQUEST,
        "A6" to BusinessType.PROACTIVE_START_CHARGING_RESPONSE,
        "A8" to BusinessType.REMOTE_START_CHARGING_REQUEST,
        "A7" to BusinessType.REMOTE_START_CHARGING_RESPONSE,
        "2D" to BusinessType.REMOTE_START_RESULT_RESPONSE,
        "A4" to BusinessType.REMOTE_BCSTART_CHARGING_REQUEST,
        "A3" to BusinessType.REMOTE_BCSTART_CHARGING_RESPONSE,
        "36" to BusinessType.REMOTE_STOP_CHARGING_REQUEST,
        "35" to BusinessType.REMOTE_STOP_CHARGING_RESPONSE,
        "3D" to BusinessType.TRANSACTION_RECORD_REQUEST,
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
        "5A" to BusinessType.QRCode_64_REQUEST,
        "5B" to BusinessType.QRCode_64_RESPONSE,
        "49" to BusinessType.TOTAL_FAULT_EVT_POST,
        "50" to BusinessType.TOTAL_FAULT_EVT_RESPONSE,
        "4C" to BusinessType.UPLOAD_UNREPORTED_RECORD_REQUEST,
        "4D" to BusinessType.UPLOAD_UNREPORTED_RECORD_RESPONSE,  
        "52" to BusinessType.POWER_ADJUST_REQUEST,
        "51" to BusinessType.POWER_ADJUST_RESPONSE,
        "96" to BusinessType.KEY_UPDATE_REQUEST,
        "95" to BusinessType.KEY_UPDATE_RESPONSE,   
        "5C" to BusinessType.TERMINAL_PARAM_SETTING_REQUEST,  //设置终端参数
        "5D" to BusinessType.TERMINAL_PARAM_SETTING_RESPONSE,   //设置终端参数

    )

    /**
     * Scans the entries in order for the first one whose value is businessType, because the map is
     * keyed by code rather than by type. For example, LOGIN_RESPONSE yields "02", while a type
     * absent from the table, such as CHARGING_PILE_CONFIG_REQUEST after the key overwrite, throws.
     */
    override fun getCommand(businessType: BusinessType): String {
        return commandMap.entries.find { it.value == businessType }?.key
            ?: throw IllegalArgumentException("Unsupported business type")
    }

    /**
     * Looks the code up directly, so "0A" gives BILLING_MODEL_RESPONSE and an unmapped code throws
     * with the code in the message. Callers that parse incoming frames must be ready for this
     * exception.
     */
    override fun fromCommand(command: String): BusinessType {
        return commandMap[command] ?: throw IllegalArgumentException("未知的帧类型: $command")
    }
}
