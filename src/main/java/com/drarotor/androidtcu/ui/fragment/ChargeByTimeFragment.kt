/*
 * Takes a charging duration in minutes for the gun and account in the ChargeUserInfo argument.
 * newInstance stores that argument, and onViewCreated reads it before onClick registers the
 * listeners. Confirming checks the entry, posts a ChargeParamEvent with code 1 and the duration in
 * seconds, sends a service request when ProtocolType.protocolIsXL() holds, and opens
 * ChargeByAutoFragment. Cancelling returns to CardInfoFragment.
 */
package com.drarotor.androidtcu.ui.fragment

import android.os.Bundle
import android.view.View
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.databinding.FragmentChargeTimeBinding
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal

class ChargeByTimeFragment :
    BaseLandFragment<FragmentChargeTimeBinding>() {

    /**
     * Filled in onViewCreated and used only by the button listeners.
     */
    lateinit var mChargeUserInfo: ChargeUserInfo

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        // The cast throws if the "chargeUserInfo" argument is missing.
        mChargeUserInfo = arguments?.getSerializable("chargeUserInfo") as ChargeUserInfo

        onClick()
    }

    companion object MoneyFragment {
        fun newInstance(chargeUserInfo: ChargeUserInfo): ChargeByTimeFragment {
            val fragment = ChargeByTimeFragment()
            val args = Bundle()
            args.putSerializable("chargeUserInfo", chargeUserInfo)
            fragment.arguments = args
            return fragment
        }
    }

    fun onClick() {
        binding.btCancel.setOnClickListener { start(CardInfoFragment.newInstance(mChargeUserInfo)) }

        binding.btSure.setOnClickListener {
            // The minimum here is 5 rather than 1. For example, "4" and "x" are refused, and "7.5"
            // passes and is posted as 450. Because the conversion goes through a Double, the
            // posted BigDecimal carries that Double's exact binary value.
            if (binding.edTime.text.isEmpty() || binding.edTime.text.toString().toBigDecimalOrNull()?.let { it < 5.toBigDecimal() } ?: true) {
                showMsg(getString(R.string.text_toast_lock_input_error))
                return@setOnClickListener
            }
            // minutes entered, sent as seconds
            EventBus.getDefault().post(
                ChargeParamEvent(
                    1,
                    BigDecimal(binding.edTime.text.toString().toDouble() * 60),
                    mChargeUserInfo.gunNo,
                    mChargeUserInfo.accountNo
                )
            )
            // Under this protocol, a service request with code 0x30 and the current time is also
            // sent. The event above is posted regardless.
            if (ProtocolType.protocolIsXL()) {
                XinLvFrameSengUtils.serviceTypeApplyRequest(
                    mChargeUserInfo.accountNo,
                    0x30.toByte(),
                    DataFormatUtils.buildCurrentTimeBytes()
                )
            }
            // Moves on with the same user info after the parameters are posted.
            start(ChargeByAutoFragment.newInstance(mChargeUserInfo))
        }
    }
}
