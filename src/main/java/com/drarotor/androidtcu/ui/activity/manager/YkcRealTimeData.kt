/*
 * Sends each gun's YKC real-time data on tick 1, on every 15th tick while charging and on every
 * 300th tick otherwise.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import java.time.LocalDateTime
import kotlinx.coroutines.delay

suspend fun ykcRealTimeData(time: Long) {
    // Read once so that every gun in this pass is checked against the same clock time.
    val currentTime = LocalDateTime.now()
    for (i in 0 until ChargeDataManager.gunInfoList.size) {
        // 根据当前充电状态决定实时数据的发送频率 充电中15,非充电中300
        val condition =
            if (ChargeDataManager.gunInfoList[i].status == StatusData.ChargeStatusType.CHARGING) 15 else 300
        // True only at second 58 of minute 29 or 59, which forces a send for charging guns just
        // before the half hour.
        val beforTime1 =
            (currentTime.minute == 29 && currentTime.second == 58) || (currentTime.minute == 59 && currentTime.second == 58)
        // At tick 45 a charging gun sends because 45 % 15 == 0, while an idle gun does not because
        // 45 % 300 != 0.
        if (((time % condition == 0L) || time == 1L || (beforTime1 && condition == 15))) {
            // 充电中且处于15秒窗口内时不发送
            if (!(ChargeLogicManager.isWithin15Seconds(
                    currentTime.minute, currentTime.second
                ) && condition == 15)
            ) {
                YkcFrameSengUtils.realTimeData(
                    ChargeDataManager.gunInfoList[i], ChargeDataManager.chargeParamList[i]
                )
            }
        }
        delay(200)
    }
}
