/*
 * Runs a once-per-second charging loop. Each tick adds a second to every active gun and
 * periodically writes chart samples. It then passes the tick number to the configured protocol's
 * handler, switches the light by a configured time window and runs the daily statistics check. The
 * loop suspends forever unless it is cancelled or fails.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.utils.timeInSomeTime
import com.drarotor.androidtcu.utils.writeChargeChart

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

suspend fun gunTimeJob() {

    // The delay follows emit and collect runs in order, so each tick lasts one second plus the
    // time the body takes.
    flow {
            var id = 1L
            while (true) {
                emit(id)
                delay(1000)
                id++
            }
    }.catch {
        ChargeLogicManager.logger.error("gunTimeJobError: ${it.message}")
    }.collect {

            val gunInfoList = ChargeDataManager.getGunInfoList()

            val chargingInfoList = ArrayList<GunInfo>()
            for (gunInfo in gunInfoList) {
                // Starting and stopping guns count too, so chargeTime covers the whole session.
                if(gunInfo.status == StatusData.ChargeStatusType.CHARGING || gunInfo.status == StatusData.ChargeStatusType.STARTING ||
                    gunInfo.status == StatusData.ChargeStatusType.STOPPING){
                    chargingInfoList.add(gunInfo)
                }
            }
            for (gunInfo in chargingInfoList) {
                gunInfo.chargeTime++

                if (it % ChargeDataManager.getChargeChartTime() == 0L) {
                    // The tick loop does not wait for this write, and it is not cancelled with
                    // gunTimeJob.
                    CoroutineScope(Dispatchers.IO).launch {
                        writeChargeChart(gunInfo)
                    }
                }
            }


        val protocol = ChargeDataManager.getProtocol()

            // OCPP and OCPP 2 share one handler. A protocol with no match gets no handler call.
            if (protocol == ProtocolType.PROTOCOL_OCPP.type) {
                ChargeLogicManager.ocppGunTime(it)
            }else if(protocol == ProtocolType.PROTOCOL_OCPP2.type){
                ChargeLogicManager.ocppGunTime(it)
            }else if (protocol == ProtocolType.PROTOCOL_CCYD.type) {
                ChargeLogicManager.ccydGunTime(it)
            } else if (protocol == ProtocolType.PROTOCOL_YKC2.type||protocol == ProtocolType.PROTOCOL_YKC.type) {
                ChargeLogicManager.ykcGunTime(it)
            } else if (protocol == ProtocolType.PROTOCOL_EVS.type) {
                ChargeLogicManager.evsGunTime(it)
            } else if (protocol == ProtocolType.PROTOCOL_XL.type) {
                ChargeLogicManager.xinlvGunTime(it)
            } else if (protocol == ProtocolType.PROTOCOL_WXN.type) {
                ChargeLogicManager.wxnGunTime(it)
            } else if (protocol == ProtocolType.PROTOCOL_ZSH.type) {
                ChargeLogicManager.zshGunTime(it)
            } else if (protocol == ProtocolType.PROTOCOL_XJU.type) {
                ChargeLogicManager.xjuGunTime(it)
            }
            // The QS handler runs in addition to any protocol handler.
            if (PlatformTypeTag.isQsPlatform) {
                ChargeLogicManager.qsGunTime(it)
            }


            // Formatting and then parsing with hourSdf makes the current time comparable with the
            // configured start and end. A start or end string that cannot be parsed throws and
            // ends the loop.
            val currentTime =
                PriceCalculator.hourSdf.parse(PriceCalculator.hourSdf.format(Date()))!!
            val startTimeDate = PriceCalculator.hourSdf.parse(ChargeDataManager.getLightStartTime())!!
            val endTimeDate = PriceCalculator.hourSdf.parse(ChargeDataManager.getLightEndTime())!!

            if (timeInSomeTime(currentTime, startTimeDate, endTimeDate)) {
                // The light is switched when either the stored flag or the hardware reading
                // disagrees, so an outside change is corrected on the next tick.
                if (!ChargeDataManager.isLight() || !ChargeLogicManager.readLightState()) {
                    ChargeLogicManager.setLight(true)
                    ChargeDataManager.setLight(true)
                }
            } else {
                if (ChargeDataManager.isLight() || ChargeLogicManager.readLightState()) {
                    ChargeLogicManager.setLight(false)
                    ChargeDataManager.setLight(false)
                }
            }
            // This runs on every tick, after the light update.
            ChargeLogicManager.checkAndRunDailyChargeStatistics()
        }
}
