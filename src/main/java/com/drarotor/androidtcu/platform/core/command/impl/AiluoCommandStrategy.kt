/*
 * Translates between business types and topic strings, each topic ending in the registration
 * number captured when the instance is built. Callers get outgoing topics from getCommand and
 * dispatch incoming topics with fromCommand, and both throw IllegalArgumentException for anything
 * outside the table.
 */
package com.drarotor.androidtcu.platform.core.command.impl

import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandStrategy
import com.drarotor.androidtcu.platform.evs.common.CertificateInfoUtils

/**
 * 业务类型和命令之间的映射关系类
 */
class AiluoCommandStrategy : CommandStrategy {
    @JvmField
    val registerNo = CertificateInfoUtils.REGISTERSN

    /**
     * Keys must match incoming topics exactly, so update/start/ret/... never resolves to the
     * shorter update/start/... entry, and every value is distinct, which keeps the reverse lookup
     * unambiguous.
     */
    @JvmField
    val commandMap = mapOf(
        "reqsynctime/$registerNo" to BusinessType.TIME_SETTING_REQUEST,
        "respsynctime/$registerNo" to BusinessType.TIME_SETTING_RESPONSE,
        "real/up/$registerNo" to BusinessType.REAL_TIME_DATA_RESPONSE,
        "real/down/$registerNo" to BusinessType.REAL_TIME_DATA_REQUEST,
        "real/ack/$registerNo" to BusinessType.REAL_TIME_DATA_ACK,
        "jset/switch/$registerNo" to BusinessType.JEST_SWITCH,
        "jset/down/$registerNo" to BusinessType.REMOTE_SETTING_REQUEST,
        "jset/up/$registerNo" to BusinessType.REMOTE_SETTING_RESPONSE,
        "update/start/$registerNo" to BusinessType.DEV_UPDATE_REQUEST,
        "update/start/ret/$registerNo" to BusinessType.DEV_UPDATE_SET_RESPONSE,
        "update/start/ack/$registerNo" to BusinessType.DEV_UPDATE_RESPONSE,
        "update/cancel/$registerNo" to BusinessType.DEV_CANCLE_REQUEST,
        "update/cancel/ack/$registerNo" to BusinessType.DEV_CANCLE_RESPONSE,
    )

    /**
     * Scans the entries in declaration order and returns the first topic whose value matches.
     */
    override fun getCommand(businessType: BusinessType): String {
        return commandMap.entries.find { it.value == businessType }?.key
            ?: throw IllegalArgumentException("Unsupported business type")
    }

    override fun fromCommand(command: String): BusinessType {
        return commandMap[command] ?: throw IllegalArgumentException("未知的topic类型: $command")
    }
}
