/*
 * Takes a money amount for the gun and account in the ChargeUserInfo argument, and picks one of
 * two paths using the integer type argument. With type 0, confirming posts a ChargeParamEvent with
 * code 2 and opens ChargeByAutoFragment, and cancelling returns to CardInfoFragment. With type 1,
 * confirming posts the event with the account set to "POS" and opens POSFragment with the amount
 * in hundredths, and cancelling posts a GetBackFragmentEvent instead. Both arguments are read in
 * onViewCreated before onClick wires the buttons.
 */
package com.drarotor.androidtcu.ui.fragment

import android.os.Bundle
import android.view.View
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.databinding.FragmentChargeMoneyBinding
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import org.greenrobot.eventbus.EventBus
import java.math.RoundingMode

class ChargeByMoneyFragment : BaseLandFragment<FragmentChargeMoneyBinding>() {

    lateinit var mChargeUserInfo: ChargeUserInfo
    /**
     * Decides what both buttons do. Only 0 and 1 are handled: for any other value, confirming does
     * nothing once validation passes, and cancelling takes the event path.
     */
    var type = 0

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        mChargeUserInfo = arguments?.getSerializable("chargeUserInfo") as ChargeUserInfo
        // The !! throws when the fragment has no arguments bundle.
        type = arguments?.getInt("type")!!
        onClick()
    }

    companion object MoneyFragment {
        fun newInstance(chargeUserInfo: ChargeUserInfo, type: Int): ChargeByMoneyFragment {
            val fragment = ChargeByMoneyFragment()
            val args = Bundle()
            args.putSerializable("chargeUserInfo", chargeUserInfo)
            args.putSerializable("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    fun onClick() {
        binding.btCancel.setOnClickListener {
            if (type == 0) {
                start(CardInfoFragment.newInstance(mChargeUserInfo))
            } else {
                // Passes the gun number minus one, the same value handed to POSFragment below.
                EventBus.getDefault()
                    .post(GetBackFragmentEvent(true, mChargeUserInfo.gunNo - 1))
            }
        }

        binding.btSure.setOnClickListener {

            // Same check as the other charge screens: empty text, text that does not parse, and
            // values below 1 are refused with a toast. For example, "0.99" is refused and "1.00"
            // passes.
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
                        binding.edMoney.text.toString().toBigDecimal(),
                        mChargeUserInfo.gunNo,
                        mChargeUserInfo.accountNo
                    )
                )
                start(ChargeByAutoFragment.newInstance(mChargeUserInfo))
            } else if (type == 1) {
                // Amount in hundredths as a whole-number string, e.g. "12.34" becomes "1234" and
                // "12" becomes "1200". Digits beyond two decimals in the input are rounded half
                // up.
                val psamAmount =
                    binding.edMoney.text.toString().toBigDecimal().movePointRight(2)
                        .setScale(0, RoundingMode.HALF_UP)
                        .toString()
                // The account slot holds the literal "POS" instead of the card's account. The
                // amount stays in the entered units here, while POSFragment gets the hundredths
                // string.
                EventBus.getDefault().post(
                    ChargeParamEvent(
                        2,
                        binding.edMoney.text.toString().toBigDecimal(),
                        mChargeUserInfo.gunNo,
                        "POS"
                    )
                )
                // Closes the keyboard before the POSFragment screen is opened.
                hideSoftInput()
                // The gun number minus one and the whole-number amount string are the only values
                // this screen passes on.
                start(
                    POSFragment.newInstance(
                        mChargeUserInfo.gunNo - 1,
                        psamAmount
                    )
                )
            }
        }
    }
}
