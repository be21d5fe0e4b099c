/*
 * Shows the live state of one charging gun while a session runs, and lets the user end it by card
 * swipe, by password or at once. A coroutine ticker started by refreshUI rereads
 * ChargeDataManager.gunInfoList and ConnectorService once a second and rewrites the screen. After
 * sixty ticks it posts GetBackFragmentEvent to leave. Card results arrive through EventBus as
 * ResultCardEvent. The fragment registers in onCreate, and again before each read command if
 * needed, so startReadCard and stopReadCard work in any order. Every stop path cancels the ticker
 * and opens ChargeStepFourFragment with the same gun index and 13.
 */
package com.drarotor.androidtcu.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.andserver.model.BMSInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.ResultCardEvent
import com.drarotor.androidtcu.bean.event.UISendEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.databinding.FragmentChargeStepThreeBinding
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.ui.wigets.InputPopup
import com.drarotor.androidtcu.ui.wigets.showBMSInfo
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import com.lxj.xpopup.XPopup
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
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

class ChargeStepThreeFragment : BaseLandFragment<FragmentChargeStepThreeBinding>() {
    /**
     * Handle of the once-a-second UI ticker. When it is null or cancelled nothing refreshes, and
     * onHiddenChanged then starts a new one.
     */
    var job: Job? = null
    /**
     * Index into gunInfoList, userInfoList and positionList. It is set from the arguments in
     * onViewCreated, so it reads 0 before that. Above 3, the ticker's positionList lookup throws.
     */
    var gunIdx = 0
    /**
     * Kept so onDestroyView can dismiss a password popup that is still open.
     */
    var passwordPopup: InputPopup? = null

    val df = DecimalFormat("#,##0.00")
    /**
     * Gun labels by index; the bay modes below may override them.
     */
    val positionList = listOf("A", "B", "C", "D")

    /**
     * Looked up by checkAndStop when the session on this gun was started with an admin card.
     */
    val adminCardDao = DbManager.db.adminCardDao()
    /**
     * One decimal place for the default customer branch, so 12.34 shows as 12.3.
     */
    val decimalFormat = DecimalFormat("0.0")
    /**
     * Two decimal places for customer code 9, so 12.3 shows as 12.30.
     */
    val decimalFormat2 = DecimalFormat("0.00")
    /**
     * Set from ResultCardEvent type 1; it is only stored and cleared here.
     */
    var moneyShow = ""
    /**
     * Card number from the last swipe, compared by checkAndStop. startReadCard and stopReadCard
     * reset it, so a stale number cannot match a later session.
     */
    var noShow = ""

