/*
 * Shows the end-of-charge summary for one charge record, found by the serial number passed in, and
 * closes out that session. On view creation, init loads the record on an IO thread and sets gunId.
 * For card-started sessions it stores close = 2 and starts a 60-second countdown back to the home
 * screen. It may push records that still need uploading, then fills the views on the main thread.
 * Card settlement runs over EventBus: updateUI starts reading for cards beginning with "2",
 * swipingCardEvent collects the amount and card number, and lockCard handles the response by
 * updating close and leaving. All coroutines run in one scope, which the back button, the timeout
 * and onDestroyView cancel through cleanUpResources.
 */
package com.drarotor.androidtcu.ui.fragment.ocpp

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.ChargeRecordInfoDao
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.event.LockCardEvent
import com.drarotor.androidtcu.bean.event.LockCardResponse
import com.drarotor.androidtcu.bean.event.OCPPChargeStepFiveBackEvent
import com.drarotor.androidtcu.bean.event.ResultCardEvent
import com.drarotor.androidtcu.bean.event.UISendEvent
import com.drarotor.androidtcu.ccu.Connector
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.databinding.FragmentChargeStepFiveBinding
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OCPPChargeStepFiveFragment :
    BaseLandFragment<FragmentChargeStepFiveBinding>() {
    /**
     * Set by init from the DAO query; the event handlers and click listeners read it, so it is
     * null until that query finishes.
     */
    var chargeRecordInfo: ChargeRecordInfo? = null
    /**
     * One-based gun number copied from the record; gunInfoList is indexed with gunId - 1, so it
     * stays 0 (index -1) until the record loads.
     */
    var gunId = 0
    var timeoutJob: Job? = null
    /**
     * Key for the record query, taken from the serial_number argument, or "0" when that argument
     * is missing.
     */
    var serialNumber = ""
    var chargeRecordInfoDao: ChargeRecordInfoDao = DbManager.db.chargeRecordInfoDao()

    /**
     * Every coroutine here runs in this scope, and SupervisorJob keeps one failing child from
     * cancelling the rest. cleanUpResources cancels it and it is never recreated, so anything
     * launched on this instance afterwards is cancelled at once.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Display letter per gun: gunNo 1 shows A and gunNo 4 shows D.
     */
    val positionList = listOf("A", "B", "C", "D")

    /**
     * Amount from the last type 1 card event; cleared whenever card reading starts or stops.
     */
    var moneyShow = ""

    /**
     * Card number from the last type 2 or 3 card event, compared with the record's card number on
     * type 5.
     */
    var noShow = ""

    companion object UserFragment {
        /**
         * The serial number travels in the arguments bundle, which Android restores when it
         * re-creates the fragment.
         */
        fun newInstance(serialNumber: String): OCPPChargeStepFiveFragment {
            val bundle = Bundle().apply {
                putString("serial_number", serialNumber)
            }
            val fragment = OCPPChargeStepFiveFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here so card events reach the fragment; onDestroyView unregisters, and
        // startReadCard registers again if needed.
        if (!EventBus.getDefault().isRegistered(this@OCPPChargeStepFiveFragment)) {
            EventBus.getDefault().register(this@OCPPChargeStepFiveFragment)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        serialNumber = arguments?.getString("serial_number", "0") ?: "0"
        init()
        onClick()
        // Runs before init's coroutine reaches the main thread, so init and updateUI later replace
        // this with the getShowMoney setting.
        binding.groupPrice.visibility =
            if (MmkvUtils.getIsShowPrice()) View.VISIBLE else View.INVISIBLE

        MyApplication.logger.info("==Created OCPPChargeStepFiveFragment==${gunId}")
    }

    /**
     * 启动超时计时器
     */
    fun startTimeoutCountdown() {
        // Cancelling first keeps one countdown running when this is called again.
        timeoutJob?.cancel()
        timeoutJob = scope.launch {
            val timeLimit = 60
            var remainingTime = timeLimit
            // Each pass sleeps one second, so an uninterrupted run ends after about 60 s. gunId
            // must already be set, because gunInfoList is indexed with gunId - 1 on every pass.
            while (remainingTime > 0) {
                val shouldCountdown =
                    withContext(Dispatchers.IO) { ChargeDataManager.gunInfoList.any { it.status != StatusData.ChargeStatusType.STOPPED } } // 是否有枪未处于停止状态
                // 所有枪均已停止且非 type 5 时重置倒计时，否则倒计时
                if (!shouldCountdown && ChargeDataManager.gunInfoList[gunId - 1].type != 5) remainingTime = timeLimit else remainingTime--
                delay(1000L) // 每秒更新一次
            }
            withContext(Dispatchers.Main) {
                // A type 5 gun also gets the back event with its zero-based index, as the back
                // button sends.
                if (ChargeDataManager.gunInfoList[gunId - 1].type == 5) {
                    EventBus.getDefault()
                        .post(OCPPChargeStepFiveBackEvent(gunId - 1))
                }
                // This cancels scope, this coroutine included; popTo still runs because no
                // suspension point comes before it.
                cleanUpResources()
                popTo(OCPPHomeFragment::class.java, false)
            }
        }
    }

    fun init() {
        // DAO calls stay on the IO thread, and every view access switches to Main.
        scope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                binding.groupPrice.visibility =
                    if (MmkvUtils.getShowMoney()) View.VISIBLE else View.INVISIBLE
            }
            chargeRecordInfo = chargeRecordInfoDao.queryRecordBySerialNumber(serialNumber)
            // Unknown serial number: return to the home screen without showing anything.
            if (chargeRecordInfo == null) {
                withContext(Dispatchers.Main) {
                    popTo(OCPPHomeFragment::class.java, false)
                }
                return@launch
            }
            chargeRecordInfo?.let {
                MyApplication.logger.info("停止充电--卡号==${it.chargeCardNo}")
                gunId = it.gunNo.toInt()
                // Only card-started sessions are marked close = 2 here and get the timeout;
                // without a card number no countdown runs and the screen waits for back.
                if (it.chargeCardNo.isNotEmpty()) {
                    it.close = 2
                    chargeRecordInfoDao.updateChargeRecordInfo(it)
                    // Called from the IO thread; the countdown itself runs on scope's Main
                    // dispatcher.
                    startTimeoutCountdown()
                }
                if (PlatformTypeTag.isAiluoPlatform && PlatformTypeTag.IS_AILUO_CONNECTED) {
                    // Runs as a child of this coroutine, so updateUI below does not wait for the
                    // uploads.
                    launch(Dispatchers.IO) {
                        // Each pending record is pushed as infoType 1, with 200 ms between pushes;
                        // the platform's "order<serial>" ack marks it uploaded.
                        val list = chargeRecordInfoDao.checkChargeRecordUpload()
                        for (i in list) {
                            val parma = mapOf(
                                "infoType" to 1,
                                "recordInfo" to i,
                                "connectorId" to i.gunNo.toInt()
                            )
                            MessagePushManager.realTimeData(parma)
                            delay(200L)
                        }
                    }
                }
                withContext(Dispatchers.Main) {
                    updateUI()
                }
            } ?: withContext(Dispatchers.Main) {
                popTo(OCPPHomeFragment::class.java, false)
            }

        }
    }

    @SuppressLint("StringFormatInvalid")
    fun updateUI() {
        chargeRecordInfo?.let { chargeRecord ->
            binding.groupPrice.visibility =
                if (MmkvUtils.getShowMoney()) View.VISIBLE else View.INVISIBLE
            // gunNo 1 to 4 map to A to D; a gun number outside that range throws here.
            binding.tvGunId.text = positionList[chargeRecord.gunNo.toInt() - 1]
            val gunInfo = ChargeDataManager.gunInfoList[chargeRecord.gunNo.toInt() - 1]
            // Unlock shows only for type 0 guns, and the non-DC check further down can still hide
            // it.
            if (gunInfo.type == 0) {
                binding.imgUnlock.visibility = View.VISIBLE
                binding.tvUnlock.visibility = View.VISIBLE
            } else {
                binding.imgUnlock.visibility = View.GONE
                binding.tvUnlock.visibility = View.GONE
            }
            // chaTotalTime is treated as seconds: 90 becomes 90000 ms for the time view.
            binding.tvTimeShow.updateShow(chargeRecord.chaTotalTime.toInt() * 1000L)
            if (chargeRecord.chargeCardNo.isNotEmpty()) {
                // Card numbers starting with "2" begin card reading for the settlement events
                // handled below; those starting with "1" need nothing here.
                when (chargeRecord.chargeCardNo.substring(0, 1)) {
                    "1" -> {

                    }
                    "2" -> {
                        startReadCard()
                    }
                }
            }
            // Customer code 4 shows four decimals: currentChaPower 12345 moves three places to
            // 12.3450 kWh, and currentChaPrice 123456 moves four places to 12.3456.
            if (MmkvUtils.getCustomerCode() == 4) {
                binding.tvEleShow.text = String.format(
                    "%s %s",
                    BigDecimal(chargeRecord.currentChaPower).movePointLeft(3).setScale(4, RoundingMode.HALF_UP).toString(),
                    getString(R.string.unit_power_kwh)
                )
                binding.tvExpenseShow.text = String.format(
                    "%s %s", MmkvUtils.getCurrencySymbol(),
                    BigDecimal(chargeRecord.currentChaPrice).movePointLeft(4).setScale(4, RoundingMode.HALF_UP).toString()
                )

                // Energy cost is the total minus the service fee, both at four places: 150000 and
                // 30000 give 15.0000 - 3.0000 = 12.0000.
                val price = BigDecimal(chargeRecord.currentChaPrice).movePointLeft(4).setScale(4, RoundingMode.HALF_UP)
                val servicePrice = BigDecimal(chargeRecord.chaServicePrice).movePointLeft(4).setScale(4, RoundingMode.HALF_UP)
                binding.tvPriceShow.text =
                    String.format("%s %s", MmkvUtils.getCurrencySymbol(), price.subtract(servicePrice).toString())
                binding.tvServicePriceShow.text =
                    String.format("%s %s", MmkvUtils.getCurrencySymbol(),
                        BigDecimal(chargeRecord.chaServicePrice).movePointLeft(4).setScale(4, RoundingMode.HALF_UP).toString())
            } else {
                // Other customers: energy moves three places and keeps three (12345 gives 12.345),
                // and money moves two places (1234 gives 12.34).
                binding.tvEleShow.text = String.format(
                    "%s %s",
                    BigDecimal(chargeRecord.currentChaPower).movePointLeft(3).setScale(3, RoundingMode.HALF_UP).toString(),
                    getString(R.string.unit_power_kwh)
                )
                binding.tvExpenseShow.text = String.format(
                    "%s %s", MmkvUtils.getCurrencySymbol(),
                    BigDecimal(chargeRecord.currentChaPrice).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toString()
                )

                // Same split at two places: a total of 1500 and a service fee of 300 show 12.00.
                val price = BigDecimal(chargeRecord.currentChaPrice).movePointLeft(2).setScale(2, RoundingMode.HALF_UP)
                val servicePrice = BigDecimal(chargeRecord.chaServicePrice).movePointLeft(2).setScale(2, RoundingMode.HALF_UP)
                binding.tvPriceShow.text =
                    String.format("%s %s", MmkvUtils.getCurrencySymbol(),price.subtract(servicePrice).toString())
                binding.tvServicePriceShow.text =
                    String.format("%s %s", MmkvUtils.getCurrencySymbol(),
                        BigDecimal(chargeRecord.chaServicePrice).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toString())
            }
            // endSoc is shown with a percent sign, for example "80 %".
            binding.tvSocShow.text = String.format("%s %%", chargeRecord.endSoc)
            // endReason2 is a numeric stop code that EventInfoUtils turns into text, which then
            // goes into the end-reason string.
            val reason = EventInfoUtils.stopCodeToString(requireActivity(), chargeRecord.endReason2.toInt())
            binding.tvStopReasonShow.text = getString(R.string.text_end_reason, reason)
            // Only the record's gun decides the charge or discharge labels, and a non-DC gun
            // hides unlock and SOC.
            gunInfo.let {
                if (it.tcuDischarge) {
                    binding.tvExpense.text = getString(R.string.text_discharging_cost)
                    binding.tvEle.text = getString(R.string.text_discharging_capacity)
                    binding.tvTime.text = getString(R.string.text_discharging_time)
                } else {
                    binding.tvExpense.text = getString(R.string.text_charging_cost)
                    binding.tvEle.text = getString(R.string.text_charging_capacity)
                    binding.tvTime.text = getString(R.string.text_charging_time)
                }
                if (!it.isDC) {
                    binding.imgUnlock.visibility = View.INVISIBLE
                    binding.tvUnlock.visibility = View.INVISIBLE
                    binding.tvSocShow.visibility = View.INVISIBLE
                    binding.tvSoc.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Priority 15 runs ahead of lower-priority subscribers, and POSTING is the thread mode where
     * cancelEventDelivery is allowed, so code 3433 events stop here; other codes pass through
     * untouched.
     */
    @Subscribe(priority = 15, threadMode = ThreadMode.POSTING)
    fun swipingCardEvent(event: ResultCardEvent) {
        if (event.code == "3433") {
            EventBus.getDefault().cancelEventDelivery(event)
            // Type 5 uses whatever amount and card number earlier events left, which are empty if
            // none arrived since reading started.
            when (event.type) {
                1 -> {
                    moneyShow = event.msg
                }
                2, 3 -> {
                    noShow = event.msg
                }
                5 -> {
                    // Only the card that started this record triggers a LockCardEvent, and a
                    // different card is ignored. Its price is currentChaPrice rounded to a whole
                    // number without the decimal shift used for the displayed cost.
                    if (chargeRecordInfo!!.chargeCardNo == noShow) {
                        EventBus.getDefault().post(
                            LockCardEvent(
                                code = 1,
                                money = moneyShow,
                                price = BigDecimal(chargeRecordInfo!!.currentChaPrice).setScale(
                                    0,
                                    RoundingMode.HALF_UP
                                ).toString()
                            )
                        )
                    }
                }
            }
        }
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    fun lockCard(event: LockCardResponse) {
        // Every LockCardResponse is consumed here. Codes 0, 1 and 2 each show their toast, stop
        // reading and return home, and other codes do nothing.
        EventBus.getDefault().cancelEventDelivery(event)
        when (event.code) {
            0 -> {
                scope.launch(Dispatchers.Main) {
                    showMsg(getString(R.string.text_toast_unlock_failure))
                    stopReadCard()
                    popTo(OCPPHomeFragment::class.java, false)
                }
            }
            1 -> {
                scope.launch(Dispatchers.IO) {
                    chargeRecordInfo?.let {
                        // Code 1 stores close = 2 on the IO thread before leaving.
                        it.close = 2
                        chargeRecordInfoDao.updateChargeRecordInfo(it)
                    }
                    withContext(Dispatchers.Main) {
                        showMsg(getString(R.string.text_toast_order_close))
                        stopReadCard()
                        popTo(OCPPHomeFragment::class.java, false)
                    }
                }
            }
            2 -> {
                scope.launch(Dispatchers.Main) {
                    chargeRecordInfo?.let {
                        // Code 2 stores close = 3 instead.
                        it.close = 3
                        chargeRecordInfoDao.updateChargeRecordInfo(it)
                    }
                    showMsg(getString(R.string.text_toast_abnormal_amount))
                    stopReadCard()
                    popTo(OCPPHomeFragment::class.java, false)
                }
            }
        }
    }

    fun onClick() {
        binding.imgBack.setOnClickListener {
            // getOrNull keeps a back press before the record loads (gunId 0) from throwing; a type
            // 5 gun posts the back event with its zero-based index.
            if (ChargeDataManager.gunInfoList.getOrNull(gunId - 1)?.type == 5) {
                EventBus.getDefault()
                    .post(OCPPChargeStepFiveBackEvent(gunId - 1))
            }
            cleanUpResources()
            popTo(OCPPHomeFragment::class.java, false)
        }
        binding.imgUnlock.setOnClickListener {
            chargeRecordInfo?.let {
                // Connectors are looked up by gunNo - 1, the same zero-based index used for
                // gunInfoList.
                val connector = ConnectorService.getConnector(it.gunNo.toInt() - 1)
                connector.lockControl(Connector.LockControlType.FORCE_UNLOCK)
            }
        }
    }

    fun startReadCard() {
        // Registers again in case onDestroyView has already unregistered this instance.
        if (!EventBus.getDefault().isRegistered(this@OCPPChargeStepFiveFragment)) {
            EventBus.getDefault().register(this@OCPPChargeStepFiveFragment)
        }
        // UISendEvent type 1 starts reading and type 2 stops it. Both clear the collected amount
        // and card number, so a new read starts empty.
        EventBus.getDefault().post(UISendEvent(1, "开始读卡"))
        moneyShow = ""
        noShow = ""
    }

    fun stopReadCard() {
        EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
        moneyShow = ""
        noShow = ""
    }

    fun cleanUpResources() {
        stopReadCard()
        // Cancelling the scope also ends timeoutJob and any pending record uploads.
        scope.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cleanUpResources()
        timeoutJob?.cancel()
        // Unregistering stops card events from reaching a fragment that no longer has a view.
        if (EventBus.getDefault().isRegistered(this@OCPPChargeStepFiveFragment)) {
            EventBus.getDefault().unregister(this@OCPPChargeStepFiveFragment)
        }
    }
}
