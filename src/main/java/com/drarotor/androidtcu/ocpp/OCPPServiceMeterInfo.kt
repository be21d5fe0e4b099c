/*
 * Processes one meter reading for a connector: it fills in a missing power value, decides whether
 * a charging session should be reported as suspended or resumed, stores the reading on the
 * connector's user info and sends any pending meter values. userInfoList is indexed by the
 * zero-based power.id, while getStatus, the posted events and sendMeterValues get power.id + 1.
 * The isUploading and isUploadingAligned flags are cleared here right after their send, so each
 * raised flag yields one MeterValues message.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.ocpp.OCPPService.Companion.getStatus
import com.drarotor.androidtcu.ocpp.OCPPService.Companion.userInfoList
import com.drarotor.androidtcu.ocpp.event.OCPPSuspendedPowerEvent
import eu.chargetime.ocpp.model.core.ChargePointStatus
import org.greenrobot.eventbus.EventBus

private fun OCPPService.applyMeterInfo(power: MeterInfo) {
    // With an empty user info list nothing is computed, stored or sent.
    if (userInfoList.isEmpty()) return
    //无电流无功率
    if(power.current == 0.0 || power.voltage == 0.0) power.power = 0.0
    //无功率按照电压和电流计算
    else if(power.power == 0.00) power.power = power.voltage.times(power.current).div(1000).keep3()
    val connectorService = ConnectorService.getConnectorStatusData(power.id)
    if (connectorService.chargeStatus == StatusData.ChargeStatusType.CHARGING) {
        //直流看需求电流，交流看电表电流
        val isCCharging = (if(userInfoList[power.id].isDC) connectorService.batteryCurrentDemand > 0 else power.current > 0)
        // getStatus takes the one-based OCPP connector id, so power.id 0 maps to connector 1.
        val status = getStatus(power.id + 1)
        //是否持续零电流
        val continu = checkZeroCurrentDuration(power.id, power.current)
        // Resume (code 0) is posted when current flows while the OCPP status is SuspendedEV;
        // suspend (code 1) is posted only with no current, a stored status other than
        // SuspendedEVSE and a true result from checkZeroCurrentDuration.
        when {
                //是暂停——发送正常
                isCCharging && status == ChargePointStatus.SuspendedEV -> {
                    //发送恢复充电
                    EventBus.getDefault().post(OCPPSuspendedPowerEvent(power.id + 1,0))
                }
                //0电流发送
                !isCCharging && userInfoList[power.id].status != ChargePointStatus.SuspendedEVSE && continu -> {
                    logger.info("====发送电流为0=====SuspendedEV")
                    EventBus.getDefault().post(OCPPSuspendedPowerEvent(power.id + 1, 1))
                }
        }
    }

    // kWh is stored as whole Wh and truncated, e.g. 12.3456 kWh becomes 12345.
    userInfoList[power.id].meterValue = (power.kwh * 1000).toInt()
    userInfoList[power.id].meterInfoEvent = power
    userInfoList[power.id].gunTemp = connectorService.connectorPositiveTemperature.toString()
    // Each flag is cleared after its send, so later readings send nothing until it is raised
    // again.
    if (userInfoList[power.id].isUploading) {
        sendMeterValues(power.id + 1, power, true, "Sample.Periodic")
        userInfoList[power.id].isUploading = false
    }
    if (userInfoList[power.id].isUploadingAligned) {
        sendMeterValues(power.id + 1, power, false, "Sample.Clock")
        userInfoList[power.id].isUploadingAligned = false
    }
}

/**
 * Entry point for callers outside this file, since applyMeterInfo is private.
 */
internal fun setMeterInfoCoroutine(event: MeterInfo, service: OCPPService) = service.applyMeterInfo(event)
