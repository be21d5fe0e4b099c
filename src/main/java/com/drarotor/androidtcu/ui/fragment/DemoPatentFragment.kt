/*
 * Demo screen with two panels: the left one returns to DemoIntroduceFragment through popTo, and
 * the right one opens a new charging session.
 */
package com.drarotor.androidtcu.ui.fragment

import android.os.Bundle
import android.view.View

import com.drarotor.androidtcu.databinding.FragmentDemoPatentBinding
import com.drarotor.androidtcu.ui.base.BaseLandFragment

class DemoPatentFragment : BaseLandFragment<FragmentDemoPatentBinding>() {


    companion object PatentFragment {
        fun newInstance() = DemoPatentFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.llleft.setOnClickListener {
            popTo(DemoIntroduceFragment::class.java, false)
        }
        binding.llright.setOnClickListener {
            // DemoActivity.isDischarge decides whether this session charges or discharges, as it
            // does for the introduction screen's panels.
            start(DemoChargingFragment.ChargingFragment.newInstance())
        }
    }
}
