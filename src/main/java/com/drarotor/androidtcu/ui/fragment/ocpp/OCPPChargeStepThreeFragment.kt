/*
 * Shows the live readings of one charging gun and lets the user stop its session by card, password
 * or a direct button. A one-second coroutine ticker in refreshUI redraws the screen from
 * ChargeDataManager and ConnectorService. After sixty ticks it stops itself and, if the gun is
 * still charging, posts GetBackFragmentEvent. Card results arrive as ResultCardEvent over EventBus
 * and are either checked locally with ChargeDataManager.checkCard or sent for OCPP or OCPP2
 * authorization, whose answer comes back as OCPPAuthorizeResultEvent. The stop paths all end by
 * starting OCPPChargeStepFourFragment with reason 13, and the fragment stays registered on
 * EventBus from onCreate until onDestroyView.
 */
package com.drarotor.androidtcu.ui.fragment.ocpp

import android.content.res.Resources
import android.os.Bundle
import android.view.View

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.andserver.model.BMSInfo
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.ResultCardEvent
import com.drarotor.androidtcu.bean.event.UISendEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.databinding.FragmentChargeStepThreeBinding
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.ocpp2.event.OCPP2AuthorizeEvent
import com.drarotor.androidtcu.ocpp2.event.OCPPMasterPassStopEvent
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.ui.fragment.ChartsFragment
import com.drarotor.androidtcu.ui.fragment.HomeFragment
import com.drarotor.androidtcu.ui.wigets.InputPopup
import com.drarotor.androidtcu.ui.wigets.showBMSInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

import eu.chargetime.ocpp.v201.model.types.IdTokenEnum

import java.math.RoundingMode
import java.text.DecimalFormat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.LoggerFactory

class OCPPChargeStepThreeFragment : BaseLandFragment<FragmentChargeStepThreeBinding>() {
    companion object ThreeFragment {
        /**
         * Puts gunIdx into the arguments Bundle so it survives fragment re-creation; onViewCreated
         * reads it back with a default of 0.
         */
        fun newInstance(gunIdx: Int): OCPPChargeStepThreeFragment {
            val args = Bundle()
            args.putInt("gunIdx", gunIdx)
            val fragment = OCPPChargeStepThreeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Zero-based index into ChargeDataManager.gunInfoList, chargeParamList and positionList; the
     * connector id sent to OCPP is gunIdx + 1, so gun 0 is connector 1.
     */
    var gunIdx = 0
    /**
     * The ticker coroutine from refreshUI; it is cancelled and set to null before every stop
     * screen starts and in onDestroyView.
     */
    var job: Job? = null
    var passwordPopup: InputPopup? = null
    /**
     * Size limits for the MasterPass choice popup, filled in by onClick before any popup can be
     * shown.
     */
    var popupHeight = 0
    var popupWidth = 0
    val df = DecimalFormat(/* pattern = */ "#,##0.00")
    /**
     * Label shown per gun: gunIdx 0 shows A and gunIdx 3 shows D.
     */
    val positionList: List<String> = listOf("A", "B", "C", "D")
    val logger = LoggerFactory.getLogger(OCPPChargeStepThreeFragment::class.java.simpleName)
    /**
     * "0.0" gives one decimal and "0.00" two; refreshUI picks one of them by customer code.
     */
    val decimalFormat = DecimalFormat("0.0")
    val decimalFormat2 = DecimalFormat("0.00")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // startReadCard and stopReadCard also register, so the guard keeps a second register call
        // from being made.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            gunIdx = it.getInt("gunIdx", 0)
        }
        init()
        onClick()
        // INVISIBLE rather than GONE keeps the price row's space in the layout when prices are
        // hidden; this is set once per view creation.
        if (MmkvUtils.getIsShowPrice()) {
            binding.tvPriceShow.visibility = View.VISIBLE
            binding.tvPrice.visibility = View.VISIBLE
        } else {
            binding.tvPriceShow.visibility = View.INVISIBLE
            binding.tvPrice.visibility = View.INVISIBLE
        }
        logger.info("==Created OCPPChargeStepThreeFragment==${gunIdx}")

    }

    fun init() {
        refreshUI()
    }

