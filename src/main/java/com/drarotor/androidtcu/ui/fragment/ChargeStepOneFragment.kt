/*
 * Drives the first card-swipe step of starting a charge on one gun: it tells the card reader to
 * start reading, then reacts to reader results that arrive as ResultCardEvent over EventBus.
 * Balance, card number, physical card number and random number come as separate events and are
 * buffered in fields, which a later lock event (local card) or network-card event consumes. A
 * network card triggers a protocol-specific start request, a timed job waits for the platform's
 * ChargeUserInfo reply, and the outcome opens the next charging fragment. Admin cards are checked
 * against the local database, and startReadCard clears the buffered fields before each new swipe.
 */
package com.drarotor.androidtcu.ui.fragment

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
import com.drarotor.androidtcu.bean.event.UISendEvent
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.databinding.FragmentChargeStepOneBinding
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.send204
import com.drarotor.androidtcu.utils.updateChargeRecord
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
import org.slf4j.LoggerFactory

class ChargeStepOneFragment : BaseLandFragment<FragmentChargeStepOneBinding>() {
    val chargeRecordInfoDao: ChargeRecordInfoDao = DbManager.db.chargeRecordInfoDao()
    val adminCardDao: AdminCardDao = DbManager.db.adminCardDao()

    /**
     * Zero-based gun index; most gun numbers placed in events and in AccountInfo are gunIdx + 1.
     */
    var gunIdx = 0
    /**
     * Timeout job created by startWait, replaced on each network-card swipe and cancelled in
     * onDestroyView.
     */
    var job: Job? = null
    /**
     * Read once when the fragment is constructed; handNetworkCard chooses the start request format
     * from it.
     */
    var protocol = MmkvUtils.getProtocol()
    /**
     * True from a network-card request until the platform reply or the timeout; startWait checks
     * it once per second.
     */
    var waitNetCard: Boolean = false

    /**
     * Balance text from a type 1 reader event; handleCardUnlocked parses it with toBigDecimal, so
     * it must hold a number by then.
     */
    var moneyShow: String = ""
    var noShow: String = ""
    /**
     * Filled by type 6 and type 7 events and used only in the WXN start request, so these must
     * arrive before the type 3 event to be sent non-empty.
     */
    var physicalCardNo: String = ""
    var randomNo = ""

