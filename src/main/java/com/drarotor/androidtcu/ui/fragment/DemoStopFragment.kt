/*
 * Shows the summary screen at the end of a demo session, relabelled for charging or discharging by
 * DemoActivity.isDischarge. Energy, cost and state of charge are all derived from the session
 * length in seconds passed through newInstance and from the factory voltage and connector current
 * limits read from the database. Buttons lead back to the welcome page, to ManageH5Fragment or to
 * the language dialog.
 */
package com.drarotor.androidtcu.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.databinding.FragmentDemoStopBinding
import com.drarotor.androidtcu.ui.activity.DemoActivity
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.utils.showSetLanguage

class DemoStopFragment : BaseLandFragment<FragmentDemoStopBinding>() {
    var chargingTime = 0
    val maxVolt: Double
    val maxCur: Double

    init {
        // The init block runs while the fragment is constructed, before onViewCreated, so both
        // limits are fixed for this instance; first() needs at least one connector row.
        maxVolt = DbManager.db.factoryDao().getFactoryBody().moduleMaxV
        maxCur = DbManager.db.connectorDao().getAllConnector().first().currentLimit
    }

    companion object StopChargingFragment {
        /**
         * Stores the session length in seconds under "chargingTime", which onViewCreated reads
         * back.
         */
        fun newInstance(chargingTime: Int): DemoStopFragment {
            val args = Bundle()
            args.putInt("chargingTime", chargingTime)
            val fragment = DemoStopFragment()
            fragment.arguments = args
            return fragment
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (DemoActivity.isDischarge)
        {
            binding.tvExpense.text = getString(R.string.text_discharging_cost)
            binding.tvEle.text = getString(R.string.text_discharging_capacity)
            binding.tvTime.text = getString(R.string.text_discharging_time)
            binding.tvChargeFinish.text = getString(R.string.text_finish_discharging)
        }
        else
        {
            binding.tvExpense.text = getString(R.string.text_charging_cost)
            binding.tvEle.text = getString(R.string.text_charging_capacity)
            binding.tvTime.text = getString(R.string.text_charging_time)
            binding.tvChargeFinish.text = getString(R.string.text_finish_charging)
        }
        // getInt returns 0 when the key is absent, which gives 0 kWh, $ 0.0 and the starting SOC.
        chargingTime = arguments?.getInt("chargingTime") as Int
        // The duration is passed in milliseconds.
        binding.tvTimeShow.updateShow(chargingTime * 1000L)
        // Volts times amps divided by 1000 gives kW, and seconds over 3600 gives hours. For
        // example, 750 V and 200 A give 150 kW, and 1800 s gives 0.5 h, so 75.0 kWh.
        var Eleres = maxVolt * maxCur / 1000
        Eleres *= (chargingTime.toFloat() / 3600)
        binding.tvEleShow.text = String.format("%.1f kWh", Eleres)
        // The cost is energy times a flat 1.2, so 75 kWh shows "$ 90.0".
        var valueres = Eleres * 1.2f
        binding.tvExpenseShow.text = String.format("$ %.1f", valueres)
        val soc = if (DemoActivity.isDischarge) {
// 递减到最低5%，使用线性插值
            val decreased = 95 - (chargingTime / 180f) * 90
            decreased.toInt().coerceAtLeast(5) // 防止低于5%
        } else {
            // 充电：增加到最高100%
            val increased = 25 + (chargingTime / 180f) * 75
            increased.toInt().coerceAtMost(100) // 防止高于100%
        }

        // 更新文本
        binding.tvSocShow.text = "$soc %"

        // Pops the stack back to DemoWelcomeFragment.
        binding.btHome.setOnClickListener {
            popTo(DemoWelcomeFragment::class.java,false)
        }

        // The date and title clicks open the same management page.
        binding.tbMainBar.setOnDateClickListener {
            start(ManageH5Fragment.newInstance())
        }
        binding.tbMainBar.setOnIvWifiClickListener {
            showSetLanguage(requireActivity())
        }
        binding.tbMainBar.setOnIvTitleClickListener{
            start(ManageH5Fragment.newInstance())
        }
    }
}
