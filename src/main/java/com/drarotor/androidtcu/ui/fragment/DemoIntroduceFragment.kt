package com.drarotor.androidtcu.ui.fragment

import android.os.Bundle
import android.view.View

import com.drarotor.androidtcu.databinding.FragmentDemoIntroduceBinding
import com.drarotor.androidtcu.ui.base.BaseLandFragment

class DemoIntroduceFragment : BaseLandFragment<FragmentDemoIntroduceBinding>() {


    companion object IntroduceFragment {
        fun newInstance() = DemoIntroduceFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tbMainBar.refreshLogo()
        // Both panels open the same charging screen. Whether it charges or discharges is decided
        // by DemoActivity.isDischarge on each tick.
        binding.llleft.setOnClickListener {
            start(DemoChargingFragment.ChargingFragment.newInstance())
        }
        binding.llright.setOnClickListener {
            start(DemoChargingFragment.ChargingFragment.newInstance())
        }
    }
}
