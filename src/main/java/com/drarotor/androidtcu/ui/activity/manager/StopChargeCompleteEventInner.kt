/*
 * Finishes a stopped charge or discharge session for one connector and reports it. The discharge
 * or charge state from ChargeEventHandler picks which record update and stop section run. The
 * active protocol then picks which end-of-charge and remote-stop replies go out. Finally, a
 * projectCode read from MMKV settings picks which BYDUtils upload, if any, is built from the gun's
 * fields. The gun's endReason is set first so that later steps and uploads see the event's reason.
 * Both stop sections read the shared ChargeDataManager.gunInfoList at gunIndex, so the index must
 * be within its range.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.ChargeRecordInfoDao
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.EventInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.common.utils.BYDUtils
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.evs.common.DcOrderlyChargeManager
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import com.drarotor.androidtcu.ui.activity.manager.updateStopChargeRecord as stopChargeRecordUpdate
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.convertStartTime
import com.drarotor.androidtcu.utils.sendEms1206V2G
import com.drarotor.androidtcu.utils.updateChargeRecord
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun stopChargeCompleteEventInner(
    gun: GunInfo,
    event: CCUStopChargeCompleteEvent,
    gunIndex: Int,
    gunInfo: GunInfo,
    connectorStatusData: StatusData
) {

    gun.endReason = event.reason
    // Discharge is checked before charging. A discharging gun whose discharge has not started gets
    // no record update and no stop section, but the protocol replies and uploads below still run.
    if (ChargeEventHandler.gunCanLoadDis(gunIndex)) { // 放电
        if (ChargeEventHandler.gunCanLoadDisStart(gunIndex)) { // 放电已开始
            // The charge record is updated before the pause and the stop section runs after it;
            // both branches keep that order.
            updateChargeRecord(event.reason, gun)
            delay(500)
            dischargeStopSection(gun, event, gunIndex)
        }
    } else if (ChargeEventHandler.gunCanLoad(gunIndex)) { // 正常充电
        updateChargeRecord(event.reason, gun)
        delay(300)
        orderStopSection(gun, event, gunIndex, gunInfo)
    }

    // Protocol messages number connectors from 1, so gunIndex 0 is sent as connector 1.
    // Remote-stop replies go out only when ChargeDataManager.isRemoteStop is set.
    if (ChargeEventHandler.protocol == ProtocolType.PROTOCOL_YKC2.type || ChargeEventHandler.protocol == ProtocolType.PROTOCOL_YKC.type) {
        YkcFrameSengUtils.bmsChargingEnd(gun.orderNo, gunIndex + 1, connectorStatusData)
        if (ChargeDataManager.isRemoteStop) {
            YkcFrameSengUtils.remoteStopResponse(event.connectorIdx + 1, 1, 0)
        }
    } else if (ChargeEventHandler.protocol == ProtocolType.PROTOCOL_ZSH.type) {
        ZshFrameSengUtils.bmsChargingEnd(gun.orderNo, gunIndex + 1, connectorStatusData)
        if (ChargeDataManager.isRemoteStop) {
            ZshFrameSengUtils.remoteStopResponse(event.connectorIdx + 1, 1, 0)
        }
    } else if (ChargeEventHandler.protocol == ProtocolType.PROTOCOL_EVS.type) {
        // 清除功率
        PowerControl.clearPower(0, event.connectorIdx + 1)

        // EVS clears the connector's power and stops its orderly-charge strategy before any
        // remote-stop reply; the strategy call takes the 0-based index.
        DcOrderlyChargeManager.stopStrategy(event.connectorIdx);

        if (ChargeDataManager.isRemoteStop) {
            ChargeDataManager.remoteStopResponse(gunInfo,
                10,
                1002,
                0
            )
        }
    } else if (ChargeEventHandler.protocol == ProtocolType.PROTOCOL_WXN.type) {
        // 清除功率
        PowerControl.clearPower(0, event.connectorIdx + 1)

        // This local shadows the parameter, so WXN sends status data read fresh from
        // ConnectorService instead of the data passed in.
        val connectorStatusData = ConnectorService.getConnectorStatusData(gunIndex)
        WxnFrameSengUtils.bmsChargingEnd(gun.orderNo, gunIndex + 1, connectorStatusData)

        if (ChargeDataManager.isRemoteStop) {
            WxnFrameSengUtils.remoteStopResponse(event.connectorIdx + 1, 1, 0)
        }

    }
    else if (ChargeEventHandler.protocol == ProtocolType.PROTOCOL_XJU.type) {
        XjuFrameSengUtils.bmsChargingEnd(gun.orderNo, gunIndex + 1, connectorStatusData)
        if (ChargeDataManager.isRemoteStop) {
            // XJU's reply carries the order number from the shared gunInfoList at the event's
            // connector index.
            XjuFrameSengUtils.remoteStopResponse(
                event.connectorIdx + 1,
                0,
                ChargeDataManager.gunInfoList[event.connectorIdx].orderNo
            )
        }
    }

    // VIN: scanned first, then the car's, else taken from the order number
    var vin = if (gun.scanVIN.isNotEmpty()) gun.scanVIN else
        if (gun.carVIN.isNotEmpty() && gun.carVIN != "null") gun.carVIN else ChargeEventHandler.extractVinFromOrderNo(
            gun.orderNo
        )
    // BYD uploads are skipped when the order number is the literal text "null"; the VIN above is
    // worked out even then.
    if (gun.orderNo != "null") {
        val code = MmkvUtils.getOtherSet().projectCode
        ChargeEventHandler.logger.info(
            "==BYD projectCode==" + code
                    + " AutoInsulate==" + gun.insulationResistancerCar
                    + " fixedVIN==" + vin
        )
        // Project codes other than 1001, 1003 and 1005 upload nothing.
        when (code) {
            "1001" -> {
                val dataInfo = BYDUtils.BydChargeInfo(
                    vin,
                    gun.orderNo,
                    gun.id.toString(),
                    convertStartTime(gun.startTime) ?: gun.startTime,
                    gun.startSoc,
                    gun.soc,
                    gun.kwh.toDouble(),
                    gun.chargeTime.toInt(),
                    gun.insulationPositive,
                    gun.insulationNegative,
                    1,
                    gun.power.toDouble(),
                    EventInfoUtils.stopCodeToString(
                        MyApplication.app,
                        gun.endReason
                    ),
                    2,
                    if (listOf(1, 13).contains(gun.endReason)) "合格" else EventInfoUtils.stopCodeToString(
                        MyApplication.app,
                        gun.endReason
                    )
                )
                BYDUtils.uploadChargeData(dataInfo, true)
            }

            "1003" -> {
                // Carries the same fields as the 1001 record plus the car-side insulation value,
                // which is placed before the positive and negative readings; this upload call
                // takes no second flag.
                val data1003 = BYDUtils.BydChargeInfo1003(
                    vin,
                    gun.orderNo,
                    gun.id.toString(),
                    convertStartTime(gun.startTime) ?: gun.startTime,
                    gun.startSoc,
                    gun.soc,
                    gun.kwh.toDouble(),
                    gun.chargeTime.toInt(),
                    gun.insulationResistancerCar,
                    gun.insulationPositive,
                    gun.insulationNegative,
                    1,
                    gun.power.toDouble(),
                    EventInfoUtils.stopCodeToString(
                        MyApplication.app,
                        gun.endReason
                    ),
                    2,
                    if (listOf(1, 13).contains(gun.endReason)) "合格" else EventInfoUtils.stopCodeToString(
                        MyApplication.app,
                        gun.endReason
                    )
                )
                BYDUtils.uploadChargeData1003(data1003)
            }

            "1005" -> {
                val pos = gun.insulationPositive
                val neg = gun.insulationNegative
                val carneg = gun.insulationResistancerCar
                // All three insulation readings must exceed 2500 for the result to be "OK"; with
                // 3000, 3000 and 2000 the flag is false and the stop-code text is sent instead.
                val flag = pos > 2500
                        && neg > 2500
                        && carneg > 2500
                val data1005 = BYDUtils.BydChargeInfo1005(
                    vin,
                    gun.orderNo,
                    gun.id.toString(),
                    convertStartTime(gun.startTime) ?: gun.startTime,
                    gun.startSoc,
                    gun.soc,
                    gun.kwh.toDouble(),
                    gun.chargeTime.toInt(),
                    pos,
                    neg,
                    1,
                    gun.power.toDouble(),
                    EventInfoUtils.stopCodeToString(
                        MyApplication.app,
                        gun.endReason
                    ),
                    2,
                    if (!flag) EventInfoUtils.stopCodeToString(
                        MyApplication.app,
                        gun.endReason
                    ) else "OK",
                    carneg
                )
                BYDUtils.uploadChargeData1005(data1005, false)
            }
        }
    }
}


/**
 * 放电停止流程
 */
