/*
 * Routes charger events from the greenrobot EventBus into shared per-gun state, backend protocol
 * frames and UI calls. Each @Subscribe method reads or updates the ChargeDataManager lists
 * (gunInfoList, userInfoList, chargeParamList). These lists are indexed from 0, while some events
 * carry 1-based gun numbers and others 0-based indices. Slower work such as record writes and
 * uploads goes to coroutines on Dispatchers.IO or Dispatchers.Main, through top-level functions
 * imported under alias names. register must run before events arrive, and handlers index the lists
 * directly, so they expect gunInfoList to already hold every gun an event names.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.TimeUtils
import com.drarotor.androidtcu.andserver.model.RebootEvent
import com.drarotor.androidtcu.bean.db.EventInfo
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.bean.event.AutoChargeEvent
import com.drarotor.androidtcu.bean.event.BatteryInfoEvent
import com.drarotor.androidtcu.bean.event.CCUChargeInfoUpdateEvent
import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent
import com.drarotor.androidtcu.bean.event.CCUStartChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.CCUStartChargeResponseEvent
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.ChargeTypeEvent
import com.drarotor.androidtcu.bean.event.ExternalPowerControlEvent
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.OrderNoEvent
import com.drarotor.androidtcu.bean.event.POSErrorEvent
import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.bean.event.SystemOperationEvent
import com.drarotor.androidtcu.bean.event.TransactionEvent
import com.drarotor.androidtcu.bean.event.UpdatePriceEvent
import com.drarotor.androidtcu.bean.event.VinStartChargeResponseEvent
import com.drarotor.androidtcu.bean.event.VinUploadEvent
import com.drarotor.androidtcu.bean.event.WarningEvent
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.ocpp.OCPPService
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.ocpp.event.OCPPFinalCostEvent
import com.drarotor.androidtcu.ocpp.event.OCPPRemoteStartEvent
import com.drarotor.androidtcu.ocpp.event.OCPPRunningCostEvent
import com.drarotor.androidtcu.ocpp.event.OCPPSetUserPriceEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStartConfirmationEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStopChargeEvent
import com.drarotor.androidtcu.ocpp2.event.DisplayMessageReadyEvent
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.ailuo.event.PlatfarmConnectedEvent
import com.drarotor.androidtcu.platform.common.JsonFileUtils
import com.drarotor.androidtcu.platform.common.event.KillActivityEvent
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.encap.UIListener
import com.drarotor.androidtcu.platform.qs.QsMessagePushManager
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.startChargeGunState as startChargeEvent1
import com.drarotor.androidtcu.ui.activity.manager.createChargeRecordForGun as startChargeEvent2
import com.drarotor.androidtcu.ui.activity.manager.createChargeRecordForConnector as startChargeEvent3
import com.drarotor.androidtcu.ui.activity.manager.sendStartChargeResponse as startChargeEvent4
import com.drarotor.androidtcu.ui.activity.manager.startChargeAfterDelay as vinStartCharge
import com.drarotor.androidtcu.ui.activity.manager.createChargeRecordForGun as startChargeCompleteEventVin
import com.drarotor.androidtcu.ui.activity.manager.updateChargeRecordOnStart as startChargeCompleteEventOcpp
import com.drarotor.androidtcu.ui.activity.manager.updateChargeRecordOnStartFallback as startChargeCompleteEventDisStart
import com.drarotor.androidtcu.ui.activity.manager.updateChargeRecordOnStartRetry as startChargeCompleteEventLoad
import com.drarotor.androidtcu.ui.activity.manager.handleChargeComplete as startChargeCompleteEventFail
import com.drarotor.androidtcu.ui.activity.manager.handleStopChargeComplete as stopChargeCompleteEventOcpp
import com.drarotor.androidtcu.ui.activity.manager.stopChargeCompleteEvent as stopChargeCompleteEventNonOcpp
import com.drarotor.androidtcu.ui.activity.manager.showStepTwoAfterDelay as startChargeFragmentStopping
import com.drarotor.androidtcu.ui.activity.manager.platfarmConnectedUploadRecords as platfarmConnectedOcpp
import com.drarotor.androidtcu.ui.activity.manager.platfarmConnectedUploadAll as platfarmConnectedSignal
import com.drarotor.androidtcu.ui.activity.manager.pushGunRealTimeData as showWarningYkc
import com.drarotor.androidtcu.ui.activity.manager.pushWarningImageInfo as showWarningAiluo
import com.drarotor.androidtcu.ui.activity.manager.authorizeSuccessCleanup as authorizeCharge
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.writeTempPower
import com.drarotor.androidtcu.utils.sendRealTimeStatus
import com.drarotor.androidtcu.utils.send1205
import com.drarotor.androidtcu.utils.send108
import com.drarotor.androidtcu.utils.send008
import com.drarotor.androidtcu.utils.setDeviceReboot
import com.drarotor.androidtcu.utils.sendEmsErrorAiluo

import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * A singleton, so every field below is shared by all handler calls. Most handlers run on the main
 * thread. stopChargeCompleteEvent and getOCPPAuthorizeEvent use POSTING and run on whichever
 * thread posts the event.
 */
object ChargeEventHandler {

    /**
     * Logs under the platform tag rather than this class name, so these lines appear together with
     * the platform-layer logs.
     */
    val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    /**
     * Time of the most recent IDLE real-time update, starting at object creation.
     * getStatusCcuRealTime needs at least 5 s since this time before plug-and-charge may start.
     * Example: an IDLE update at t=0 followed by READY at t=6000 ms qualifies; READY at t=3000 ms
     * does not.
     */
    private var lastEventTimestamp: Long = System.currentTimeMillis()
    /**
     * Read once when the object is initialised. Every `when (protocol)` below compares this cached
     * value with ProtocolType.*.type, so those branches follow this field, not a later change in
     * storage, until the field is reassigned.
     */
    var protocol = MmkvUtils.getProtocol()

    /**
     * 标记：true=需要重新从DB读取计价信息，false=用缓存
     */
    var shouldUpdateDBPriceInfo = true

