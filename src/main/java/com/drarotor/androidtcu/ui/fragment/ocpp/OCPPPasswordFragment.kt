package com.drarotor.androidtcu.ui.fragment.ocpp

import android.os.Bundle
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ui.fragment.PasswordFragment
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus

/**
 * Password start of the OCPP screens: the charge password (user "charge") on the keypad. A match
 * authorizes the start locally, as an admin card does, with idTag "password"; an empty or wrong
 * password is refused on screen.
 */
class OCPPPasswordFragment : PasswordFragment() {
    companion object PassWordFragment {
        fun newInstance(gunIdx: Int): OCPPPasswordFragment {
            val fragment = OCPPPasswordFragment()
            fragment.arguments = Bundle().apply { putInt("gunIdx", gunIdx) }
            return fragment
        }
    }

    override fun onPasswordAccepted() {
        // the user and parameters the charge record is made from, as the non-OCPP password start posts them
        EventBus.getDefault().post(CardUserInfo(gunIdx + 1, "password", BigDecimal("9999999999")))
        EventBus.getDefault().post(ChargeParamEvent(5, BigDecimal(0.0), gunIdx + 1, "password"))
        start(OCPPChargeStepTwoFragment.newInstance(gunIdx, 0, "password", true))
    }
}
