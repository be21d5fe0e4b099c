/*
 * Shows the charge parameter layout; the only behaviour is the back control wired in
 * onViewCreated, because init and onClick have no body.
 */
package com.drarotor.androidtcu.ui.fragment

import android.os.Bundle
import android.view.View
import com.drarotor.androidtcu.databinding.FragmentChargeParamBinding
import com.drarotor.androidtcu.ui.base.BaseLandFragment

class ChargeParamFragment : BaseLandFragment<FragmentChargeParamBinding>() {

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        // The base class's initBack is applied to tvBack before init and onClick run.
        initBack(binding.tvBack)
        init()
        onClick()
    }

    companion object ParamFragment {
        fun newInstance(): ChargeParamFragment {
            return ChargeParamFragment()
        }
    }

    fun init() {


    }


    fun onClick() {

    }

}
