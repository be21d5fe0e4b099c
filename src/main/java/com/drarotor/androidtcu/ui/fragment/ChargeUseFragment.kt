/*
 * Shows the usage-instructions screen: onViewCreated wires the back control through initBack, then
 * calls init and onClick, which both have empty bodies.
 */
package com.drarotor.androidtcu.ui.fragment

import android.os.Bundle
import android.view.View
import com.drarotor.androidtcu.databinding.FragmentChargeUseBinding
import com.drarotor.androidtcu.ui.base.BaseLandFragment

/**
 * @description: 使用说明
 */
class ChargeUseFragment : BaseLandFragment<FragmentChargeUseBinding>() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBack(binding.tvBack)
        init()
        onClick()
    }

    fun init() {}

    fun onClick() {}

    companion object UserFragment {
        /**
         * Takes no parameters and sets no arguments, since this screen reads none.
         */
        fun newInstance(): ChargeUseFragment {
            return ChargeUseFragment()
        }
    }
}