    /**
     * Subscribes this object to the default EventBus. When it is already registered it does not
     * register again and calls ChargeManager.destory() instead. On registration, the sticky
     * subscribers below at once receive the last matching sticky event.
     */
    fun register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        } else {
            ChargeManager.destory()
        }
    }

    /**
     * Guarded by isRegistered, so calling it twice, or before register, does nothing.
     */
    fun unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 在主线程中回调 UI，显示 OCPP DisplayMessage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDisplayMessageReadyEvent(event: DisplayMessageReadyEvent) {
        // Forwarded unchanged; with no UI listener attached, the ?. call skips it and the message
        // is dropped.
        ChargeManager.uiListener?.showOCPPDisplayMessage(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chargeExternalPowerControlEvent(event: ExternalPowerControlEvent) {
        // Acts only when charging is no longer allowed; an event that allows charging changes
        // nothing.
        if (!event.isCanCharge) {
            ChargeDataManager.gunInfoList.filter { it.status == StatusData.ChargeStatusType.CHARGING }
                .forEach {
                    // GunInfo.id is 1-based, so gun id 2 stops screen index 1. Every gun in
                    // CHARGING gets the stop screen with the same code, 0x90.
                    ChargeManager.uiListener?.showStepFour(it.id - 1, 0x90)
                }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chargeBatteryInfoEvent(event: BatteryInfoEvent) {
        // The UI always receives the battery data; only the EMS flag below depends on the
        // protocol.
        ChargeManager.uiListener?.chargeBatteryInfo(event)
        if (!ProtocolType.protocolIsOCPP()) {
            // One flag for all guns, rewritten by every non-OCPP battery report: true when
            // bmsStatus equals 0x63, false otherwise. startChargeFragment and setOrderNo refuse to
            // start while it is true. Under OCPP the flag keeps its last value.
            ChargeDataManager.emsSocStopCharging = event.bmsStatus == 0x63
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chargeInfoEvent(event: MeterInfo) {

        // MeterInfo.id is used directly as the 0-based list index, unlike the 1-based GunInfo.id.
        // Readings for guns that are not starting, charging or stopping are ignored.
        val gunInfo = ChargeDataManager.gunInfoList[event.id]
        if (gunInfo.status == StatusData.ChargeStatusType.CHARGING
            || gunInfo.status == StatusData.ChargeStatusType.STARTING
            || gunInfo.status == StatusData.ChargeStatusType.STOPPING
        ) {
            with(ChargeDataManager) { gunInfo.updateInfo(event) }

            // Temp power is written once the gun is past STARTING, keyed by the card number in
            // that gun's charge parameters.
            if (gunInfo.status != StatusData.ChargeStatusType.STARTING) {
                writeTempPower(gunInfo, ChargeDataManager.chargeParamList[event.id].cardNo)
            }
            // The stop check runs on every accepted reading, so limits held in chargeParamList are
            // compared again each time a meter update arrives.
            with(ChargeDataManager) { gunInfo.checkAndStopCharge(chargeParamList[event.id]) }

            // The offline-stop checks depend on the protocol: XL and EVS each run their own, and
            // other protocols run neither.
            if (ProtocolType.protocolIsXL()) {
                with(ChargeDataManager) { gunInfo.offlineStatusStopCharge(
                    chargeParamList[event.id]
                ) }
            }
            if (ProtocolType.protocolIsEVS()) {
                with(ChargeDataManager) { gunInfo.evsOfflineStatusStopCharge(
                    chargeParamList[event.id]
                ) }
            }
        }
    }

    //设置用户信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setUserInfoEvent(event: CardUserInfo) {
        // Under OCPP, user info is accepted for any gun not CHARGING, so a card presented while
        // READY or STARTING replaces the stored one. gunId is 1-based: gunId 1 writes index 0.
        if (ProtocolType.protocolIsOCPP()) {
            if (ChargeDataManager.gunInfoList[event.gunId - 1].status != StatusData.ChargeStatusType.CHARGING) {
                ChargeDataManager.userInfoList[event.gunId - 1] = event
            }
        } else {
            // Outside OCPP, the info is stored when the gun is READY, its type is 6 or its
            // chargeType is 1. Under YKC or ZSH it is stored in any state, which lets those
            // backends update the balance while charging.
            if (ChargeDataManager.gunInfoList[event.gunId - 1].status == StatusData.ChargeStatusType.READY
                || ChargeDataManager.gunInfoList[event.gunId - 1].type == 6
                || ChargeDataManager.gunInfoList[event.gunId - 1].chargeType == 1
                || ProtocolType.protocolIsYkc()
                || ProtocolType.protocolIsZSH()
            ) {
                // The previous account number is read before the overwrite, so the balance-update
                // reply can tell whether the account changed.
                val prevAccountNo = ChargeDataManager.userInfoList[event.gunId - 1].accountNo
                ChargeDataManager.userInfoList[event.gunId - 1] = event
                //余额鉴权更新
                if (ProtocolType.protocolIsYkc() && event.isAccountUpdate) {
                    // The reply status is 2 when the new account number differs from the stored
                    // one and 0 when they are equal. Example: stored A1 and received A2 gives 2;
                    // A1 again gives 0.
                    val status =
                        if (prevAccountNo != event.accountNo) 2 else 0
                    YkcFrameSengUtils.balanceUpdateResponse(event.accountNo, status)
                }
                //余额鉴权更新
                if (ProtocolType.protocolIsZSH() && event.isAccountUpdate) {
                    val status =
                        if (prevAccountNo != event.accountNo) 2 else 0
                    // Same status rule as the YKC reply above, sent through the ZSH frame sender.
                    ZshFrameSengUtils.balanceUpdateResponse(event.accountNo, status)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setChargeParamEvent(event: ChargeParamEvent) {
        // gunType here is a 1-based gun number. Zero or negative values return before any list
        // access, so they never reach index -1.
        if (event.gunType <= 0) {
            return
        }
        // Acceptance mirrors setUserInfoEvent: OCPP accepts unless the gun is CHARGING. Other
        // protocols need READY, chargeType 1 or type 6, and have no YKC/ZSH exception.
        if (ProtocolType.protocolIsOCPP()) {
            if (ChargeDataManager.gunInfoList[event.gunType - 1].status != StatusData.ChargeStatusType.CHARGING) {
                ChargeDataManager.chargeParamList[event.gunType - 1] = event.copy()
            }
        } else {
            if (ChargeDataManager.gunInfoList[event.gunType - 1].status == StatusData.ChargeStatusType.READY
                || ChargeDataManager.gunInfoList[event.gunType - 1].chargeType == 1
                || ChargeDataManager.gunInfoList[event.gunType - 1].type == 6
            ) {
                ChargeDataManager.chargeParamList[event.gunType - 1] = event.copy()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startChargeEvent(event: CCUStartChargeResponseEvent) {
        // Handles the CCU reply to a start request. Events flagged vinCharge are ignored here;
        // vinStartChargeEvent handles VIN start replies. connectorIdx is 0-based.
        if (ProtocolType.protocolIsOCPP()) {
            if (!event.vinCharge) {
                val gunIdx = event.connectorIdx
                // isSuccess is stored for every reply, success or failure, because gunSuccess
                // reads it when both BC guns report.
                ChargeDataManager.gunInfoList[gunIdx].isSuccess = event.success
                if (event.success) {
                    logger.error("ocpplog===Start Charge Success===" + gunIdx)
                    // Charging info is initialised before the IO work starts. startChargeEvent1 is
                    // the imported alias of startChargeGunState, and setRealTimeStatusTimes(5)
                    // follows on the main thread.
                    ChargeDataManager.initChargingInfo(gunIdx)
                    CoroutineScope(Dispatchers.IO).launch {
                        startChargeEvent1(gunIdx)
                    }
                    ChargeDataManager.setRealTimeStatusTimes(5)
                } else {
                    logger.error("ocpplog===Start Charge Fail===" + event.connectorIdx)

                    // With the new AutoCharge mode on, a CCU start failure is dropped once the gun
                    // already shows isCharging, so no settlement, stop request or screen change
                    // follows.
                    val autoChargeNew = MmkvUtils.getAutoChargeNew()

                    //检查AutoCharge是否已经启动了CCU
                    if (autoChargeNew && ChargeDataManager.gunInfoList[gunIdx].isCharging) {
                        logger.info("ocpplog===CCU start fail ignored: AutoCharge already started CCU, gunIdx=${event.connectorIdx}")
                        return
                    }

                    //chargeType 为 3 时启动失败需要结算
                    if (ChargeDataManager.gunInfoList[gunIdx].chargeType == 3) {
                        EventBus.getDefault()
                            .post(TransactionEvent(2, gunIdx))
                    }
                    // The OCPP stop uses the 1-based connector id and stop reason 1, converted by
                    // stopReasonConvertOCPP. The UI then returns home and shows toast resource
                    // 101.
                    EventBus.getDefault().post(
                        OCPPStopChargeEvent(
                            event.connectorIdx + 1, EventInfoUtils.stopReasonConvertOCPP(1)
                        )
                    )
                    ChargeManager.uiListener?.popToHome()
                    ChargeManager.uiListener?.showToastRes(101)
                }
            }
        } else {
            // Each non-OCPP start reply clears the remote-stop flag that stopChargeFragment sets
            // for reason 0x49, even when the reply is for a VIN start.
            ChargeDataManager.isRemoteStop = false
            if (!event.vinCharge) {
                val gunIdx = event.connectorIdx
                ChargeDataManager.gunInfoList[gunIdx].isSuccess = event.success
                if (event.success) {
                    logger.info("===Start Charge Complete Success===" + gunIdx)
                    // Non-OCPP marks isCharging on the start reply; the OCPP branch marks it in
                    // startChargeCompleteEvent instead.
                    ChargeDataManager.gunInfoList[gunIdx].isCharging = true
                    ChargeDataManager.initChargingInfo(gunIdx)

                    //离线卡启动（chargeType 为 0）时不执行
                    val offlineCard = ChargeDataManager.gunInfoList[gunIdx].offlineCard
                        && ChargeDataManager.gunInfoList[gunIdx].chargeType == 0
                    // Record creation follows BC routing. Guns 2 and 3 in BC-dis mode use
                    // startChargeEvent2 (createChargeRecordForGun), except gun 3 while
                    // isBcDisModeStart is on. Other guns use startChargeEvent3
                    // (createChargeRecordForConnector) only when gunCanLoad passes. Offline-card
                    // starts with chargeType 0 skip both calls.
                    if (gunCanLoadDis(gunIdx)) {
                        if (gunCanLoadDisStart(gunIdx) && !offlineCard) {
                            CoroutineScope(Dispatchers.IO).launch {
                                startChargeEvent2(gunIdx)
                            }
                        }
                    } else {
                        if (gunCanLoad(gunIdx) && !offlineCard) {
                            CoroutineScope(Dispatchers.IO).launch {
                                startChargeEvent3(gunIdx)
                            }
                        }
                    }
                    ChargeDataManager.setRealTimeStatusTimes(5)
                } else {
                    logger.error("===Start Charge Complete Fail===" + event.connectorIdx)
                    // Failure handling is limited to guns that pass gunCanLoad, so in BC mode a
                    // secondary gun's failure neither settles nor leaves the current screen.
                    if (gunCanLoad(gunIdx)) {
                        //chargeType 为 3 时启动失败需要结算
                        if (ChargeDataManager.gunInfoList[gunIdx].chargeType == 3) {
                            EventBus.getDefault()
                                .post(TransactionEvent(2, gunIdx))
                        }

                        ChargeManager.uiListener?.popToHome()
                        ChargeManager.uiListener?.showToastRes(101)
                    }
                }

                // For chargeType 4, startChargeEvent4 (alias of sendStartChargeResponse) gets the
                // event after both success and failure.
                if (ChargeDataManager.gunInfoList[gunIdx].chargeType == 4) {
                    CoroutineScope(Dispatchers.IO).launch {
                        startChargeEvent4(gunIdx, event)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startChargeCompleteEvent(event: CCUStartChargeCompleteEvent) {
        // Handles the CCU start-complete report. On success it copies BMS demand values from the
        // connector status into the live gun entry, fixes the start SOC and prices, then starts
        // record updates and notifications.
        if (ProtocolType.protocolIsOCPP()) {
            if (!event.vinCharge) {
                val gunIdx = event.connectorIdx
                ChargeDataManager.gunInfoList[gunIdx].isSuccess = event.success
                if (event.success) {
                    logger.info("===OCPP Start Charge Complete Success===" + event.connectorIdx)
                    val gunInfo = ChargeDataManager.gunInfoList[gunIdx]
                    gunInfo.isCharging = true
                    val connector = ConnectorService.getConnectorStatusData(gunIdx)
                    gunInfo.demandVol = connector.batteryVoltageDemand.toString()
                    gunInfo.demandCur = connector.batteryCurrentDemand.toString()
                    gunInfo.remainingTime = connector.batteryResidueChargingTime
                    gunInfo.startSoc = connector.batterySoc
                    // A SOC above 100 is taken as tenths and divided by 10. Example: 850 becomes
                    // 85, while 85 is kept as is.
                    if (gunInfo.startSoc > 100) {
                        gunInfo.startSoc = gunInfo.startSoc / 10
                    }
                    // Prices are taken from PriceCalculator at the moment of start, so later price
                    // changes do not touch these two fields here.
                    gunInfo.price = PriceCalculator.nowPrice
                    gunInfo.servicePrice = PriceCalculator.nowServicePrice

                    // startChargeCompleteEventOcpp is the alias of updateChargeRecordOnStart and
                    // receives the live gunInfo entry, not a copy.
                    CoroutineScope(Dispatchers.IO).launch {
                        startChargeCompleteEventOcpp(event, gunInfo)
                    }

                    // The Ailuo push uses infoType 3 and lists only this gun, chosen by its
                    // 1-based id.
                    if (PlatformTypeTag.isAiluoPlatform) {
                        val map = mapOf(
                            "infoType" to 3,
                            "gunInfoList" to ChargeDataManager.gunInfoList
                                .filter { it.id - 1 == gunIdx })
                        MessagePushManager.realTimeData(map)
                    }
                    ChargeManager.uiListener?.showStepThree(gunIdx)
                } else {
                    logger.info(
                        "===OCPP Start Charge Complete Fail===" + event.connectorIdx + "====" + event.reason
                    )
                    // OCPP failure only shows the toast; it sets no endReason and posts no
                    // settlement, unlike the non-OCPP branch.
                    ChargeManager.uiListener?.showToastRes(101)
                }
            }
        } else {
            if (!event.vinCharge) {
                val gunIdx = event.connectorIdx
                ChargeDataManager.gunInfoList[gunIdx].isSuccess = event.success
                if (event.success) {
                    var gunInfo = ChargeDataManager.gunInfoList[gunIdx]
                    gunInfo.isCharging = true
                    val connector = ConnectorService.getConnectorStatusData(gunIdx)
                    gunInfo.demandVol = connector.batteryVoltageDemand.toString()
                    gunInfo.demandCur = connector.batteryCurrentDemand.toString()
                    gunInfo.remainingTime = connector.batteryResidueChargingTime
                    gunInfo.startSoc = connector.batterySoc
                    // Non-OCPP also stores the car VIN from the BMS data.
                    gunInfo.carVIN = connector.batteryVin
                    if (gunInfo.startSoc > 100) {
                        gunInfo.startSoc = gunInfo.startSoc / 10
                    }
                    gunInfo.price = PriceCalculator.nowPrice
                    gunInfo.servicePrice = PriceCalculator.nowServicePrice


                    // Same BC routing as startChargeEvent, without the offline-card exception.
                    // BC-dis guns use startChargeCompleteEventDisStart
                    // (updateChargeRecordOnStartFallback). Other guns use
                    // startChargeCompleteEventLoad (updateChargeRecordOnStartRetry) when
                    // gunCanLoad passes.
                    if (gunCanLoadDis(gunIdx)) {
                        if (gunCanLoadDisStart(gunIdx)) {
                            CoroutineScope(Dispatchers.IO).launch {
                                startChargeCompleteEventDisStart(event, gunInfo)
                            }
                        }
                    } else {
                        if (gunCanLoad(gunIdx)) {
                            CoroutineScope(Dispatchers.IO).launch {
                                startChargeCompleteEventLoad(event, gunInfo)
                            }
                        }
                    }

                    // The QS handshake is sent for every non-OCPP protocol, before the
                    // protocol-specific confirmation below.
                    QsMessagePushManager.bmsChargingHandshake(
                        ChargeDataManager.gunInfoList[gunIdx].orderNo,
                        gunIdx + 1,
                        connector
                    )
                    // Protocols with no branch here, such as CCYD and XL, send no start
                    // confirmation at this point.
                    when (protocol) {
                        ProtocolType.PROTOCOL_YKC.type, ProtocolType.PROTOCOL_YKC2.type -> YkcFrameSengUtils.startChargeCompleteComplete(
                            ChargeDataManager.gunInfoList[gunIdx].orderNo,
                            gunIdx + 1,
                            connector
                        )

                        // ZSH sends the completion frame and then a start-result frame with
                        // arguments 1 and 0.
                        ProtocolType.PROTOCOL_ZSH.type -> {
                            ZshFrameSengUtils.apply {
                                startChargeCompleteComplete(
                                    ChargeDataManager.gunInfoList[gunIdx].orderNo,
                                    gunIdx + 1,
                                    connector
                                )
                                startResultResponse(
                                    ChargeDataManager.gunInfoList[gunIdx].orderNo,
                                    gunIdx + 1,
                                    1, 0
                                )
                            }
                        }

                        ProtocolType.PROTOCOL_EVS.type -> {
                            // EVS sends no frame here; it only calls setUpBmsCount(0).
                            ChargeDataManager.setUpBmsCount(0)
                        }

                        ProtocolType.PROTOCOL_WXN.type -> {
                            WxnFrameSengUtils.apply {
                                // WXN reports the remote-start result, with arguments 1 and 999,
                                // before the completion frame.
                                remoteStartResultResponse(
                                    ChargeDataManager.gunInfoList[gunIdx].orderNo,
                                    gunIdx + 1,
                                    1, 999
                                )
                                startChargeCompleteComplete(
                                    ChargeDataManager.gunInfoList[gunIdx].orderNo,
                                    gunIdx + 1,
                                    connector
                                )
                            }
                        }

                        ProtocolType.PROTOCOL_XJU.type -> {
                            XjuFrameSengUtils.startChargeCompleteComplete(
                                ChargeDataManager.gunInfoList[gunIdx].orderNo,
                                gunIdx + 1,
                                connector
                            )
                        }
                    }

                    logger.info(
                        "===Start Charge Complete===" + event.connectorIdx + " ==vin==" + ChargeDataManager.gunInfoList[gunIdx].carVIN
                    )

                    // BC-dis guns skip the screen change. Once both BC guns have isSuccess, remote
                    // BC mode returns home and plain BC mode shows the main gun. Until then, the
                    // reporting gun is shown. Example with bcMainGunNo 1: gun 1 reports first →
                    // showStepThree(1); gun 0 then succeeds → showStepThree(0).
                    if (!gunCanLoadDis(gunIdx)) {
                        if (gunSuccess()) {
                            if (ConfigInfo.isRemoteBcMode) {
                                ChargeManager.uiListener?.popToHome()
                            } else {
                                ChargeManager.uiListener?.showStepThree(ConfigInfo.bcMainGunNo - 1)
                            }
                        } else {
                            ChargeManager.uiListener?.showStepThree(gunIdx)
                        }
                    }

                } else {
                    logger.error("===启动枪失败===" + event.connectorIdx + "====" + event.reason)
                    //chargeType 为 3 时启动失败需要结算
                    if (ChargeDataManager.gunInfoList[gunIdx].chargeType == 3) {
                        EventBus.getDefault()
                            .post(TransactionEvent(2, gunIdx))
                    }

                    // endReason is written to the live entry before startChargeCompleteEventFail
                    // (alias of handleChargeComplete) is queued on the main thread, so the reason
                    // is in place when it runs.
                    ChargeDataManager.gunInfoList[gunIdx].endReason = event.reason
                    var gunInfo = ChargeDataManager.gunInfoList[gunIdx]
                    CoroutineScope(Dispatchers.Main).launch {
                        startChargeCompleteEventFail(gunIdx, event)
                    }
                }
            } else {
                val gunIdx = event.connectorIdx
                //vin启动逻辑
                ChargeDataManager.gunInfoList[gunIdx].isCharging = event.success
                val vin = ChargeDataManager.gunInfoList[gunIdx].scanVIN
                logger.info(
                    "===VIN启动枪成功===" + event + "==" + ChargeDataManager.gunInfoList[gunIdx].carVIN + "==" + vin
                )
                if (event.success) {
                    when (MmkvUtils.getOtherSet().projectCode) {
                        "1001", "1003", "1005" -> {
                            ChargeDataManager.gunInfoList[gunIdx].isCharging = true
                            // An empty scanned VIN keeps the carVIN already stored for the gun.
                            if (vin.isNotEmpty()) {
                                // 存入vin
                                ChargeDataManager.gunInfoList[gunIdx].carVIN = vin
                            }
                            logger.info("==BYD VIN==" + ChargeDataManager.gunInfoList[gunIdx].carVIN + "==" + vin)
                            val timeStr =
                                TimeUtils.getNowString(SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT))
                            // The order number is the fixed prefix, the scanned VIN and a 14-digit
                            // yyyyMMddHHmmss timestamp. extractVinFromOrderNo reads the VIN back
                            // from this format.
                            ChargeDataManager.gunInfoList[gunIdx].orderNo =
                                "BYD" + vin + timeStr
                            ChargeDataManager.initChargingInfo(gunIdx)
                            // Only a gun that passes gunCanLoad gets startChargeCompleteEventVin
                            // (alias of createChargeRecordForGun).
                            if (gunCanLoad(gunIdx)) {
                                CoroutineScope(Dispatchers.IO).launch {
                                    startChargeCompleteEventVin(gunIdx)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    fun stopChargeCompleteEvent(event: CCUStopChargeCompleteEvent) {
        // Runs on the posting thread with priority 0. gunInfo comes from copy() before this
        // event's endReason and soc are written to the list entry. The startSoc fallbacks below
        // are applied to gunInfo, and gunInfo is what the stop handlers receive.
        val gunInfo = ChargeDataManager.gunInfoList[event.connectorIdx].copy()
        logger.info("===停止枪完成===" + event.connectorIdx)
        val connector = ConnectorService.getConnectorStatusData(event.connectorIdx)

        //双枪模式下副枪soc为0时，取主枪soc
        if (ConfigInfo.isRemoteBcMode && connector.batterySoc == 0 && event.connectorIdx == 1) {
            // Writes the main gun's SOC into connector 1's status data, so the soc set just below
            // uses it.
            connector.batterySoc = ConnectorService.getConnectorStatusData(0).batterySoc
            ChargeDataManager.gunInfoList[event.connectorIdx].startSoc =
                ChargeDataManager.gunInfoList[0].startSoc
        }

        ChargeDataManager.gunInfoList[event.connectorIdx].endReason = event.reason
        // Same tenths rule as at start: 930 is stored as 93.
        ChargeDataManager.gunInfoList[event.connectorIdx].soc =
            if (connector.batterySoc > 100) connector.batterySoc / 10 else connector.batterySoc

        // The remote BC startSoc fallback applied to gunInfo as well, since the write above
        // targets the list entry.
        if (ConfigInfo.isRemoteBcMode && gunInfo.startSoc == 0 && event.connectorIdx == 1) {
            gunInfo.startSoc = ChargeDataManager.gunInfoList[0].startSoc
        }
        // gunInfo.soc is the value copied before this event's soc write. When it is above 0 and
        // start SOC is still 0, start SOC takes it. Example: soc 40 with startSoc 0 gives startSoc
        // 40.
        if (gunInfo.soc > 0 && gunInfo.startSoc == 0) {
            gunInfo.startSoc = gunInfo.soc
        }

        // stopChargeCompleteEventOcpp aliases handleStopChargeComplete.
        // stopChargeCompleteEventNonOcpp aliases the top-level stopChargeCompleteEvent and also
        // gets the connector status. Both are queued on Dispatchers.Main.
        if (ProtocolType.protocolIsOCPP()) {
            CoroutineScope(Dispatchers.Main).launch {
                stopChargeCompleteEventOcpp(event, gunInfo)
            }
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                stopChargeCompleteEventNonOcpp(event, gunInfo, connector)
            }
        }
        // In G4 BC mode, the gun is forced IDLE in both the connector status and the list and
        // reset at once. This can happen before the queued stop handler runs, which works from
        // gunInfo.
        if (PlatformTypeTag.isG4BcMode) {
            ConnectorService.getConnector(gunInfo.id - 1).statusData.chargeStatus =
                StatusData.ChargeStatusType.IDLE
            ChargeDataManager.gunInfoList[gunInfo.id - 1].status =
                StatusData.ChargeStatusType.IDLE
            ChargeDataManager.resetData(gunInfo.id - 1)
        }

    }

    //获取CCU上传的充电信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getStatusCcuChargingEvent(event: CCUChargeInfoUpdateEvent) {
        val gunIndex = event.connectorIdx
        // Copies BMS readings into a gun that is starting, charging or stopping. For guns in other
        // states, only the remote BC SOC fallback on connector 1 runs.
        val connector = ConnectorService.getConnectorStatusData(event.connectorIdx)

        //双枪模式下副枪soc为0时，取主枪soc
        if (ConfigInfo.isRemoteBcMode && connector.batterySoc == 0 && gunIndex == 1) {
            // Updates connector 1's status data in place, so the soc computed below takes the main
            // gun's value.
            connector.batterySoc = ConnectorService.getConnectorStatusData(0).batterySoc
        }

        val gunInfo = ChargeDataManager.gunInfoList[gunIndex]
        if (gunInfo.status == StatusData.ChargeStatusType.CHARGING || gunInfo.status == StatusData.ChargeStatusType.STARTING || gunInfo.status == StatusData.ChargeStatusType.STOPPING) {
            // The tenths rule again: 650 becomes 65.
            gunInfo.soc = if (connector.batterySoc > 100) connector.batterySoc / 10 else connector.batterySoc
            gunInfo.demandVol = connector.batteryVoltageDemand.toString()
            gunInfo.demandCur = connector.batteryCurrentDemand.toString()
            gunInfo.remainingTime = connector.batteryResidueChargingTime
            gunInfo.insulationPositive = connector.insulationResistancerPositive
            gunInfo.insulationNegative = connector.insulationResistancerNegative
            gunInfo.insulationResistancerCar = connector.insulationResistancerCar
        }
    }

    //ocpp更新价格信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePriceEvent(event: UpdatePriceEvent) {
        // OCPP recomputes prices at once; other protocols only set the flag, and the reload waits
        // for the next price read.
        if (ProtocolType.protocolIsOCPP()) {
            ChargeDataManager.updatePrice()
        } else {
            // 非OCPP：重置标记，重新从DB读取计价信息
            shouldUpdateDBPriceInfo = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun POSErrorEvent(event: POSErrorEvent) {
        // Shows the message text exactly as received.
        ChargeManager.uiListener?.showToast(event.msg)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getStatusCcuRealTime(event: CCURealTimeInfoUpdateEvent) {
        // Sticky, so registration replays the last real-time update. It is ignored while
        // gunInfoList is empty.
        if (ChargeDataManager.gunInfoList.isNotEmpty()) {
            val connectorIdx = event.connectorIdx
            val chargeStatus =
                ConnectorService.getConnectorStatusData(event.connectorIdx).chargeStatus
            // oldStatus is read before status is overwritten below. The plug-in and OCPP checks
            // compare it with the new CCU status to detect transitions such as IDLE→READY.
            val oldStatus = ChargeDataManager.gunInfoList[connectorIdx].status
            val customerCode = MmkvUtils.getCustomerCode()
            // With BC charge mode on and at least two guns, startBcCheck is called again on each
            // real-time update while both connectors stay READY.
            if (MmkvUtils.getBcChargeMode() && ChargeDataManager.gunInfoList.size >= 2) {
                val connector1 = ConnectorService.getConnectorStatusData(0)
                val connector2 = ConnectorService.getConnectorStatusData(1)
                if (connector1.chargeStatus == StatusData.ChargeStatusType.READY && connector2.chargeStatus == StatusData.ChargeStatusType.READY) {
                    // 两个枪都处于 READY 状态时，开始双枪检测
                    ChargeLogicManager.startBcCheck()
                }
            }
            // Customer code 9 resets order data when a gun newly becomes READY. Other customers
            // reset when the CCU reports IDLE for a gun still marked isCharging.
            if (customerCode == 9) {
                if (chargeStatus == StatusData.ChargeStatusType.READY &&
                    oldStatus != StatusData.ChargeStatusType.READY
                ) {
                    ChargeDataManager.resetData(connectorIdx)
                    logger.info("马来西亚客户重新插枪，重置订单数据 gun=" + connectorIdx)
                }
            } else {
                if ((chargeStatus == StatusData.ChargeStatusType.IDLE) && (ChargeDataManager.gunInfoList[event.connectorIdx].isCharging)) {
                    ChargeDataManager.resetData(connectorIdx)
                }
            }
            // prevStatus must be set before status, so the popToHome test and the OFFLINE test
            // below see the state from before this update.
            ChargeDataManager.gunInfoList[connectorIdx].prevStatus =
                ChargeDataManager.gunInfoList[connectorIdx].status
            ChargeDataManager.gunInfoList[connectorIdx].status = chargeStatus
            val gunType = ChargeDataManager.gunInfoList[connectorIdx].type
            logger.info(
                "gunIndex==" + connectorIdx + " gunType==" + gunType + "==getStatusCcuRealTime " +
                        "" + ConnectorService.getConnectorStatusData(connectorIdx).chargeStatus
            )

            // Returns home on a STOPPED→IDLE change, unless the gun type is 5 or any gun is
            // STARTING or STOPPING. That check already sees this gun's new IDLE status.
            if (ChargeDataManager.gunInfoList[connectorIdx].prevStatus == StatusData.ChargeStatusType.STOPPED &&
                chargeStatus == StatusData.ChargeStatusType.IDLE                                      &&
                gunType != 5                                                                          &&
                ChargeDataManager.gunInfoList.none {
                    it.status == StatusData.ChargeStatusType.STARTING || it.status == StatusData.ChargeStatusType.STOPPING
                }
            ) {
                ChargeManager.uiListener?.popToHome()
            }

            // Each IDLE update moves the plug-and-charge timer forward, so the 5 s wait counts
            // from the last IDLE report.
            if (chargeStatus == StatusData.ChargeStatusType.IDLE) {
                lastEventTimestamp = System.currentTimeMillis()
            }

            // Plug-and-charge with autodispense off: IDLE→READY at least 5 s after the last IDLE
            // update sets chargeType 2, posts fixed user info and charge parameters, then opens
            // step two with type 3. The posts are made on the main thread to MAIN subscribers, so
            // setUserInfoEvent and setChargeParamEvent run inside post(), before showStepTwo.
            if (MmkvUtils.getPlugIn()) {
                val autodispense = ChargeDataManager.configBean.autodispense
                if (!autodispense && chargeStatus == StatusData.ChargeStatusType.READY &&
                    oldStatus == StatusData.ChargeStatusType.IDLE &&
                    (System.currentTimeMillis() - lastEventTimestamp >= TimeUnit.SECONDS.toMillis(5))
                ) {
                    logger.info("getStatusCcuRealTime 开启即插即充")
                    ChargeDataManager.gunInfoList[connectorIdx].chargeType = 2
                    EventBus.getDefault().post(
                        CardUserInfo(
                            connectorIdx + 1,
                            "password",
                            BigDecimal("9999999999")
                        )
                    )
                    EventBus.getDefault()
                        .post(ChargeParamEvent(5, BigDecimal(0.0), connectorIdx + 1, "password"))
                    ChargeManager.uiListener?.showStepTwo(connectorIdx, 3, "")
                }
            }

            // OCPP acts on the IDLE→READY change; the plug-in block above can also fire for the
            // same update.
            if (ProtocolType.protocolIsOCPP()) {
                if (chargeStatus == StatusData.ChargeStatusType.READY &&
                    oldStatus == StatusData.ChargeStatusType.IDLE
                ) {
                    val autodispense = ChargeDataManager.configBean.autodispense
                    // With autodispense on, a remote start is posted for the 1-based connector
                    // with the configured id.
                    if (autodispense) {
                        EventBus.getDefault().post(
                            OCPPRemoteStartEvent(
                                event.connectorIdx + 1,
                                ChargeDataManager.configBean.autodispense_ID
                            )
                        )
                    }

                    // === AutoCharge Integration ===
                    // Trigger AutoCharge only for DC connectors whose type is neither 2 nor 5
                    val autoChargeNew = MmkvUtils.getAutoChargeNew()

                    if (autoChargeNew) {
                        val connectorId = connectorIdx + 1
                        // A pending wait-ready authorization comes first: OCPPService.startCharge
                        // gets the 0-based index and AutoCharge is not triggered.
                        if (OCPPService.isWaitReady(connectorId)) {
                            logger.info("===AutoCharge==RFID auth pending for connector=$connectorId, skip AutoCharge trigger")
                            OCPPService.startCharge(connectorIdx)
                        } else {
                            val gunInfo = ChargeDataManager.gunInfoList[connectorIdx]
                            if (gunInfo.isDC &&
                                gunInfo.type != 2 &&
                                gunInfo.type != 5
                            ) {
                                // ChargeTypeEvent gets the 0-based index and type 1, the same
                                // values as the VIN start in startChargeFragment, before the
                                // AutoCharge event and the VIN screen.
                                EventBus.getDefault().post(ChargeTypeEvent(event.connectorIdx, 1))
                                EventBus.getDefault().post(
                                    AutoChargeEvent(
                                        event.connectorIdx,
                                        true
                                    )
                                )
                                ChargeManager.uiListener?.showVIN(event.connectorIdx)
                            }
                        }
                    } else {
                        val connectorId = connectorIdx + 1
                        // Without AutoCharge, only a pending wait-ready authorization leads to a
                        // start; otherwise OCPP takes no start action here.
                        if (OCPPService.isWaitReady(connectorId)) {
                            logger.info("===WaitReady== auth pending for connector=$connectorId")
                            OCPPService.startCharge(connectorIdx)
                        }
                    }
                }

                // The Ailuo platform gets an infoType 1 push with all guns on every OCPP real-time
                // update.
                if (PlatformTypeTag.isAiluoPlatform) {
                    val map = mapOf(
                        "infoType" to 1,
                        "gunInfoList" to ChargeDataManager.gunInfoList
                    )

                    MessagePushManager.realTimeData(map)

                    // When gun 0 comes back from OFFLINE, base info is pushed again as infoType 2.
                    if (connectorIdx == 0 && ChargeDataManager.gunInfoList[connectorIdx].prevStatus == StatusData.ChargeStatusType.OFFLINE) {
                        logger.info("ccu重启上报桩基础信息")
                        val map = mapOf(
                            "infoType" to 2,
                            "gunInfoList" to ChargeDataManager.gunInfoList
                        )
                        MessagePushManager.realTimeData(map)

                    }
                }
            } else {
                // The QS status event is sent only when a JSON file named after the device number
                // exists.
                val statusJsonName = MmkvUtils.getDeviceNumber()
                if (JsonFileUtils.isQsJsonFileExists(statusJsonName)) {
                    QsMessagePushManager.dcStChEvt(connectorIdx)
                }
                // Each protocol pushes the updated gun with its charge parameters; the value
                // compared is the cached protocol field.
                when (protocol) {
                    ProtocolType.PROTOCOL_CCYD.type -> {
                        sendRealTimeStatus(
                            ChargeDataManager.gunInfoList[connectorIdx],
                            ChargeDataManager.chargeParamList[connectorIdx]
                        )

                        // CCYD also sends 1205 while the gun is CHARGING, using the status just
                        // stored.
                        if (ChargeDataManager.gunInfoList[connectorIdx].status == StatusData.ChargeStatusType.CHARGING) {
                            send1205(connectorIdx)
                        }
                    }

                    ProtocolType.PROTOCOL_YKC.type, ProtocolType.PROTOCOL_YKC2.type -> YkcFrameSengUtils.realTimeData(
                        ChargeDataManager.gunInfoList[connectorIdx],
                        ChargeDataManager.chargeParamList[connectorIdx]
                    )

                    ProtocolType.PROTOCOL_ZSH.type -> ZshFrameSengUtils.realTimeData(
                        ChargeDataManager.gunInfoList[connectorIdx],
                        ChargeDataManager.chargeParamList[connectorIdx]
                    )

                    ProtocolType.PROTOCOL_XL.type -> {
                        XinLvFrameSengUtils.realTimeData(
                            ChargeDataManager.gunInfoList[connectorIdx],
                            ChargeDataManager.chargeParamList[connectorIdx]
                        )
                    }

                    ProtocolType.PROTOCOL_WXN.type -> {
                        WxnFrameSengUtils.realTimeData(
                            ChargeDataManager.gunInfoList[connectorIdx],
                            ChargeDataManager.chargeParamList[connectorIdx]
                        )
                        WxnFrameSengUtils.chargePileEvent(
                            ChargeDataManager.gunInfoList[connectorIdx],
                            chargeStatus
                        )
                    }

                    ProtocolType.PROTOCOL_EVS.type -> {
                        // EVS picks the run or idle identifier from the gun status, then sends the
                        // status event as well.
                        val identifier =
                            if (ChargeDataManager.gunInfoList[connectorIdx].status == StatusData.ChargeStatusType.CHARGING) "dcGunRunIty" else "dcGunIdleIty"
                        val data = mapOf(
                            "gunInfo" to ChargeDataManager.gunInfoList[connectorIdx],
                            "identifier" to identifier
                        )
                        MessagePushManager.realTimeData(data)
                        MessagePushManager.dcStChEvt(connectorIdx)
                    }

                    ProtocolType.PROTOCOL_XJU.type -> XjuFrameSengUtils.realTimeData(
                        ChargeDataManager.gunInfoList[connectorIdx],
                        ChargeDataManager.chargeParamList[connectorIdx]
                    )
                }
            }
        }
    }

    //停止充电
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(IOException::class)
    fun stopChargeFragment(event: StopChargeFragmentEvent) {
        // Reason 0x49 marks the stop as remote for non-OCPP. The flag is set even when the gun
        // check below fails.
        if (event.reason == 0x49 && !ProtocolType.protocolIsOCPP()) {
            ChargeDataManager.isRemoteStop = true
        }
        // gunNo is 0-based; the first test keeps it inside the list, e.g. gunNo 2 with 2 guns
        // fails. Only CHARGING or STARTING guns are stopped.
        if (event.gunNo + 1 <= ChargeDataManager.gunInfoList.size
            && (ChargeDataManager.gunInfoList[event.gunNo].status == StatusData.ChargeStatusType.CHARGING
                    || ChargeDataManager.gunInfoList[event.gunNo].status == StatusData.ChargeStatusType.STARTING)
        ) {
            ChargeManager.uiListener?.showStepFour(event.gunNo, event.reason)
            logger.info("停止充电" + event.reason)

            //未结算订单中不含当前订单时，将其标记为 close=2
            val checkChargeRecordSettlementAccount =
                ChargeDataManager.chargeRecordInfoDao.checkChargeRecordSettlementAccount()
            // If any unsettled record matches this gun's orderNo, no record changes. Otherwise
            // each record is updated one by one through the DAO on the main thread.
            if (checkChargeRecordSettlementAccount.isNotEmpty()) {
                if (checkChargeRecordSettlementAccount.none { it.chaSerialNumber == ChargeDataManager.gunInfoList[event.gunNo].orderNo }) {
                    checkChargeRecordSettlementAccount.forEach {
                        it.close = 2
                        ChargeDataManager.chargeRecordInfoDao.updateChargeRecordInfo(it)
                    }
                }
            }

            //未处于充电状态时，手动回报停止充电结果
            if (ProtocolType.protocolIsYkc() && event.reason == 0x49) {
                // The outer check admits only CHARGING or STARTING, so not CHARGING here means
                // STARTING if the calls above left status unchanged. The stop reply then carries
                // arguments 0 and 2.
                val isCharging =
                    ChargeDataManager.gunInfoList[event.gunNo].status == StatusData.ChargeStatusType.CHARGING
                if (!isCharging) {
                    YkcFrameSengUtils.remoteStopResponse(event.gunNo + 1, 0, 2)
                }
            }

            //未处于充电状态时，手动回报停止充电结果
            if (ProtocolType.protocolIsXL() && event.reason == 0x49) {
                // Same rule as the YKC reply, sent through the XL frame sender.
                val isCharging =
                    ChargeDataManager.gunInfoList[event.gunNo].status == StatusData.ChargeStatusType.CHARGING
                if (!isCharging) {
                    XinLvFrameSengUtils.remoteStopResponse(event.gunNo + 1, 0, 2)
                }
            }

            //未处于充电状态时，手动回报停止充电结果
            if (ProtocolType.protocolIsEVS()) {
                // EVS replies through ChargeDataManager.remoteStopResponse with the gun and codes
                // 11, 0 and 11.
                if (event.reason == 0x49) {
                    val isCharging =
                        ChargeDataManager.gunInfoList[event.gunNo].status == StatusData.ChargeStatusType.CHARGING
                    if (!isCharging) {
                        ChargeDataManager.remoteStopResponse(
                            ChargeDataManager.gunInfoList[event.gunNo],
                            11,
                            0,
                            11
                        )
                    }
                }
            }

            //未处于充电状态时，手动回报停止充电结果
            if (ProtocolType.protocolIsWXL() && event.reason == 0x49) {
                // Same rule, sent through the WXN frame sender.
                val isCharging =
                    ChargeDataManager.gunInfoList[event.gunNo].status == StatusData.ChargeStatusType.CHARGING
                if (!isCharging) {
                    WxnFrameSengUtils.remoteStopResponse(event.gunNo + 1, 0, 2)
                }
            }

            if (ProtocolType.protocolIsXJU() && event.reason == 0x49) {
                val isCharging =
                    ChargeDataManager.gunInfoList[event.gunNo].status == StatusData.ChargeStatusType.CHARGING
                if (!isCharging) {
                    // XJU passes the gun's orderNo in place of the second status code.
                    XjuFrameSengUtils.remoteStopResponse(
                        event.gunNo + 1,
                        0,
                        ChargeDataManager.gunInfoList[event.gunNo].orderNo
                    )
                }
            }
        }
    }

    /**
     * 处理启动充电页面事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startChargeFragment(event: StartChargeFragmentEvent) {
        ChargeDataManager.apply {
            // The outer gate admits READY guns, and guns of type 5 or 6 in any state.
            if ((gunInfoList[event.gunIdx].status == StatusData.ChargeStatusType.READY
                        || gunInfoList[event.gunIdx].type == 5
                        || gunInfoList[event.gunIdx].type == 6
                        )
            ) {

                logger.debug(
                    "startChargeFragment->{} ,gunStatus->{}",
                    event,
                    gunInfoList[event.gunIdx].status
                )

                if (ProtocolType.protocolIsOCPP()) {
                    // OCPP stores the card number as accountNo, and the discharge flag, before any
                    // screen change.
                    userInfoList[event.gunIdx].accountNo = event.cardNo
                    gunInfoList[event.gunIdx].tcuDischarge = event.tcuDischarge
                    // If any gun is STOPPING, step two is deferred to startChargeFragmentStopping
                    // (alias of showStepTwoAfterDelay) on IO and the method returns.
                    if (gunInfoList.filter { it.status == StatusData.ChargeStatusType.STOPPING }
                            .isNotEmpty()) {
                        CoroutineScope(Dispatchers.IO).launch {
                            startChargeFragmentStopping(event)
                        }
                        return
                    }
                    ChargeManager.uiListener?.showStepTwo(
                        event.gunIdx,
                        event.type,
                        event.cardNo
                    )
                } else {
                    //EMS SOC 停止充电时不启动
                    if ((gunInfoList[event.gunIdx].status == StatusData.ChargeStatusType.READY
                                || gunInfoList[event.gunIdx].type == 6)
                        && !ChargeDataManager.emsSocStopCharging
                    ) {
                        // Non-OCPP narrows the gate: a type 5 gun that is not READY is refused, as
                        // is any start while emsSocStopCharging is set. Type 1 starts by VIN;
                        // other types go to step two with an empty card number.
                        if (event.type == 1) {
                            //Vin启动
                            EventBus.getDefault().post(ChargeTypeEvent(event.gunIdx, 1))
                            ChargeManager.uiListener?.showVIN(event.gunIdx)
                        } else {
                            ChargeManager.uiListener?.showStepTwo(
                                event.gunIdx,
                                event.type,
                                ""
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Vin扫码启动充电
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun vinStartChargeEvent(event: VinStartChargeResponseEvent) {
        // A VIN start reply clears the remote-stop flag even when it reports failure.
        ChargeDataManager.isRemoteStop = false
        val gunIdx = event.connectorIdx
        ChargeDataManager.gunInfoList[gunIdx].isSuccess = event.success
        // Only success changes state; a failed VIN start just records isSuccess false.
        if (event.success) {
            ChargeDataManager.gunInfoList[gunIdx].isCharging = true
            ChargeDataManager.initChargingInfo(gunIdx)
            // vinStartCharge is the alias of startChargeAfterDelay and runs after charging info is
            // initialised.
            CoroutineScope(Dispatchers.IO).launch {
                vinStartCharge(gunIdx)
            }
            ChargeDataManager.setRealTimeStatusTimes(5)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun saveWarningEvent(event: EventInfo) {
        // Sticky, so a fault posted before register is handled on registration. Only events with
        // happen set act.
        if (event.happen) {
            //充电中电表故障需要停止充电
            if (event.connectorIdx <= ChargeDataManager.gunInfoList.size
                && ChargeDataManager.gunInfoList[event.connectorIdx - 1].status == StatusData.ChargeStatusType.CHARGING
            ) {
                // connectorIdx is 1-based here: the bound test uses <= size and the list index is
                // connectorIdx-1. Example: connectorIdx 2 with 2 guns stops index 1 with code 50.
                ChargeManager.uiListener?.showStepFour(event.connectorIdx - 1, 50)
                logger.info("==停止充电,电表故障==" + event.connectorIdx)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun systemOperation(event: SystemOperationEvent) {
        // Sticky and never removed here, so each register passes the last code to the UI again.
        ChargeManager.uiListener?.systemOperation(event.code)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun platfarmConnectedEvent(event: PlatfarmConnectedEvent) {
        // Ailuo with OCPP only uploads records (platfarmConnectedOcpp, alias of
        // platfarmConnectedUploadRecords). Any other setup does nothing unless
        // ServerInfo.serverStatus is true.
        if (PlatformTypeTag.isAiluoPlatform && ProtocolType.protocolIsOCPP()) {
            CoroutineScope(Dispatchers.IO).launch {
                platfarmConnectedOcpp()
            }
        } else {
            if (ServerInfo.serverStatus) {

                ChargeManager.uiListener?.updateSignalImage(true)

                // Asks the platform for the fee model, firmware (with an empty map) and config
                // before the IO upload, platfarmConnectedSignal (alias of
                // platfarmConnectedUploadAll), starts.
                MessagePushManager.askFeeModelEvt()
                MessagePushManager.firmwareEvt(HashMap())
                MessagePushManager.askConfigEvt()

                CoroutineScope(Dispatchers.IO).launch {
                    platfarmConnectedSignal()
                }
            }
        }
        // The sticky event is removed whichever branch ran, so a later register does not replay
        // it.
        EventBus.getDefault().removeStickyEvent(PlatfarmConnectedEvent::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getBackFragment(event: GetBackFragmentEvent) {
        // With isResetData and a customer code other than 9, a gun not CHARGING is reset. Customer
        // 9 falls to the price branch, where group prices show only when both the money and price
        // settings are on. Home is shown in every case.
        if (event.isResetData && MmkvUtils.getCustomerCode() != 9) {
            if (ChargeDataManager.gunInfoList[event.gunNo].status != StatusData.ChargeStatusType.CHARGING) {
                ChargeDataManager.resetData(event.gunNo)
            }
        } else {
            if (MmkvUtils.getShowMoney() && MmkvUtils.getIsShowPrice()) {
                ChargeManager.uiListener?.showGroupPrice()
            }
        }
        ChargeManager.uiListener?.popToHome()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun confirmStartTransaction(event: OCPPStartConfirmationEvent) {
        // Stores the OCPP transaction id as the order number. runningCostEvent and finalCostEvent
        // find the gun by comparing orderNo with transactionId.toString(): id 42 matches orderNo
        // 42.
        ChargeDataManager.gunInfoList[event.connectorId - 1].orderNo =
            event.transactionId.toString()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restartAppEvent(event: RebootEvent) {
        // Every requested restart is skipped while any gun is CHARGING. One event can ask for
        // system, app and CCU restarts together.
        if (ChargeDataManager.gunInfoList.none { it.status == StatusData.ChargeStatusType.CHARGING }) {
            if (event.system) {
                setDeviceReboot()
            }
            if (event.app) {
                AppUtils.relaunchApp(true)
            }
            if (event.ccu.isNotEmpty()) {
                event.ccu.forEach {
                    // Each ccu entry is converted with toInt() and used as a connector index.
                    ConnectorService.getConnector(it.toInt()).restart()
                }
            }
        }
    }

    // 销毁activity的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun killActivityEvent(event: KillActivityEvent) {
        logger.info("销毁activity事件")
        ChargeManager.uiListener?.killActivity()
    }

    // 密钥错误
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleWrongKeyEvent(event: WrongKeyEvent) {
        // The event code is passed unchanged as the toast resource code.
        ChargeManager.uiListener?.showToastRes(event.code)
    }

    //设置充电类型
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setChargeType(event: ChargeTypeEvent) {
        // event.gunType is a 0-based index here, unlike ChargeParamEvent.gunType. The type changes
        // only for READY guns or guns of type 5 or 6.
        if (ChargeDataManager.gunInfoList[event.gunType].status == StatusData.ChargeStatusType.READY
            || ChargeDataManager.gunInfoList[event.gunType].type == 5
            || ChargeDataManager.gunInfoList[event.gunType].type == 6
        ) {
            ChargeDataManager.gunInfoList[event.gunType].chargeType =
                event.type
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun showSignalImage(event: SignalEvent) {
        //信号变化显示信号图片
        logger.info("显示信号图片" + event.isLine)
        ChargeManager.uiListener?.updateSignalImage(event.isLine)
        // Removed after handling, so re-registering does not replay an old signal state.
        EventBus.getDefault().removeStickyEvent(SignalEvent::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun showWarningImage(event: WarningEvent) {
        //显示告警图片
        logger.info("显示警告图片" + event.isWarning)
        // Sticky and not removed, so each register replays the last warning state and sends the
        // fault report again.
        when (protocol) {
            ProtocolType.PROTOCOL_CCYD.type -> send108()
            // YKC runs showWarningYkc (alias of pushGunRealTimeData) on IO.
            ProtocolType.PROTOCOL_YKC.type, ProtocolType.PROTOCOL_YKC2.type -> CoroutineScope(Dispatchers.IO).launch {
                showWarningYkc()
            }

            ProtocolType.PROTOCOL_XL.type -> {
                // XL and WXN send their fault frames only when at least one gun exists.
                if (ChargeDataManager.gunInfoList.isNotEmpty()) {
                    XinLvFrameSengUtils.terminalAndBatteryStatus()
                }
            }

            ProtocolType.PROTOCOL_WXN.type -> {
                if (ChargeDataManager.gunInfoList.isNotEmpty()) {
                    WxnFrameSengUtils.faultReport()
                }
            }

            ProtocolType.PROTOCOL_EVS.type -> {
                MessagePushManager.totalFaultEvt(ChargeDataManager.gunInfoList.size)
            }

            ProtocolType.PROTOCOL_OCPP.type,
            ProtocolType.PROTOCOL_OCPP2.type -> {
                // On the Ailuo platform with OCPP, showWarningAiluo (alias of
                // pushWarningImageInfo) runs on IO, and an EMS error is also sent when emsProtocol
                // is 3.
                if (PlatformTypeTag.isAiluoPlatform) {
                    CoroutineScope(Dispatchers.IO).launch {
                        showWarningAiluo()
                    }
                    val emsInfo = MmkvUtils.getEmsInfo()
                    if (emsInfo.emsProtocol == 3) {
                        sendEmsErrorAiluo()
                    }
                }
            }
        }
        // The QS total fault event and the UI update run for every protocol, including those with
        // no branch above.
        QsMessagePushManager.totalFaultEvt(ChargeDataManager.gunInfoList.size)
        ChargeManager.uiListener?.updateWarningImage(event.isWarning)
    }

    /**
     * 设置订单号
     * */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun setOrderNo(event: OrderNoEvent) {
        // event.gunType is a 0-based list index here.
        logger.debug(
            "setOrderNo->{} ,gunStatus->{}",
            event,
            ChargeDataManager.gunInfoList[event.gunType].status
        )
        if (ProtocolType.protocolIsOCPP()) {
            // OCPP stores the order number in any gun state.
            ChargeDataManager.gunInfoList[event.gunType].orderNo = event.orderNo
        } else {
            // Non-OCPP stores it only for a READY gun while the EMS SOC stop is off. Otherwise it
            // sends 008 for the gun with false and leaves orderNo unchanged.
            if (ChargeDataManager.gunInfoList[event.gunType].status == StatusData.ChargeStatusType.READY
                && !ChargeDataManager.emsSocStopCharging
            ) {
                ChargeDataManager.gunInfoList[event.gunType].orderNo = event.orderNo
            } else {
                send008(ChargeDataManager.gunInfoList[event.gunType], false)
            }
        }
    }

    /**VIN上传后，OCPP协议下发起 VID 鉴权 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startChargeEvent(event: VinUploadEvent) {
        // Overloads the CCU start handler by parameter type; EventBus chooses the method by event
        // class. connectorIdx is 0-based.
        val vinCode = ConnectorService.getConnectorStatusData(event.connectorIdx).batteryVin
        logger.info("${event.connectorIdx}==VinUploadEvent==$vinCode")
        // An empty VIN does nothing. Only the PROTOCOL_OCPP platform type posts an authorize
        // request, using the VIN prefixed with VID: as the id tag, for the 1-based connector.
        if (vinCode.isNotEmpty()) {
            when (ProtocolType.getPlatformType()) {
                ProtocolType.PROTOCOL_OCPP -> {
                    EventBus.getDefault().post(
                        OCPPAuthorizeEvent(
                            event.connectorIdx + 1,
                            "VID:${vinCode}"
                        )
                    )
                }

                else -> {}
            }

        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    fun getOCPPAuthorizeEvent(event: OCPPAuthorizeResultEvent) {
        val gunIdx = event.connectorId - 1

        // Runs on the posting thread. Results for a gun not in AUTHORIZE are dropped, so a late or
        // repeated result after the state has moved on changes nothing.
        val gunInfo = ChargeDataManager.gunInfoList[gunIdx]
        //检查枪状态，如果不是等待鉴权状态则忽略
        if (gunInfo.status != StatusData.ChargeStatusType.AUTHORIZE) {
            logger.warn("忽略OCPPAuthorizeResult=${gunInfo.status} gun=$gunIdx")
            return
        }
        // orderNo and startTime are read now, before the IO coroutine starts. authorizeCharge
        // (alias of authorizeSuccessCleanup) receives the values as they were when the result
        // arrived.
        val oldOrderNo = gunInfo.orderNo
        val startTime = gunInfo.startTime
        logger.info("===ocpplog===AutoCharge=$event oldOrderNo==$oldOrderNo  startTime==$startTime")

        // Success needs both isSuccess and a positive transaction id. A success with id 0 is
        // treated as failure and left to the CCU.
        if (event.isSuccess && event.transactionId > 0) {
            CoroutineScope(Dispatchers.IO).launch {
                authorizeCharge(oldOrderNo, gunIdx, event, gunInfo, startTime)
            }
        } else {
            logger.info("===ocpplog===VID授权失败,TCU不做逻辑处理等待CCU处理")
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setUserPriceEvent(event: OCPPSetUserPriceEvent) {
        // Shown only under OCPP, together with the stored default price config.
        if (ProtocolType.protocolIsOCPP()) {
            ChargeManager.uiListener?.showCaliforniaPricing(
                setUserPrice = event,
                defaultPrice = MmkvUtils.getDefaultPriceConfig()
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun runningCostEvent(event: OCPPRunningCostEvent) {
        // The cost is rounded half-up to 2 decimals. BigDecimal.valueOf uses the double's shortest
        // decimal text, so 3.455 becomes 3.46. If no gun's orderNo matches, the cost is dropped.
        ChargeDataManager.gunInfoList.find { it.orderNo == event.transactionId.toString() }
            ?.apply {
                val decimal = BigDecimal.valueOf(event.cost).setScale(2, RoundingMode.HALF_UP)
                money = decimal
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finalCostEvent(event: OCPPFinalCostEvent) {

        // Same matching and rounding rule; the final cost replaces any running cost stored in
        // money.
        ChargeDataManager.gunInfoList.find { it.orderNo == event.transactionId.toString() }
            ?.apply {
                val decimal = BigDecimal.valueOf(event.cost).setScale(2, RoundingMode.HALF_UP)
                money = decimal
            }
    }

    //BC连接逻辑
    fun gunCanLoad(connectorIdx: Int): Boolean {
        // Outside BC mode every gun passes. In BC mode only index bcMainGunNo-1 passes; e.g.
        // bcMainGunNo 2 admits index 1 only.
        if (ConfigInfo.isBcMode) {
            if (connectorIdx != ConfigInfo.bcMainGunNo - 1) {
                return false
            }
        }
        return true
    }

    //BC连接逻辑
    fun gunCanLoadDis(connectorIdx: Int): Boolean {
        // True only for indices 2 and 3 while isBcDisMode is on.
        return (connectorIdx == 2 || connectorIdx == 3) && ConfigInfo.isBcDisMode
    }

    fun gunCanLoadDisStart(connectorIdx: Int): Boolean {
        // False only for index 3 while isBcDisModeStart is on; every other index passes.
        return (connectorIdx != 3) || !ConfigInfo.isBcDisModeStart
    }

    fun gunSuccess(): Boolean {
        // True only in BC or remote BC mode with at least two guns, when guns 0 and 1 both have
        // isSuccess from their latest start reply.
        return if (ConfigInfo.isBcMode || ConfigInfo.isRemoteBcMode) {
            if (ChargeDataManager.gunInfoList.size >= 2) {
                ChargeDataManager.gunInfoList[0].isSuccess && ChargeDataManager.gunInfoList[1].isSuccess
            } else false
        } else false
    }

    /** 从 "BYD+VIN+时间" 格式的订单号中提取17位VIN码 */
    fun extractVinFromOrderNo(orderNo: String): String {
        // Example: the prefix, a 17-character VIN and a 14-digit timestamp make 34 characters.
        // After the prefix 31 remain, and the first 17 are returned. An order built with an empty
        // VIN leaves 14 characters, fewer than 17, so the result is empty.
        if (!orderNo.startsWith("BYD")) return ""
        val withoutPrefix = orderNo.removePrefix("BYD")
        if (withoutPrefix.length < 17) return ""
        return withoutPrefix.substring(0, 17)
    }
}
