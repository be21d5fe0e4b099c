/*
 * Runs the first charging step for one connector. It starts the card reader, receives card events
 * over EventBus and sends each card to admin-card, local-card, lock-info or OCPP authorization
 * handling, based on the stored card-type setting and the event's type code. An OCPP authorization
 * request goes out as a 1.6 or 2.0.1 event. The result comes back in getOCPPAuthorizeEvent, which
 * then waits for the plug, opens the card-info or step-two screen, or resumes reading. The
 * handlers share the flags localAuthInProgress, waitForMac, waitNetCard and isStepTwoStarted,
 * which decide how later results are treated. The timers run in lifecycleScope, and onDestroyView
 * stops reading, unregisters and cancels them.
 */
package com.drarotor.androidtcu.ui.fragment.ocpp

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.AccountInfo
import com.drarotor.androidtcu.bean.db.AdminCardDao
import com.drarotor.androidtcu.bean.db.ChargeRecordInfoDao
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.ResultCardEvent
import com.drarotor.androidtcu.bean.event.TransactionEvent
import com.drarotor.androidtcu.bean.event.UISendEvent
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.databinding.FragmentChargeStepOneBinding
import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStartChargeEvent
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.event.OCPP2AuthorizeEvent
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.send204
import eu.chargetime.ocpp.v201.model.types.IdTokenEnum
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One instance serves one connector, and the connector is fixed by the gunIdx argument.
 * Subscribers use ThreadMode.POSTING, so every handler below runs on the thread that posted the
 * event, and UI work is moved to Dispatchers.Main or lifecycleScope.
 */
class OCPPChargeStepOneFragment : BaseLandFragment<FragmentChargeStepOneBinding>() {
    /**
     * Holds the startWait countdown. Each call cancels the old job and replaces it, so only one
     * countdown runs at a time.
     */
    private var job: Job? = null
    /**
     * Zero-based connector index. Outgoing events carry gunIdx + 1, and step two is created with
     * connectorId - 1, so index 0 pairs with connector 1.
     */
    private var gunIdx = 0
    /**
     * Type code of the last card event whose code was "3433". Value 4 suppresses the card-info
     * screen and the authorization-failure toast.
     */
    private var cardMsgType: Int = 0

    // OCPP流程Flag
    private var localAuthInProgress = false   // 标记刷卡鉴权进行中

    // 标记是否已进入StepTwo（防止快速连续用卡时StepTwo重复创建）
    private var isStepTwoStarted = false

    // 等待MAC地址模式Flag（用于双卡源鉴权：RFID + VID:MAC）
    private var waitForMac = false

    // 等待网络卡鉴权结果标志
    private var waitNetCard = false

    // 插枪等待协程
    private var waitPlugJob: Job? = null

