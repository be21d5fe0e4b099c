/*
 * Runs a VIN-based charge start for one connector. It either asks the operator to type a VIN in a
 * popup, or commands the connector to start and read the VIN from the vehicle, then sends that VIN
 * to whichever backend protocol is configured. Results arrive as EventBus events in a fixed order:
 * a start response, then a start-complete carrying battery status, then the account reply. A
 * failed stop can also arrive. A good account reply within the 30-second countdown leads to
 * ChargeStepThreeFragment. A failure, low balance, timeout or fault stops the connector and/or
 * returns to HomeFragment. Per-connector state is shared through ChargeDataManager.gunInfoList,
 * indexed by gunIdx.
 */
package com.drarotor.androidtcu.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.AccountInfo
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.CCUStartChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.CCUStartChargeResponseEvent
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.VinStartChargeResponseEvent
import com.drarotor.androidtcu.bean.event.VinVerifyResultEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StartArgs
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.databinding.FragmentChargeVinBinding
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.common.utils.CommonDataFormatUtils
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.evs.bean.StartChargeAuthEvent
import com.drarotor.androidtcu.platform.evs.bean.StartChargeResultEvent
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.OrderNumberManager
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.activity.manager.PriceCalculator
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.ui.wigets.InputPopup
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.send204
import com.lxj.xpopup.XPopup
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Receives events only while registered, from onViewCreated until onDestroyView. Its priority-10
 * POSTING subscribers can cancel delivery of an event, so lower-priority subscribers never see it.
 */
class ChargeVINFragment : BaseLandFragment<FragmentChargeVinBinding>() {
    /**
     * Zero-based connector index. ChargeDataManager.gunInfoList and ConnectorService take it
     * directly, while protocol frames and GunInfo-style numbering receive gunIdx + 1.
     */
    @JvmField
    var gunIdx = 0
    /**
     * Makes the 17-character auto-confirm fire at most once per popup. showInputVIN resets it each
     * time it opens the popup.
     */
    @JvmField
    var vinAutoConfirmed = false
    /**
     * True while the VIN authorization reply is awaited. startWait checks it after every
     * one-second tick and cancels the countdown once it is false. getVINCodeInfoEvent clears it,
     * and so does the countdown reaching 1.
     */
    @JvmField
    var waitVIN = false
    /**
     * While true, stopChargeCompleteEvent swallows stop-complete events for this gun and posts
     * GetBackFragmentEvent instead. It is cleared one second after a successful account reply,
     * just before moving to step three.
     */
    @JvmField
    var filterEvent = true
    @JvmField
    val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    /**
     * Read once, when the fragment is constructed. Both protocol `when` blocks use this value, so
     * a protocol stored later is not seen by this instance.
     */
    @JvmField
    var protocol = MmkvUtils.getProtocol()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // newInstance puts "gunIdx" into the arguments bundle that is read here.
        gunIdx = arguments?.getInt("gunIdx") as Int
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        filterEvent = true