    fun onClick() {
        // Height comes from the activity's display metrics and width from the system resources;
        // both are used as maximum sizes in showSelectStopType.
        popupHeight = (requireActivity().resources.displayMetrics.heightPixels * 0.5).toInt()
        popupWidth = (Resources.getSystem().displayMetrics.widthPixels * 0.8).toInt()

        binding.imgBack.setOnClickListener {
            // The false argument passed to popTo keeps OCPPHomeFragment itself on the stack.
            popTo(OCPPHomeFragment::class.java, false)
        }
        binding.btStop.setOnClickListener {
            // chargeType 0 needs a card swipe to stop: reading is started here and the result is
            // handled later in swipingCardEvent.
            if (ChargeDataManager.gunInfoList[gunIdx].chargeType == 0) {
                startReadCard()
                showMsg(getString(R.string.text_swipe_card))
            } else if (ChargeDataManager.gunInfoList[gunIdx].chargeType == 2) {
                // For chargeType 2 the password popup is shown only when getPlugIn is false;
                // otherwise the stop screen opens at once.
                if (!MmkvUtils.getPlugIn()) {
                    showInputPassword()
                    return@setOnClickListener
                }
                // The ticker is cancelled first so it stops writing to this view and cannot post
                // GetBackFragmentEvent after the stop screen has opened.
                job?.cancel()
                job = null
                start(
                    OCPPChargeStepFourFragment.FourFragment.newInstance(
                        gunIdx = gunIdx,
                        reason = 13
                    )
                )
            } else {
                job?.cancel()
                job = null
                start(
                    OCPPChargeStepFourFragment.FourFragment.newInstance(
                        gunIdx = gunIdx,
                        reason = 13
                    )
                )
            }
        }
        binding.imgBMS.setOnClickListener {
            // The BMS dialog is a snapshot taken at click time and is not refreshed by the ticker.
            val info = ConnectorService.getConnectorStatusData(gunIdx)
            requireActivity().showBMSInfo(
                BMSInfo(
                    batteryType = info.batteryType,
                    batteryCapacity = info.batteryAh,
                    highestCellVoltage = info.batteryMaxVoltageSingle,
                    lowestCellVoltage = info.batteryMinVoltageSingle,
                    highestAllowedCellTemperature = info.batteryLimitTemperature,
                    highestCellTemperature = info.batteryMaxTemperature,
                    highestAllowedCellVoltage = info.batteryLimtVoltageSingle,
                    protocolVersion = info.batteryBmsVersion,
                    insulationResistancerPositive = info.insulationResistancerPositive,
                    insulationResistancerNegative = info.insulationResistancerNegative,
                    insulationResistancerCar = info.insulationResistancerCar,
                    strChargingDemandVoltage = ChargeDataManager.gunInfoList[gunIdx].demandVol,
                    strChargingDemandCur = ChargeDataManager.gunInfoList[gunIdx].demandCur,
                    startSoc = ChargeDataManager.gunInfoList[gunIdx].startSoc,
                    remainingTime = ChargeDataManager.gunInfoList[gunIdx].remainingTime.toLong(),
                    tcuDischarge = ChargeDataManager.gunInfoList[gunIdx].tcuDischarge
                )
            )
        }
        binding.imgCharts.setOnClickListener {
            // The charts screen is opened for this gun's current orderNo.
            start(
                ChartsFragment.ChargeChartsFragment.newInstance(
                    gunIdx = gunIdx,
                    orderNo = ChargeDataManager.gunInfoList[gunIdx].orderNo
                )
            )
        }
    }

