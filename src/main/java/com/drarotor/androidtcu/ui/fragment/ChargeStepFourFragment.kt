/*
 * Stops charging when this screen opens: it reads the connector index and stop reason passed in
 * through newInstance, shows the stopping text and posts UISendEvent(2, "停止读卡") on EventBus. init
 * chooses which connectors receive stopCharge from the BC mode flags in ConfigInfo, either a pair
 * of connectors or only the chosen one.
 */
package com.drarotor.androidtcu.ui.fragment

import android.os.Bundle
import android.view.View
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.UISendEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.databinding.FragmentChargeStepFourBinding
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.utils.ConfigInfo
import org.greenrobot.eventbus.EventBus

class ChargeStepFourFragment : BaseLandFragment<FragmentChargeStepFourBinding>() {

    private var gunType = 0

    private var reason = 0

    companion object FourFragment {
        /**
         * These bundle keys must match the ones read in onViewCreated.
         */
        fun newInstance(gunType: Int, reason: Int): ChargeStepFourFragment {
            val args = Bundle().apply {
                putInt("gun_Type", gunType)
                putInt("reason", reason)
            }
            val chargeFragment = ChargeStepFourFragment()
            chargeFragment.arguments = args

            return chargeFragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires the arguments set by newInstance; a null bundle gives null, and the cast then
        // throws.
        gunType = arguments?.getInt("gun_Type") as Int
        reason = arguments?.getInt("reason") as Int
        init()
        EventBus.getDefault().post(UISendEvent(2, "停止读卡"))
    }

    private fun init() {
        binding.tvStopTip.text = String.format("%s", getString(R.string.text_charging_station_stopping))

        // In BC mode the main gun is stored one-based, so it is compared after subtracting one,
        // and connectors 0 and 1 are stopped together.
        if (ConfigInfo.isBcMode && gunType == (ConfigInfo.bcMainGunNo - 1)) {
            ConnectorService.getConnector(0).stopCharge(reason)
            ConnectorService.getConnector(1).stopCharge(reason)
        } else if (ConfigInfo.isBcDisMode && gunType == 2 && !ConfigInfo.isBcMode
            || gunType == 1 && ConfigInfo.isBcMode
        ) {
            // Because && binds tighter than ||, connectors 2 and 3 stop for gun 2 in BC dis mode
            // outside BC mode, or for gun 1 in BC mode.
            ConnectorService.getConnector(2).stopCharge(reason)
            ConnectorService.getConnector(3).stopCharge(reason)
        } else {
            // Otherwise only the connector matching gunType is stopped.
            ConnectorService.getConnector(gunType).stopCharge(reason)
        }
    }
}
