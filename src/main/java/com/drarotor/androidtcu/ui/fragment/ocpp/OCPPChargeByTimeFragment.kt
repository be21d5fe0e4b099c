/*
 * Collects a charging duration for the gun and account carried in a ChargeUserInfo argument.
 * newInstance stores the object in the arguments, and onViewCreated reads it back before it sets
 * up the buttons, because both listeners use it. A valid entry is multiplied by 60 and posted as a
 * ChargeParamEvent with the code 1, after which the flow moves on to OCPPChargeStepTwoFragment.
 * Cancel returns to OCPPCardInfoFragment.
 */
package com.drarotor.androidtcu.ui.fragment.ocpp

import android.os.Bundle
import android.view.View
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.databinding.FragmentChargeTimeBinding
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus

/**
 * @Description 按时间充电
 */
class OCPPChargeByTimeFragment : BaseLandFragment<FragmentChargeTimeBinding>() {

    /**
     * Assigned in onViewCreated before the listeners exist; the cast there throws if the argument
     * is absent.
     */
    lateinit var mChargeUserInfo: ChargeUserInfo

    companion object {
        fun newInstance(chargeUserInfo: ChargeUserInfo): OCPPChargeByTimeFragment {
            val fragment = OCPPChargeByTimeFragment()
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
            // The minimum here is 5, not 1. Empty text, unparseable text and values under 5 show
            // the error and stop, so "4.9" is rejected and "5" is accepted.
            if (binding.edTime.text.isEmpty() || binding.edTime.text.toString().toBigDecimalOrNull()?.let { it < 5.toBigDecimal() } ?: true) {
                showMsg(getString(R.string.text_toast_lock_input_error))
                return@setOnClickListener
            } else {
                // The entry is converted to Double before the multiply, so "5" is posted as 300
                // and "7.5" as 450.
                EventBus.getDefault()
                    .post(
                        ChargeParamEvent(
                            1,
                            BigDecimal(binding.edTime.text.toString().toDouble() * 60),
                            mChargeUserInfo.gunNo,
                            mChargeUserInfo.accountNo
                        )
                    )
            }
            // Runs only for valid input, since the error branch returns; gunNo minus one is
            // passed, so gun 1 becomes 0.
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
