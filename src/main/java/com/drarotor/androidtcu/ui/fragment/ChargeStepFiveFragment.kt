/*
 * Shows the finished-charge screen for one charging record, found by the serial number given to
 * newInstance, and then leaves either to HomeFragment or, for a gun of type 6, through two
 * EventBus events. init loads the record on an IO coroutine, writes its close flag, starts the
 * 60-second countdown, calls the upload check and then runs updateUI on the main thread. updateUI
 * formats energy, cost and labels according to customer code, protocol and gun kind, and for cards
 * starting with "2" whose close is still 1 it starts a card read. The swipe results come back as
 * ResultCardEvent; a matching swipe posts a LockCardEvent, and the LockCardResponse that follows
 * sets the close value, may upload the record and leaves the screen. All coroutines share one
 * scope that cleanUpResources cancels, and the fragment stays on the default EventBus from
 * onCreate until onDestroyView.
 */
package com.drarotor.androidtcu.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.LockCardEvent
import com.drarotor.androidtcu.bean.event.LockCardResponse
import com.drarotor.androidtcu.bean.event.OCPPChargeStepFiveBackEvent
import com.drarotor.androidtcu.bean.event.ResultCardEvent
import com.drarotor.androidtcu.bean.event.UISendEvent
import com.drarotor.androidtcu.ccu.Connector
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.databinding.FragmentChargeStepFiveBinding
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.ykc.common.ChargeAmoutFormatUtils2
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.platform.zsh.common.ChargeRateFormatUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.send202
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
import org.slf4j.LoggerFactory

/**
 * description  ：完成界面
 */
class ChargeStepFiveFragment : BaseLandFragment<FragmentChargeStepFiveBinding>() {

    /**
     * Handle of the countdown coroutine, kept so that a new start cancels the running one and
     * onDestroyView can stop it.
     */
    private var timeoutJob: Job? = null
    /**
     * Serial number of the record to show, read from the fragment arguments in onViewCreated; "0"
     * when none was given.
     */
    private var serialNumber = ""
    /**
     * Record loaded by init; null until the IO query returns, or when no record matches. Most uses
     * go through ?., but swipingCardEvent needs it already loaded.
     */
    private var chargeRecordInfo: ChargeRecordInfo? = null
    private var chargeRecordInfoDao = DbManager.db.chargeRecordInfoDao()
    /**
     * Main-dispatcher scope for every coroutine here. The SupervisorJob keeps one failed child
     * from cancelling the others, and once cleanUpResources cancels the scope, later launches in
     * it do not run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Labels for guns 1 to 4, indexed by gunNo minus one; a gunNo outside 1..4 makes the lookup
     * throw.
     */
    private val positionList = listOf("A", "B", "C", "D")
    /**
     * One-based gun number from the record, 0 until init sets it; gunInfoList is indexed with
     * gunId - 1, so it is used only after loading or behind a gunId > 0 check.
     */
    private var gunId = 0
    /**
     * Read once at creation; lockCard compares it with the protocol types to pick the upload call.
     */
    private var protocol = MmkvUtils.getProtocol()
    /**
     * Amount text from the last type-1 swipe result, passed on in the LockCardEvent.
     */
    private var moneyShow = ""
    /**
     * Card number from the last type-2 or type-3 swipe result, compared with the record's card on
     * a type-5 result; both buffers are cleared when reading starts or stops.
     */
    private var noShow = ""

