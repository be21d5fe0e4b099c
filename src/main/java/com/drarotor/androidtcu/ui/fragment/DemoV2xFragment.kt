/*
 * Displays the V2X demo page with two navigation areas. The left one returns to the introduction
 * and the right one moves on to the charging demo. An image is loaded into imgPatent through Glide
 * after a check of the saved app language.
 */
package com.drarotor.androidtcu.ui.fragment

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.drarotor.androidtcu.databinding.FragmentDemoV2xBinding
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.utils.MmkvUtils

class DemoV2xFragment : BaseLandFragment<FragmentDemoV2xBinding>() {
    companion object PatentFragment {
        fun newInstance(): DemoV2xFragment {
            return DemoV2xFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pops back to DemoIntroduceFragment instead of pushing a new one.
        binding.llleft.setOnClickListener {
            popTo(DemoIntroduceFragment::class.java, false)
        }
        // Continues the demo flow to the charging screen.
        binding.llright.setOnClickListener {
            start(DemoChargingFragment.newInstance())
        }


        // Binds the image request to the hosting activity's lifecycle.
        val manager: RequestManager = Glide.with(requireActivity())
        val res = when (MmkvUtils.getAppLanguage()) {
            "LANGUAGE_EN_EN" -> {}
            "LANGUAGE_ZH_CN" -> {}
            else  -> {}
        }
        manager.load(res).into(binding.imgPatent)
    }
}