    /**
     * 创建实例
     */
    companion object OneFragment {
        /**
         * The index travels through the fragment arguments, so it is read back in onViewCreated
         * rather than at construction.
         */
        fun newInstance(gunIdx: Int): OCPPChargeStepOneFragment {
            val args = Bundle()
            args.putInt("gunIdx", gunIdx)
            val fragment = OCPPChargeStepOneFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the Bundle exists but lacks the key, the index is 1. If there are no arguments at
        // all, it is 0.
        gunIdx = arguments?.getInt("gunIdx", 1) ?: 0
        // startReadCard and stopReadCard also register this object. The guard matters because
        // EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        onClick()
        // Posts the start-read request and clears any balance and card number left from a previous
        // card.
        startReadCard()
        MyApplication.getLogger().info("==Created OCPPChargeStepOneFragment==" + gunIdx)
    }

    /**
     * Both DAOs are taken when the fragment is constructed and are queried synchronously on the
     * posting thread.
     */
    private val chargeRecordInfoDao: ChargeRecordInfoDao = DbManager.getDb().chargeRecordInfoDao()
    private val adminCardDao: AdminCardDao = DbManager.getDb().adminCardDao()

    /**
     * 串口返回卡号
     * 在这里区分中心鉴权 还是本地鉴权
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0)
    fun serialCardEvent(cardEvent: ResultCardEvent) {
        // Set for every card event, including ones with another code. A later successful
        // authorization is acted on only while this is true.
        localAuthInProgress = true
        MyApplication.getLogger().debug("==OCPPChargeStepOneFragment ResultCardEvent: {}", cardEvent)
        // Only events with this code are routed. Any other code changes nothing except the flag
        // above.
        if (cardEvent.code == "3433") {
            cardMsgType = cardEvent.type
            // 双卡源模式下按卡片类型分别处理
            if (MmkvUtils.getCardType() == 3) {
                when (cardEvent.type) {
                    1 -> moneyShow = cardEvent.msg // 余额
                    2 -> handLocalCard(cardEvent)
                    3, 6 -> {
                        // OCPP 网络卡
                        isStepTwoStarted = false
                        handOCPP(cardEvent)
                    }

                    4 -> handAdminCard(cardEvent)

                    5 -> handleLockInfo(cardEvent)
                    else -> {}
                }
            } else {
                // 非双卡源：根据 EnableAdminCard 分流
                val enableAdminCard = MmkvUtils.getEnableAdminCard()
                // 管理卡：卡号在管理卡表中 且 当前页面不是管理页面
                if (enableAdminCard == true
                    && adminCardDao.findAdminCard(cardEvent.msg).isNotEmpty()
                    && getTopFragment() != findFragment(OCPPManageH5Fragment::class.java)
                ) {
                    handAdminCard(cardEvent)
                } else {
                    handOCPP(cardEvent) // 网络卡
                }
            }
        }
    }

    /**
     * 本地卡验证
     * 工作流程:
     * 1. 接收用户卡号
     * 2. 调用 ChargeDataManager.checkCardRunning 检查该卡
     * 3. 检查结果为真时停止读卡，显示提示信息并返回
     */
    private var moneyShow: String = "" // 卡内余额
    private var noShow: String = "" // 用于显示的卡号
    /**
     * Acts only when checkCardRunning reports the card on connector gunIdx + 1. It then stops
     * reading, shows the one-order toast and posts a return event. Otherwise it does nothing.
     */
    private fun handLocalCard(cardEvent: ResultCardEvent) {
        noShow = cardEvent.msg
        if (ChargeDataManager.checkCardRunning(
                noShow,
                gunIdx + 1
            )
        ) {
            EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
            // The subscriber may run off the main thread, so the toast and the back navigation are
            // posted to Main.
            CoroutineScope(Dispatchers.Main).launch {
                showMsg(getString(R.string.text_toast_initiate_one_order))
                EventBus.getDefault().post(GetBackFragmentEvent(true, gunIdx))
            }
        }
    }

    /**
     * 网络卡验证
     * 工作流程:
     * 1. 发送 204 命令
     * 2. 等待查询完毕
     */
    private fun handNetworkCard(cardEvent: ResultCardEvent) {
        // Keeps the card number for createAccountInfo and for getNetCardInfoEvent. It then sends
        // the 204 request and starts the countdown that restarts reading if no reply arrives.
        noShow = cardEvent.msg
        send204(createAccountInfo())
        waitNetCard = true
        startWait()
    }

    /**
     * OCPP 网络卡验证流程
     *
     * @param cardEvent 卡片事件
     */
    private fun handOCPP(cardEvent: ResultCardEvent) {
        // 自动充电：枪已插时进入waitForMac并发起开始充电
        val autoChargeNew = MmkvUtils.getAutoChargeNew()
        // Auto charge with the gun already plugged skips authorization here. It posts a
        // start-charge request and enters waitForMac, and the following authorization results are
        // handled by the waitForMac branches of getOCPPAuthorizeEvent.
        if (autoChargeNew && ConnectorService.getConnectorStatusData(gunIdx).plugIn) {
            MyApplication.getLogger().info("===AutoCharge==StepOne waitForMac: gunIdx=${gunIdx}, cardNo=${cardEvent.msg}")
            waitForMac = true
            // Marked as started so that the plugged path in getOCPPAuthorizeEvent cannot open a
            // second step two for OCPP 1.6.
            isStepTwoStarted = true
            waitForMacCardNo = cardEvent.msg
            EventBus.getDefault().post(OCPPStartChargeEvent(gunIdx + 1, cardEvent.msg, false, false))
            CoroutineScope(Dispatchers.Main).launch {
                binding.tvTip.text = "waiting...:" + waitForMacCardNo
                binding.btCancel.visibility = View.INVISIBLE
            }
            // Reading stops and the method returns without starting the network-card countdown, so
            // only an authorization result ends this waiting state.
            stopReadCard()
            return
        }

        // 按协议发送鉴权事件，等待授权结果
        when (MmkvUtils.getProtocol()){
            ProtocolType.PROTOCOL_OCPP.type -> {
                EventBus.getDefault()
                    .post(OCPPAuthorizeEvent(gunIdx + 1, cardEvent.msg))
            }
            ProtocolType.PROTOCOL_OCPP2.type -> {
                EventBus.getDefault()
                    .post(OCPP2AuthorizeEvent(gunIdx + 1, cardEvent.msg, IdTokenEnum.ISO14443))
            }
        }

        waitNetCard = true
        startWait()
    }
    /**
     * Card number shown in the waiting tip while waitForMac is active.
     */
    private var waitForMacCardNo: String = ""

    /**
     * 管理卡验证
     * 工作流程:
     * 1. 验证管理卡
     * 2. 验证成功执行业务逻辑
     */
    private fun handAdminCard(cardEvent: ResultCardEvent) {
        // The admin check is repeated here because card type 3 sends type-4 cards straight to this
        // method without the check in serialCardEvent.
        val record = adminCardDao.findAdminCard(cardEvent.msg)
        if (record.isNotEmpty() && getTopFragment() != findFragment(OCPPManageH5Fragment::class.java)) {
            // Admin cards are posted with a fixed balance of 9999999999 and zero charge
            // parameters. Step two is then opened with the admin flag set to true.
            EventBus.getDefault().post(
                CardUserInfo(
                    gunIdx + 1, cardEvent.msg,
                    BigDecimal("9999999999")
                )
            )
            EventBus.getDefault().post(
                ChargeParamEvent(
                    0,
                    BigDecimal(0.0),
                    gunIdx + 1,
                    cardEvent.msg
                )
            )
            isStepTwoStarted = true
            start(OCPPChargeStepTwoFragment.newInstance(gunIdx, 0, cardEvent.msg, true))
            stopReadCard()
        } else {
            // A card that is not in the admin table, or is read while the manage page is on top,
            // posts WrongKeyEvent(0).
            EventBus.getDefault().post(WrongKeyEvent(0))
        }
    }

    /**
     * 处理锁卡信息
     */
    private fun handleLockInfo(cardEvent: ResultCardEvent) {
        // Only the exact string "FF" takes the locked path. Every other message is treated as
        // unlocked.
        if (cardEvent.msg == "FF") {
            handleCardLocked()
        } else {
            handleCardUnlocked()
        }
    }

    /**
     * 处理锁卡情况
     */
    private fun handleCardLocked() {
        // Uses noShow, the number saved by the earlier type-2 event. If a matching record exists,
        // step five opens for the first record's serial number. Otherwise only a locked toast is
        // shown.
        val list = chargeRecordInfoDao.checkChargeRecordClose(noShow)
        if (list.isNotEmpty()) {
            start(OCPPChargeStepFiveFragment.newInstance(list[0].chaSerialNumber))
            stopReadCard()
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                showMsg(getString(R.string.text_toast_card_locked))
            }
        }
    }