    companion object UserFragment {
        /**
         * Stores the serial number under "serial_number", the key onViewCreated reads back.
         */
        fun newInstance(serialNumber: String): ChargeStepFiveFragment {
            val args = Bundle().apply {
                putString("serial_number", serialNumber)
            }
            val fragment =
                com.drarotor.androidtcu.ui.fragment.ChargeStepFiveFragment()
            fragment.arguments = args
            return fragment

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate lets card and lock events arrive from the start; the check is
        // there because EventBus throws on a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be read before init, which queries the record by this serial number.
        serialNumber = arguments?.getString("serial_number", "0") ?: "0"
        init()
        onClick()
    }

    /**
     * 60秒后关闭页面，返回主页
     */
    fun startTimeoutCountdown() {
        timeoutJob?.cancel()
        timeoutJob = scope.launch {
            // Seconds left before leaving; the loop below resets it to 60 while its hold condition
            // is true.
            var remainingTime = 60
            while (remainingTime > 0) {
                // 快速检查枪状态
                val shouldCountdown = withContext(Dispatchers.IO) {
                    // True when at least one gun in gunInfoList reports a status other than
                    // STOPPED.
                    ChargeDataManager.gunInfoList.any { it.status != StatusData.ChargeStatusType.STOPPED }
                }
                // The count restarts whenever every gun is STOPPED and this gun is not type 6, and
                // otherwise drops by one. A type-6 gun therefore leaves after about 60 one-second
                // ticks, while other guns need 60 ticks in a row in which some gun is not STOPPED.
                if (!shouldCountdown && ChargeDataManager.gunInfoList[gunId - 1].type != 6) {
                    remainingTime = 60
                } else {
                    // 每秒递减
                    remainingTime--
                }
                // One of the cancellation points: cancelling timeoutJob or the scope ends the loop
                // here.
                delay(1000)
            }
            // 倒计时结束后执行超时操作
            withContext(Dispatchers.Main) {
                // cleanUpResources cancels the scope this coroutine belongs to; cancellation is
                // cooperative, so the non-suspending navigation calls below still run.
                cleanUpResources()
                // Type-6 guns leave through two events carrying the zero-based gun index instead
                // of popping back to HomeFragment.
                if (ChargeDataManager.gunInfoList[gunId - 1].type == 6) {
                    EventBus.getDefault().post(OCPPChargeStepFiveBackEvent(gunId - 1))
                    EventBus.getDefault().post(GetBackFragmentEvent(true, gunId - 1))
                } else {
                    popTo(
                        HomeFragment::class.java,
                        false
                    )
                }
            }
        }

    }


    //---------------------------------------------------
    // 初始化相关函数
    //---------------------------------------------------
    fun init() {
        // The database query runs off the main thread; each UI step inside this block switches
        // back to Main.
        scope.launch(Dispatchers.IO) {
            chargeRecordInfo = chargeRecordInfoDao.queryRecordBySerialNumber(serialNumber)
            chargeRecordInfo?.let {
                // gunNo is stored as text; toInt throws on a non-numeric value.
                gunId = it.gunNo.toInt()
                if (it.chargeCardNo.isNotEmpty() && it.chargeCardNo != "null") {
                    // The length test comes first, so substring(0, 5) is only reached on numbers
                    // longer than five characters. A short card, or one starting with 2202 or
                    // 22202, keeps its stored close value when startMode is "00"; every other card
                    // is marked close = 2 at once.
                    if ((it.chargeCardNo.length <= 5 || it.chargeCardNo.substring(
                            0,
                            4
                        ) == "2202" || it.chargeCardNo.substring(0, 5) == "22202") && it.startMode == "00"
                    ) {

                    } else {
                        // close = 2 is saved before the countdown starts; the call after this
                        // branch starts it again, and that second call cancels this job and starts
                        // over.
                        it.close = 2
                        chargeRecordInfoDao.updateChargeRecordInfo(it)
                        startTimeoutCountdown()
                    }
                } else {
                    // An empty card number, or the literal text "null", also closes the record
                    // with close = 2.
                    it.close = 2
                    chargeRecordInfoDao.updateChargeRecordInfo(it)
                }
                // Runs for every loaded record, whichever branch was taken; the countdown body
                // runs on the scope's Main dispatcher even though it is launched from this IO
                // block.
                startTimeoutCountdown()
                // Called after the close value above is saved, so the check gets the updated
                // record.
                ChargeDataManager.checkChargeRecordUpload(it)
                withContext(Dispatchers.Main) {
                    updateUI()
                }
            }
            // No record for this serial number: return to HomeFragment without showing anything.
            if (chargeRecordInfo == null) {
                withContext(Dispatchers.Main) {
                    popTo(
                        HomeFragment::class.java,
                        false
                    )
                }
            }
        }
    }

    //---------------------------------------------------
    // UI控制函数
    //---------------------------------------------------
    @SuppressLint("SetTextI18n", "StringFormatInvalid")
    fun updateUI() {
        chargeRecordInfo?.let {
            // INVISIBLE rather than GONE keeps the space of the price group in the layout.
            if (MmkvUtils.getShowMoney()) {
                binding.groupPrice.visibility = View.VISIBLE
            } else {
                binding.groupPrice.visibility = View.INVISIBLE
            }
            // 不同枪实现切换
            binding.tvGunId.text = positionList[it.gunNo.toInt() - 1]
            // In this mode guns 1 and 2 share the label "AB".
            if (ConfigInfo.isBcMode) {
                if (it.gunNo.toInt() == 1 || it.gunNo.toInt() == 2) {
                    binding.tvGunId.text = "AB"
                }
            }
            if (ConfigInfo.isBcDisMode) {
                if (it.gunNo.toInt() == 3 || it.gunNo.toInt() == 4) {
                    val c =
                        ChargeDataManager.gunInfoList[2].status == StatusData.ChargeStatusType.STOPPED
                    val d =
                        ChargeDataManager.gunInfoList[3].status == StatusData.ChargeStatusType.STOPPED
                    // Guns 3 and 4 read the STOPPED state of indices 2 and 3: only C stopped gives
                    // "C", only D gives "D", and both or neither give "CD".
                    binding.tvGunId.text = if (c && d) {
                        "CD"
                    } else if (c) {
                        "C"
                    } else if (d) {
                        "D"
                    } else {
                        "CD"
                    }
                }
            }
            // 枪类型为0时显示解锁按钮
            if (ChargeDataManager.gunInfoList[it.gunNo.toInt() - 1].type == 0) {
                // Unlock controls show only for gun type 0; the AC check at the end of this method
                // can hide them again.
                binding.imgUnlock.visibility = View.VISIBLE
                binding.tvUnlock.visibility = View.VISIBLE
            } else {
                binding.imgUnlock.visibility = View.GONE
                binding.tvUnlock.visibility = View.GONE
            }

            // chaTotalTime holds seconds and updateShow takes milliseconds, so 90 becomes 90000.
            binding.tvTimeShow.updateShow(it.chaTotalTime.toInt() * 1000L)

            // 向业务层发送开始刷卡
            if (it.chargeCardNo.isNotEmpty()) {
                // isNotEmpty keeps substring from throwing. A card starting with "1" does nothing;
                // one starting with "2" starts a read only while close is still 1, which init
                // leaves unchanged only for short, 2202 or 22202 cards with startMode "00".
                if (it.chargeCardNo.substring(
                        0,
                        1
                    ) == "1"
                ) {
                } else if (it.chargeCardNo.substring(
                        0,
                        1
                    ) == "2" && it.close == 1
                ) {
                    startReadCard()
                }
            }

            // Customer code 4 uses four decimals: power is stored in thousandths of a kWh and
            // money in ten-thousandths, so power "12345" shows 12.3450 and price "123456" shows
            // 12.3456.
            if (MmkvUtils.getCustomerCode() == 4) {
                binding.tvEleShow.text = String.format(
                    "%s %s",
                    BigDecimal(it.currentChaPower).movePointLeft(3).setScale(4, RoundingMode.HALF_UP)
                        .toString(),
                    getString(R.string.unit_power_kwh)
                )

                binding.tvExpenseShow.text = String.format(
                    "%s %s",
                    MmkvUtils.getCurrencySymbol(),
                    BigDecimal(it.currentChaPrice).movePointLeft(4).setScale(4, RoundingMode.HALF_UP)
                        .toString()
                )

                val priceBigDecimal =
                    BigDecimal(it.currentChaPrice).movePointLeft(4).setScale(4, RoundingMode.HALF_UP)
                val feeBigDecimal =
                    BigDecimal(it.chaServicePrice).movePointLeft(4).setScale(4, RoundingMode.HALF_UP)
                // Electricity cost is the total minus the service fee: 12.3456 - 2.3456 gives
                // 10.0000.
                val totalBigDecimal = priceBigDecimal.subtract(feeBigDecimal)
                binding.tvPriceShow.text = String.format(
                    "%s %s",
                    MmkvUtils.getCurrencySymbol(),
                    totalBigDecimal.toString()
                )
                binding.tvServicePriceShow.text = String.format(
                    "%s %s",
                    MmkvUtils.getCurrencySymbol(),
                    BigDecimal(it.chaServicePrice).movePointLeft(4).setScale(4, RoundingMode.HALF_UP)
                        .toString()
                )
            } else {
                // ZSH sums energy over the per-rate list built from the record and the price table
                // instead of using the stored power.
                if (ProtocolType.protocolIsZSH()) {
                    // 这里其实是算分时电量
                    val infos = ChargeRateFormatUtils.buildRateList(it, ChargeDataManager.priceInfoList)
                    binding.tvEleShow.text =
                        String.format(
                            "%s %s",
                            ChargeRateFormatUtils.getTotalEnergy(infos).toString(),
                            getString(R.string.unit_power_kwh)
                        )
                } else {
                    // Stored power is in thousandths of a kWh: "12345" shows 12.345.
                    binding.tvEleShow.text = String.format(
                        "%s %s",
                        BigDecimal(it.currentChaPower).movePointLeft(3)
                            .setScale(3, RoundingMode.HALF_UP)
                            .toString(), getString(R.string.unit_power_kwh)
                    )
                }
                // YKC2 and CDY recompute all three amounts from the record and the price table and
                // truncate them with DOWN, so 12.349 shows 12.34.
                if (ProtocolType.protocolIsYkc2() || PlatformTypeTag.isCdyPlatform) {
                    val amountFormatBean = ChargeAmoutFormatUtils2.build48TimePowerByteArray(
                        it,
                        ChargeDataManager.priceInfoList
                    )
                    binding.tvExpenseShow.text = String.format(
                        "%s %s",
                        MmkvUtils.getCurrencySymbol(),
                        amountFormatBean.totalAmount.setScale(2, RoundingMode.DOWN).toString()
                    )
                    binding.tvPriceShow.text = String.format(
                        "%s %s",
                        MmkvUtils.getCurrencySymbol(),
                        amountFormatBean.totalEleAmount.setScale(2, RoundingMode.DOWN).toString()
                    )
                    binding.tvServicePriceShow.text = String.format(
                        "%s %s",
                        MmkvUtils.getCurrencySymbol(),
                        amountFormatBean.totalSerAmount.setScale(2, RoundingMode.DOWN).toString()
                    )

                    // Saves the untruncated total times 100 as text into a freshly queried row;
                    // the in-memory chargeRecordInfo keeps its earlier price, which
                    // swipingCardEvent later reads.
                    scope.launch(Dispatchers.IO) {
                        chargeRecordInfoDao.queryRecordBySerialNumber(serialNumber)?.let { it1 ->
                            it1.currentChaPrice =
                                amountFormatBean.totalAmount.multiply(BigDecimal(100)).toString()
                            chargeRecordInfoDao.updateChargeRecordInfo(it1)
                        }
                    }
                } else {
                    // Amounts here are in hundredths, so "1234" shows 12.34. The total uses
                    // HALF_UP while the two parts use the platform's rounding mode, so they can
                    // disagree when the stored text has more than two decimal places.
                    binding.tvExpenseShow.text = String.format(
                        "%s %s",
                        MmkvUtils.getCurrencySymbol(),
                        BigDecimal(it.currentChaPrice)
                            .movePointLeft(2)
                            .setScale(2, RoundingMode.HALF_UP)
                            .toString()
                    )

                    val priceBigDecimal = BigDecimal(it.currentChaPrice)
                        .movePointLeft(2)
                        .setScale(2, PlatformTypeTag.amountRoundingMode)
                    val feeBigDecimal = BigDecimal(it.chaServicePrice).movePointLeft(2)
                        .setScale(2, PlatformTypeTag.amountRoundingMode)
                    // Electricity cost is the total minus the service fee: 12.34 - 3.00 gives
                    // 9.34.
                    val totalBigDecimal = priceBigDecimal.subtract(feeBigDecimal)
                    binding.tvPriceShow.text = String.format(
                        "%s %s",
                        MmkvUtils.getCurrencySymbol(),
                        totalBigDecimal.toString()
                    )
                    binding.tvServicePriceShow.text = String.format(
                        "%s %s",
                        MmkvUtils.getCurrencySymbol(),
                        BigDecimal(it.chaServicePrice).movePointLeft(2)
                            .setScale(2, PlatformTypeTag.amountRoundingMode)
                            .toString()
                    )
                }
            }


            // %% prints a literal percent sign, so 80 shows as "80 %".
            binding.tvSocShow.text = String.format("%s %%", it.endSoc)
            // endReason2 is a numeric stop code that EventInfoUtils turns into text; toInt throws
            // on non-numeric text.
            binding.tvStopReasonShow.text = getString(
                R.string.text_end_reason,
                EventInfoUtils.stopCodeToString(requireActivity(), it.endReason2.toInt())
            )
            // Discharge guns reuse the same fields under discharging labels.
            if (ChargeDataManager.gunInfoList[it.gunNo.toInt() - 1].tcuDischarge) {
                binding.tvExpense.text = getString(R.string.text_discharging_cost)
                binding.tvEle.text = getString(R.string.text_discharging_capacity)
                binding.tvTime.text = getString(R.string.text_discharging_time)
            } else {
                binding.tvExpense.text = getString(R.string.text_charging_cost)
                binding.tvEle.text = getString(R.string.text_charging_capacity)
                binding.tvTime.text = getString(R.string.text_charging_time)
            }

            // AC guns hide SOC and unlock; this runs last, so it overrides the type-0 unlock
            // visibility set earlier.
            if (!ChargeDataManager.gunInfoList[it.gunNo.toInt() - 1].isDC) {
                binding.imgUnlock.visibility = View.INVISIBLE
                binding.tvUnlock.visibility = View.INVISIBLE
                binding.tvSocShow.visibility = View.INVISIBLE
                binding.tvSoc.visibility = View.INVISIBLE
            }
        }
    }


    //---------------------------------------------------
    // EventBus相关函数
    //---------------------------------------------------
    /**
     * 处理扫卡数据
     */
    @Subscribe(priority = 15, threadMode = ThreadMode.POSTING)
    fun swipingCardEvent(event: ResultCardEvent) {
        // Only results with code 3433 are handled. cancelEventDelivery keeps lower-priority
        // subscribers from seeing them, which EventBus allows because this POSTING handler runs on
        // the posting thread.
        if (event.code == "3433") {
            EventBus.getDefault().cancelEventDelivery(event)
            // Results come in steps: type 1 stores the amount, types 2 and 3 store the card
            // number, and type 5 acts on both, so types 1 to 3 have to arrive before type 5.
            when (event.type) {
                1 -> {
                    moneyShow = event.msg
                }

                2, 3 -> {
                    noShow = event.msg
                }

                5 -> {
                    // The lock request goes out only when the swiped card equals the record's
                    // card. The price is rounded to a whole number, so "1234.5" is sent as "1235".
                    if (chargeRecordInfo!!.chargeCardNo == noShow) {
                        EventBus.getDefault().post(
                            LockCardEvent(
                                1,
                                moneyShow,
                                BigDecimal(chargeRecordInfo!!.currentChaPrice).setScale(0, RoundingMode.HALF_UP)
                                    .toString()
                            )
                        )
                    }
                }
            }
        }
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    fun lockCard(event: LockCardResponse) {
        LoggerFactory.getLogger("five").info("解锁=${event.code}")
        // Every LockCardResponse is consumed here whatever its code; codes other than 0, 1 and 2
        // change nothing.
        EventBus.getDefault().cancelEventDelivery(event)
        when (event.code) {
            0 -> {
                // Code 0 means unlocking failed; the record is left as it is. Like the other
                // branches, this launch does nothing once the scope is cancelled.
                scope.launch(Dispatchers.Main) {
                    showMsg(getString(R.string.text_toast_unlock_failure))
                    stopReadCard()
                    popTo(
                        HomeFragment::class.java,
                        false
                    )
                }
            }

            1 -> {
                // Code 1 closes the record with close = 2 and uploads it through the protocol read
                // at creation; any other protocol gets no upload here.
                scope.launch(Dispatchers.IO) {
                    chargeRecordInfo?.let {
                        it.close = 2
                        chargeRecordInfoDao.updateChargeRecordInfo(it)
                        // 按协议上报交易记录
                        if (protocol == ProtocolType.PROTOCOL_CCYD.type) {
                            send202(it)
                        } else if (protocol == ProtocolType.PROTOCOL_YKC.type) {
                            YkcFrameSengUtils.uploadTransactionRecord(it)
                        } else if (protocol == ProtocolType.PROTOCOL_EVS.type) {
                            MessagePushManager.uploadTransactionRecord(it)
                        }
                    }
                    withContext(Dispatchers.Main) {
                        showMsg(getString(R.string.text_toast_order_close))
                        stopReadCard()
                        popTo(
                            HomeFragment::class.java,
                            false
                        )
                    }
                }
            }

            2 -> {
                scope.launch(Dispatchers.Main) {
                    chargeRecordInfo?.let {
                        // Code 2 marks an abnormal amount with close = 3; this write runs on the
                        // Main dispatcher.
                        it.close = 3
                        chargeRecordInfoDao.updateChargeRecordInfo(it)
                    }
                    showMsg(getString(R.string.text_toast_abnormal_amount))
                    stopReadCard()
                    popTo(
                        HomeFragment::class.java,
                        false
                    )
                }
            }
        }
    }


    //---------------------------------------------------
    // 点击相关函数
    //---------------------------------------------------
    fun onClick() {
        binding.imgBack.setOnClickListener {
            cleanUpResources()
            // gunId > 0 protects the index when back is pressed before init has loaded the record.
            if (gunId > 0 && ChargeDataManager.gunInfoList[gunId - 1].type == 6) {
                EventBus.getDefault().post(OCPPChargeStepFiveBackEvent(gunId - 1))
                EventBus.getDefault().post(GetBackFragmentEvent(true, gunId - 1))
            } else {
                popTo(
                    HomeFragment::class.java,
                    false
                )
            }
        }
        binding.imgUnlock.setOnClickListener {
            chargeRecordInfo?.let {
                // Force-unlocks the connector at the record's zero-based gun index; nothing
                // happens before the record loads.
                ConnectorService.getConnector(it.gunNo.toInt() - 1)
                    .lockControl(Connector.LockControlType.FORCE_UNLOCK)
            }
        }
    }

    /**
     * 开始读卡
     */
    fun startReadCard() {
        // Registers again in case the fragment has been unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Code 1 starts the reader; clearing the buffers means a type-5 result can only match data
        // from this read.
        EventBus.getDefault().post(UISendEvent(1, "开始读卡"))
        moneyShow = ""
        noShow = ""
    }

    /**
     * 停止读卡
     */
    fun stopReadCard() {
        // Code 2 stops the reader; every exit path calls this so no read stays active after
        // leaving.
        EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
        moneyShow = ""
        noShow = ""
    }

    fun cleanUpResources() {
        stopReadCard()
        // Cancelling the scope is final: it ends timeoutJob and any pending database or UI
        // coroutine.
        scope.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs even if an exit path already cleaned up, so stopReadCard may post a second time;
        // unregistering afterwards ends event delivery to this fragment.
        cleanUpResources()
        timeoutJob?.cancel()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
