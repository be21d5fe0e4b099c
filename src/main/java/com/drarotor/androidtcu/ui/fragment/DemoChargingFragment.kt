/*
 * Simulates a three-minute charging or discharging session on a demo screen, refreshing made-up
 * readings once per second. onViewCreated wires the stop button and calls refreshUI, which
 * launches a main-thread coroutine whose ticker flow drives every update. The tick loop and the
 * stop button share chargingTime and pass it to DemoStopFragment when the session ends. The
 * coroutine's scope is not tied to the fragment, so each exit path cancels job itself.
 */
package com.drarotor.androidtcu.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.databinding.FragmentDemoChargingBinding
import com.drarotor.androidtcu.ui.activity.DemoActivity
import com.drarotor.androidtcu.ui.base.BaseLandFragment

import java.util.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class DemoChargingFragment : BaseLandFragment<FragmentDemoChargingBinding>() {


    companion object ChargingFragment {
        fun newInstance() = DemoChargingFragment()
    }

    /**
     * Seconds elapsed in the simulated session, from 0 up to 180; SOC, times, energy and cost are
     * all derived from it.
     */
    private var chargingTime = 0
    private var job: Job? = null
    /**
     * Both limits are read from the database once, when the fragment is constructed; first()
     * throws if no connector exists.
     */
    private val maxVolt = DbManager.getDb().factoryDao().getFactoryBody().moduleMaxV
    private val maxCur = DbManager.getDb().connectorDao().getAllConnector().first().currentLimit
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tbMainBar.refreshLogo()
        binding.btStop.setOnClickListener {
            // Cancel before navigating so the ticker stops updating this fragment's views.
            job?.cancel()
            start(DemoStopFragment.StopChargingFragment.newInstance(chargingTime))
        }
        refreshUI()
    }

    @SuppressLint("SetTextI18n")
    fun refreshUI() {
        // Cancelling first keeps repeated calls from running two tickers at once.
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            chargingTime = 0
            // Ticks once per second; each tick advances the simulated session by one second
            flow {
                while (true) {
                    emit(Unit)
                    delay(1000)
                }
            }.collect {
                chargingTime++
                val soc: Int
                val str: String
                if (DemoActivity.isDischarge) {
                    // Falls 0.5 % per second from 95 %: t=1 gives 94, and t=180 gives 5, which
                    // ends the session below.
                    soc = (95f - (chargingTime.toFloat() / 180f) * 90f).toInt().coerceAtLeast(5)
                    str = "$soc%"
                    if (soc <= 5) {
                        job?.cancel()
                        start(DemoStopFragment.StopChargingFragment.newInstance(chargingTime))
                        return@collect
                    }
                    binding.tvPrice.text = getString(R.string.text_discharging_cost)
                    binding.tvEle.text = getString(R.string.text_discharging_capacity)
                    binding.tvPower.text = getString(R.string.text_discharging_power)
                    binding.tvRemainingTime.text = getString(R.string.text_remaining_discharge_time)
                    binding.tvChargingTime.text = getString(R.string.text_discharging_time)
                    binding.tvStartSocShow.text = "95%"
                    binding.tvCur.text = getString(R.string.text_discharging_current)
                    binding.tvVol.text = getString(R.string.text_discharging_voltage)
                    binding.btStop.text = getString(R.string.text_stop_discharging)
                } else {
                    // Rises 75/180 % per second from 25 %: t=36 gives 40, and t=180 gives 100.
                    soc = (25f + (chargingTime.toFloat() / 180f) * 75f).toInt().coerceAtMost(100)
                    str = "$soc%"
                    // The session ends on the 180th tick, before that tick's values are drawn.
                    if (chargingTime == 180) {
                        job?.cancel()
                        start(DemoStopFragment.StopChargingFragment.newInstance(chargingTime))
                        return@collect
                    }
                    binding.tvPrice.text = getString(R.string.text_charging_cost)
                    binding.tvEle.text = getString(R.string.text_charging_capacity)
                    binding.tvPower.text = getString(R.string.text_charging_power)
                    binding.tvRemainingTime.text = getString(R.string.text_remaining_charge_time)
                    binding.tvChargingTime.text = getString(R.string.text_charging_time)
                    binding.tvStartSocShow.text = "25%"
                    binding.tvCur.text = getString(R.string.text_charging_current)
                    binding.tvVol.text = getString(R.string.text_charging_voltage)
                    binding.btStop.text = getString(R.string.text_stop_charging)
                }
                binding.socProgress.progress = soc
                binding.tvSocProgress.text = str
                binding.tvChargingTimeShow.updateShow(chargingTime * 1000L)
                // Remaining time counts down from 179 s at the first tick, in milliseconds like
                // the elapsed time.
                binding.tvRemainingTimeShow.updateShow((180 - chargingTime) * 1000L)
                // Energy and cost grow linearly; at t=179 they show 2.3 kwh and $ 23.3.
                binding.tvEleShow.text = String.format("%.1f kwh", chargingTime * 0.013)
                binding.tvPriceShow.text = String.format("$ %.1f", chargingTime * 0.13)
                // r lies in [0, 2) and shifts power, current and voltage by the same amount on
                // each tick.
                val r = Random().nextDouble() * 2
                // Volts times amps over 1000 gives kW; for example, 750 and 200 give 150 plus r.
                val power = (maxVolt * maxCur / 1000) + r
                binding.tvPowerShow.text = String.format("%.1f kw", power)
                binding.tvCurShow.text = String.format("%.1f A", maxCur + r)
                binding.tvVolShow.text = String.format("%.1f V", maxVolt + r)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the ticker when the views are destroyed, since its scope does not end with the
        // fragment.
        job?.cancel()
        job = null
    }


}
