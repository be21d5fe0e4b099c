/*
 * Runs a countdown while a POS transaction is pending, driven by EventBus. Once the view exists,
 * it reads the gun type and amount from its arguments, posts a start TransactionEvent with code 0,
 * and counts down for 120 seconds when MmkvUtils.getPOSType() returns 3, otherwise 60. Reaching 1
 * posts GetBackFragmentEvent; a StopPOSEvent instead cancels the countdown and posts code 2. The
 * subscription lasts from onCreate to onDestroy.
 */
package com.drarotor.androidtcu.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.StopPOSEvent
import com.drarotor.androidtcu.bean.event.TransactionEvent
import com.drarotor.androidtcu.databinding.FragmentPosBinding
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class POSFragment : BaseLandFragment<FragmentPosBinding>() {
    private var gunType = 0
    private var money = "0"
    private var job: Job? = null

    companion object TransactionFragment {
        fun newInstance(gunType: Int, money: String) =
            POSFragment().apply {
                arguments = Bundle().apply {
                    // These keys must match the ones read in onViewCreated.
                    putInt("gun_Type", gunType)
                    putString("money", money)
                }
            }
    }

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
        // The !! throws if the fragment was built without these arguments, for example not through
        // newInstance.
        gunType = arguments?.getInt("gun_Type")!!
        money = arguments?.getString("money")!!
        init()
    }


    fun startWait() {
        val waitTime = if (MmkvUtils.getPOSType() == 3) 120 else 60
        // Cancelling first keeps a second call from running two countdowns that write the same
        // text.
        job?.cancel()
        job = lifecycleScope.launch {
            (waitTime downTo 1)
                .asFlow() // 将区间转为 Flow
                .onEach {
                    withContext(Dispatchers.Main) {
                        binding.tvPOSTip.text = getString(
                            R.string.text_wait_POS, it.toString()
                        )
                    }
                    // With 60 seconds the tip shows 60 down to 1. At 1 the event is posted and the
                    // launched coroutine cancels itself, so the following delay throws and ends
                    // the flow.
                    if (it == 1) {
                        // 发送 EventBus 事件
                        EventBus.getDefault().post(GetBackFragmentEvent(true,gunType))
                        this.cancel()
                    }
                    delay(1000)
                }
                .collect() // 触发 Flow 的收集，使其开始执行
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopWait(event: StopPOSEvent) {
        // Cancelling first stops a late GetBackFragmentEvent after the stop is reported.
        job?.cancel()
        EventBus.getDefault().post(TransactionEvent(2, gunType))
    }

    private fun init() {
        EventBus.getDefault().post(TransactionEvent(0, gunType, money))
        startWait()
    }
}
