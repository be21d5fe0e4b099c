/*
 * Drives one tick of periodic pushes for the `time` counter. On tick 1 when updateFirst is set, or
 * every 600 ticks when updateInfo is set, it sends the full gun list as infoType 2. It then sends
 * infoType 1 real-time status. Which guns are sent, and how often, depends on whether any gun is
 * charging. The status branches test the wall-clock second rather than `time`, so they fire only
 * if this runs during that exact second.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.delay

suspend fun ailuoGunTime(time: Long) {
    //每次启动都发送一次资产
    //1.当时间 = 1时, 并且updateFirst 为true
    //2.当时间 10分钟刚好满足时, 并且updateInfo 为true
    if (time == 1L && ChargeLogicManager.updateFirst || (time % 600 == 0L && ChargeLogicManager.updateInfo)) {
        val data: MutableMap<String, Any> = mutableMapOf()
        data.put("infoType", 2)
        //发送资产
        data.put("gunInfoList", ChargeDataManager.gunInfoList)
        MessagePushManager.realTimeData(data)
    }
    //筛选出 ChargeDataManager.gunInfoList 中正在充电的枪
    val chargingList = ChargeDataManager.gunInfoList.filter {
        it.status == StatusData.ChargeStatusType.CHARGING
    }
    val chargeList = ChargeDataManager.gunInfoList.filter {
        it.status != StatusData.ChargeStatusType.CHARGING
    }
    //检查是否没有正在充电的
    if (chargingList.isEmpty()) {
        //检查是否到了两小时
        if (time % 7200 == 0L) {
            MessagePushManager.syncTime()
        }
        //判断当前时间戳是不是5分钟
        val currentTimeMillis = System.currentTimeMillis()
        val currentTimeSeconds = currentTimeMillis / 1000
        // Tick 1 sends at once. A 300-second boundary, such as wall second 1200 but not 1210,
        // first waits the configured offset.
        if (currentTimeSeconds % 300 == 0L || time == 1L) {
            if (currentTimeSeconds % 300 == 0L) {
                // The timestamp was captured before this delay, so it records the boundary second,
                // not the send time.
                delay(MmkvUtils.getIOffset() * 1000L)
            }
            //发送实时状态
            var data: MutableMap<String, Any> = mutableMapOf(
                "gunInfoList" to ChargeDataManager.gunInfoList,
                "infoType" to 1,
                "timestamp" to currentTimeMillis,
            )
            MessagePushManager.realTimeData(data)
        }
    }
    //检查是否有正在充电的
    else {
        //判断当前时间戳是不是5分钟
        val currentTimeMillis = System.currentTimeMillis()
        val currentTimeSeconds = currentTimeMillis / 1000
        //如果10秒，正在充电就上报，其他不上报（满5分钟且有未充电的枪时，改为由下方上报全部枪）
        if (currentTimeSeconds % 10 == 0L && !(currentTimeSeconds % 300 == 0L && chargeList.isNotEmpty())) {
            //发送实时状态
            delay(MmkvUtils.getIOffset1() * 1000L)
            var data: MutableMap<String, Any> = mutableMapOf(
                "gunInfoList" to chargingList,
                "infoType" to 1,
                "timestamp" to currentTimeMillis,
            )
            MessagePushManager.realTimeData(data)
        }

        // This branch is reached only when at least one gun is charging and at least one is idle.
        if (currentTimeSeconds % 300 == 0L && chargeList.isNotEmpty()) {
            delay(MmkvUtils.getIOffset1() * 1000L)
            //发送实时状态
            var data: MutableMap<String, Any> = mutableMapOf(
                "gunInfoList" to ChargeDataManager.gunInfoList,
                "infoType" to 1,
                "timestamp" to currentTimeMillis,
            )
            MessagePushManager.realTimeData(data)
        }

    }
}