private suspend fun dischargeStopSection(gun: GunInfo, event: CCUStopChargeCompleteEvent, gunIndex: Int) {
    // Re-reads the shared gun entry only to log its status; the passed gun supplies the end SOC
    // and the order number.
    val gunInfo = ChargeDataManager.gunInfoList[gunIndex]
    ChargeEventHandler.logger.info(
        "===更新放电订单停止原因===" + event.reason + " 枪状态=" + gunInfo.status + " 结束SOC=" + gun.soc + " 订单号=" + gun.orderNo
    )
    val uiListener = ChargeManager.uiListener
    // Returns the UI to home, if a listener is registered, before the record update is started.
    uiListener?.popToHome()
    val chargeRecordInfoDao: ChargeRecordInfoDao = DbManager.getDb().chargeRecordInfoDao()
    // 更新放电数据
    val chargeRecordInfo = Ref.ObjectRef<ChargeRecordInfo?>()
    // The update runs in a new, detached scope, so this function returns without waiting for it,
    // and a failure there does not cancel the caller.
    CoroutineScope(SupervisorJob() + Dispatchers.Main).launch(Dispatchers.IO) {
       stopChargeRecordUpdate(chargeRecordInfo, chargeRecordInfoDao, gun, event, gunIndex)
    }
}

