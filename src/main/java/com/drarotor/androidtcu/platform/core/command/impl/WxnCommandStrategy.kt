/*
 * Translates between this protocol's frame-type codes, which are three-digit decimal strings, and
 * shared BusinessType values, using one fixed map. A received code is parsed by fromCommand as a
 * key lookup. The code for an outgoing frame comes from getCommand, which searches the entries by
 * value. The map does not change after construction, so the calls need no ordering.
 */
package com.drarotor.androidtcu.platform.core.command.impl

import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandStrategy

/**
 * WXN业务命令策略实现
 */
class WxnCommandStrategy : CommandStrategy {
    /**
     * mapOf keeps insertion order and getCommand takes the first match, so BILLING_MODEL_RESPONSE,
     * listed under "208" and then "206", is always sent as "208", while both codes parse to it.
     */
    @JvmField
    val commandMap = mapOf(
        "101" to BusinessType.LOGIN_REQUEST,
        "102" to BusinessType.LOGIN_RESPONSE,
        "103" to BusinessType.HEARTBEAT_REQUEST,
        "104" to BusinessType.HEARTBEAT_RESPONSE,
        "105" to BusinessType.CHARGE_PILE_EVENT,
        "210" to BusinessType.TIME_SETTING_RESPONSE,
        "209" to BusinessType.TIME_SETTING_REQUEST,
        "202" to BusinessType.CHARGING_PILE_CONFIG_RESPONSE,
        "201" to BusinessType.CHARGING_PILE_CONFIG_REQUEST,
        "207" to BusinessType.BILLING_MODEL_REQUEST,
        "208" to BusinessType.BILLING_MODEL_RESPONSE,
        "206" to BusinessType.BILLING_MODEL_RESPONSE,
        "205" to BusinessType.BILLING_MODEL_VALIDATE_RESPONSE,
        "107" to BusinessType.REAL_TIME_DATA_REQUEST,
        "123" to BusinessType.BMS_PARAMETER_CONFIGURATION,
        "125" to BusinessType.BMS_CHARGING_PROCESS,
        "127" to BusinessType.BMS_CHARGING_END,
        "112" to BusinessType.REMOTE_START_CHARGING_REQUEST,
        "113" to BusinessType.REMOTE_START_RESULT_RESPONSE,
        "111" to BusinessType.REMOTE_START_CHARGING_RESPONSE,
        "116" to BusinessType.REMOTE_STOP_CHARGING_REQUEST,
        "115" to BusinessType.REMOTE_STOP_CHARGING_RESPONSE,
        "117" to BusinessType.TRANSACTION_RECORD_REQUEST,
        "118" to BusinessType.TRANSACTION_RECORD_RESPONSE,
        "119" to BusinessType.PROACTIVE_START_CHARGING_REQUEST,
        "120" to BusinessType.PROACTIVE_START_CHARGING_RESPONSE,
        "306" to BusinessType.POWER_ADJUST_REQUEST,
        "305" to BusinessType.POWER_ADJUST_RESPONSE,
        "121" to BusinessType.METER_BASE_VALUE_REQUEST,
        "129" to BusinessType.TOTAL_FAULT_EVT_POST,
        "131" to BusinessType.CARD_START_CHARGING_REQUEST,
        "132" to BusinessType.CARD_START_CHARGING_RESPONSE,
        "302" to BusinessType.DEV_UPDATE_REQUEST,
        "301" to BusinessType.DEV_UPDATE_RESPONSE,
        "204" to BusinessType.PLATFORM_QUERY_CHARGE_INFO_REQUEST,
        "203" to BusinessType.PLATFORM_QUERY_CHARGE_INFO_RESPONSE,
        "133" to BusinessType.PASSWORD_AUTH_REQUEST,
        "134" to BusinessType.PASSWORD_AUTH_RESPONSE,
        "304" to BusinessType.LOG_QUERY_REQUEST,
        "303" to BusinessType.LOG_QUERY_RESPONSE
    )
    override fun getCommand(businessType: BusinessType): String {
        // Scans the entries in declaration order; a type with no entry here, such as
        // REAL_TIME_DATA_RESPONSE, leaves entry null.
        val entry = commandMap.entries.firstOrNull { it.value == businessType }
        // A missing type throws IllegalArgumentException instead of producing a code.
        return entry?.key ?: throw IllegalArgumentException("Unsupported business type")
    }

    override fun fromCommand(command: String): BusinessType {
        // Exact key match: "105" gives CHARGE_PILE_EVENT, but "0105" throws, with the code named
        // in the message.
        return commandMap[command]
            ?: throw IllegalArgumentException("未知的帧类型: $command")
    }
}
