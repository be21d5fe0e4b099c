/*
 * Shows a stopping message for a gun and asks the connector layer to stop charging. It stops
 * either the chosen gun or every gun flagged as charging. The gunIdx, reason and isStopAll
 * arguments are read in onViewCreated before init runs, and init issues the stop requests.
 * Afterwards a UISendEvent with code 2 is posted and the creation is logged.
 */
package com.drarotor.androidtcu.ui.fragment.ocpp

import android.os.Bundle
import android.view.View
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.UISendEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.databinding.FragmentChargeStepFourBinding
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import org.greenrobot.eventbus.EventBus

/**
 * @Description 充电停止2
 */
class OCPPChargeStepFourFragment : BaseLandFragment<FragmentChargeStepFourBinding>() {

    /**
     * This is a zero-based gun index, used both for the message letter and for the single-gun
     * stop.
     */
    var gunIdx = 0

    var reason = 0

    var isStopAll = false

    companion object FourFragment {
        /**
         * isStopAll defaults to false, so only the given gun is stopped unless the caller asks for
         * all.
         */
        fun newInstance(
            gunIdx: Int,
            reason: Int,
            isStopAll: Boolean = false
        ): OCPPChargeStepFourFragment {
            val fragment = OCPPChargeStepFourFragment()
            val args = Bundle()
            args.putInt("gunIdx", gunIdx)
            args.putInt("reason", reason)
            args.putBoolean("isStopAll", isStopAll)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        gunIdx = arguments!!.getInt("gunIdx")
        reason = arguments!!.getInt("reason")
        isStopAll = arguments!!.getBoolean("isStopAll")

        init()

        // This is posted after init, so it follows the stop requests.
        EventBus.getDefault().post(UISendEvent(2, "停止读卡"))

        MyApplication.logger.info("==Created OCPPChargeStepFourFragment==$gunIdx"
                + " reason=" + reason + " isStopAll=" + isStopAll)
    }

    fun init() {
        var letter = ""
        // Index 0 maps to "A" and index 3 maps to "D". Any other index leaves the letter empty,
        // and the message then starts with a space.
        when (gunIdx + 1) {
            1 -> letter = "A"
            2 -> letter = "B"
            3 -> letter = "C"
            4 -> letter = "D"
        }
        val format = String.format("%s %s", letter, getString(R.string.text_charging_station_stopping))
        binding.tvStopTip.text = format

        if (isStopAll) {
            // Gun ids in gunInfoList are treated as one-based and converted with id - 1. Each
            // charging gun is stopped with the same reason, and gunIdx affects only the message.
            ChargeDataManager.gunInfoList.forEach {
                if (it.isCharging) {
                    ConnectorService.getConnector(it.id - 1).stopCharge(reason)
                }
            }
        } else {
            // Only the connector at gunIdx is asked to stop.
            ConnectorService.getConnector(gunIdx).stopCharge(reason)
        }
    }
}