    /**
     * 处理未锁卡情况
     */
    private fun handleCardUnlocked() {
        // Parses moneyShow, the balance saved by a type-1 event, as a BigDecimal. The card info
        // screen is then opened in single-task mode.
        EventBus.getDefault().post(
            CardUserInfo(
                gunIdx + 1,
                noShow,
                BigDecimal(moneyShow)
            )
        )
        if (cardMsgType != 4) {
            start(
                OCPPCardInfoFragment.newInstance(ChargeUserInfo(
                    gunIdx + 1, noShow, moneyShow
                )), SINGLETASK
            )
        }
        stopReadCard()
    }

    /**
     * The cancel button returns to the previous screen for this connector and stops the reader.
     */
    private fun onClick() {
        binding.btCancel.setOnClickListener {
            EventBus.getDefault().post(GetBackFragmentEvent(true, gunIdx))
            EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
        }
    }

    /**
     * The account request carries the connector number as text, the device number and noShow.
     * Every other field is a fixed zero value.
     */
    private fun createAccountInfo(): AccountInfo {
        return AccountInfo(
            0,
            "0",
            (gunIdx + 1).toString(),
            MmkvUtils.getDeviceNumber(),
            noShow,
            "0000",
            "00",
            "0000000000000000000000000000000000000000000000000000000000000000",
            "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000",
            "00000000"
        )
    }

