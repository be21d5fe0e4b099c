/*
 * Collects a money amount for a charge, in one of two flows chosen by the type argument.
 * newInstance stores the ChargeUserInfo and type in the arguments, and onViewCreated reads them,
 * may limit the field to digits, and then sets up the buttons. With type 0, a valid amount is
 * posted with the user's account number and the flow goes on to OCPPChargeStepTwoFragment. With
 * type 1, it is posted with "POS" as the account and the flow goes on to OCPPPOSFragment with the
 * amount in hundredths. Cancel returns to the card screen for type 0 and otherwise posts a
 * GetBackFragmentEvent.
 */
package com.drarotor.androidtcu.ui.fragment.ocpp

import android.os.Bundle
import android.text.InputType
import android.view.View
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.databinding.FragmentChargeMoneyBinding
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.utils.MmkvUtils
import java.math.BigDecimal
import java.math.RoundingMode
import org.greenrobot.eventbus.EventBus

/**
 * @Description 按金额充电
 */
class OCPPChargeByMoneyFragment : BaseLandFragment<FragmentChargeMoneyBinding>() {

    lateinit var mChargeUserInfo: ChargeUserInfo

    /**
     * 0 selects the account flow and 1 the POS flow; with any other value the confirm button
     * validates the input and then does nothing.
     */
    var type: Int = 0

    companion object MoneyFragment {
        fun newInstance(chargeUserInfo: ChargeUserInfo, type: Int): OCPPChargeByMoneyFragment {
            val fragment = OCPPChargeByMoneyFragment()
            val args = Bundle()
            args.putSerializable("chargeUserInfo", chargeUserInfo)
            // Stored through putSerializable but read back with getInt, which returns the same
            // boxed Int; getInt yields 0 if the entry is missing.
            args.putSerializable("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mChargeUserInfo = arguments?.getSerializable("chargeUserInfo") as ChargeUserInfo
        type = arguments!!.getInt("type")
        // In the POS flow with currency "CRC", the field accepts only digits, so no decimal point
        // can be typed and the hundredths string always ends in "00", for example "12" becomes
        // "1200".
        if (type == 1 && MmkvUtils.getCurrencyCode() == "CRC") binding.edMoney.inputType =
            InputType.TYPE_CLASS_NUMBER
        onClick()
    }

    fun onClick() {
        binding.btCancel.setOnClickListener {
            // Type 0 returns to the card screen. Any other type posts GetBackFragmentEvent(true,
            // gunNo - 1), so gun 2 sends 1, and navigation is left to the event's subscriber.
            if (type == 0) start(
                OCPPCardInfoFragment.newInstance(
                    mChargeUserInfo
                )
            )
            else EventBus.getDefault().post(
                GetBackFragmentEvent(
                    true,
                    mChargeUserInfo.gunNo - 1
                )
            )
        }
        binding.btSure.setOnClickListener {
            // Applies the same check as the energy screen: empty, unparseable or below 1 shows the
            // error and stops, so "0.99" is rejected and "1" is accepted.
            if (binding.edMoney.text.isEmpty() || binding.edMoney.text.toString()
                    .toBigDecimalOrNull()?.let { it < 1.toBigDecimal() } ?: true
            ) {
                showMsg(getString(R.string.text_toast_lock_input_error))
                return@setOnClickListener
            }
            if (type == 0) {
                EventBus.getDefault().post(
                    ChargeParamEvent(
                        2,
                        BigDecimal(binding.edMoney.text.toString()),
                        mChargeUserInfo.gunNo,
                        mChargeUserInfo.accountNo
                    )
                )
                // The next screen gets gunNo minus one, so gun 1 is passed as 0.
                start(
                    OCPPChargeStepTwoFragment.newInstance(
                        mChargeUserInfo.gunNo - 1,
                        0,
                        mChargeUserInfo.accountNo
                    )
                )
            } else if (type == 1) {
                // Amount in hundredths for the POS screen, for example "12.34" becomes "1234".
                // More than two decimals ("1.234") are rounded half up to whole hundredths.
                val trad: String =
                    BigDecimal(binding.edMoney.text.toString()).movePointRight(2)
                        .setScale(0, RoundingMode.HALF_UP).toString()

                // The event carries the amount as typed, not the rounded hundredths, and "POS" in
                // place of the user's account number.
                EventBus.getDefault().post(
                    ChargeParamEvent(
                        2,
                        BigDecimal(binding.edMoney.text.toString()),
                        mChargeUserInfo.gunNo,
                        "POS"
                    )
                )

                hideSoftInput()
                start(
                    OCPPPOSFragment.newInstance(
                        mChargeUserInfo.gunNo - 1,
                        trad
                    )
                )
            }
        }
    }
}
