/*
 * Auto-starts a four-gun setup, checking once a second. Each tick sorts
 * ChargeDataManager.gunInfoList into states for the gun pairs 0/2 and 1/3, used when the saved BC
 * charge mode is on, or for gun 0 alone, used when it is off. Cases are tried in the order pair
 * 0/2, pair 1/3, gun 0. The first case whose leading connector reports needStartCharge is reset
 * from STOPPED if needed, the UI moves to step two, and polling stops. Polling also stops when no
 * case matches.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.MmkvUtils

import kotlinx.coroutines.delay

suspend fun g4PollingLoop() {
    // Runs only while ChargeLogicManager.g4PollJob is non-null and active, so the job must be
    // assigned before this loop first checks it.
    while (ChargeLogicManager.g4PollJob?.isActive == true) {
        try {
            // 1. 两把枪均为READY且为并充状态
            val ready13 = ChargeDataManager.gunInfoList.size == 4 && ChargeDataManager.gunInfoList[0].status == StatusData.ChargeStatusType.READY && ChargeDataManager.gunInfoList[2].status == StatusData.ChargeStatusType.READY && MmkvUtils.getBcChargeMode()
            val ready24 = ChargeDataManager.gunInfoList.size == 4 && ChargeDataManager.gunInfoList[1].status == StatusData.ChargeStatusType.READY && ChargeDataManager.gunInfoList[3].status == StatusData.ChargeStatusType.READY && MmkvUtils.getBcChargeMode()
            val ready1Only =ChargeDataManager.gunInfoList.size == 4&& ChargeDataManager.gunInfoList[0].status == StatusData.ChargeStatusType.READY && !MmkvUtils.getBcChargeMode()
            // IDLE is accepted only for gun 0 in single mode; the paired cases need READY or
            // STOPPED on both guns.
            val idle1Only = ChargeDataManager.gunInfoList.size == 4 &&
                    ChargeDataManager.gunInfoList[0].status == StatusData.ChargeStatusType.IDLE &&
                    !MmkvUtils.getBcChargeMode()
            // 2. 双方均为STOP状态且并充
            val stop13 = ChargeDataManager.gunInfoList.size == 4 && ChargeDataManager.gunInfoList[0].status == StatusData.ChargeStatusType.STOPPED && ChargeDataManager.gunInfoList[2].status == StatusData.ChargeStatusType.STOPPED && MmkvUtils.getBcChargeMode()
            val stop24 = ChargeDataManager.gunInfoList.size == 4 && ChargeDataManager.gunInfoList[1].status == StatusData.ChargeStatusType.STOPPED && ChargeDataManager.gunInfoList[3].status == StatusData.ChargeStatusType.STOPPED && MmkvUtils.getBcChargeMode()
            // 1枪停止且非并充时可以重启
            val stop1only = ChargeDataManager.gunInfoList.size == 4 &&
                    ChargeDataManager.gunInfoList[0].status == StatusData.ChargeStatusType.STOPPED &&
                    !MmkvUtils.getBcChargeMode()

            // 所有条件均不满足时停止轮询
            if (!ready13 && !ready24 && !stop13 && !stop24 && !ready1Only && !stop1only && !idle1Only) {
                // Reached only when no state matches at all; a state that matches while its
                // connector does not yet need a start keeps the loop polling.
                ChargeLogicManager.logger.info("条件失效，停止轮询ready13=$ready13 ready24=$ready24 stop13=$stop13 stop24=$stop24 ready1=$ready1Only stop1=$stop1only idle1=$idle1Only")
                ChargeLogicManager.stopG4Polling()
                break
            }

            // Only connector 0 is asked for the 0/2 pair. When both pairs qualify, this pair wins
            // and the loop ends before 1/3 is checked.
            if ((ready13 || stop13) && ConnectorService.getConnector(0).needStartCharge()) {
                ChargeLogicManager.logger.info("自动启动并充 1枪3枪")
                if (stop13) {
                    ChargeLogicManager.logger.info("停止重置状态 1枪3枪")
                    // Stopped guns go back to READY in both the connector status and gunInfoList,
                    // and their data is reset. isG4Starting is set before step two is shown.
                    ConnectorService.getConnector(0).statusData.chargeStatus =
                        StatusData.ChargeStatusType.READY
                    ChargeDataManager.gunInfoList[0].status = StatusData.ChargeStatusType.READY
                    ChargeDataManager.resetData(0)
                    ConnectorService.getConnector(2).statusData.chargeStatus =
                        StatusData.ChargeStatusType.READY
                    ChargeDataManager.gunInfoList[2].status = StatusData.ChargeStatusType.READY
                    ChargeDataManager.resetData(2)
                    ChargeLogicManager.isG4Starting = true
                }
                ConfigInfo.isG4BcMode1 = true
                ChargeManager.uiListener?.showStepTwo(0, 2, "")
                // Stopping the job and breaking means each start is triggered only once per
                // polling run.
                ChargeLogicManager.stopG4Polling()
                break
            }
            if ((ready24 || stop24) && ConnectorService.getConnector(1).needStartCharge()) {
                ChargeLogicManager.logger.info("自动启动并充 2枪4枪")
                if (stop24) {
                    ChargeLogicManager.logger.info("停止重置状态 2枪4枪")
                    ConnectorService.getConnector(1).statusData.chargeStatus =
                        StatusData.ChargeStatusType.READY
                    ChargeDataManager.gunInfoList[1].status = StatusData.ChargeStatusType.READY
                    ChargeDataManager.resetData(1)
                    ConnectorService.getConnector(3).statusData.chargeStatus =
                        StatusData.ChargeStatusType.READY
                    ChargeDataManager.gunInfoList[3].status = StatusData.ChargeStatusType.READY
                    ChargeDataManager.resetData(3)
                    ChargeLogicManager.isG4Starting = true
                }
                // The same flow applies to pair 1/3, flagged through isG4BcMode2 and shown for
                // connector 1.
                ConfigInfo.isG4BcMode2 = true
                ChargeManager.uiListener?.showStepTwo(1, 2, "")
                ChargeLogicManager.stopG4Polling()
                break
            }
            if ((ready1Only||stop1only||idle1Only) && ConnectorService.getConnector(0).needStartCharge()) {
                ChargeLogicManager.logger.info("自动启动单充 1枪")
                if (stop1only) {
                    ChargeLogicManager.logger.info("停止重置状态 1枪")
                    ConnectorService.getConnector(0).statusData.chargeStatus =
                        StatusData.ChargeStatusType.READY
                    ChargeDataManager.gunInfoList[0].status = StatusData.ChargeStatusType.READY
                    ChargeDataManager.resetData(0)
                    ChargeLogicManager.isG4Starting = true
                }
                // A single-gun start clears isG4BcMode1, the same flag the 0/2 pair sets to true.
                ConfigInfo.isG4BcMode1 = false
                ChargeManager.uiListener?.showStepTwo(0, 2, "")
                ChargeLogicManager.stopG4Polling()
                break
            }
        } catch (e: Exception) {
            // Any exception is logged, and the loop carries on to the next one-second tick instead
            // of ending.
            ChargeLogicManager.logger.error("G4轮询异常:${e.message}", e)
        }
        delay(1000)
    }
}