    /**
     * Emits 1 to 5 with a one-second delay per item. While waitNetCard stays true, each tick
     * re-sends stop-read. On item 5, the method restarts reading and clears the flag before the
     * delay, so the next check cancels the job. Reading therefore resumes after about four seconds
     * without a reply. A reply clears the flag first, which cancels the job on the next tick.
     */
    private fun startWait() {
        job?.cancel()
        job = lifecycleScope.launch {
            (1..5).asFlow().onEach {
                if (it == 5) {
                    startReadCard()
                    waitNetCard = false
                }
                delay(1000)
                if (waitNetCard) {
                    stopReadCard()
                } else {
                    cancel()
                }
            }.catch { e ->
                MyApplication.getLogger().error("CardWaitJobError: " + e.message)
            }.collect()
        }
    }

    /**
     * Clearing moneyShow and noShow means a later lock or network-card result cannot reuse the
     * previous card's values.
     */
    private fun startReadCard() {
        if (!EventBus.getDefault().isRegistered(this@OCPPChargeStepOneFragment)) {
            EventBus.getDefault().register(this@OCPPChargeStepOneFragment)
        }
        EventBus.getDefault().post(UISendEvent(1, "开始读卡"))
        moneyShow = ""
        noShow = ""
    }

    private fun stopReadCard() {
        if (!EventBus.getDefault().isRegistered(this@OCPPChargeStepOneFragment)) {
            EventBus.getDefault().register(this@OCPPChargeStepOneFragment)
        }
        EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
    }

