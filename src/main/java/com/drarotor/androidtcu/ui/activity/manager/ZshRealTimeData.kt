/*
 * Sends a ZSH real-time frame per gun with the chargeParamList entry at the same index, so that
 * list must be at least as long as gunInfoList.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import kotlinx.coroutines.delay

suspend fun zshRealTimeData(time: Long) {
    for (i in 0 until ChargeDataManager.gunInfoList.size) {
        // 实时数据周期：充电中 15 秒，其他 300 秒
        var dataSecond = 300
        if (ChargeDataManager.gunInfoList[i].status == StatusData.ChargeStatusType.CHARGING) {
            dataSecond = 15
        }
        // Time 1 forces an early report, and an idle gun next reports at 300.
        if (time % dataSecond == 0L || time == 1L) {
            ZshFrameSengUtils.realTimeData(
                ChargeDataManager.gunInfoList[i],
                ChargeDataManager.chargeParamList[i]
            )
        }
        // Unlike the charging loops, every gun waits here.
        delay(200)
    }
}
