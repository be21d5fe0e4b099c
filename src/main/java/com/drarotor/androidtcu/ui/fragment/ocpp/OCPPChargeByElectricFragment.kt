/*
 * Collects an energy amount for a charge on the gun and account carried in a ChargeUserInfo
 * argument. newInstance stores that object in the arguments, and onViewCreated reads it back
 * before it sets up the buttons, because both click listeners read mChargeUserInfo. A valid entry
 * posts a ChargeParamEvent with the code 3 and then moves on to OCPPChargeStepTwoFragment, while
 * cancel goes back to OCPPCardInfoFragment.
 */
package com.drarotor.androidtcu.ui.fragment.ocpp

import android.os.Bundle
import android.view.View
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.databinding.FragmentChargeElectricBinding
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus

/**
 * @Description 按电量充电
 */
class OCPPChargeByElectricFragment : BaseLandFragment<FragmentChargeElectricBinding>() {

    /**
     * Assigned in onViewCreated before any listener can fire; the cast there throws if the
     * argument is absent.
     */
    lateinit var mChargeUserInfo: ChargeUserInfo

    companion object {
        fun newInstance(chargeUserInfo: ChargeUserInfo): OCPPChargeByElectricFragment {
            val fragment = OCPPChargeByElectricFragment()
            val args = Bundle()
            args.putSerializable("chargeUserInfo", chargeUserInfo)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mChargeUserInfo = arguments?.getSerializable("chargeUserInfo") as ChargeUserInfo
        onClick()
    }

    fun onClick() {
        binding.btCancel.setOnClickListener { start(OCPPCardInfoFragment.newInstance(mChargeUserInfo)) }
        binding.btSure.setOnClickListener {
            // Rejects three kinds of input: empty text, text that does not parse
            // (toBigDecimalOrNull gives null, so the elvis yields true) and values below 1. So
            // "0.5" and "abc" show the error, and "1" passes.
            if (binding.edDegree.text.isEmpty() || binding.edDegree.text.toString().toBigDecimalOrNull()?.let { it < BigDecimal.ONE } ?: true) {
                showMsg(getString(R.string.text_toast_lock_input_error))
                return@setOnClickListener
            } else {
                EventBus.getDefault()
                    .post(ChargeParamEvent(3, BigDecimal(binding.edDegree.text.toString()),mChargeUserInfo.gunNo,mChargeUserInfo.accountNo))
            }
            // Reached only after the event was posted, because the error branch returns; gunNo is
            // lowered by one, so gun 1 is passed as 0.
            start(
                OCPPChargeStepTwoFragment.newInstance(
                    mChargeUserInfo.gunNo - 1,
                    0,
                    mChargeUserInfo.accountNo
                )
            )
        }
    }
}