    fun refreshUI() {
        // Cancelling the old job first keeps only one ticker running when refreshUI is called
        // again, for example from onHiddenChanged.
        job?.cancel()
        // Runs on the main thread because each tick writes to views; the scope is not tied to the
        // lifecycle, so onDestroyView has to cancel it.
        job = CoroutineScope(Dispatchers.Main).launch {
            // Emits 0 at once and then 1, 2, 3 and so on one second apart, so each value is
            // roughly the number of seconds since the ticker started.
            flow {
                var index = 0L
                while (true) {
                    emit(index)
                    delay(1000)
                    index++
                }
            }.catch {
                MyApplication.logger.error("ChargeJobError: ${it.message}")
            }.collect {
                // At tick 60, about a minute in, the job cancels itself. The rest of this tick's
                // body still runs, and the loop ends at the next delay; showing the screen again
                // restarts it through onHiddenChanged.
                if (it == 60L) {
                    job?.cancel()
                    if (ChargeDataManager.gunInfoList[gunIdx].status == StatusData.ChargeStatusType.CHARGING) {
                        EventBus.getDefault().post(GetBackFragmentEvent(false, gunNo = gunIdx))
                    }
                }
                // The customer code selects the number formats below: 9 gives two decimals and
                // shows start SOC and remaining time, 4 gives raw values plus connector
                // temperatures, and any other code gives one decimal.
                val chargeInfo = MmkvUtils.getCustomerCode()
                ChargeDataManager.gunInfoList[gunIdx].let { chargeGunInfo ->
                    binding.tvGunId.text = positionList[gunIdx]
                    binding.socProgress.progress = chargeGunInfo.soc.toFloat()
                    binding.tvSocProgress.text = "${chargeGunInfo.soc}"
                    binding.tvStartSocShow.text = String.format("%s%%", chargeGunInfo.startSoc)
                    // chargeTime is treated as seconds: 90 becomes 90000 ms.
                    binding.tvChargingTimeShow.updateShow(chargeGunInfo.chargeTime * 1000L)
                    // remainingTime is treated as minutes: 5 becomes 5 × 60 × 1000 = 300000 ms.
                    binding.tvRemainingTimeShow.updateShow(chargeGunInfo.remainingTime * 60 * 1000L)
                    if (chargeInfo == 9) {
                        binding.tvStartSoc.visibility = View.VISIBLE
                        binding.tvStartSocShow.visibility = View.VISIBLE
                        binding.tvRemainingTime.visibility = View.VISIBLE
                        binding.tvRemainingTimeShow.visibility = View.VISIBLE
                    } else {
                        binding.tvStartSoc.visibility = View.INVISIBLE
                        binding.tvStartSocShow.visibility = View.INVISIBLE
                        binding.tvRemainingTime.visibility = View.INVISIBLE
                        binding.tvRemainingTimeShow.visibility = View.INVISIBLE
                    }
                    when (chargeInfo) {
                        9 -> {
                            // Example: a power of 7.456 is shown as "7.46" followed by the kW unit
                            // string.
                            binding.tvPowerShow.text = "%s %s".format(
                                decimalFormat2.format(chargeGunInfo.power.toDouble()),
                                getString(R.string.unit_power_kw)
                            )
                            binding.tvCurShow.text =
                                "%s A".format(decimalFormat2.format(chargeGunInfo.cur.toDouble()))
                            binding.tvVolShow.text =
                                "%s V".format(decimalFormat2.format(chargeGunInfo.vol.toDouble()))
                        }

                        4 -> {
                            // With code 4 the values use their own toString, so no rounding or
                            // padding is applied.
                            binding.tvPowerShow.text = "%s %s".format(
                                chargeGunInfo.power,
                                getString(R.string.unit_power_kw)
                            )
                            binding.tvCurShow.text = "%s A".format(chargeGunInfo.cur)
                            binding.tvVolShow.text = "%s V".format(chargeGunInfo.vol)
                        }

                        else -> {
                            // Example: a power of 7.456 with the "0.0" pattern is shown as "7.5".
                            binding.tvPowerShow.text = "%s %s".format(
                                decimalFormat.format(chargeGunInfo.power.toDouble()),
                                getString(R.string.unit_power_kw)
                            )
                            binding.tvCurShow.text =
                                "%s A".format(decimalFormat.format(chargeGunInfo.cur.toDouble()))
                            binding.tvVolShow.text =
                                "%s V".format(decimalFormat.format(chargeGunInfo.vol.toDouble()))
                        }
                    }

                    ConnectorService.getConnectorStatusData(gunIdx).let { status ->
                        if (status.insulationWarning) {
                            binding.tvInsulationWarning.visibility = View.VISIBLE
                            binding.tvInsulationWarning.text = getString(
                                R.string.text_insulation_warning,
                                status.insulationResistancerPositive.toString(),
                                status.insulationResistancerNegative.toString()
                            )
                        } else {
                            binding.tvInsulationWarning.visibility = View.GONE
                        }
                        // With code 4, energy and money are rounded half up to four places:
                        // 12.34565 becomes 12.3457. The temperature views use ?. because they are
                        // nullable in the binding.
                        if (chargeInfo == 4) {
                            binding.tvEleShow.text = "${
                                chargeGunInfo.kwh.setScale(4, RoundingMode.HALF_UP)
                            } ${getString(R.string.unit_power_kwh)}"
                            binding.tvPriceShow.text = "${MmkvUtils.getCurrencySymbol()} ${
                                chargeGunInfo.money.setScale(4, RoundingMode.HALF_UP)
                            }"
                            binding.tvGunPT?.visibility = View.VISIBLE
                            binding.tvGunPTShow?.visibility = View.VISIBLE
                            binding.tvGunPTShow?.text = "${status.connectorPositiveTemperature} ℃"
                            binding.tvGunNT?.visibility = View.VISIBLE
                            binding.tvGunNTShow?.visibility = View.VISIBLE
                            binding.tvGunNTShow?.text = "${status.connectorNegativeTemperature} ℃"

                        } else {
                            // With other codes, energy is rounded to three places and money to
                            // two: 12.3456 kWh shows 12.346, and 3.455 shows 3.46.
                            binding.tvEleShow.text = "${
                                chargeGunInfo.kwh.setScale(3, RoundingMode.HALF_UP)
                            } ${getString(R.string.unit_power_kwh)}"
                            binding.tvPriceShow.text = "${MmkvUtils.getCurrencySymbol()} ${
                                chargeGunInfo.money.setScale(2, RoundingMode.HALF_UP)
                            }"
                        }
                        // For chargeType 4 or 1 the stop button is hidden while
                        // ServerInfo.serverStatus is true. For any other type it is always
                        // visible.
                        if (chargeGunInfo.chargeType == 4 || chargeGunInfo.chargeType == 1) {
                            if (ServerInfo.serverStatus) {
                                binding.btStop.visibility = View.INVISIBLE
                            } else {
                                binding.btStop.visibility = View.VISIBLE
                            }
                        } else {
                            binding.btStop.visibility = View.VISIBLE
                        }
                        // When tcuDischarge is true, every label and the stop button switch to
                        // their discharging texts; this is rechecked on each tick.
                        if (chargeGunInfo.tcuDischarge) {
                            binding.tvPrice.text = getString(R.string.text_discharging_cost)
                            binding.tvRemainingTime.text =
                                getString(R.string.text_remaining_discharge_time)
                            binding.tvEle.text = getString(R.string.text_discharging_capacity)
                            binding.tvChargingTime.text = getString(R.string.text_discharging_time)
                            binding.btStop.text = getString(R.string.text_stop_discharging)
                            binding.tvPower.text = getString(R.string.text_discharging_power)
                            binding.tvCur.text = getString(R.string.text_discharging_current)
                            binding.tvVol.text = getString(R.string.text_discharging_voltage)
                        } else {
                            binding.tvPrice.text = getString(R.string.text_charging_cost)
                            binding.tvRemainingTime.text =
                                getString(R.string.text_remaining_charge_time)
                            binding.tvEle.text = getString(R.string.text_charging_capacity)
                            binding.tvChargingTime.text = getString(R.string.text_charging_time)
                            binding.btStop.text = getString(R.string.text_stop_charging)
                            binding.tvPower.text = getString(R.string.text_charging_power)
                            binding.tvCur.text = getString(R.string.text_charging_current)
                            binding.tvVol.text = getString(R.string.text_charging_voltage)
                        }
                        // For a non-DC gun the SOC number is replaced by "AC" and the percent
                        // sign, BMS and chart icons are hidden. Nothing in this file makes them
                        // visible again.
                        if (!chargeGunInfo.isDC) {
                            binding.tvSocProgress.text = "AC"
                            binding.tvSocPercent.visibility = View.INVISIBLE//百分号
                            binding.imgBMS.visibility = View.INVISIBLE//BMS
                            binding.imgCharts.visibility = View.INVISIBLE
                        }
                    }
                }


            }
        }
    }

    /**
     * The last card values taken from ResultCardEvent; startReadCard and stopReadCard clear both.
     * Type 5 events reuse the noShow value stored by an earlier event.
     */
    var moneyShow = ""
    var noShow = ""

    //OCPP刷卡停止 卡号验证
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 10)
    fun swipingCardEvent(event: ResultCardEvent) {
        // Priority 10 with POSTING mode lets cancelEventDelivery stop lower-priority subscribers
        // from also receiving the same card event.
        logger.debug("==OCPPChargeStepThreeFragment ResultCardEvent: {}", event)
        // Only events with code "3433" are handled and consumed; any other code passes on
        // untouched.
        if (event.code == "3433") {
            EventBus.getDefault().cancelEventDelivery(event)
            when (event.type) {
                1 -> {
                    moneyShow = event.msg
                }

                2 -> {
                    noShow = event.msg
                }

                // Types 3 and 6 store the card number. If this gun's charge parameters hold a
                // parentIdTag, the card goes to OCPP authorization; otherwise it is compared
                // locally.
                3, 6 -> {
                    noShow = event.msg
                    println("==OCPPChargeStepThreeFragment==${ChargeDataManager.chargeParamList[gunIdx].parentIdTag}==${ChargeDataManager.chargeParamList[gunIdx].cardNo}")
                    if (ChargeDataManager.chargeParamList[gunIdx].parentIdTag.isNotEmpty()) {
                        //有父IDTag 交由OCPP验证
                        handOCPP(event)
                    } else {
                        //卡号停止
                        checkAndStop(noShow)
                    }
                }

                /**其余刷卡事件*/
                4 -> {
                    //刷卡
                    noShow = event.msg
                    //卡号停止
                    checkAndStop(noShow)
                }

                // Type 5 carries no number of its own and checks whatever noShow already holds,
                // which is empty if reading was just restarted.
                5 -> {
                    checkAndStop(noShow)
                }
            }
        }
    }

    fun handOCPP(event: ResultCardEvent) {
        // The connector id is gunIdx + 1. If the stored protocol is neither OCPP nor OCPP2,
        // nothing is posted and no result event follows.
        when (MmkvUtils.getProtocol()) {
            ProtocolType.PROTOCOL_OCPP.type -> {
                //OCPP验证IDTag
                EventBus.getDefault().post(OCPPAuthorizeEvent(gunIdx + 1, event.msg))
            }

            ProtocolType.PROTOCOL_OCPP2.type -> {
                EventBus.getDefault().post(
                    OCPP2AuthorizeEvent(
                        gunIdx + 1,
                        event.msg,
                        IdTokenEnum.ISO14443
                    )
                )
            }
        }
    }

    //异步回调IDTag 成功则直接停止
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 15)
    fun getOCPPAuthorizeEvent(event: OCPPAuthorizeResultEvent) {
        // Priority 15 places this ahead of lower-priority subscribers, so consuming the event
        // keeps them from seeing it.
        logger.info("===ocpplog===connectorId=${gunIdx + 1}==getOCPPAuthorizeEvent=={}", event)
        // MasterPass results are consumed whatever their connectorId. On success the choice popup
        // is shown, and the ticker and card reading are both stopped.
        if (event.isMasterPass) {
            EventBus.getDefault().cancelEventDelivery(event)
            if (event.isSuccess) {
                //询问是停止关闭还是停止不关闭
                showSelectStopType(event.parentIdTag)
                job?.cancel()
                job = null
                stopReadCard()
            } else {
                //MasterPass停止充电验证失败
                CoroutineScope(Dispatchers.Main).launch {
                    showMsg(getString(R.string.text_toast_ocpp_verify_failure))
                }
                // Card reading is restarted so the user can swipe again after a rejected card.
                startReadCard()
            }
        } else {
            // Results for other connectors are left undelivered here, so other subscribers still
            // receive them.
            if (event.connectorId == gunIdx + 1) {
                EventBus.getDefault().cancelEventDelivery(event)
                if (event.isSuccess) {
                    job?.cancel()
                    job = null
                    start(
                        OCPPChargeStepFourFragment.FourFragment.newInstance(
                            gunIdx = gunIdx,
                            reason = 13
                        )
                    )
                    stopReadCard()
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        showMsg(getString(R.string.text_toast_ocpp_verify_failure))
                    }
                    startReadCard()
                }
            }
        }

    }

    fun checkAndStop(noShow: String) {
        // A match on this gun's card stops the session. On a mismatch only a message is shown, and
        // card reading is not restarted here.
        if (ChargeDataManager.checkCard(gunIdx, noShow)) {
            job?.cancel()
            job = null
            start(
                OCPPChargeStepFourFragment.FourFragment.newInstance(
                    gunIdx = gunIdx,
                    reason = 13
                )
            )
            stopReadCard()
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                showMsg(getString(R.string.text_toast_ocpp_verify_failure))
            }
        }
    }

    /**
     * Re-registers first because handlers here depend on EventBus delivery. UISendEvent type 1
     * starts the card reader, and the stored card values are cleared so stale numbers cannot be
     * reused.
     */
    fun startReadCard() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        EventBus.getDefault().post(UISendEvent(1, "开始读卡"))
        moneyShow = ""
        noShow = ""
    }

    /**
     * UISendEvent type 2 stops the card reader; the stored card values are cleared in the same way
     * as in startReadCard.
     */
    fun stopReadCard() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
        moneyShow = ""
        noShow = ""
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The ticker stopped on the way to the stop screen starts again when this screen shows.
        if (!hidden && job?.isActive != true) refreshUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // stopReadCard registers again if needed, so the unregister must come after it to leave
        // the fragment unregistered.
        stopReadCard()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        job?.cancel()
        job = null
        // The popup is dismissed and released so it does not outlive the view.
        passwordPopup?.dismiss()

        passwordPopup = null
    }

    fun showInputPassword() {
        // Builds a numeric-only password prompt. A fresh popup replaces any earlier one each time
        // the button is pressed.
        passwordPopup = InputPopup(requireActivity(), getString(R.string.text_input_password))
        passwordPopup!!.onlyNumberPassword()
        passwordPopup!!.setOnConfirmListener {
            // The confirm callback can fire after the fragment is detached, so nothing is done
            // without an activity.
            if (activity != null) {
                // The entered password is checked against the user record "charge"; a non-null
                // result opens the stop screen with reason 13.
                if (ChargeDataManager.userInfoDao.checkUser("charge", it) != null) {
                    job?.cancel()
                    job = null
                    start(
                        OCPPChargeStepFourFragment.FourFragment.newInstance(
                            gunIdx = gunIdx,
                            reason = 13
                        )
                    )
                } else {
                    showMsg(getString(R.string.text_toast_illegal_card_08))
                }
            }
        }
        XPopup.Builder(requireActivity())
            .dismissOnTouchOutside(true)
            .asCustom(passwordPopup).show()

    }

    /**
     * Both buttons open the stop screen. Confirm posts OCPPMasterPassStopEvent with connector
     * gunIdx + 1, while cancel posts connector 0 and sets isStopAll. The popup closes itself after
     * 30000 ms and is destroyed on dismiss.
     */
    fun showSelectStopType(masterPassIdTag: String) {
        // No popup is shown when the fragment is no longer attached to an activity.
        activity?.let {
            XPopup.Builder(it)
                .hasNavigationBar(false)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .popupAnimation(PopupAnimation.NoAnimation)
                .maxWidth(popupWidth)
                .maxHeight(popupHeight)
                .isCenterHorizontal(true)
                .asCustom(
                    HomeFragment.CustomConfirmPopup(
                        it,
                        "MasterPass卡停止充电，请选择",
                        onConfirmClickListener = {
                            EventBus.getDefault()
                                .post(OCPPMasterPassStopEvent(gunIdx + 1, masterPassIdTag))
                            start(
                                OCPPChargeStepFourFragment.FourFragment.newInstance(
                                    gunIdx = gunIdx,
                                    reason = 13
                                )
                            )
                        },
                        onCancelClickListener = {
                            EventBus.getDefault().post(OCPPMasterPassStopEvent(0, masterPassIdTag))
                            start(
                                OCPPChargeStepFourFragment.FourFragment.newInstance(
                                    gunIdx = gunIdx,
                                    reason = 13,
                                    isStopAll = true
                                )
                            )
                        },
                        type = HomeFragment.CustomConfirmPopup.TYPE_STOP
                    )
                )
                .show().delayDismiss(30000)
        }
    }

}
