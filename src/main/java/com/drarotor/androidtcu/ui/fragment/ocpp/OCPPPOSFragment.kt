/*
 * Runs the POS payment wait screen for one connector, chosen by gunType. Once the view exists, it
 * posts TransactionEvent(0, gunType, money) and starts a 60-second countdown. If the countdown
 * runs out, it posts TransactionEvent(4) and GetBackFragmentEvent. A StopPOSEvent cancels the
 * countdown and posts TransactionEvent(2). If the connector is then not READY, a second 60-second
 * plug-in wait starts and sets waitReady, after which a READY real-time update posts
 * StartChargeFragmentEvent. The countdowns share the job field, so starting one cancels the other.
 */
package com.drarotor.androidtcu.ui.fragment.ocpp

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.bean.event.StopPOSEvent
import com.drarotor.androidtcu.bean.event.TransactionEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.databinding.FragmentPosBinding
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.base.BaseLandFragment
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

class OCPPPOSFragment : BaseLandFragment<FragmentPosBinding>() {
    /**
     * Used as the index into ChargeDataManager.gunInfoList and matched against event.connectorIdx.
     */
    var gunType = 0
    var money = "0"

    /**
     * Holds whichever countdown is running, so only one runs at a time.
     */
    var job: Job? = null
    /**
     * Only startWaitPlugIn sets this, and nothing clears it.
     */
    var waitReady = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        job?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // If either argument is missing, the cast throws, so create the fragment through
        // newInstance.
        gunType = arguments?.getInt("gun_Type") as Int
        money = arguments?.getString("money") as String
        init()
        MyApplication.logger.info("==Created OCPPPOSFragment==$gunType")


    }


    fun startWait() {
        job?.cancel()
        // The flow emits 60 down to 1 with a 1-second delay after each value, so it takes about 60
        // s. At 1 it posts both events and cancels the coroutine, so that last delay throws
        // cancellation instead of finishing.
        job = lifecycleScope.launch {
            (60 downTo 1).asFlow()
                .onEach {
                    // Keeps the TextView update on the main thread.
                    withContext(Dispatchers.Main) {
                        binding.tvPOSTip.text = getString(R.string.text_wait_POS, it.toString())
                    }
                    if (it == 1) {
                        EventBus.getDefault().post(TransactionEvent(4, gunType))
                        EventBus.getDefault().post(GetBackFragmentEvent(true, gunType))
                        //前面所有的流
                        cancel()
                    }
                    delay(1000)
                }
                .collect()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun stopWait(event: StopPOSEvent){
        job?.cancel()
        EventBus.getDefault().post(TransactionEvent(2, gunType))

        // Indexes by gunType, so it throws if the list has no entry at that index.
        if (ChargeDataManager.gunInfoList[gunType].status != StatusData.ChargeStatusType.READY) {
            startWaitPlugIn()
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getStatusCcuRealTime(event: CCURealTimeInfoUpdateEvent) {
        // Skips updates for other connectors, because this subscriber receives all of them.
        if (gunType != event.connectorIdx) return

        // Checks readiness through ConnectorService, not the gunInfoList entry. The isNotEmpty
        // test stops the event from being handled before that list is filled.
        if (ChargeDataManager.gunInfoList.isNotEmpty() && ConnectorService.getConnectorStatusData(event.connectorIdx).chargeStatus == StatusData.ChargeStatusType.READY) {
            // Every READY update that arrives while this flag is set posts the event again.
            if (waitReady) {
                EventBus.getDefault().post(StartChargeFragmentEvent(gunType, 3))
            }
        }
    }


    fun init() {
        // Posts the transaction start before the countdown begins.
        EventBus.getDefault().post(TransactionEvent(0, gunType, money))
        startWait()
    }

    fun startWaitPlugIn() {
        waitReady = true
        job?.cancel()
        job = lifecycleScope.launch {
            (60 downTo 1).asFlow()
                    .onEach {
                        withContext(Dispatchers.Main) {
                            // The tip text stays the same, so the remaining seconds are not shown.
                            binding.tvPOSTip.text = getString(R.string.text_plug_in)
                        }


                        if (it == 1) {

                            // When this wait times out, it only returns and posts no
                            // TransactionEvent.
                            EventBus.getDefault().post(GetBackFragmentEvent(true, gunType))

                            //前面所有的流
                            cancel()
                        }
                        delay(1000)
                    }
                    .collect()
        }
    }


    companion object TransactionFragment {
        /**
         * These argument keys must match the ones read in onViewCreated.
         */
        fun newInstance(gunType: Int, money: String): OCPPPOSFragment {
            val args = Bundle()
            args.putInt("gun_Type", gunType)
            args.putString("money", money)
            val fragment = OCPPPOSFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