    companion object ThreeFragment {
        /**
         * Puts the index in the arguments bundle under "gunIdx", which onViewCreated reads back.
         */
        fun newInstance(gunIdx: Int): ChargeStepThreeFragment {
            val args = Bundle()
            args.putInt("gunIdx", gunIdx)
            val fragment = ChargeStepThreeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering twice throws in EventBus, so the check lets the later register calls in
        // startReadCard and stopReadCard run safely.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be read before init, because the ticker and the click listeners all index lists
        // with it.
        gunIdx = arguments?.getInt("gunIdx", 0) ?: 0
        init()
        onClick()
        // Arms the card reader as soon as the screen appears, so a swipe can stop the session
        // without pressing the button.
        startReadCard()
    }

    fun init() {
        refreshUI()
    }

    fun onClick() {
        binding.imgBack.setOnClickListener {
            popTo(HomeFragment::class.java, false)
        }
        binding.btStop.setOnClickListener {
            // With chargeType 0, and unless emsProtocol is 2, the button does not stop anything.
            // It re-arms the reader and asks for a swipe, and the stop then happens in
            // checkAndStop when a matching card arrives.
            if (ChargeDataManager.gunInfoList[gunIdx].chargeType == 0 && MmkvUtils.getEmsInfo().emsProtocol != 2) {
                startReadCard()
                showMsg(getString(R.string.text_swipe_card))
                return@setOnClickListener
            }
            if (ChargeDataManager.gunInfoList[gunIdx].chargeType == 2) {
                // With chargeType 2 a password is needed, except for customer code 6, plug-in
                // mode, emsProtocol 2 or the WXL protocol. In those cases it stops at once.
                if (MmkvUtils.getCustomerCode() != 6 && !MmkvUtils.getPlugIn() && MmkvUtils.getEmsInfo().emsProtocol != 2 && !ProtocolType.protocolIsWXL()) {
                    showInputPassword()
                    return@setOnClickListener
                }
                job?.cancel()
                start(ChargeStepFourFragment.newInstance(gunIdx, 13))
                return@setOnClickListener
            }
            // Any other charge type stops at once. The ticker is cancelled first so it stops
            // writing to this binding while the next screen opens.
            job?.cancel()
            start(ChargeStepFourFragment.newInstance(gunIdx, 13))
        }
        binding.imgBMS.setOnClickListener {
            // The BMS popup is a snapshot taken at tap time and is not refreshed by the ticker.
            val connectorStatusData = ConnectorService.getConnectorStatusData(gunIdx)
            requireActivity().showBMSInfo(
                BMSInfo(
                    connectorStatusData.batteryType,
                    connectorStatusData.batteryAh,
                    connectorStatusData.batteryMaxVoltageSingle,
                    connectorStatusData.batteryMinVoltageSingle,
                    connectorStatusData.batteryLimitTemperature,
                    connectorStatusData.batteryMaxTemperature,
                    connectorStatusData.batteryLimtVoltageSingle,
                    connectorStatusData.batteryBmsVersion,
                    connectorStatusData.insulationResistancerPositive,
                    connectorStatusData.insulationResistancerNegative,
                    connectorStatusData.insulationResistancerCar,
                    ChargeDataManager.gunInfoList[gunIdx].demandVol,
                    ChargeDataManager.gunInfoList[gunIdx].demandCur,
                    ChargeDataManager.gunInfoList[gunIdx].startSoc,
                    ChargeDataManager.gunInfoList[gunIdx].remainingTime.toLong(),
                    ChargeDataManager.gunInfoList[gunIdx].tcuDischarge
                )
            )
        }
        binding.imgCharts.setOnClickListener {
            // Charts are opened for this gun's current order number.
            start(ChartsFragment.newInstance(gunIdx, ChargeDataManager.gunInfoList[gunIdx].orderNo))
        }
    }

    @SuppressLint("SetTextI18n")
    fun refreshUI() {
        // Cancelling first keeps a single ticker writing the views, since both init and
        // onHiddenChanged call this.
        job?.cancel()
        // Main dispatcher so binding writes run on the UI thread. The scope is not tied to the
        // lifecycle, so onDestroyView has to cancel the job.
        job = CoroutineScope(Dispatchers.Main).launch {
            // Emits 0, 1, 2 and so on, one value a second. The first value comes before any delay,
            // so the screen is painted at once.
            flow {
                var sec = 0L
                while (true) {
                    emit(sec)
                    sec++
                    delay(1000)
                }
            }.catch { e ->
                MyApplication.logger.error("ChargeJobError: ${e.message}")
            }.collect {
                // Tick 60 comes about a minute after the last refreshUI. The rest of this tick's
                // update still runs, because cancellation only takes effect at the next delay.
                if (it == 60L) {
                    job?.cancel()
                    EventBus.getDefault().post(GetBackFragmentEvent(isResetData = false, gunNo = gunIdx))
                }
                // Read on every tick, so a changed setting shows without reopening the screen.
                val customCode = MmkvUtils.getCustomerCode()
                val info = ChargeDataManager.gunInfoList[gunIdx]
                binding.tvGunId.text = positionList[gunIdx]
                // In BC mode guns 0 and 1 share the label "AB".
                if (ConfigInfo.isBcMode) {
                    if (gunIdx == 0 || gunIdx == 1) {
                        binding.tvGunId.text = "AB"
                    }
                }
                // Guns 2 and 3 both show whichever of C and D is CHARGING, and "CD" when both or
                // neither are. With only gun 3 charging, both screens show "D".
                if (ConfigInfo.isBcDisMode) {
                    if (gunIdx == 2 || gunIdx == 3) {
                        val isGunCCharging = ChargeDataManager.gunInfoList[2].status == StatusData.ChargeStatusType.CHARGING
                        val isGunDCharging = ChargeDataManager.gunInfoList[3].status == StatusData.ChargeStatusType.CHARGING
                        binding.tvGunId.text =
                            if (isGunCCharging && isGunDCharging) {
                                "CD"
                            } else {
                                if (isGunCCharging) {
                                    "C"
                                } else if (isGunDCharging) {
                                    "D"
                                } else {
                                    "CD"
                                }
                            }
                    }
                }
                // For AC guns this text is overwritten with "AC" further down in the same tick.
                binding.socProgress.progress = info.soc.toFloat()
                binding.tvSocProgress.text = "${info.soc}"
                binding.tvStartSocShow.text = String.format("%s%%", info.startSoc)
                // chargeTime is taken as seconds and remainingTime as minutes, both turned into
                // milliseconds. A remainingTime of 45 gives 2,700,000.
                binding.tvChargingTimeShow.updateShow(info.chargeTime * 1000L)
                binding.tvRemainingTimeShow.updateShow((info.remainingTime) * 60 * 1000L)
                // INVISIBLE rather than GONE keeps the layout unchanged for customers other than
                // 9.
                if (customCode == 9) {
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
                // Code 4 shows raw values, code 9 two decimals, and all others one decimal. Power
                // 12.3 becomes 12.30 under code 9 and 12.3 otherwise, each followed by
                // unit_power_kw.
                when (customCode) {
                    4 -> {
                        binding.tvPowerShow.text = String.format("%s %s", info.power, getString(R.string.unit_power_kw))
                        binding.tvCurShow.text = String.format("%s A", info.cur)
                        binding.tvVolShow.text = String.format("%s V", info.vol)
                    }

                    9 -> {
                        binding.tvPowerShow.text =
                            String.format("%s %s", decimalFormat2.format(info.power.toDouble()), getString(R.string.unit_power_kw))
                        binding.tvCurShow.text = String.format("%s A", decimalFormat2.format(info.cur.toDouble()))
                        binding.tvVolShow.text = String.format("%s V", decimalFormat2.format(info.vol.toDouble()))
                    }

                    else -> {
                        binding.tvPowerShow.text =
                            String.format("%s %s", decimalFormat.format(info.power.toDouble()), getString(R.string.unit_power_kw))
                        binding.tvCurShow.text = String.format("%s A", decimalFormat.format(info.cur.toDouble()))
                        binding.tvVolShow.text = String.format("%s V", decimalFormat.format(info.vol.toDouble()))
                    }
                }
                val connectorStatusData = ConnectorService.getConnectorStatusData(gunIdx)
                // The warning text carries the positive and negative insulation resistance values
                // and is removed with GONE when the flag clears.
                if (connectorStatusData.insulationWarning) {
                    binding.tvInsulationWarning.visibility = View.VISIBLE
                    binding.tvInsulationWarning.text =
                        getString(
                            R.string.text_insulation_warning,
                            connectorStatusData.insulationResistancerPositive.toString(),
                            connectorStatusData.insulationResistancerNegative.toString()
                        )
                } else {
                    binding.tvInsulationWarning.visibility = View.GONE
                }
                // Customer 4 shows energy and cost at four places, HALF_UP, so a kwh of 1.23456
                // shows as 1.2346. Connector temperatures are shown except under EVS, WXL or ZSH.
                if(MmkvUtils.getCustomerCode()==4){
                    binding.tvEleShow.text = "${info.kwh.setScale(4, RoundingMode.HALF_UP)}${getString(R.string.unit_power_kwh)}"
                    binding.tvPriceShow.text = "${MmkvUtils.getCurrencySymbol()} ${info.money.setScale(4, RoundingMode.HALF_UP)}"
                    if(!ProtocolType.protocolIsEVS()&&!ProtocolType.protocolIsWXL()&&!ProtocolType.protocolIsZSH()){
                        binding.tvGunPT?.visibility = View.VISIBLE
                        binding.tvGunPTShow?.visibility = View.VISIBLE
                        binding.tvGunPTShow?.text = "${connectorStatusData.connectorPositiveTemperature} ℃"
                        binding.tvGunNT?.visibility = View.VISIBLE
                        binding.tvGunNTShow?.visibility = View.VISIBLE
                        binding.tvGunNTShow?.text = "${connectorStatusData.connectorNegativeTemperature} ℃"
                    }
                }else{
                    // Energy keeps four places under ZSH and three otherwise, so 3.14159 shows as
                    // 3.142. Cost is always rounded to two places.
                    binding.tvEleShow.text =
                        "${info.kwh.setScale(if (ProtocolType.protocolIsZSH()) 4 else 3, RoundingMode.HALF_UP)}${getString(R.string.unit_power_kwh)}"
                    binding.tvPriceShow.text = "${MmkvUtils.getCurrencySymbol()} ${info.money.setScale(2, RoundingMode.HALF_UP)}"
                    // Show the card balance unless it is the 9999 placeholder amount
                    if (info.chargeType == 1 && ChargeDataManager.userInfoList[gunIdx].accountMoney != BigDecimal("9999")) {
                        // The connector-temperature row is reused for the card balance. Once
                        // shown, these views are not hidden again by later ticks.
                        binding.tvGunPT?.visibility = View.VISIBLE
                        binding.tvGunPTShow?.visibility = View.VISIBLE
                        binding.tvGunPT?.text = getString(R.string.current_user_card_balance)
                        binding.tvGunPTShow?.text =
                            MmkvUtils.getCurrencySymbol() + ChargeDataManager.userInfoList[gunIdx].accountMoney
                    }
                }
                // The stop button is hidden for chargeType 4 while serverStatus is true, except
                // under WXL.
                if (info.chargeType == 4 && ServerInfo.serverStatus && !ProtocolType.protocolIsWXL()) {
                    binding.btStop.visibility = View.INVISIBLE
                } else {
                    binding.btStop.visibility = View.VISIBLE
                }
                if(!MmkvUtils.getIsShowPrice()){
                    binding.tvPrice.visibility = View.INVISIBLE
                    binding.tvPriceShow.visibility = View.INVISIBLE
                }else{
                    binding.tvPrice.visibility = View.VISIBLE
                    binding.tvPriceShow.visibility = View.VISIBLE
                }
                // The same fields are relabelled for discharge sessions and set back to charge
                // wording otherwise, on every tick.
                if(info.tcuDischarge){
                    binding.tvPrice.text = getString(R.string.text_discharging_cost)
                    binding.tvRemainingTime.text = getString(R.string.text_remaining_discharge_time)
                    binding.tvEle.text = getString(R.string.text_discharging_capacity)
                    binding.tvChargingTime.text = getString(R.string.text_discharging_time)
                    binding.btStop.text = getString(R.string.text_stop_discharging)
                    binding.tvPower.text = getString(R.string.text_discharging_power)
                    binding.tvCur.text = getString(R.string.text_discharging_current)
                    binding.tvVol.text = getString(R.string.text_discharging_voltage)
                }else{
                    binding.tvPrice.text = getString(R.string.text_charging_cost)
                    binding.tvRemainingTime.text = getString(R.string.text_remaining_charge_time)
                    binding.tvEle.text = getString(R.string.text_charging_capacity)
                    binding.tvChargingTime.text = getString(R.string.text_charging_time)
                    binding.btStop.text = getString(R.string.text_stop_charging)
                    binding.tvPower.text = getString(R.string.text_charging_power)
                    binding.tvCur.text = getString(R.string.text_charging_current)
                    binding.tvVol.text = getString(R.string.text_charging_voltage)
                }
                // AC guns have no SOC, BMS or chart data here, so those controls are hidden.
                if (!info.isDC) {
                    binding.tvSocProgress.text = "AC"
                    binding.tvSocPercent.visibility = View.INVISIBLE
                    binding.imgBMS.visibility = View.INVISIBLE
                    binding.imgCharts.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Priority 10 runs this before lower-priority subscribers. POSTING mode is needed because
     * EventBus only lets cancelEventDelivery be called from a POSTING handler. It also means this
     * runs on the poster's thread.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    fun swipingCardEvent(event: ResultCardEvent) {
        LoggerFactory.getLogger("ChargeStepThreeFragment").info(event.toString())
        // Events with any other code are ignored and keep travelling to other subscribers.
        if (event.code == "3433") {
            //收到交易后终止其他所有重复交易
            EventBus.getDefault().cancelEventDelivery(event)
            // Type 2 only stores the number. Types 3 and 4 store it and then check, and type 5
            // checks with whatever number is already held.
            when (event.type) {
                1 -> {
                    moneyShow = event.msg
                }

                2 -> {
                    noShow = event.msg
                }

                3 -> {
                    noShow = event.msg
                    //判断充电时是否是同一张卡
                    checkAndStop()
                }

                4 -> {
                    noShow = event.msg
                    //判断充电时是否是同一张卡
                    checkAndStop()
                }

                5 -> {
                    checkAndStop()
                }
            }
        }
    }

    fun checkAndStop() {
        // Stops when the swiped number matches the gun's card through checkCard, or when the
        // session used an admin card and the number is in the admin table. After a reset noShow is
        // empty.
        if (ChargeDataManager.checkCard(gunIdx, noShow) || (ChargeDataManager.gunInfoList[gunIdx].adminCard && adminCardDao.findAdminCard(
                noShow
            ).isNotEmpty())
        ) {
            job?.cancel()
            job = null
            start(ChargeStepFourFragment.newInstance(gunIdx, 13))
            // Run after the next screen is started. It turns the reader off and clears both card
            // fields.
            stopReadCard()
        } else {
            // Launched on Main because this can run on the EventBus poster's thread.
            CoroutineScope(Dispatchers.Main).launch {
                showMsg("Wrong Card Number")
            }
        }
    }

    fun startReadCard() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Type 1 turns the reader on. The card fields are cleared so an earlier swipe cannot
        // match.
        EventBus.getDefault().post(UISendEvent(1, "开始读卡"))
        moneyShow = ""
        noShow = ""
    }

    fun stopReadCard() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Type 2 turns the reader off.
        EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
        moneyShow = ""
        noShow = ""
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The ticker stopped on the way to the stop screen starts again when this screen shows.
        if (!hidden && job?.isActive != true) refreshUI()
    }

    /**
     * The reader is stopped before unregistering; stopReadCard may register first, and the next
     * lines unregister it. Cancelling the job ends the ticker, which would otherwise outlive the
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopReadCard()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        job?.cancel()
        job = null
        passwordPopup?.dismiss()
        passwordPopup = null
    }

    fun showInputPassword() {
        // Digits-only password entry. A confirmed value is checked with userInfoDao.checkUser
        // under "charge", and only a match opens the stop screen.
        val popup = InputPopup(requireActivity(), getString(R.string.text_input_password))
        popup.onlyNumberPassword()
        popup.setOnConfirmListener(listener = {
            if (activity != null) {
                val userInfo = ChargeDataManager.userInfoDao.checkUser("charge", it)
                if (userInfo != null) {
                    job?.cancel()
                    start(
                        ChargeStepFourFragment.newInstance(
                            gunIdx,
                            13
                        )
                    )
                } else {
                    showMsg(getString(R.string.text_toast_illegal_card_08))
                }
            }
        })
        // Stored so onDestroyView can dismiss it; a tap outside also closes it.
        passwordPopup = popup
        XPopup.Builder(requireActivity())
            .dismissOnTouchOutside(true)
            .asCustom(passwordPopup)
            .show()
    }
}
