/*
 * Runs the authorize-and-start step of an OCPP charging session on one connector. newInstance
 * stores gunIdx, type, cardNo and adminCard in the arguments, onViewCreated reads them back, and
 * init posts an OCPPStartChargeEvent. For a non-admin card swipe, init also starts a timeout
 * coroutine. The authorize result arrives over EventBus in getOCPPAuthorizeEvent, which clears
 * waitAuthorize so the timeout loop ends, then either starts charging or discharging or shows the
 * failure and returns to OCPPHomeFragment. EventBus registration is made in onCreate and removed
 * in onDestroyView, where the wait job is also cancelled.
 */
package com.drarotor.androidtcu.ui.fragment.ocpp

import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.TransactionEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.databinding.FragmentChargeStepTwoBinding
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStartChargeEvent
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/***********
 * 鉴权&&开始充电
 */
class OCPPChargeStepTwoFragment : BaseLandFragment<FragmentChargeStepTwoBinding>() {
    /**
     * Zero-based connector index; events and FaultUtils use the one-based number gunIdx + 1.
     */
    private var gunIdx = 0
    private var job: Job? = null
    /**
     * 0 and 4 take the card/authorize path in init; any other value takes the remote path.
     */
    private var type: Int = 0 //交易方式
    private var cardNo: String = ""
    private var adminCard: Boolean = false
    /**
     * Shared flag: startWait sets it and its loop polls it, while the authorize handler or the
     * timeout clears it to stop the loop.
     */
    private var waitAuthorize = false
    /**
     * Read once when the fragment is constructed; connectionTimeOut from it sets the length of the
     * wait loop.
     */
    private val config = MmkvUtils.getOCPPCoreConfiguration()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        job?.cancel()
        job = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gunIdx = arguments?.getInt("gunIdx", 0) ?: 0
        type = arguments?.getInt("type") as Int
        cardNo = arguments?.getString("cardNo") as String
        adminCard = arguments?.getBoolean("adminCard", false) as Boolean
        init()
        MyApplication.logger.info("==Created OCPPChargeStepTwoFragment==" + gunIdx + " " + type + " " + cardNo + " " + adminCard)
    }

    fun init() {
        // Maps the one-based number to a letter, e.g. gunIdx 1 gives "B"; an index of 4 or more
        // gives an empty label.
        val gun = when (gunIdx + 1) {
            1 -> "A"
            2 -> "B"
            3 -> "C"
            4 -> "D"
            else -> ""
        }
        binding.tvStartTip.text = String.format("%s %s", gun, getString(R.string.text_charging_station_starting))
        when (type) {
            0, 4 -> { //刷卡,AUTH
                // Only non-admin cards wait for authorization; an admin card starts charging at
                // once, and the start event is posted in both cases with the adminCard flag.
                if (!adminCard) {
                    startWait()
                }else{
                    //管理卡
                    ConnectorService.getConnector(gunIdx).startCharge()
                }
                EventBus.getDefault().post(
                    OCPPStartChargeEvent(
                        gunIdx + 1, cardNo, ChargeDataManager.gunInfoList[gunIdx].tcuDischarge, adminCard
                    )
                )
            }
            else -> { //远程
                // A remote start needs the gun plugged in; otherwise it toasts and goes back home
                // without posting any start event.
                if (!ConnectorService.getConnectorStatusData(gunIdx).plugIn) {
                    showMsg(getString(R.string.text_toast_no_plugged))
                    popTo(OCPPHomeFragment::class.java, false)
                } else {
                    // The remote path always passes true as the last event argument.
                    EventBus.getDefault().post(
                        OCPPStartChargeEvent(
                            gunIdx + 1, cardNo, ChargeDataManager.gunInfoList[gunIdx].tcuDischarge, true
                        )
                    )
                }
            }
        }
    }

    //等待鉴权结果，超时后返回
    fun startWait() {
        waitAuthorize = true
        // Cancels any earlier wait loop so only one countdown runs.
        job?.cancel()
        // Emits ticks 1..2×connectionTimeOut with a one-second delay after each, so the timeout
        // branch fires after 2×T−1 delays; with T = 30, tick 60 fires after about 59 s.
        job = lifecycleScope.launch {
            (1..config.connectionTimeOut * 2).asFlow().onEach {
                if (it == config.connectionTimeOut * 2) {
                    waitAuthorize = false
                    MyApplication.logger.info("==ocpp verify overtime==")
                    showMsg(getString(R.string.text_toast_ocpp_verify_overtime))
                    // On timeout, GetBackFragmentEvent(true, gunIdx) is posted with waitAuthorize
                    // already cleared, so the next tick's check ends the loop.
                    EventBus.getDefault().post(GetBackFragmentEvent(true, gunIdx))
                }
                delay(1000)
                // Checked after each delay, so an authorize result ends the countdown within about
                // one second.
                if (!waitAuthorize) {
                    this@launch.cancel()
                }
            }.catch { e ->
                MyApplication.logger.error("CardWaitJobError: " + e.message)
            }.collect {}
        }
    }

    /**刷卡鉴权结果*/
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 10)
    fun getOCPPAuthorizeEvent(event: OCPPAuthorizeResultEvent) {
        // Handles only results for this connector (event.connectorId is one-based) and only when
        // not using an admin card, since admin starts never waited.
        if (event.connectorId - 1 == gunIdx && !adminCard) {
            // Stops lower-priority subscribers from also handling this result; EventBus allows
            // this only from a POSTING-mode subscriber, and priority 10 makes this one run first.
            EventBus.getDefault().cancelEventDelivery(event)
            waitAuthorize = false
            if (event.isSuccess) {
                //通知HMI启动充电
                if (ChargeDataManager.gunInfoList[gunIdx].tcuDischarge) {
                    //移动储能放电模式
                    var powerSetting = ChargeDataManager.gunInfoList[gunIdx].userSetMaxPower
                    // A user setting of 1 is replaced by half the discharge maximum times ten,
                    // e.g. dischargeMaxPower 45 gives 45/2 = 22, then 220; integer division drops
                    // the half.
                    if (powerSetting == 1){
                        powerSetting = (ChargeDataManager.gunInfoList[gunIdx].dischargeMaxPower.toInt()/2) * 10
                    }
                    // Power is set before startDischarge so the limit is in place when discharge
                    // begins.
                    PowerControl.setPower(
                        2,
                        ChargeDataManager.gunInfoList[gunIdx].id,
                        0,
                        powerSetting,
                        true
                    )
                    ConnectorService.getConnector(gunIdx).startDischarge()
                } else {
                    //普通充电
                    val isAutoCharge = MmkvUtils.getAutoChargeNew()
                    val ccuAlreadyCharging = ChargeDataManager.gunInfoList[gunIdx].isCharging
                    // With auto-charge on and the CCU already charging, a second startCharge is
                    // skipped; any other combination starts charging.
                    if (isAutoCharge && ccuAlreadyCharging) {
                        //本地鉴权成功 && CCU 已处于充电中，跳过二次 startCharge。
                        MyApplication.logger.info("===AutoCharge==RFID skip CCU start: CCU already charging, gunIdx=" + gunIdx)
                    } else {
                        //普通路径：手动刷卡触发 或 master 未开充
                        ConnectorService.getConnector(gunIdx).startCharge()
                    }
                }
            } else {
                //鉴权失败了
                var msg = ""
                // Reason codes 0, 1 and 2 select specific messages and log lines; any other code
                // shows the generic failure text without a log line.
                when (event.reason) {
                    0 -> {
                        msg = getString(R.string.text_toast_ocpp_verify_failure)
                        MyApplication.logger.error("connector#$gunIdx: verify failure")
                    }

                    1 -> {
                        msg = getString(R.string.text_toast_ocpp_connection_time_out)
                        MyApplication.logger.error("connector#$gunIdx: connection time out")
                    }

                    2 -> {
                        msg = getString(R.string.text_toast_ocpp_have_been_reserved)
                        MyApplication.logger.error("connector#$gunIdx: have been reserved")
                    }

                    else -> {
                        msg = getString(R.string.text_toast_ocpp_verify_failure)
                    }
                }
                // The subscriber runs on the posting thread, so the toast, the event and the
                // navigation are moved onto the main dispatcher.
                CoroutineScope(Dispatchers.Main).launch {
                    showMsg(msg)
                    //通知FragmentA 开启rfid读卡
                    EventBus.getDefault().post(GetBackFragmentEvent(true, gunIdx))
                    popTo(OCPPHomeFragment::class.java, false)
                }
            }
        }
    }

    //检查是否满足充电条件
    fun checkEnableChange(): Boolean {
        //有告警或故障,返回错误
        if (FaultUtils.checkWaring(gunIdx + 1) ||
            ConnectorService.getConnectorStatusData(gunIdx).chargeStatus == StatusData.ChargeStatusType.FAULT
        ) {
            // The toast goes through the main dispatcher, but popTo and the TransactionEvent below
            // run on the calling thread.
            CoroutineScope(Dispatchers.Main).launch {
                showMsg(getString(R.string.text_toast_have_fault))
            }
            popTo(OCPPHomeFragment::class.java, false)
            //通知桩开始充电异常
            EventBus.getDefault().post(TransactionEvent(2, gunIdx))
            return false
        }
        // The plug-in check is skipped for guns whose type is 5; every other type must be plugged
        // in.
        if (!ConnectorService.getConnectorStatusData(gunIdx).plugIn && ChargeDataManager.gunInfoList[gunIdx].type != 5) {
            CoroutineScope(Dispatchers.Main).launch {
                showMsg(getString(R.string.text_toast_no_plugged))
            }
            popTo(OCPPHomeFragment::class.java, false)
            //通知桩 未插枪
            EventBus.getDefault().post(TransactionEvent(2, gunIdx))
            return false
        }
        // Reached only when there is no warning, no FAULT status, and the plug-in condition holds.
        return true
    }


    companion object TwoFragment {
        /**
         * The bundle keys here must match the ones onViewCreated reads; isAdmin defaults to false.
         */
        fun newInstance(gunIdx: Int, type: Int, cardNo: String, isAdmin: Boolean = false): OCPPChargeStepTwoFragment {
            val bundle = Bundle().apply {
                putInt("gunIdx", gunIdx)
                putInt("type", type)
                putString("cardNo", cardNo)
                putBoolean("adminCard", isAdmin)
            }
            val fragment = OCPPChargeStepTwoFragment().apply { arguments = bundle }
            return fragment
        }
    }
}
