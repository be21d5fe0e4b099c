/*
 * Runs a VIN-authorized charge start for one connector. On view creation it checks for faults and
 * a plugged cable, then asks the connector to start a VIN charge. A CCU start-complete event
 * records the battery data and, if a VIN was read, starts a 30-second countdown. A VIN upload with
 * a non-empty VIN is sent on as an OCPP authorize request. The authorize result cancels the
 * countdown: success posts card, start and parameter events and moves to step three after one
 * second, while a first failure arms a 60-second job that stops charging unless success arrives
 * first. The handlers share the flags filterEvent, isAuthorizedSuccess and hasStarted60sWait.
 */
package com.drarotor.androidtcu.ui.fragment.ocpp

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.event.CCUStartChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.CCUStartChargeResponseEvent
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.VinUploadEvent
import com.drarotor.androidtcu.bean.event.VinVerifyResultEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.databinding.FragmentChargeVinBinding
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.activity.manager.PriceCalculator
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.utils.FaultUtils
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.LoggerFactory

class OCPPChargeVINFragment :
    BaseLandFragment<FragmentChargeVinBinding>() {

    /**
     * Zero-based connector index; the OCPP connector id and FaultUtils use gunIdx + 1.
     */
    private var gunIdx = 0;
    /**
     * While true, stop-complete events for this connector are consumed here and turned into a
     * GetBackFragmentEvent; it is set false just before moving to step three.
     */
    private var filterEvent = true

    /** 标记是否认证成功，防止多次进入第三页 */
    private var isAuthorizedSuccess = false
    /** 标记是否已经启动过60秒等待 */
    private var hasStarted60sWait = false

    /** VIN获取倒计时协程，收到授权结果或取消时中断 */
    private var vinWaitJob: Job? = null

    /** VIN授权失败后60秒自动停止协程 */
    private var autoStopJob: Job? = null

    /** VIN授权失败后等待60秒自动停止（毫秒） */
    private val AUTO_STOP_DELAY = 60000L

    companion object VINFragment {
        /**
         * Stores the index under the "gunIdx" key that onViewCreated reads back.
         */
        fun newInstance(gunIdx: Int): OCPPChargeVINFragment {
            val args = Bundle()
            args.putInt("gunIdx", gunIdx)
            val fragment = OCPPChargeVINFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast only succeeds when the fragment was built with arguments, as newInstance does.
        gunIdx = arguments?.getInt("gunIdx") as Int
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // re-created view from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Flags are reset so a reused instance starts with no authorization state.
        filterEvent = true
        isAuthorizedSuccess = false
        hasStarted60sWait = false
        init()

        MyApplication.logger.info("==Created OCPPChargeVINFragment==${gunIdx}")
    }

    fun init() {
        // Initial tip; startVinWaitCountdown overwrites it with the seconds left.
        binding.tvStartTip.text = getString(R.string.text_auto_charge);
        // checkEnableChange has already shown a message and popped home when it returns false, so
        // no charge is requested then.
        if (checkEnableChange()) {
            val connector = ConnectorService.getConnector(gunIdx)
            connector.startChargeVin()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startChargeEvent(event: CCUStartChargeResponseEvent) {
        // Only VIN-started charges count here, and the connector index is not compared, so a
        // failure on any connector's VIN start pops this screen home.
        if (event.vinCharge == true) {
            val eventGunIdx = event.connectorIdx
            if (event.success) {
                LoggerFactory.getLogger("OCPPChargeVINFragment").error("===开始启动枪成功===${eventGunIdx}")
                ChargeDataManager.initChargingInfo(event.connectorIdx)
            } else {
                LoggerFactory.getLogger("OCPPChargeVINFragment").error("===开始启动枪失败===${eventGunIdx}")
                showMsg(getString(R.string.text_toast_start_failure))
                popTo(OCPPHomeFragment::class.java, false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVinUpload(event: VinUploadEvent) {
        // Each connector's fragment handles only its own VIN uploads.
        if(event.connectorIdx != gunIdx){
            return
        }

        val connectorStatusData = ConnectorService.getConnectorStatusData(event.connectorIdx)
        val strVIN = connectorStatusData.batteryVin

        MyApplication.logger.info("==VinUploadEvent==${strVIN}")
        // An empty VIN sends no request, so a countdown that is already running will time out.
        if(strVIN.length > 0){
            // The OCPP connector id is one-based, and the id tag is the VIN with the "VID:"
            // prefix.
            EventBus.getDefault().post(OCPPAuthorizeEvent(gunIdx+1,"VID:"+strVIN))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startChargeCompleteEvent(event: CCUStartChargeCompleteEvent) {
        if (event.vinCharge == true && event.connectorIdx == gunIdx) {
            val eventGunIdx = event.connectorIdx
            if (event.success) {
                LoggerFactory.getLogger("OCPPChargeVINFragment").error("===启动枪成功===${eventGunIdx}")
                val connectorStatusData =
                    ConnectorService.getConnectorStatusData(event.connectorIdx)
                val gunInfo =
                    ChargeDataManager.getGunInfoList().get(event.connectorIdx)
                gunInfo.demandVol = connectorStatusData.batteryVoltageDemand.toString()
                gunInfo.demandCur = connectorStatusData.batteryCurrentDemand.toString()
                gunInfo.remainingTime = connectorStatusData.batteryResidueChargingTime
                gunInfo.startSoc = connectorStatusData.batterySoc
                // A reading above 100 is taken to be scaled by ten, so a raw 850 is stored as 85.
                if (gunInfo.startSoc > 100) {
                    gunInfo.startSoc = gunInfo.startSoc / 10
                }
                gunInfo.price = PriceCalculator.getPrice()
                gunInfo.servicePrice = PriceCalculator.getServicePrice()

                val strVIN = connectorStatusData.batteryVin
                // With a VIN the fragment waits for authorization; without one it stops at once
                // with reason code 125, the same code the 60-second timeout uses.
                if (strVIN.length > 0) {
                    startVinWaitCountdown()
                } else {
                    // This scope is not tied to the fragment lifecycle, so the block still runs if
                    // the view is destroyed before it starts.
                    CoroutineScope(Dispatchers.Main).launch {
                        ChargeDataManager.getGunInfoList().get(gunIdx).isSuccess = false
                        ConnectorService.getConnector(gunIdx).stopCharge(125)
                        showMsg(getString(R.string.text_toast_vin_get_failure))
                    }
                }
            } else {
                LoggerFactory.getLogger("OCPPChargeVINFragment").error("===启动枪失败===${eventGunIdx}")
                // The failure reason is recorded before leaving so later screens can show it.
                ChargeDataManager.getGunInfoList().get(eventGunIdx).endReason =
                    event.reason
                CoroutineScope(Dispatchers.Main).launch {
                    showMsg(getString(R.string.text_toast_start_failure))
                    popTo(OCPPHomeFragment::class.java, false)
                }
            }
        }
    }

    /**
     * POSTING mode with priority 10 makes this run on the posting thread ahead of lower-priority
     * subscribers, which cancelEventDelivery requires.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 10)
    fun stopChargeCompleteEvent(it: CCUStopChargeCompleteEvent) {
        // endReason is written for every connector's stop event, whether or not it is filtered.
        ChargeDataManager.getGunInfoList().get(it.connectorIdx).endReason =
            it.reason
        if (filterEvent && it.connectorIdx == gunIdx) {
            EventBus.getDefault().cancelEventDelivery(it);
            EventBus.getDefault().post(GetBackFragmentEvent(false, gunIdx))
        }
    }

    /**
     * POSTING mode runs this on the poster's thread; work that touches the UI is started through
     * lifecycleScope.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0)
    public fun getOCPPAuthorizeEvent(event: OCPPAuthorizeResultEvent) {
        MyApplication.logger.error("===ocpplog===收到VIN授权结果 event=$event")
        // Results for other connectors are ignored; the connector id is 1-based.
        if (event.connectorId != gunIdx + 1) {
            return
        }
        // 授权结果到达，取消倒计时
        vinWaitJob?.cancel()
        vinWaitJob = null
        // Success needs both the flag and a positive transaction id; anything else falls into the
        // failure branch.
        if(event.isSuccess == true && event.transactionId > 0){
            // 标记授权成功
            isAuthorizedSuccess = true

            // 取消自动停止任务
            autoStopJob?.cancel()
            autoStopJob = null
            hasStarted60sWait = false

            val cardInfo = CardUserInfo(event.connectorId,event.idTag,BigDecimal("99999999"))
            EventBus.getDefault().post(cardInfo)
            // These posts let other subscribers set up the charge as if a card had authorized it,
            // with the billing parameters reset for this connector.
            EventBus.getDefault().post(CCUStartChargeResponseEvent(gunIdx, true, false));
            // 重置计费参数
            EventBus.getDefault().post(ChargeParamEvent(0, BigDecimal(0.0), gunIdx + 1, event.idTag));
            EventBus.getDefault().post(VinVerifyResultEvent(gunIdx, true))

            //如果是爱鲁平台
            if(PlatformTypeTag.isAiluoPlatform){
                // Sends only this connector's entry, matched by its one-based id.
                MessagePushManager.realTimeData(mapOf(
                    "infoType" to 3,
                    "gunInfoList" to  ChargeDataManager.getGunInfoList().filter { it.id - 1 == gunIdx }
                ))
            }
            // filterEvent is cleared only after the delay, so a stop during that second still
            // returns to the previous fragment.
            lifecycleScope.launch {
                // VIN鉴权直接启动成功，延迟1s跳转充电过渡页
                delay(1*1000)
                filterEvent = false
                start(OCPPChargeStepThreeFragment.ThreeFragment.newInstance(gunIdx))
            }

        }else{
            // 防止多次进入：仅第一次失败触发60秒等待，且授权未成功
            if(!hasStarted60sWait && !isAuthorizedSuccess){
                // Later failures are ignored once the wait is armed; a success in the meantime
                // cancels autoStopJob and clears this flag.
                hasStarted60sWait = true
                MyApplication.logger.error("VIN直接授权失败，启动60秒远程启动等待 gun=${gunIdx}")

                // 启动60秒自动停止协程，授权成功时取消
                autoStopJob?.cancel()
                // Re-checks isAuthorizedSuccess when it fires, in case a success arrived without
                // cancelling the job.
                autoStopJob = lifecycleScope.launch {
                    delay(AUTO_STOP_DELAY)
                    // 60秒到，若仍未认证成功，停止充电
                    if(!isAuthorizedSuccess){
                        MyApplication.logger.error("60秒内未远程启动，停止充电 gun=${gunIdx}")
                        ChargeDataManager.getGunInfoList().get(gunIdx).isSuccess = false
                        ConnectorService.getConnector(gunIdx).stopCharge(125)
                    }
                }
            }
        }
    }


    /**
     * Returns true only when the connector has no warning, is not in FAULT status and is plugged
     * in; otherwise it shows the reason and pops to OCPPHomeFragment.
     */
    fun checkEnableChange(): Boolean {
        val connectorStatusData = ConnectorService.getConnectorStatusData(gunIdx)
        if (FaultUtils.checkWaring(gunIdx + 1) || connectorStatusData.chargeStatus == StatusData.ChargeStatusType.FAULT) {
            showMsg(getString(R.string.text_toast_have_fault))
            popTo(OCPPHomeFragment::class.java, false)
            return false
        }

        if (connectorStatusData.plugIn) {
            return true
        } else {
            showMsg(getString(R.string.text_toast_no_plugged))
            popTo(OCPPHomeFragment::class.java, false)
            return false
        }
    }

    /**
     * 启动VIN获取倒计时
     * 30秒内未收到授权结果则自动停止充电并提示
     * 收到OCPPAuthorizeResultEvent时取消倒计时
     */
    fun startVinWaitCountdown() {
        // 先取消已有的倒计时，防止重复
        vinWaitJob?.cancel()
        // The flow emits 30 down to 1 with a one-second delay after each, so the timeout check at
        // second 1 runs about 29 seconds after the start.
        vinWaitJob = lifecycleScope.launch {
            // 30秒倒计时，每秒更新UI
            (30 downTo 1).asFlow()
                .onEach { second ->
                    // 更新倒计时显示
                    withContext(Dispatchers.Main) {
                        binding.tvStartTip.text = getString(R.string.text_find_vin, second.toString())
                    }
                    // 实时检查授权状态，授权成功则立即取消
                    if (isAuthorizedSuccess) {
                        // Cancelling the job stops the flow at its next suspension; return@onEach
                        // skips the timeout check for this emission.
                        this@launch.cancel()
                        return@onEach
                    }

                    // 倒计时结束
                    if(second == 1){
                        // VIN获取超时，停止充电
                        withContext(Dispatchers.Main) {
                            if(!isAuthorizedSuccess){
                                MyApplication.logger.error("===VIN获取超时，停止充电 gun=${gunIdx}")
                                ChargeDataManager.getGunInfoList().get(gunIdx).isSuccess = false
                                // Reason code 143 marks a VIN authorization timeout, unlike the
                                // 125 used for a missing VIN or the 60-second wait.
                                ConnectorService.getConnector(gunIdx).stopCharge(143)
                                showMsg(getString(R.string.text_toast_vin_verify_overtime))
                            }
                        }
                    }

                    delay(1000)
                }
                .collect()
        }
    }

    /**
     * lifecycleScope belongs to the fragment, not its view, so jobs that touch binding are
     * cancelled here before the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        vinWaitJob?.cancel()
        autoStopJob?.cancel()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
