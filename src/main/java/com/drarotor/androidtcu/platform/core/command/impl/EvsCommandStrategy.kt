/*
 * Maps BusinessType values to the topic strings or event identifiers used in messages, and back,
 * using one map built when the instance is created. Most keys are paths built from
 * CertificateInfoUtils.PRODUCTKEY and DEVICENAME under /ext/ntp, /ota/device or
 * /sys/.../thing/service. Service topics there come in pairs with a "_reply" variant. The
 * remaining keys are bare event identifiers such as "dcGunIdleIty" with no path. getCommand turns
 * a type into its key by searching the values, fromCommand turns a received string into a type by
 * exact key lookup, and both throw IllegalArgumentException when nothing matches.
 */
package com.drarotor.androidtcu.platform.core.command.impl

import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandStrategy
import com.drarotor.androidtcu.platform.evs.common.CertificateInfoUtils

/**
 * 业务类型和命令之间的映射关系类
 */
class EvsCommandStrategy : CommandStrategy {
    /**
     * The product key and device name are read once, when this initializer runs, and are fixed
     * into every path key, so the keys only match topics carrying the values present at
     * construction. Example: with product key P and device name D,
     * "/sys/P/D/thing/service/startChargeSrv" resolves to REMOTE_START_CHARGING_REQUEST and its
     * "_reply" form to REMOTE_START_CHARGING_REPLY. For the bare identifiers, getCommand returns
     * just the name, e.g. "askFeeModelEvt" for BILLING_MODEL_REQUEST. mapOf keeps insertion order,
     * which the search in getCommand follows.
     */
    @JvmField
    val commandMap = mapOf(
        "/ext/ntp/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/request" to BusinessType.TIME_SETTING_REQUEST,
        "/ext/ntp/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/response" to BusinessType.TIME_SETTING_RESPONSE,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/timeSyncSrv" to BusinessType.TIME_SETTING_SERVICE_POST,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/timeSyncSrv_reply" to BusinessType.TIME_SETTING_SERVICE_REPLY,
        "/ota/device/inform/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}" to BusinessType.FIRMWARE_SER_POST,
        "/ota/device/upgrade/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}" to BusinessType.DEV_UPDATE_REQUEST,
        "/ota/device/progress/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}" to BusinessType.DEV_UPDATE_RESPONSE,
        "dcGunIdleIty" to BusinessType.REAL_TIME_DATA_RESPONSE,
        "dcGunRunIty" to BusinessType.REAL_TIME_DATA_RESPONSE_CHARGEING,
        "dcBmsRunIty" to BusinessType.BMS_CHARGING_PROCESS,
        "dcDeRealIty" to BusinessType.DC_DE_REALITY_POST,
        "dcOutMeterIty" to BusinessType.DC_OUT_METER_POST,
        "askFeeModelEvt" to BusinessType.BILLING_MODEL_REQUEST,
        "orderUpdateEvt" to BusinessType.TRANSACTION_RECORD_REQUEST,
        "startChaResEvt" to BusinessType.REMOTE_START_CHARGING_RESPONSE,
        "stopChaResEvt" to BusinessType.REMOTE_STOP_CHARGING_RESPONSE,
        "startChargeAuthEvt" to BusinessType.PROACTIVE_START_CHARGING_REQUEST,
        "askConfigEvt" to BusinessType.CHARGING_PILE_CONFIG_RESPONSE,
        "firmwareEvt" to BusinessType.FIRMWARE_EVT_POST,
        "verInfoEvt" to BusinessType.VER_INFO_EVT_POST,
        "devMaintainRetEvt" to BusinessType.DEV_MAINTAIN_EVT_RESPONSE,
        "totalFaultEvt" to BusinessType.TOTAL_FAULT_EVT_POST,
        "dcStChEvt" to BusinessType.DC_ST_CHEVT_POST,
        "logQueryEvt" to BusinessType.QURE_DATA_EVT_REPLY,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/event/property/post_reply" to BusinessType.THING_EVENT_ROPERTY_REPLY,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/feeModelUpdateSrv" to BusinessType.BILLING_MODEL_SETTING_RESPONSE,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/feeModelUpdateSrv_reply" to BusinessType.BILLING_MODEL_RESPONSE,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/getConfSrv" to BusinessType.CHARGING_PILE_CONFIG_QUERY,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/getConfSrv_reply" to BusinessType.CHARGING_PILE_CONFIG_QUERY_REPLY,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/confUpdateSrv" to BusinessType.CHARGING_PILE_CONFIG_REQUEST,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/confUpdateSrv_reply" to BusinessType.CHARGING_PILE_CONFIG_REPLY,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/startChargeSrv" to BusinessType.REMOTE_START_CHARGING_REQUEST,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/startChargeSrv_reply" to BusinessType.REMOTE_START_CHARGING_REPLY,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/orderCheckSrv" to BusinessType.TRANSACTION_RECORD_RESPONSE,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/stopChargeSrv" to BusinessType.REMOTE_STOP_CHARGING_REQUEST,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/stopChargeSrv_reply" to BusinessType.REMOTE_STOP_CHARGING_REPLY,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/authResultSrv" to BusinessType.PROACTIVE_START_CHARGING_RESPONSE,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/authResultSrv_reply" to BusinessType.PROACTIVE_START_CHARGING_REPLY,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/ctrlLockSrv" to BusinessType.CRTLOCK_SRV_REQUEST,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/ctrlLockSrv_reply" to BusinessType.CRTLOCK_EVT_RESPONSE,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/devMaintainSrv" to BusinessType.DEV_MAINTAIN_SRV_REQUEST,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/devMaintainSrv_reply" to BusinessType.DEV_MAINTAIN_SRV_REQUEST_REPLY,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/devMaintainQuerySrv" to BusinessType.DEV_MAINTAIN_SRV_QUERY,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/devMaintainQuerySrv_reply" to BusinessType.DEV_MAINTAIN_SRV_QUERY_REPLY,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/dcOrderlyChargeSrv" to BusinessType.DC_ORDER_SRV_CHARGE,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/dcOrderlyChargeSrv_reply" to BusinessType.DDC_ORDER_SRV_CHARGE_REPLY,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/queDataSrv" to BusinessType.QURE_DATA_SRV,
        "/sys/${CertificateInfoUtils.PRODUCTKEY}/${CertificateInfoUtils.DEVICENAME}/thing/service/queDataSrv_reply" to BusinessType.QURE_DATA_SRV_REPLY,
        )

    /**
     * Walks the entries in insertion order and returns the key of the first entry whose value
     * equals the type. Each type appears in only one entry here, so the result does not depend on
     * that order. A type with no entry throws IllegalArgumentException, e.g. REAL_TIME_DATA_ACK,
     * which only the Ailuo strategy maps.
     */
    override fun getCommand(businessType: BusinessType): String {
        return commandMap.entries.find { it.value == businessType }?.key
            ?: throw IllegalArgumentException("Unsupported business type")

    }

    /**
     * Exact string lookup: a /sys/... topic must match character for character, including the
     * product key and device name captured at construction. A bare identifier such as
     * "dcGunRunIty" matches only when passed on its own, not inside a longer topic. Anything else
     * throws IllegalArgumentException with the unknown string in the message.
     */
    override fun fromCommand(command: String): BusinessType {
        return commandMap[command] ?: throw IllegalArgumentException("未知的topic类型: $command")
    }
}