    companion object OneFragment {
        /**
         * @param gunIdx 枪口号
         */
        fun newInstance(gunIdx: Int): ChargeStepOneFragment {
            val fragment = ChargeStepOneFragment()
            val bundle = Bundle()
            bundle.putInt("gunIdx", gunIdx)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Yields 1 when arguments exist without the key, and 0 when there are no arguments.
        gunIdx = arguments?.getInt("gunIdx", 1) ?: 0
        ChargeDataManager.cardGunIndex = gunIdx
        ChargeDataManager.isCardPage = true
        // Reset so that handNetworkCard can send the WXN card request once for this page view.
        ChargeDataManager.isAuthCard = false
        // Guarded because startReadCard and stopReadCard may already have registered this
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        onClick()
        startReadCard()
    }

    /**
     * Only reader results with code "3433" are handled. POSTING delivery runs this on the posting
     * thread, which is why toasts elsewhere are launched on Dispatchers.Main.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    fun serialCardEvent(event: ResultCardEvent) {
        MyApplication.logger.debug("==ChargeStepOneFragment ResultCardEvent: {}", event)
        if (event.code == "3433") {
            if (event.type == 1) {
                // A balance event clears the offline-card flag; handleCardUnlocked sets it back to
                // true for an unlocked local card.
                ChargeDataManager.gunInfoList[gunIdx].offlineCard = false
            }
            when (event.type) {
                1 -> moneyShow = event.msg // 卡余额
                2 -> handLocalCard(event) // 本地卡
                3 -> handNetworkCard(event) // 网络卡
                4 -> handAdminCard(event) // 管理员卡
                5 -> handleLockInfo(event) // 锁定信息
                6 -> physicalCardNo = event.msg //物理卡号
                7 -> randomNo = event.msg //随机数
            }
        }
    }

    /**
     * Handles the platform reply to a network-card request and ends the wait that startWait polls.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    fun getNetCardInfoEvent(event: ChargeUserInfo) {
        LoggerFactory.getLogger("ChargeStepOneFragment").info(event.toString())
        waitNetCard = false
        // Gun number 999 marks an invalid card: reading restarts and the buffered card fields are
        // cleared.
        if (event.gunNo == 999) {
            //  表示无效卡
            startReadCard()
        } else {
            if (event.orderNo.isNotEmpty()) {
                // The record update runs on IO, while the gun's order number is set in memory
                // right after launching it.
                CoroutineScope(Dispatchers.IO).launch {
                    updateChargeRecord(
                        event.orderNo,
                        ChargeDataManager.gunInfoList[gunIdx]
                    )
                }
                ChargeDataManager.gunInfoList[gunIdx].orderNo = event.orderNo
            }
            // The reply's account number is replaced with the number read from the card.
            event.accountNo = noShow
            EventBus.getDefault().post(
                CardUserInfo(
                    event.gunNo,
                    event.accountNo,
                    event.accountMoney.toBigDecimal()
                )
            )
            // WXL protocols also post charge parameters with mode 2 and go straight to automatic
            // charging instead of the card info page.
            if (ProtocolType.protocolIsWXL()) {
                EventBus.getDefault().post(
                    ChargeParamEvent(
                        2,
                        event.accountMoney.toBigDecimal(),
                        event.gunNo,
                        event.accountNo
                    )
                )
                start(ChargeByAutoFragment.newInstance(event))
            } else {
                start(CardInfoFragment.newInstance(event), SINGLETASK)
            }
            stopReadCard()
        }
    }

    fun onClick() {
        // Cancel returns to the previous page and tells the reader to stop.
        binding.btCancel.setOnClickListener {
            EventBus.getDefault().post(GetBackFragmentEvent(true, gunIdx))
            EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
        }
    }

    /**
     * 构建账户信息
     */
    fun createAccountInfo(): AccountInfo {
        // Gun number is one-based; every field other than gun, device and card number is a fixed
        // zero value.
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

    fun handLocalCard(event: ResultCardEvent) {
        noShow = event.msg
        // When checkCardRunning reports this card for this gun number, reading stops, a toast is
        // shown and the page returns; otherwise nothing more happens here and handleLockInfo later
        // uses noShow.
        if (ChargeDataManager.checkCardRunning(noShow, gunIdx + 1)) {
            EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
            CoroutineScope(Dispatchers.Main).launch {
                showMsg(getString(R.string.text_toast_initiate_one_order))
                EventBus.getDefault().post(GetBackFragmentEvent(true, gunIdx))
            }
        }
    }

    fun handNetworkCard(event: ResultCardEvent) {
        // With the server offline only a fault toast is shown; noShow stays empty and no wait
        // starts.
        if (!ServerInfo.serverStatus) {
            CoroutineScope(Dispatchers.Main).launch {
                showMsg(getString(R.string.text_toast_have_fault))
            }
            return
        }
        noShow = event.msg
        waitNetCard = true
        // The timer starts before the request, so a missing reply still restarts reading after
        // about four seconds.
        startWait()
        // A protocol matching no branch sends nothing, but the wait still runs and times out.
        when {
            protocol == ProtocolType.PROTOCOL_CCYD.type -> {
                send204(createAccountInfo())
            }
            protocol == ProtocolType.PROTOCOL_YKC2.type || protocol == ProtocolType.PROTOCOL_YKC.type -> {
                // YKC and ZSH requests take the zero-based gunIdx, unlike the CCYD AccountInfo
                // which carries gunIdx + 1.
                YkcFrameSengUtils.proctiveStartRequest(gunIdx, 1, 0, "0", noShow)
            }
            protocol == ProtocolType.PROTOCOL_XL.type -> {
                XinLvFrameSengUtils.proctiveCardStartRequest(gunIdx, noShow)
            }
            protocol == ProtocolType.PROTOCOL_WXN.type -> {
                // Sent at most once per page view, because isAuthCard is reset only in
                // onViewCreated.
                if (!ChargeDataManager.isAuthCard) {
                    WxnFrameSengUtils.proctiveCardStartRequest(
                        gunIdx, noShow,
                        physicalCardNo, randomNo
                    )
                }
                ChargeDataManager.isAuthCard = true
            }
            protocol == ProtocolType.PROTOCOL_ZSH.type -> {
                ZshFrameSengUtils.proctiveStartRequest(gunIdx, 1, 0, "0", noShow)
            }
            protocol == ProtocolType.PROTOCOL_XJU.type -> {
                XjuFrameSengUtils.cardStartRequest(gunIdx, noShow)
            }
        }
    }

    fun handAdminCard(event: ResultCardEvent) {
        if (adminCardDao.findAdminCard(event.msg).isNotEmpty()) {
            // In BC mode gun entries 0 and 1 are both flagged, so gunInfoList needs at least two
            // entries here.
            if (ConfigInfo.isBcMode) {
                ChargeDataManager.gunInfoList[0].adminCard = true
                ChargeDataManager.gunInfoList[1].adminCard = true
            } else {
                ChargeDataManager.gunInfoList[gunIdx].adminCard = true
            }
            EventBus.getDefault()
                .post(
                    CardUserInfo(
                        gunIdx + 1,
                        event.msg,
                        9999999999.toBigDecimal()
                    )
                )
            // Charge parameters use mode 0 with a zero amount before moving to step two in mode 2.
            EventBus.getDefault().post(ChargeParamEvent(0, BigDecimal(0.0), gunIdx + 1, event.msg))
            start(ChargeStepTwoFragment.newInstance(gunIdx, 2))
            stopReadCard()
        } else {
            // An unknown admin card posts WrongKeyEvent(0) and keeps the page reading.
            EventBus.getDefault().post(WrongKeyEvent(0))
        }
    }

    fun handleLockInfo(event: ResultCardEvent) {
        // Only "FF" counts as locked; any other lock value is treated as unlocked.
        if (event.msg == "FF") {
            handleCardLocked()
        } else {
            handleCardUnlocked()
        }
    }

    fun handleCardLocked() {
        // A locked card with an unclosed charge record resumes at step five for that record's
        // serial number; with none, only a toast is shown.
        val chargeRecordInfoList =
            chargeRecordInfoDao.checkChargeRecordClose(noShow)
        LoggerFactory.getLogger(PlatformTypeTag.TAG)
            .info("noShow= $noShow  chargeRecordInfoList==$chargeRecordInfoList")
        if (chargeRecordInfoList.isNotEmpty()) {
            start(
                ChargeStepFiveFragment.newInstance(
                    chargeRecordInfoList[0].chaSerialNumber
                )
            )
            stopReadCard()
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                showMsg(getString(R.string.text_toast_card_locked))
            }
        }
    }

    fun handleCardUnlocked() {
        // Marks an offline (local) card and hands the buffered card number and balance to the card
        // info page.
        ChargeDataManager.gunInfoList[gunIdx].offlineCard = true
        EventBus.getDefault()
            .post(
                CardUserInfo(
                    gunIdx + 1,
                    noShow,
                    moneyShow.toBigDecimal()
                )
            )
        start(
            CardInfoFragment.newInstance(
                ChargeUserInfo(
                    gunIdx + 1,
                    noShow,
                    moneyShow
                )
            ),
            SINGLETASK
        )
        stopReadCard()
    }

    fun startWait() {
        // Cancelling the previous job keeps only one timer running when cards are swiped again.
        job?.cancel()
        job = lifecycleScope.launch {
            (1..5).asFlow()
                .onEach {
                    // Elements run at about 0, 1, 2, 3 and 4 s. Element 5 restarts reading and
                    // clears waitNetCard, so the check after its delay cancels the job. Before
                    // that, each second re-sends stop reading while the request is pending, and
                    // cancels as soon as a reply has cleared waitNetCard.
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
                }.catch {
                    // Errors from the wait loop are logged instead of being thrown out of
                    // lifecycleScope.
                    MyApplication.logger.error("CardWaitJobError: ${it.message}")
                }.collect()
        }
    }

    fun startReadCard() {
        // Re-registers when needed, so reader results reach this fragment again after a restart.
        if (!EventBus.getDefault().isRegistered(this@ChargeStepOneFragment)) {
            EventBus.getDefault().register(this@ChargeStepOneFragment)
        }
        EventBus.getDefault().post(UISendEvent(1, "开始读卡"))
        // Clears buffered card data so fields from a previous swipe are not mixed into the next
        // one.
        moneyShow = ""
        noShow = ""
        physicalCardNo = ""
        randomNo = ""
    }

    fun stopReadCard() {
        if (!EventBus.getDefault().isRegistered(this@ChargeStepOneFragment)) {
            EventBus.getDefault().register(this@ChargeStepOneFragment)
        }
        // Stop reading is posted as UISendEvent type 2, the counterpart of type 1 in
        // startReadCard.
        EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LoggerFactory.getLogger(PlatformTypeTag.TAG).info("开始刷卡页面销毁" + ChargeDataManager.isCardPage)
        // Stop reading is posted while still registered; the job is then cancelled and dropped, so
        // startWait cannot restart reading after the view is gone.
        ChargeDataManager.isCardPage = false
        stopReadCard()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        job?.cancel()
        job = null
    }
}
