/*
 * Runs the automatic card-swipe step before charging. When the view is created it asks the card
 * reader to start and starts a 30-second timeout that asks to go back to the previous page. Reader
 * results arrive on the EventBus as ResultCardEvent. A type 2 or 3 read sends the card for OCPP or
 * OCPP2 authorization, picked by the stored protocol. A type 5 read may request a card lock. A
 * successful lock response or authorization result cancels the timeout, opens
 * OCPPChargeStepTwoFragment and stops the reader. The balance and card number fields are shared
 * between events and cleared on every reader start, reader stop and lock response.
 */
package com.drarotor.androidtcu.ui.fragment.ocpp

import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.LockCardEvent
import com.drarotor.androidtcu.bean.event.LockCardResponse
import com.drarotor.androidtcu.bean.event.ResultCardEvent
import com.drarotor.androidtcu.bean.event.UISendEvent
import com.drarotor.androidtcu.databinding.FragmentChargeAutoBinding
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.ocpp2.event.OCPP2AuthorizeEvent
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.utils.MmkvUtils

import eu.chargetime.ocpp.v201.model.types.IdTokenEnum

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OCPPChargeByAutoFragment : BaseLandFragment<FragmentChargeAutoBinding>() {
    private val mLogger: Logger = LoggerFactory.getLogger("OCPPChargeByAutoFragment")
    /**
     * Filled in onViewCreated; every handler subtracts 1 from gunNo before passing it on as a gun
     * index.
     */
    lateinit var mChargeUserInfo: ChargeUserInfo
    /**
     * Set to 0 after a type 2 or 3 read and to 2 after a type 4 read; lockCardEvent uses it to
     * pick which newInstance overload opens step two.
     */
    var cardType = 0
    var moneyShow = "" // 客户余额
    var noShow = "" // 物理卡号
    /**
     * Timeout coroutine from startWait; cancelled when step two opens or the view is destroyed.
     */
    var job: Job? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Guarded because startReadCard and stopReadCard also register, and EventBus throws if the
        // same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)) { EventBus.getDefault().register(this) }
    }
    companion object AutoFragment {
        fun newInstance(chargeUserInfo: ChargeUserInfo): OCPPChargeByAutoFragment {
            val args = Bundle().apply { putSerializable("chargeUserInfo", chargeUserInfo) }
            val fragment = OCPPChargeByAutoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The unchecked cast requires the fragment to have been built through newInstance.
        mChargeUserInfo = arguments?.getSerializable("chargeUserInfo") as ChargeUserInfo
        startReadCard()
        startWait()
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 5)
    fun swipingCardEvent(event: ResultCardEvent) {
        // Only results carrying this code are handled here; all others reach other subscribers
        // untouched.
        if (event.code == "3433") {
            // Cancelling delivery works only in POSTING mode, and it hides the event from
            // lower-priority subscribers.
            EventBus.getDefault().cancelEventDelivery(event) // 事件拦截
            mLogger.error("===ResultCardEvent===$event")
            when (event.type) {
                1-> {
                    moneyShow = event.msg
                  }
                2,3 -> {
                    noShow = event.msg
                    // A protocol value matching neither branch posts nothing, but cardType is
                    // still set to 0.
                    when(MmkvUtils.getProtocol()){
                        ProtocolType.PROTOCOL_OCPP.type ->{
                            EventBus.getDefault().post(OCPPAuthorizeEvent(mChargeUserInfo.gunNo,event.msg))
                        }
                        ProtocolType.PROTOCOL_OCPP2.type ->{
                            EventBus.getDefault().post(OCPP2AuthorizeEvent(mChargeUserInfo.gunNo,event.msg,
                                IdTokenEnum.ISO14443
                            ))
                        }
                    }
                    cardType = 0
                }
                4 -> {
                    noShow = event.msg
                    cardType = 2
                }
                // If msg is "FF", a locked-card toast is shown and the page goes back. Otherwise a
                // lock is requested only if checkCard accepts this gun index and the last card
                // number read, and the stored balance is sent with the request.
                5 -> {
                    if(event.msg == "FF"){
                        // POSTING runs on the poster's thread, so the toast is moved to the main
                        // thread.
                        CoroutineScope(Dispatchers.Main).launch {
                            showMsg(getString(R.string.text_toast_card_locked))
                            EventBus.getDefault()
                                .post(GetBackFragmentEvent(true, mChargeUserInfo.gunNo - 1))
                        }

                    }else if(ChargeDataManager.checkCard(mChargeUserInfo.gunNo - 1,noShow)){
                        EventBus.getDefault().post(LockCardEvent(0,moneyShow,"0"))
                    }
                }

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.POSTING, priority = 5)
    fun lockCardEvent(event: LockCardResponse) {
        EventBus.getDefault().cancelEventDelivery(event) // 事件拦截
        // Code 0 means failure and the page goes back. Code 1 means success. Any other code only
        // clears the fields below.
        when (event.code) {
            0 -> { CoroutineScope(Dispatchers.Main).launch {
                showMsg(getString(R.string.text_toast_lock_card_failure))
                EventBus.getDefault()
                    .post(GetBackFragmentEvent(true, mChargeUserInfo.gunNo - 1))
            } }
            1 -> {
                mLogger.info("==锁卡成功==$cardType")
                job?.cancel()
                if(cardType == 0 || cardType == 2){
                    start(OCPPChargeStepTwoFragment.newInstance(mChargeUserInfo.gunNo - 1, cardType, mChargeUserInfo.accountNo, true))
                }else{
                    start(OCPPChargeStepTwoFragment.newInstance(mChargeUserInfo.gunNo - 1, cardType, mChargeUserInfo.accountNo))
                }
                stopReadCard()
            }
        }
        moneyShow = ""
        noShow = ""
    }


    @Subscribe(threadMode = ThreadMode.POSTING, priority = 5)
    fun getOCPPAuthorizeEvent(event: OCPPAuthorizeResultEvent) {
        EventBus.getDefault().cancelEventDelivery(event) // 事件拦截
        // On failure the reader restarts and its fields are cleared, while the running timeout
        // keeps counting.
        if(event.isSuccess){
            job?.cancel()
            start(OCPPChargeStepTwoFragment.newInstance(mChargeUserInfo.gunNo - 1, 0, mChargeUserInfo.accountNo))
            stopReadCard()
        }else{
            startReadCard()
        }

    }


    fun startReadCard() {
        if(!EventBus.getDefault().isRegistered(this)) { EventBus.getDefault().register(this) }
        // Action 1 asks the reader to start; stopReadCard sends 2 to stop it.
        EventBus.getDefault().post(UISendEvent(1, "开始读卡"))
        moneyShow = ""
        noShow = ""
    }

    fun stopReadCard() {
        if(!EventBus.getDefault().isRegistered(this)) { EventBus.getDefault().register(this) }
        EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
        moneyShow = ""
        noShow = ""
    }

    fun startWait() {
        job?.cancel()
        // Each step checks i before its 1-second delay, so the back event is posted at i = 30,
        // after about 29 seconds. Then cancel() ends the coroutine, so the last delay does not
        // finish.
        job = lifecycleScope.launch { // 超时计时，到时返回上一页
            (1..30).asFlow().onEach { i ->
                if (i == 30) {
                    EventBus.getDefault().post(GetBackFragmentEvent(true, mChargeUserInfo.gunNo - 1))
                    cancel()  // 取消流
                }
                delay(1000)
            }.collect()
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
        // The stop request is posted before unregistering, so the re-registration inside
        // stopReadCard is undone on the next line.
        stopReadCard()
        if (EventBus.getDefault().isRegistered(this)) { EventBus.getDefault().unregister(this) }
        job?.cancel()
        job = null
    }
}
