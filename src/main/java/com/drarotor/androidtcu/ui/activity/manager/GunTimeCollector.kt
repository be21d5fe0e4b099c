/*
 * Handles each Long tick from a flow. It refreshes the stored price data when ChargeEventHandler
 * flags it and the protocol is not OCPP, then recomputes the current price. It then asks the UI
 * listener on the main thread to show the network type, and on some ticks sends EMS power info for
 * all guns.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.sendEmsPowerInfo
import com.drarotor.androidtcu.utils.sendEmsPowerInfoAiluo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

object GunTimeCollector : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        if (ChargeEventHandler.shouldUpdateDBPriceInfo && !ProtocolType.protocolIsOCPP()) {
            ChargeDataManager.updatePrice()
        }
        PriceCalculator.getNowPrice_2()
        withContext(Dispatchers.Main) {
            ChargeManager.uiListener?.showNetWorkType()
        }
        // The send below needs emsType 1, so whenever it can run this divisor is 3. On the Ailuo
        // platform the divisor is 1 instead.
        val timeUnit = if(MmkvUtils.getEmsInfo().emsType == 1){
            3
        }else{
            5
        }
        // Example: off Ailuo with emsType 1, tick 9 gives 9 % 3 == 0 and power info is sent, while
        // tick 10 is skipped. On Ailuo every tick sends.
        if (value % (if (PlatformTypeTag.isAiluoPlatform) 1 else timeUnit) == 0L && MmkvUtils.getEmsInfo().emsType == 1) {
            // Ailuo with EMS protocol 3 uses its own send routine. Every other case uses the
            // common one.
            if(PlatformTypeTag.isAiluoPlatform && MmkvUtils.getEmsInfo().emsProtocol == 3) {
                sendEmsPowerInfoAiluo(ChargeDataManager.gunInfoList)
            }else{
                sendEmsPowerInfo(ChargeDataManager.gunInfoList)
            }
        }
    }
}
