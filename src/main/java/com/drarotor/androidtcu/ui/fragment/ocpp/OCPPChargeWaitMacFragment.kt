/*
 * Shows a "starting" wait page for one charging gun, after requesting an OCPP charge start, and
 * settles the page on the first of two outcomes. onViewCreated reads the arguments, registers on
 * EventBus, posts the start request and starts a one-second tick loop. The shared handled flag
 * makes sure only one outcome acts. A successful vehicle (VID) authorization with a transaction
 * returns to the previous page, while a successful non-VID authorization or the timeout opens the
 * step-two page. onDestroyView unregisters and stops the loop.
 */
package com.drarotor.androidtcu.ui.fragment.ocpp

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.databinding.FragmentChargeStepTwoBinding
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStartChargeEvent
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OCPPChargeWaitMacFragment : BaseLandFragment<FragmentChargeStepTwoBinding>() {

    companion object {
        const val MAC_WAIT_TIMEOUT_S = 60

        /**
         * gunIdx is zero-based here, while the events use one-based connector ids.
         */
        fun newInstance(gunIdx: Int, cardNo: String): OCPPChargeWaitMacFragment {
            val args = Bundle().apply {
                putInt("gunIdx", gunIdx)
                putString("cardNo", cardNo)
            }
            return OCPPChargeWaitMacFragment().apply {
                arguments = args
            }
        }
    }

    @JvmField
    var gunIdx = 0
    @JvmField
    var cardNo = ""
    @JvmField
    var waitJob: Job? = null
    @JvmField
    var handled = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gunIdx = arguments?.getInt("gunIdx", 0) ?: 0
        cardNo = arguments?.getString("cardNo") ?: ""
        // Maps the zero-based index to a letter: 0 gives "A" and 3 gives "D". Any other index
        // gives an empty label, so the tip text starts with a space.
        val gunLabel = when (gunIdx + 1) {
            1 -> "A"
            2 -> "B"
            3 -> "C"
            4 -> "D"
            else -> ""
        }
        binding.tvStartTip.text = String.format(
            "%s %s", gunLabel, getString(R.string.text_charging_station_starting)
        )
        MyApplication.logger.info("==Created OCPPChargeWaitMacFragment==gunIdx=$gunIdx, cardNo=$cardNo")
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Adds one to turn the index into a connector id, so gunIdx 0 posts connector 1.
        EventBus.getDefault().post(OCPPStartChargeEvent(gunIdx + 1, cardNo, false, false))
        startWait()
    }

    fun startWait() {
        // Cancels any running loop first, so calling this twice does not leave two timers able to
        // fire the timeout.
        waitJob?.cancel()
        waitJob = lifecycleScope.launch {
            (1..MAC_WAIT_TIMEOUT_S)
                .asFlow()
                .onEach {
                    // The 60th element is reached after 59 one-second delays, so the timeout fires
                    // about 59 seconds after the start.
                    if (it == MAC_WAIT_TIMEOUT_S) {
                        onMacTimeout()
                    }
                    delay(1000)
                }
                .catch { e ->
                    MyApplication.logger.error("==OCPPChargeWaitMacFragment==WaitMacJobError: ${e.message}")
                }
                .collect()
        }
    }

    fun onMacTimeout() {
        // Stops a second navigation when an authorization result has already settled the page.
        if (handled) {
            return
        }
        handled = true
        MyApplication.logger.info(
            "==OCPPChargeWaitMacFragment=AutoCharge==MAC wait timeout, fallback to RFID: " +
                "gunIdx=$gunIdx, cardNo=$cardNo"
        )
        // The fallback passes the card number from the arguments, not an idTag from an event.
        start(OCPPChargeStepTwoFragment.newInstance(gunIdx, 0, cardNo))
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 10)
    fun onAuthorizeResult(event: OCPPAuthorizeResultEvent) {
        // connectorId is one-based, so connectorId 2 matches gunIdx 1. Results for other guns, and
        // any result after the page is settled, are ignored.
        if (event.connectorId - 1 != gunIdx || handled) {
            return
        }
        // idTags from vehicle MAC authorization carry the "VID:" prefix
        val isVidAuth = event.idTag.startsWith("VID:")
        // A successful VID result with transactionId 0 fails this test and also the next one, so
        // the page keeps waiting for the timeout.
        if (event.isSuccess && event.transactionId > 0 && isVidAuth) {
            handled = true
            waitJob?.cancel()
            MyApplication.logger.info(
                "==OCPPChargeWaitMacFragment=AutoCharge==MAC authorized, " +
                    "dismiss wait page: gunIdx=$gunIdx, transactionId=${event.transactionId}"
            )
            EventBus.getDefault().post(GetBackFragmentEvent(false, gunIdx))
            return
        }
        // Failed results never reach this branch. The step-two page gets the event's idTag rather
        // than cardNo.
        if (!isVidAuth && event.isSuccess) {
            handled = true
            waitJob?.cancel()
            MyApplication.logger.info(
                "==OCPPChargeWaitMacFragment=AutoCharge==RFID fallback authorized, enter StepTwo: gunIdx=$gunIdx"
            )
            start(OCPPChargeStepTwoFragment.newInstance(gunIdx, 0, event.idTag))
        }
    }

    /**
     * Unregistering and cancelling here stops late events or the timer from navigating after the
     * view is gone.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        waitJob?.cancel()
        waitJob = null
        super.onDestroyView()
    }
}