        // The three listed project codes take the manual VIN entry path. Every other code starts
        // the connector directly, so that it reads the VIN from the vehicle.
        when(MmkvUtils.getOtherSet().projectCode){
            "1001"->{
                showInputVIN()
            }
            "1003"->{
                showInputVIN()
            }
            "1005"->{
                showInputVIN()
            }
            else->{
                init()
            }
        }

    }


    /**
     * With startByVIN true, the connector or connectors start and read the VIN, and authorization
     * follows in startChargeCompleteEvent. With false, a typed VIN is treated as accepted and the
     * flow goes straight on to step two.
     */
    fun init(startByVIN: Boolean = true) {
        // On failure, checkEnableChange has already shown a message and popped back to
        // HomeFragment, so returning here is all that is left to do.
        if (!checkEnableChange()) return
        // In bc mode both connectors 0 and 1 start together with the same StartArgs, and connector
        // 0 is master, whatever gunIdx is.
        if (ConfigInfo.isBcMode) {
            // vinStartComplete stays false while a VIN start is in progress. onDestroyView sets it
            // back to true for gunIdx.
            ChargeDataManager.gunInfoList[0].vinStartComplete = false
            ChargeDataManager.gunInfoList[1].vinStartComplete = false
            val startArgs = StartArgs()
            startArgs.disCharge = false
            startArgs.bcMode = ConfigInfo.isBcMode
            startArgs.vinStart = true
            if (ConfigInfo.isBcMode) {
                startArgs.bcConnectorIdxList = arrayOf(0, 1)
                startArgs.bcMasterIdx = 0
            }
            ConnectorService.getConnector(0).apply {
                startCharge(startArgs)
            }
            ConnectorService.getConnector(1).apply {
                startCharge(startArgs)
            }
        } else {
            if (startByVIN) {
                // In single mode only the entry for gunIdx is marked and started.
                ChargeDataManager.gunInfoList[gunIdx].vinStartComplete = false
                ConnectorService.getConnector(gunIdx).apply {
                    startChargeVin()
                }
            } else {
                // For the manual path, CardUserInfo is posted with account "password" and a large
                // fixed balance. ChargeParamEvent gets first argument 5. Then
                // ChargeStepTwoFragment opens with second argument 3.
                ChargeDataManager.gunInfoList[gunIdx].vinStartComplete = true
                EventBus.getDefault().post(
                    CardUserInfo(gunIdx + 1, "password", BigDecimal("9999999999"))
                )
                EventBus.getDefault().post(ChargeParamEvent(5, BigDecimal(0.0), gunIdx + 1, "password"))
                start(ChargeStepTwoFragment.newInstance(gunIdx, 3))
            }
        }
    }

    fun showInputVIN() {
        vinAutoConfirmed = false
        // dismissOnTouchOutside(false) means the popup closes only through confirm or cancel.
        val popuView = XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .asCustom(
                InputPopup(requireActivity(), "Scan VIN").apply {
                    setOnConfirmListener {
                        // The popup can outlive the fragment. Without the isAdded check, showMsg,
                        // getString or navigation would run on a detached fragment.
                        if (!this@ChargeVINFragment.isAdded) return@setOnConfirmListener
                        showMsg("VIN: $it")
                        // The VIN is stored both globally and on this gun's entry before
                        // init(false) starts the charge flow.
                        ChargeDataManager.scanVIN = it
                        ChargeDataManager.gunInfoList[gunIdx].scanVIN = it
                        init(false)
                    }
                    setOnCancelListener {
                        if (!this@ChargeVINFragment.isAdded) return@setOnCancelListener
                        showMsg("Cancel charge")
                        // Cancelling abandons the start and returns to HomeFragment.
                        popTo(HomeFragment::class.java, false)
                    }
                    setOnTextChangeListener {
                        logger.info("==InputPopup: $it")
                        // a full 17-character VIN confirms the input once without pressing confirm
                        if (!vinAutoConfirmed && it.length == 17) {
                            // The flag is set before triggerConfirm, so text changes after the
                            // first 17-character value never confirm a second time.
                            vinAutoConfirmed = true
                            triggerConfirm()
                        }
                    }
                    setOnInputCompletedListener {
                    }
                }
            )
        popuView.show()
    }

    /**
     *
     *发送启枪请求回包
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startChargeEvent(event: CCUStartChargeResponseEvent) {
        // Only events flagged vinCharge are handled. Start responses from other start paths share
        // this event type and are ignored here.
        if (event.vinCharge) {
            val connectorIdx = event.connectorIdx
            if (event.success) {
                LoggerFactory.getLogger("ChargeVINFragment").error("===开始启动枪成功===$connectorIdx")
                // On success only the charging info is initialised. Authorization waits for
                // CCUStartChargeCompleteEvent.
                ChargeDataManager.initChargingInfo(event.connectorIdx)
            } else {
                LoggerFactory.getLogger("ChargeVINFragment").error("===开始启动枪失败===$connectorIdx")
                showMsg(getString(R.string.text_toast_start_failure))
                popTo(HomeFragment::class.java, false)
            }
        }
    }

    /**
     *
     *启停枪结果回包
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startChargeCompleteEvent(event: CCUStartChargeCompleteEvent) {
        if (event.vinCharge) {
            val connectorIdx = event.connectorIdx
            if (event.success) {
                // The status snapshot taken at completion supplies the demand values, SOC, VIN and
                // insulation readings copied to the gun entry.
                val connectorStatusData = ConnectorService.getConnectorStatusData(connectorIdx)
                logger.info("===启动枪成功===${connectorIdx} vin=${connectorStatusData.batteryVin}")
                ChargeDataManager.gunInfoList[connectorIdx].apply {
                    demandVol = connectorStatusData.batteryVoltageDemand.toString()
                    demandCur = connectorStatusData.batteryCurrentDemand.toString()
                    remainingTime = connectorStatusData.batteryResidueChargingTime
                    startSoc = connectorStatusData.batterySoc
                    carVIN = connectorStatusData.batteryVin
                    // An SOC above 100 is scaled down by ten. For example, 850 becomes 85, while
                    // 85 stays 85.
                    if (startSoc > 100) {
                        startSoc = startSoc / 10
                    }
                    // Prices are captured at start time for this gun.
                    price = PriceCalculator.getPrice()
                    servicePrice = PriceCalculator.getServicePrice()
                    insulationPositive = connectorStatusData.insulationResistancerPositive
                    insulationNegative = connectorStatusData.insulationResistancerNegative
                    insulationResistancerCar = connectorStatusData.insulationResistancerCar
                }
                // In bc mode both connectors fill in their gun entry, but only connector 0 goes on
                // to authorization, so a paired start authorizes once.
                if (ConfigInfo.isBcMode && connectorIdx != 0) {
                    logger.info("===并充只认证枪1===${connectorIdx} vin=${connectorStatusData.batteryVin}")
                    return
                }
                //项目直接启动
                when (MmkvUtils.getOtherSet().projectCode) {
                    "1001"->{
                        start(ChargeStepThreeFragment.newInstance(gunIdx))
                    }
                    "1003"->{
                        start(ChargeStepThreeFragment.newInstance(gunIdx))
                    }
                    "1005"->{
                        start(ChargeStepThreeFragment.newInstance(gunIdx))
                    }
                    else -> {
                        if (connectorStatusData.batteryVin.isNotEmpty()) {
                            // waitVIN is set before the countdown starts, so the countdown's first
                            // check after one second finds it true. A protocol value that matches
                            // no branch sends nothing, and the countdown then stops the connector.
                            waitVIN = true
                            startWait()
                            when (protocol) {
                                ProtocolType.PROTOCOL_CCYD.type -> {
                                    if (connectorIdx == 0 || !ConfigInfo.isBcMode)
                                        send204(createAccountInfo(connectorStatusData.batteryVin))
                                }

                                ProtocolType.PROTOCOL_YKC2.type,ProtocolType.PROTOCOL_YKC.type->{
                                    YkcFrameSengUtils.proctiveStartRequest(
                                        gunIdx,
                                        3,
                                        0,
                                        connectorStatusData.batteryVin,
                                        ""
                                    )
                                }

                                ProtocolType.PROTOCOL_XL.type->{
                                    XinLvFrameSengUtils.proctiveVinStartRequest(gunIdx, 1, 0, connectorStatusData.batteryVin, "")
                                }

                                ProtocolType.PROTOCOL_WXN.type->{
                                    WxnFrameSengUtils.proctiveStartRequest(
                                        gunIdx,
                                        1,
                                        0,
                                        connectorStatusData.batteryVin,
                                        ""
                                    )
                                }

                                ProtocolType.PROTOCOL_EVS.type->{
                                    // A fresh order number is stored on the gun before the auth
                                    // request. The request carries it, and a later
                                    // remoteStartResponse reads it back from the same entry.
                                    ChargeDataManager.gunInfoList[connectorIdx].orderNo =
                                        OrderNumberManager.generateOrderNumber(true)
                                    MessagePushManager.proctiveStartRequest(
                                        mapOf(
                                            "params" to StartChargeAuthEvent(
                                                connectorIdx + 1,
                                                "",
                                                ChargeDataManager.gunInfoList[connectorIdx].orderNo,
                                                11,
                                                connectorStatusData.batteryVin,
                                                connectorStatusData.batterySoc,
                                                connectorStatusData.batteryAh,
                                                0,
                                                CommonDataFormatUtils.multiplyAndConvert(
                                                    connectorStatusData.batteryVoltageMeasure,
                                                    10
                                                )
                                            )
                                        )
                                    )
                                }

                                ProtocolType.PROTOCOL_ZSH.type->{
                                    ZshFrameSengUtils.proctiveStartRequest(
                                        gunIdx,
                                        3,
                                        0,
                                        connectorStatusData.batteryVin,
                                        ""
                                    )
                                }

                                ProtocolType.PROTOCOL_XJU.type->{
                                    XjuFrameSengUtils.proctiveVinStartRequest(
                                        gunIdx,
                                        3,
                                        0,
                                        connectorStatusData.batteryVin,
                                        ""
                                    )
                                }
                            }
                        } else {
                            // An empty VIN cannot be authorized, so the connector is stopped with
                            // code 142 and the user is told.
                            CoroutineScope(Dispatchers.Main).launch {
                                ChargeDataManager.gunInfoList[gunIdx].isSuccess = false
                                ConnectorService.getConnector(gunIdx).stopCharge(142)
                                showMsg(getString(R.string.text_toast_vin_get_failure))
                            }
                        }
                    }
                }
            } else {
                logger.info("===启动枪失败===$connectorIdx")
                // The end reason is recorded for every connector. In bc mode only connector 0
                // shows the message and pops home, so the user sees it once.
                ChargeDataManager.gunInfoList[connectorIdx].endReason = event.reason
                if (connectorIdx == 0 || !ConfigInfo.isBcMode) {
                    CoroutineScope(Dispatchers.Main).launch {
                        showMsg(getString(R.string.text_toast_start_failure))
                        popTo(HomeFragment::class.java, false)
                    }
                }
                // For XJU a failed start is also reported with event 130, type 7 and the
                // connector's reason.
                if (ProtocolType.protocolIsXJU()){
                    XjuFrameSengUtils.eventReport130(
                        connectorIdx + 1,
                        7,
                        event.reason)
                }
            }
        }
    }

    /**
     *充电结束
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    fun stopChargeCompleteEvent(event: CCUStopChargeCompleteEvent) {
        // When any project code is set, this handler does nothing and the event reaches the other
        // subscribers untouched.
        if (MmkvUtils.getOtherSet().projectCode.isNotEmpty())return
        if (event.connectorIdx == gunIdx) {
            ChargeDataManager.gunInfoList[event.connectorIdx].endReason = event.reason
            // cancelEventDelivery works only from a POSTING subscriber during delivery. Priority
            // 10 puts this handler ahead of lower-priority ones, which then never receive the stop
            // event. GetBackFragmentEvent(false, gunIdx) is posted in its place.
            if (filterEvent) {
                EventBus.getDefault().cancelEventDelivery(event)
                EventBus.getDefault().post(GetBackFragmentEvent(false, gunIdx))
            }
        }
    }

    /**
     *获取到VIN码信息
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    fun getVINCodeInfoEvent(event: ChargeUserInfo) {
        // Delivery is cancelled for every ChargeUserInfo, including the 999 branch, so
        // lower-priority subscribers never see it.
        EventBus.getDefault().cancelEventDelivery(event)
        // Clearing waitVIN ends the countdown at its next check.
        waitVIN = false
        // A gunNo of 999 stops the charge instead of continuing. In bc mode both connectors are
        // stopped.
        if (event.gunNo==999){
            CoroutineScope(Dispatchers.Main).launch {
                if (ConfigInfo.isBcMode){
                    ChargeDataManager.gunInfoList[0].isSuccess = false
                    ChargeDataManager.gunInfoList[1].isSuccess = false
                    // The comparison is on the string, so only the exact string "0" selects code
                    // 69. For example, "0.00" selects 142.
                    if (event.accountMoney=="0"){
                        ConnectorService.getConnector(0).stopCharge(69)
                        ConnectorService.getConnector(1).stopCharge(69)
                    }else{
                        ConnectorService.getConnector(0).stopCharge(142)
                        ConnectorService.getConnector(1).stopCharge(142)
                    }
                }else{
                    ChargeDataManager.gunInfoList[gunIdx].isSuccess = false
                    if (event.accountMoney=="0"){
                        ConnectorService.getConnector(gunIdx).stopCharge(69)
                    }else{
                        ConnectorService.getConnector(gunIdx).stopCharge(142)
                    }
                }
            }
            // After a stop in the 999 case, EVS reports start result 11 with code 5001, and ZSH
            // reports result 0 with 3. Non-empty order or trade numbers overwrite the stored ones
            // first.
            if (ProtocolType.protocolIsEVS()){
                if (event.orderNo.isNotEmpty()){
                    ChargeDataManager.gunInfoList[gunIdx].orderNo=event.orderNo
                }
                if (event.tradeNo.isNotEmpty()){
                    ChargeDataManager.gunInfoList[gunIdx].tradeNo=event.tradeNo
                }
                remoteStartResponse(ChargeDataManager.gunInfoList[gunIdx],11,5001)
            } else if (ProtocolType.protocolIsZSH()){
                ZshFrameSengUtils.startResultResponse(ChargeDataManager.gunInfoList[gunIdx].orderNo,gunIdx+1,0,3)
            }
        }else{
            // The balance is compared with 0.5. For example, "0.50" is not above it, so the
            // connector is stopped with code 69. "0.51" continues. A non-numeric accountMoney
            // makes the BigDecimal constructor throw.
            if (BigDecimal(event.accountMoney) <= BigDecimal(0.5)) {
                CoroutineScope(Dispatchers.Main).launch {
                    if (ConfigInfo.isBcMode){
                        ChargeDataManager.gunInfoList[0].isSuccess = false
                        ChargeDataManager.gunInfoList[1].isSuccess = false
                        ConnectorService.getConnector(0).stopCharge(69)
                        ConnectorService.getConnector(1).stopCharge(69)
                        showMsg(getString(R.string.text_toast_not_sufficient_funds))
                    }else{
                        ChargeDataManager.gunInfoList[gunIdx].isSuccess = false
                        ConnectorService.getConnector(gunIdx).stopCharge(69)
                        showMsg(getString(R.string.text_toast_not_sufficient_funds))
                    }
                }
                return
            }
            // In bc mode only the fragment for gun 0 continues past the balance check.
            if (gunIdx != 0 && ConfigInfo.isBcMode)return
            EventBus.getDefault()
                .post(CardUserInfo(event.gunNo, event.accountNo, BigDecimal(event.accountMoney)))
            // Empty order or trade numbers keep the stored values, such as the EVS order number
            // generated at start.
            if (event.orderNo.isNotEmpty()){
                ChargeDataManager.gunInfoList[gunIdx].orderNo=event.orderNo
            }
            if (event.tradeNo.isNotEmpty()){
                ChargeDataManager.gunInfoList[gunIdx].tradeNo=event.tradeNo
            }
            // Protocols not listed here send no completion frame.
            when (protocol) {
                ProtocolType.PROTOCOL_YKC2.type,ProtocolType.PROTOCOL_YKC.type->{
                    YkcFrameSengUtils.startChargeCompleteComplete(
                        ChargeDataManager.gunInfoList[gunIdx].orderNo,
                        gunIdx+1,
                        ConnectorService.getConnectorStatusData(gunIdx)
                    )
                }

                ProtocolType.PROTOCOL_ZSH.type->{
                    ZshFrameSengUtils.startChargeCompleteComplete(
                        ChargeDataManager.gunInfoList[gunIdx].orderNo,
                        gunIdx+1,
                        ConnectorService.getConnectorStatusData(gunIdx)
                    )
                    ZshFrameSengUtils.startResultResponse(ChargeDataManager.gunInfoList[gunIdx].orderNo,gunIdx+1,1,0)
                }

                ProtocolType.PROTOCOL_EVS.type->{
                    remoteStartResponse(ChargeDataManager.gunInfoList[gunIdx],10,0)
                }
                ProtocolType.PROTOCOL_WXN.type->{
                    WxnFrameSengUtils.startChargeCompleteComplete(
                        ChargeDataManager.gunInfoList[gunIdx].orderNo,
                        gunIdx+1,
                        ConnectorService.getConnectorStatusData(gunIdx)
                    )
                }
            }

            // These three events are posted at once. Navigation waits one second inside
            // lifecycleScope, so it is dropped if the fragment's lifecycle ends first.
            EventBus.getDefault().post(VinStartChargeResponseEvent(gunIdx, true, false))
            EventBus.getDefault().post(ChargeParamEvent(0, BigDecimal(0.0), event.gunNo,event.accountNo))
            EventBus.getDefault().post(VinVerifyResultEvent(gunIdx, true))
            lifecycleScope.launch {
                delay(1000)
                // Clearing filterEvent first lets stop events through to the normal handlers once
                // this screen is left.
                filterEvent = false
                start(ChargeStepThreeFragment.newInstance(gunIdx))
            }
        }
    }

    /**
     * Sends the EVS start result using gunInfo's id, order number and VIN. The trade number is
     * read from the gunIdx entry instead.
     */
    fun remoteStartResponse(gunInfo: GunInfo,startResult: Int,faultCode: Int){
        MessagePushManager.remoteStartResponse(mapOf(
            "params" to StartChargeResultEvent(
                gunInfo.id,
                gunInfo.orderNo,
                ChargeDataManager.gunInfoList[gunIdx].tradeNo,
                startResult,
                faultCode,
                gunInfo.carVIN
            )
        ))
    }



    /**判断是否可以启动*/
    fun checkEnableChange(): Boolean {
        // Returns true only when there is no warning for gunIdx + 1 and the status is not FAULT.
        // On false it has already shown a message and popped home.
        val connectorStatusData = ConnectorService.getConnectorStatusData(gunIdx)

            if (!FaultUtils.checkWaring(gunIdx+1)&& connectorStatusData.chargeStatus != StatusData.ChargeStatusType.FAULT) {
                if (!connectorStatusData.plugIn)
                {
                    //未检测到插枪
                    if (ChargeDataManager.gunInfoList[gunIdx].type!=6){
                        showMsg(getString(R.string.text_toast_no_plugged))
                        popTo(HomeFragment::class.java, false)
                        return false
                    }
                }
                return true
            } else {
                showMsg(getString(R.string.text_toast_have_fault))
                popTo(HomeFragment::class.java, false)
                return false
            }

    }



    /**
     * Counts down from 30 to 1, one tick per second. Each tick shows the remaining seconds, waits
     * a second, then cancels if waitVIN is false. Tick 30 runs at about 0 s and tick 1 at about 29
     * s. Tick 1 stops the connector with code 143 and reports a timeout.
     */
    fun startWait() {
        lifecycleScope.launch {
            (30 downTo 1)
                .asFlow()
                .onEach {
                    withContext(Dispatchers.Main) {
                        // The prompt is formatted with the seconds remaining, for example "30" on
                        // the first tick.
                        binding.tvStartTip.text = getString(R.string.text_find_vin, it.toString())
                    }
                    if (it==1) {
                        // waitVIN is cleared before stopping, so the check after the final delay
                        // ends the flow.
                        waitVIN = false
                        withContext(Dispatchers.Main) {
                            ChargeDataManager.gunInfoList[gunIdx].isSuccess = false
                            ConnectorService.getConnector(gunIdx).stopCharge(143)
                            if (ProtocolType.protocolIsXJU())
                            // XJU also reports event 130 with type 4 and reason -1 on timeout.
                            XjuFrameSengUtils.eventReport130(gunIdx+1,4,-1)
                            showMsg(getString(R.string.text_toast_vin_verify_overtime))
                        }
                    }
                    delay(1000)
                    if (!waitVIN) {
                        // Cancels the countdown coroutine, so no further ticks run and no timeout
                        // stop happens.
                        cancel()
                    }
                }.collect()
        }
    }


    /**
     * Builds the CCYD request with the 1-based gun number, the device number and the VIN as the
     * code. Every other field is a fixed literal.
     */
    fun createAccountInfo(code: String): AccountInfo {
        return AccountInfo(
            0,
            "1",
            (gunIdx + 1).toString(),
            MmkvUtils.getDeviceNumber(),
            code,
            "0000",
            "00",
            "0000000000000000000000000000000000000000000000000000000000000000",
            "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000",
            "00000000"
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Marks the VIN start as finished for this gun, whether it succeeded or not. After
        // unregistering, no handler in this fragment runs.
        ChargeDataManager.gunInfoList[gunIdx].vinStartComplete = true
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }


    }

    companion object VINFragment{
        /**
         * Stores gunIdx in the arguments, where onViewCreated reads it.
         */
        fun newInstance(gunIdx: Int): ChargeVINFragment {
            val bundle = Bundle()
            bundle.putInt("gunIdx", gunIdx)
            val fragment = ChargeVINFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
