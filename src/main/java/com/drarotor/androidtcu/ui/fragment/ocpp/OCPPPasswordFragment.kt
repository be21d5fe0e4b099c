package com.drarotor.androidtcu.ui.fragment.ocpp

import android.os.Bundle
import com.drarotor.androidtcu.ui.fragment.PasswordFragment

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
        start(OCPPChargeStepTwoFragment.newInstance(gunIdx, 0, "password", true))
    }
}
