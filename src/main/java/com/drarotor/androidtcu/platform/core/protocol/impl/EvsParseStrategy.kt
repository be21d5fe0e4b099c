/*
 * Supplies the EVS protocol's table from business type to bean class, used through
 * IParseStrategy.getClass to choose what a message is decoded into. beanMap is keyed by class but
 * queried by value. Each call walks the entries in listed order and returns the first class whose
 * type matches, and an unlisted type raises IllegalArgumentException. The map is built once per
 * instance and is never changed.
 */
package com.drarotor.androidtcu.platform.core.protocol.impl

import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.protocol.IParseStrategy
import com.drarotor.androidtcu.platform.evs.bean.AuthResultSrv
import com.drarotor.androidtcu.platform.evs.bean.ConfSrvQuery
import com.drarotor.androidtcu.platform.evs.bean.ConfUpdateSrvRequest
import com.drarotor.androidtcu.platform.evs.bean.CtrlLockSrvRequest
import com.drarotor.androidtcu.platform.evs.bean.DcOrderlyChargeSrvRequest
import com.drarotor.androidtcu.platform.evs.bean.DevMaintainSrvQuery
import com.drarotor.androidtcu.platform.evs.bean.DevMaintainSrvRequest
import com.drarotor.androidtcu.platform.evs.bean.EvsTimeSettingResponse
import com.drarotor.androidtcu.platform.evs.bean.FeeModeQuerySrvRequest
import com.drarotor.androidtcu.platform.evs.bean.FeeModelUpdateRequest
import com.drarotor.androidtcu.platform.evs.bean.OrderCheckServiceRequest
import com.drarotor.androidtcu.platform.evs.bean.OtaDeviceUpgradePush
import com.drarotor.androidtcu.platform.evs.bean.QueDataSrvRequest
import com.drarotor.androidtcu.platform.evs.bean.StartChargeSrvRequest
import com.drarotor.androidtcu.platform.evs.bean.StopChargeSrvRequest
import com.drarotor.androidtcu.platform.evs.bean.TimeSyncRequest

/**
 * EVS协议解析策略
 */
class EvsParseStrategy : IParseStrategy {
    /**
     * There are sixteen entries, each with a distinct BusinessType, so each listed type resolves
     * to exactly one class. A new message class needs a line here with a type that is not already
     * used, or an earlier entry will shadow it.
     */
    private val beanMap = mapOf<Class<out BaseData>, BusinessType>(
            EvsTimeSettingResponse::class.java to BusinessType.TIME_SETTING_RESPONSE,
            TimeSyncRequest::class.java to BusinessType.TIME_SETTING_SERVICE_POST,
            FeeModelUpdateRequest::class.java to BusinessType.BILLING_MODEL_SETTING_RESPONSE,
            ConfUpdateSrvRequest::class.java to BusinessType.CHARGING_PILE_CONFIG_REQUEST,
            StartChargeSrvRequest::class.java to BusinessType.REMOTE_START_CHARGING_REQUEST,
            StopChargeSrvRequest::class.java to BusinessType.REMOTE_STOP_CHARGING_REQUEST,
            OrderCheckServiceRequest::class.java to BusinessType.TRANSACTION_RECORD_RESPONSE,
            AuthResultSrv::class.java to BusinessType.PROACTIVE_START_CHARGING_RESPONSE,
            CtrlLockSrvRequest::class.java to BusinessType.CRTLOCK_SRV_REQUEST,
            DevMaintainSrvRequest::class.java to BusinessType.DEV_MAINTAIN_SRV_REQUEST,
            FeeModeQuerySrvRequest::class.java to BusinessType.BILLING_MODEL_RESPONSE,
            ConfSrvQuery::class.java to BusinessType.CHARGING_PILE_CONFIG_QUERY,
            DevMaintainSrvQuery::class.java to BusinessType.DEV_MAINTAIN_SRV_QUERY,
            DcOrderlyChargeSrvRequest::class.java to BusinessType.DC_ORDER_SRV_CHARGE,
            OtaDeviceUpgradePush::class.java to BusinessType.DEV_UPDATE_REQUEST,
            QueDataSrvRequest::class.java to BusinessType.QURE_DATA_SRV
    )

    /**
     * Lookup is linear in the number of entries. For example, DEV_UPDATE_REQUEST matches the
     * fifteenth entry and yields OtaDeviceUpgradePush, while the same type in the AiLuo strategy
     * yields DeviceUpgradeRequest.
     */
    override fun getClass(businessType: BusinessType): Class<*> {
        val result = beanMap.entries.find { it.value == businessType }
        return result?.key ?: throw IllegalArgumentException("Unsupported business type")
    }
}
