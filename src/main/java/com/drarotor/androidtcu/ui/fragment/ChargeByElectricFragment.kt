/*
 * Takes a numeric charge target from the edDegree field for the gun and account carried in the
 * ChargeUserInfo argument. newInstance puts that argument in the bundle, and onViewCreated reads
 * it back before wiring the buttons, so the listeners can use mChargeUserInfo. Confirming posts a
 * ChargeParamEvent with code 3 on the EventBus, sends a service request when
 * ProtocolType.protocolIsXL() holds, and opens ChargeByAutoFragment. Cancelling returns to
 * CardInfoFragment.
 */
package com.drarotor.androidtcu.ui.fragment

import android.os.Bundle
import android.view.View
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.databinding.FragmentChargeElectricBinding
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import org.greenrobot.eventbus.EventBus

class ChargeByElectricFragment :
    BaseLandFragment<FragmentChargeElectricBinding>() {

    /**
     * Set in onViewCreated before any listener is registered, and read only by those listeners.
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
        // The non-null cast throws if the fragment has no "chargeUserInfo" argument, for example
        // when it was not built through newInstance.
        mChargeUserInfo = arguments?.getSerializable("chargeUserInfo") as ChargeUserInfo
        onClick()
    }

    companion object ElectricFragment {
        fun newInstance(chargeUserInfo: ChargeUserInfo): ChargeByElectricFragment {
            val fragment = ChargeByElectricFragment()
            val args = Bundle()
            args.putSerializable("chargeUserInfo", chargeUserInfo)
            fragment.arguments = args
            return fragment
        }
    }

    fun onClick() {
        binding.btCancel.setOnClickListener { start(CardInfoFragment.newInstance(mChargeUserInfo)) }

        binding.btSure.setOnClickListener {
            // Rejects text that is empty, that does not parse as a number, or that is below 1.
            // "abc" parses to null and falls back to true, and "0.5" fails the comparison, while
            // "1" and "12.5" pass.
            if (binding.edDegree.text.isEmpty() || binding.edDegree.text.toString().toBigDecimalOrNull()?.let { it < 1.toBigDecimal() } ?: true) {
                showMsg(getString(R.string.text_toast_lock_input_error))
                return@setOnClickListener
            }
            EventBus.getDefault().post(
                ChargeParamEvent(
                    3,
                    binding.edDegree.text.toString().toBigDecimal(),
                    mChargeUserInfo.gunNo,
                    mChargeUserInfo.accountNo
                )
            )
            // The service request, with code 0x40 and the current time, goes out only under this
            // protocol. The event above is posted in every case.
            if (ProtocolType.protocolIsXL()) {
                XinLvFrameSengUtils.serviceTypeApplyRequest(
                    mChargeUserInfo.accountNo,
                    0x40.toByte(),
                    DataFormatUtils.buildCurrentTimeBytes()
                )
            }
            // Opens the next screen with the same user info once the parameters have been posted.
            start(ChargeByAutoFragment.newInstance(mChargeUserInfo))
        }
    }
}