    /**
     * Stops the reader before unregistering, and cancels both timers so that neither touches the
     * binding after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopReadCard()
        if (EventBus.getDefault().isRegistered(this@OCPPChargeStepOneFragment)) {
            EventBus.getDefault().unregister(this@OCPPChargeStepOneFragment)
        }
        job?.cancel()
        job = null
        waitPlugJob?.cancel()
        waitPlugJob = null
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0)
    fun getNetCardInfoEvent(event: ChargeUserInfo) {
        // Any reply ends the startWait countdown at its next tick.
        waitNetCard = false
        // Connector number 999 resumes reading. Any other reply is completed with the stored card
        // number and its accountMoney is parsed as the balance.
        if (event.gunNo == 999) {
            startReadCard()
        } else {
            event.accountNo = noShow
            EventBus.getDefault()
                .post(
                    CardUserInfo(
                        event.gunNo,
                        event.accountNo,
                        BigDecimal(event.accountMoney)
                    )
                )
            if (cardMsgType != 4) {
                start(OCPPCardInfoFragment.newInstance(event), SINGLETASK)
            }
            stopReadCard()
        }
    }

    /**
     * OCPPAuthorizeResultEvent统一入口
     *
     * waitForMac模式下按鉴权结果、是否VID:卡号及交易号分别处理；
     * 否则鉴权成功时进入充电流程（未插枪先等待插枪），失败时提示并继续读卡。
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0)
    fun getOCPPAuthorizeEvent(authorizeResultEvent: OCPPAuthorizeResultEvent) {
        // Clears the network wait so that a running startWait countdown stops at its next tick.
        waitNetCard = false
        // Ids starting with "VID:" are treated as the MAC-based source, and every other id as the
        // card source. The waitForMac branches below differ by this value.
        val isMacId = authorizeResultEvent.idTag.startsWith("VID:")

        // While waitForMac is set, a failed VID id keeps the waiting tip and returns, so a card
        // result can still decide the outcome.
        if (waitForMac && !authorizeResultEvent.isSuccess && isMacId) {
            // MAC VID鉴权失败 → 保持waitForMac，等待RFID重试
            CoroutineScope(Dispatchers.Main).launch {
                binding.tvTip.text = "waiting...:" + waitForMacCardNo
            }
            MyApplication.getLogger().info("===AutoCharge==StepOne MAC failed, waiting for RFID retry: gunIdx=${gunIdx}")
            return
        }
        // 鉴权通过但尚无交易 → 等待StartTransaction
        if (waitForMac && authorizeResultEvent.isSuccess && authorizeResultEvent.transactionId == 0) {
            CoroutineScope(Dispatchers.Main).launch {
                binding.tvTip.text = "waiting...:" + waitForMacCardNo
            }
            MyApplication.getLogger().info("===AutoCharge==StepOne auth OK, wait for StartTransaction: gunIdx=${gunIdx}, idTag=${authorizeResultEvent.idTag}")
            return
        }
        // 鉴权通过且已有交易 → 进入StepTwo
        if (waitForMac && authorizeResultEvent.isSuccess && authorizeResultEvent.transactionId > 0) {
            waitForMac = false
            CoroutineScope(Dispatchers.Main).launch {
                dismissWaitingDialog()
            }
            MyApplication.getLogger().info("===AutoCharge==StepOne auth+txn complete, go to StepTwo: gunIdx=${gunIdx}, idTag=${authorizeResultEvent.idTag}, txnId=${authorizeResultEvent.transactionId}")
            EventBus.getDefault().post(CardUserInfo(authorizeResultEvent.connectorId, authorizeResultEvent.idTag, BigDecimal("9999999999")))
            EventBus.getDefault().post(ChargeParamEvent(0,BigDecimal.ZERO,authorizeResultEvent.connectorId,authorizeResultEvent.idTag,authorizeResultEvent.parentIdTag))
            isStepTwoStarted = true
            start(OCPPChargeStepTwoFragment.newInstance(authorizeResultEvent.connectorId - 1, 0, authorizeResultEvent.idTag))
            stopReadCard()
            localAuthInProgress = false
            return
        }
        // waitForMac下非VID卡号鉴权也失败 → 释放waitForMac标志
        if (waitForMac && !authorizeResultEvent.isSuccess && !isMacId) {
            waitForMac = false
            MyApplication.getLogger().info("===AutoCharge==StepOne RFID also failed, both auth failed: gunIdx=${gunIdx}, idTag=${authorizeResultEvent.idTag}")
            CoroutineScope(Dispatchers.Main).launch {
                binding.tvTip.text = "ocpp verify failure"
                binding.btCancel.visibility = View.VISIBLE
            }
            startReadCard()
            localAuthInProgress = false
            return
        }

        if (authorizeResultEvent.isSuccess) {
            // Successes that arrive while no card authorization is in progress are only logged.
            if (!localAuthInProgress) {
                MyApplication.getLogger().info("==OCPPChargeStepOneFragment OCPPAuthorizeResultEvent==" + authorizeResultEvent)
                return
            }

            // 枪未插时进入插枪等待步骤，等待连接超时后回首页
            if (!ConnectorService.getConnectorStatusData(gunIdx).plugIn) { // 未插枪
                startWaitPlug(authorizeResultEvent)
            } else { // 已插枪
                EventBus.getDefault().post(CardUserInfo(authorizeResultEvent.connectorId, authorizeResultEvent.idTag, BigDecimal("9999999999")))
                EventBus.getDefault().post(ChargeParamEvent(0,BigDecimal.ZERO,authorizeResultEvent.connectorId,authorizeResultEvent.idTag,authorizeResultEvent.parentIdTag))
                // Card type 3, except for type-4 cards, shows card info. Otherwise step two opens
                // only for OCPP 1.6 and only if it was not already opened.
                if (MmkvUtils.getCardType() == 3 && cardMsgType != 4) {
                    start(OCPPCardInfoFragment.newInstance(
                        ChargeUserInfo(authorizeResultEvent.connectorId, authorizeResultEvent.idTag, "9999999999")), SINGLETASK
                    )
                } else {
                    if (ProtocolType.protocolIsOCPP16() && !isStepTwoStarted)
                        start(OCPPChargeStepTwoFragment.newInstance(authorizeResultEvent.connectorId - 1, 0, authorizeResultEvent.idTag))
                }
            }
            // Reading stops on both success paths, including while the plug countdown is still
            // running.
            stopReadCard()
            localAuthInProgress = false
        }else {
            // The isAdded check avoids calling getString on a detached fragment when the toast
            // runs after the fragment is removed.
            if (cardMsgType != 4) {
                CoroutineScope(Dispatchers.Main).launch {
                    if (!isAdded) return@launch
                    showMsg("${authorizeResultEvent.idTag}  ${getString(R.string.text_toast_ocpp_verify_failure)}")
                }
            }

            // IDN客户鉴权失败时发送开始充电事件
            if (PlatformTypeTag.isIdnCustomer) {
                // Also reached on failure for the IDN customer. The start request takes the
                // discharge flag from the gun info list at index gunIdx.
                val gunInfo = ChargeDataManager.getGunInfoList()[gunIdx]
                EventBus.getDefault().post(OCPPStartChargeEvent(
                    gunIdx + 1,
                    authorizeResultEvent.idTag,
                    gunInfo.tcuDischarge,
                    false
                ))
            }
            // 继续刷卡
            startReadCard()
            // 重置状态
            localAuthInProgress = false
        }
    }

    /**
     * 鉴权成功但未插枪 等待插枪
     */
    private fun startWaitPlug(authorizeResultEvent: OCPPAuthorizeResultEvent) {
        // Polls the plug state once per second. For example, with a timeout of 30, the tip counts
        // from 30s down to 1s, and after 30 unplugged ticks the screen returns home and posts
        // TransactionEvent(2, gunIdx). A timeout of 0 or less skips the loop and returns
        // immediately.
        waitPlugJob?.cancel()
        waitPlugJob = lifecycleScope.launch {
            var waitTime = 0
            val timeout = getConnectionTimeout()
            while (waitTime < timeout) {
                delay(1000)
                // The loop bound uses the timeout read before the loop, while the shown countdown
                // calls getConnectionTimeout again on every tick.
                binding.tvTip.text = getString(R.string.text_toast_no_plugged) + " (" + (getConnectionTimeout() - waitTime) + "s)"
                if (ConnectorService.getConnectorStatusData(gunIdx).plugIn) {
                    MyApplication.getLogger().info("==已插枪${gunIdx} ，进入充电流程==")
                    EventBus.getDefault().post(CardUserInfo(authorizeResultEvent.connectorId, authorizeResultEvent.idTag, BigDecimal("9999999999")))
                    EventBus.getDefault().post(ChargeParamEvent(0,BigDecimal.ZERO,authorizeResultEvent.connectorId,authorizeResultEvent.idTag,authorizeResultEvent.parentIdTag))
                    if (MmkvUtils.getCardType() == 3 && cardMsgType != 4) {
                        start(OCPPCardInfoFragment.newInstance(ChargeUserInfo(authorizeResultEvent.connectorId, authorizeResultEvent.idTag, "9999999999")), SINGLETASK)
                    } else {
                        // This path checks only the protocol, not isStepTwoStarted, before opening
                        // step two.
                        if (ProtocolType.protocolIsOCPP16()) start(OCPPChargeStepTwoFragment.newInstance(authorizeResultEvent.connectorId - 1, 0, authorizeResultEvent.idTag))
                    }
                    stopReadCard()// 插枪后停止读卡
                    // Cancels its own job once the plug is detected. The return skips the timeout
                    // handling below.
                    cancel()
                    return@launch
                }
                waitTime++
            }
            MyApplication.getLogger().info("==等待插枪${gunIdx} 超时，返回首页==")
            // A timeout goes back to the home fragment without reopening it, then posts the
            // transaction event for this index.
            popTo(OCPPHomeFragment::class.java, false)
            EventBus.getDefault().post(TransactionEvent(2, gunIdx))
        }
    }

    /**
     * 获取插枪超时时间
     */
    fun getConnectionTimeout(): Int {
        // The protocol chooses the setting. OCPP 2.0.1 uses the EV connection timeout and any
        // other protocol uses the 1.6 connection timeout, both counted as one-second ticks by
        // startWaitPlug.
        return if (ProtocolType.protocolIsOCPP2()) {
            config201.evConnectionTimeOut // OCPP2.0.1 EV连接超时
        } else {
            config16.connectionTimeOut // OCPP1.6 连接器连接超时
        }
    }

    /**
     * Both configurations load lazily from MMKV on first use and are then kept, so a later change
     * is not seen by this fragment instance.
     */
    private val config16: OCPPConfigBean by lazy { MmkvUtils.getOCPPCoreConfiguration() }
    private val config201: OCPP2ConfigBean by lazy { MmkvUtils.getOCPP2Configuration() }
}