/**
 * 订单停止流程
 */
private suspend fun orderStopSection(
    gun: GunInfo,
    event: CCUStopChargeCompleteEvent,
    gunIndex: Int,
    gunInfo: GunInfo
) {
    val stopCode = event.reason
    val gunInfo1 = ChargeDataManager.gunInfoList[gunIndex]
    ChargeEventHandler.logger.info(
        "===更新订单停止原因===" + stopCode + " 枪状态=" + gunInfo1.status + " 结束SOC=" + gun.soc
    )
    val uiListener = ChargeManager.uiListener
    // Moves the UI to its step-five screen for this order, if a listener is registered.
    uiListener?.showStepFive(gun.orderNo)
    // Takes the order number from the gunInfo argument rather than from gun.
    sendEms1206V2G(gunInfo.orderNo)

    // EVS: 对指定停止原因先上报故障发生，300ms后上报故障恢复
    if (ProtocolType.protocolIsEVS() && listOf(7, 23, 51, 52, 53, 54, 93, 31, 32, 26, 153, 141).contains(
            event.reason
        )) {
        // 下发充电故障
        val eventInfo: EventInfo = EventInfo(0, "", true, event.reason, 0, 0, 2, 0)
        // The raised fault is recorded, then a total fault event is pushed with the count of guns
        // in gunInfoList.
        FaultUtils.addFaultEvs(eventInfo)

        MessagePushManager.totalFaultEvt(ChargeDataManager.gunInfoList.size)

        // Identical to the first event except that the third argument is false; it is added only
        // after the pause.
        val eventInfo01: EventInfo = EventInfo(0, "", false, event.reason, 0, 0, 2, 0)

        delay(300)
        FaultUtils.addFaultEvs(eventInfo01)
    }
}
