/*
 * Maps business types to and from topics of the form
 * <environment>sys/<deviceName>/thing/event/<path>, where each event has a post topic and a
 * matching post_reply topic. The environment prefix and device name come from the certificate data
 * at construction. The table is therefore fixed for the life of the instance, and a new instance
 * is needed to pick up changed certificate data. getCommand resolves outgoing topics and
 * fromCommand decodes incoming ones by exact match, and both throw IllegalArgumentException for
 * anything unmapped.
 */
package com.drarotor.androidtcu.platform.core.command.impl

import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandStrategy
import com.drarotor.androidtcu.platform.qs.common.QsCertificateInfoUtils

/**
 * 业务类型和命令之间的映射关系类
 */
class QsCommandStrategy : CommandStrategy {
    /**
     * Returns an empty string when the certificate data is missing or its device name is blank,
     * which yields topics such as /sys//thing/event/dcStChEvt/post.
     */
    fun getDeviceName(): String {
        return QsCertificateInfoUtils.getCertificateInfoData()?.deviceName
            ?.takeIf { it.isNotBlank() } ?: ""
    }

    /**
     * Only an explicit isTest of true selects the test prefix, and missing certificate data counts
     * as production. For example, test mode with device D1 gives
     * /test/sys/D1/thing/event/firmwareEvt/post.
     */
    fun getEnvironment(): String {
        return if (QsCertificateInfoUtils.getCertificateInfoData()?.isTest == true) "/test/" else "/"
    }

    /**
     * Built during construction, with both helpers called for each of the 22 entries, so every key
     * reflects the certificate data read at that moment; all 22 values are distinct, so the
     * reverse lookup is unambiguous.
     */
    @JvmField
    val commandMap = mapOf(
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/orderUpdateEvt/post" to BusinessType.TRANSACTION_RECORD_REQUEST,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/firmwareEvt/post" to BusinessType.FIRMWARE_EVT_POST,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/totalFaultEvt/post" to BusinessType.TOTAL_FAULT_EVT_POST,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/dc/bms/property/post" to BusinessType.BMS_CHARGING_HANDSHAKE_REQUEST,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/dc/bms/conf/property/post" to BusinessType.BMS_PARAMETER_CONFIGURATION,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/dc/charge/property/post" to BusinessType.REAL_TIME_DATA_RESPONSE_CHARGEING,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/dc/property/post" to BusinessType.REAL_TIME_DATA_RESPONSE,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/groundLockEvt/post" to BusinessType.CRTLOCK_EVT_RESPONSE,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/dc/ac/ammeter/property/post" to BusinessType.DC_IN_METER_POST,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/dc/ammeter/property/post" to BusinessType.DC_OUT_METER_POST,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/dcStChEvt/post" to BusinessType.DC_ST_CHEVT_POST,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/orderUpdateEvt/post_reply" to BusinessType.TRANSACTION_RECORD_RESPONSE,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/firmwareEvt/post_reply" to BusinessType.FIRMWARE_EVT_REPLY,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/totalFaultEvt/post_reply" to BusinessType.TOTAL_FAULT_EVT_RESPONSE,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/dc/bms/property/post_reply" to BusinessType.BMS_CHARGING_HANDSHAKE_RESPONSE,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/dc/bms/conf/property/post_reply" to BusinessType.BMS_PARAMETER_CONFIGURATION_RESPONSE,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/dc/charge/property/post_reply" to BusinessType.REAL_TIME_DATA_RESPONSE_CHARGEING_RESPONSE,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/dc/property/post_reply" to BusinessType.REAL_TIME_DATA_REQUEST,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/groundLockEvt/post_reply" to BusinessType.CRTLOCK_SRV_REQUEST,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/dc/ac/ammeter/property/post_reply" to BusinessType.DC_IN_METER_REPLY,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/dc/ammeter/property/post_reply" to BusinessType.DC_OUT_METER_REPLY,
        "${getEnvironment()}sys/${getDeviceName()}/thing/event/dcStChEvt/post_reply" to BusinessType.DC_ST_CHEVT_REPLY,
    )
    override fun getCommand(businessType: BusinessType): String {
        return commandMap.entries.find { it.value == businessType }?.key
            ?: throw IllegalArgumentException("Unsupported business type")
    }

    /**
     * A topic built for another device name or environment matches no key and throws.
     */
    override fun fromCommand(command: String): BusinessType {
        return commandMap[command] ?: throw IllegalArgumentException("未知的topic类型: $command")
    }
}
