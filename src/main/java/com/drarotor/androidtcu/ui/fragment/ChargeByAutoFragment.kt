/*
 * Runs the card-swipe step of starting a charge on one gun. Once its view exists, it tells the
 * reader to start and starts a countdown that sends the screen back. Reader results arrive as
 * ResultCardEvent on the EventBus. An accepted card number either moves straight on (type 3), or
 * on a type 5 result sends a LockCardEvent whose LockCardResponse decides the outcome. Both
 * success paths cancel the countdown, prepare the charge record when the gun uses offline cards,
 * open ChargeStepTwoFragment and stop the reader; failures show a toast and post
 * GetBackFragmentEvent.
 */
package com.drarotor.androidtcu.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.LockCardEvent
import com.drarotor.androidtcu.bean.event.LockCardResponse
import com.drarotor.androidtcu.bean.event.ResultCardEvent
import com.drarotor.androidtcu.bean.event.UISendEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.databinding.FragmentChargeAutoBinding
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.createChargeRecord
import com.drarotor.androidtcu.utils.updateChargeRecord
import kotlin.ranges.IntRange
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

class ChargeByAutoFragment : BaseLandFragment<FragmentChargeAutoBinding>() {
    companion object AutoFragment {
        /**
         * Stores the argument under "chargeUserInfo", the key onViewCreated reads back; a fragment
         * built without it fails there on the !! cast.
         */
        fun newInstance(chargeUserInfo: ChargeUserInfo): ChargeByAutoFragment {
            val args = Bundle()
            args.putSerializable("chargeUserInfo", chargeUserInfo)
            val fragment = ChargeByAutoFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Card number from the latest type 2 or type 3 reader result; it is cleared whenever reading
     * starts or stops and after each lock response.
     */
    var noShow: String = ""
    /**
     * Value from the latest type 1 reader result, passed on unchanged in the LockCardEvent.
     */
    var moneyShow = ""
    /**
     * Countdown coroutine from startWait; cancelled once a card is accepted so it cannot send the
     * screen back after moving on.
     */
    var job: Job? = null
    lateinit var mChargeUserInfo: ChargeUserInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard matters because startReadCard and stopReadCard also register, and registering
        // twice would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // gunNo counts from 1, so every list lookup below uses gunNo - 1: gun 1 is index 0.
        mChargeUserInfo = (arguments?.getSerializable("chargeUserInfo") as ChargeUserInfo?)!!
        startReadCard()
        startWait()
    }

    /**
     * Priority 5 lets this handler see reader results before lower-priority subscribers.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 5)
    fun swipingCardEvent(event: ResultCardEvent) {
        // Only results with code "3433" are handled and consumed; any other result passes on to
        // other subscribers untouched.
        if (event.code == "3433") {
            // EventBus allows cancelEventDelivery only from POSTING subscribers, which is why this
            // handler uses that mode.
            EventBus.getDefault().cancelEventDelivery(event)
            when (event.type) {
                1 -> {
                    moneyShow = event.msg
                }

                2 -> {
                    //物理卡号
                    noShow = event.msg
                }

                3 -> {
                    //卡号
                    noShow = event.msg
                    // A number rejected by checkCard is ignored: reading continues and the
                    // countdown keeps running.
                    if (ChargeDataManager.checkCard(mChargeUserInfo.gunNo - 1, noShow)) {
                        // With the WXL protocol, the start result for the gun's current order is
                        // reported before moving on.
                        if (ProtocolType.protocolIsWXL()) {
                            WxnFrameSengUtils.remoteStartResultResponse(
                                ChargeDataManager.getGunInfoList().get(mChargeUserInfo.gunNo - 1).orderNo,
                                mChargeUserInfo.gunNo,
                                1, 1
                            );
                        }
                        // Stops the timeout so it cannot post GetBackFragmentEvent after
                        // navigation.
                        job?.cancel()
                        // For offline cards, charging info is set up on Main, then the record is
                        // created and updated on IO. Navigation waits for both, because
                        // withContext suspends until the IO block returns.
                        if (ChargeDataManager.getGunInfoList().get(mChargeUserInfo.gunNo - 1).offlineCard) {
                            ChargeDataManager.getChargeParamList().get(mChargeUserInfo.gunNo - 1)
                                .cardNo = noShow
                            CoroutineScope(Dispatchers.Main).launch {
                                ChargeDataManager.initChargingInfo(mChargeUserInfo.gunNo - 1)
                                withContext(Dispatchers.IO) {
                                    createChargeRecord(ChargeDataManager.getGunInfoList().get(mChargeUserInfo.gunNo - 1),
                                        ChargeDataManager.getChargeParamList().get(mChargeUserInfo.gunNo - 1))
                                    updateChargeRecord(
                                        0, ChargeDataManager.getGunInfoList().get(mChargeUserInfo.gunNo - 1)
                                    )
                                }
                                start(ChargeStepTwoFragment.newInstance(mChargeUserInfo.gunNo - 1, 0))
                                stopReadCard()
                            }
                        } else {
                            start(ChargeStepTwoFragment.newInstance(mChargeUserInfo.gunNo - 1, 0))
                            stopReadCard()
                        }
                    }
                }

                // Type 5 reports whether the card is locked; "FF" means it already is, and
                // charging is refused.
                5 -> {
                    //卡片锁定或者异常
                    if (event.msg == "FF") {
                        CoroutineScope(Dispatchers.Main).launch {
                            showMsg(getString(com.drarotor.androidtcu.R.string.text_toast_card_locked).toString())
                            EventBus.getDefault().post(GetBackFragmentEvent(true,mChargeUserInfo.gunNo - 1))
                        }
                    } else{
                        // A gun with a warning or in FAULT state ends this step instead of locking
                        // the card.
                        if (FaultUtils.checkWaring(mChargeUserInfo.gunNo) || ConnectorService.getConnectorStatusData(
                                mChargeUserInfo.gunNo - 1
                            ).chargeStatus == StatusData.ChargeStatusType.FAULT
                        ) {
                            //如果充电枪异常  提示并返回
                            CoroutineScope(Dispatchers.Main).launch {
                                showMsg(getString(com.drarotor.androidtcu.R.string.text_toast_have_fault).toString())
                                EventBus.getDefault().post(GetBackFragmentEvent(true,mChargeUserInfo.gunNo - 1))
                            }
                        } else {
                            // The lock is requested only if the number from an earlier type 2 or 3
                            // result passes checkCard; the answer comes back as LockCardResponse.
                            if (ChargeDataManager.checkCard(mChargeUserInfo.gunNo - 1, noShow)) {
                                EventBus.getDefault().post(LockCardEvent(0, moneyShow, "0"));
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 5)
    fun lockCardEvent(event: LockCardResponse) {
        // Every LockCardResponse is consumed, whatever its code; codes other than 0 and 1 only
        // reset the fields below.
        EventBus.getDefault().cancelEventDelivery(event)
        when (event.code) {
            0 -> {
                CoroutineScope(Dispatchers.Main).launch {
                    showMsg(getString(com.drarotor.androidtcu.R.string.text_toast_lock_card_failure).toString())
                    EventBus.getDefault().post(GetBackFragmentEvent(true,mChargeUserInfo.gunNo - 1))
                }
            }

            1 -> {
                //卡片锁定成功
                LoggerFactory.getLogger("ChargeByAutoFragment").info("锁卡成功")
                job?.cancel()
                // Same success path as a type 3 result.
                if (ChargeDataManager.getGunInfoList().get(mChargeUserInfo.gunNo - 1).offlineCard) {
                    // noShow is copied into cardNo before the coroutine starts, since the reset at
                    // the end of this method clears it straight away.
                    ChargeDataManager.getChargeParamList().get(mChargeUserInfo.gunNo - 1)
                        .cardNo = noShow
                    CoroutineScope(Dispatchers.Main).launch {
                        ChargeDataManager.initChargingInfo(mChargeUserInfo.gunNo - 1)
                        withContext(Dispatchers.IO) {
                            createChargeRecord(ChargeDataManager.getGunInfoList().get(mChargeUserInfo.gunNo - 1),
                                ChargeDataManager.getChargeParamList().get(mChargeUserInfo.gunNo - 1))
                            updateChargeRecord(
                                0, ChargeDataManager.getGunInfoList().get(mChargeUserInfo.gunNo - 1)
                            )
                        }
                        start(ChargeStepTwoFragment.newInstance(mChargeUserInfo.gunNo - 1, 0))
                        stopReadCard()
                    }
                } else {
                    start(ChargeStepTwoFragment.newInstance(mChargeUserInfo.gunNo - 1, 0))
                    stopReadCard()
                }
            }
        }
        // Runs after every response, so the next card starts from empty values.
        moneyShow = ""
        noShow = ""
    }

    /**
     * Command 1 tells the reader to start; registering first ensures its results are received.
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
     * Command 2 tells the reader to stop. The registration guard means a call from onDestroyView
     * registers briefly before the unregister that follows.
     */
    fun stopReadCard() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
        moneyShow = ""
        noShow = ""
    }

    /**
     * Cancels any earlier countdown, so calling this twice never leaves two timers running.
     */
    fun startWait() {
        job?.cancel()
        // Launched in lifecycleScope, so the countdown also ends when the fragment's lifecycle is
        // destroyed.
        job = lifecycleScope.launch {
            // 30 秒内未完成则返回
            IntRange(1, 30).asFlow()
                .onEach {
                    // Element 1 runs at 0 s and each later one follows a 1000 ms delay. Element 30
                    // therefore posts the back event after about 29 s, and cancel() stops the job
                    // so the last delay ends at once.
                    if (it == 30) {
                        EventBus.getDefault().post(GetBackFragmentEvent(true,mChargeUserInfo.gunNo - 1))
                        cancel()
                    }
                    delay(1000)
                }
                .collect()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // stopReadCard goes first because it may register the fragment; unregistering afterwards
        // leaves it unsubscribed.
        stopReadCard()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        job?.cancel()
        job = null
    }
}
