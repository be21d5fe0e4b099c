/*
 * Turns two battery broadcasts from the storage service into charger power commands and UI events.
 * Each broadcast refreshes the receive timestamp in BroadcastUtils and loads a stop-SOC limit from
 * MMKV, clamped to 3..100. The BMS-data action decodes a JSON payload and stores its stop SOC back
 * into the EMS settings. It then sets or clears power through PowerControl, posts BatteryInfoEvent
 * or StopChargeFragmentEvent on EventBus, and rebroadcasts today's charge record. The power-info
 * action reads power, SOC and status extras and makes the same stop-or-charge choice using a plain
 * percent SOC.
 */
package com.drarotor.androidtcu.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.drarotor.androidtcu.bean.event.BMSMajorDataInfo
import com.drarotor.androidtcu.bean.event.BatteryInfoEvent
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.ccu.PowerControl
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory
import kotlin.math.abs

class BatteryBroadcastReceiver : BroadcastReceiver() {
    companion object {
        /**
         * These action strings are matched in onReceive; the today-charge action is only sent, by
         * sendTodayChargeBroadcast.
         */
        const val ACTION_TYPE_ONE: String = "com.drarotor.storage.ACTION_TYPE_ONE_POWER_INFO"
        const val ACTION_TYPE_BMS_MAJOR_DATA_INFO: String = "com.drarotor.storage.service.SEND_BOARD_CAST_BMS_MAJOR_DATA_INFO"
        const val ACTION_TYPE_TODAY_CHARGE_DATE: String = "com.drarotor.storage.ACTION_TYPE_TODAY_CHARGE_DATE"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Updated before any checks, so even broadcasts with an unknown action or an empty payload
        // count as received.
        BroadcastUtils.lastReceivedTime = System.currentTimeMillis() // 更新时间戳

        var stopSocLimit = MmkvUtils.getEmsInfo().stopSoc
        // stopSocLimit不能小于3也不能大于100  防止逻辑消失导致异常
        if (stopSocLimit < 3) {
            stopSocLimit = 3
        } else if (stopSocLimit > 100) {
            stopSocLimit = 100
        }
        when (intent?.action) {
            /*充电协议框架的数据广播*/
            ACTION_TYPE_BMS_MAJOR_DATA_INFO -> {
                // 将JSON字符串解析为对象
                val sendBMSMajorDataInfoString =
                    intent.getStringExtra("sendBMSMajorDataInfo")
                // An empty payload returns here, so no power command, event or today-charge
                // broadcast is produced.
                if (sendBMSMajorDataInfoString.isNullOrEmpty()) return
                val bmsMajorDataInfo = Gson().fromJson(sendBMSMajorDataInfoString, BMSMajorDataInfo::class.java)
                LoggerFactory.getLogger("BatteryBroadcastReceiver").info("$stopSocLimit==bmsMajorDataInfo==$bmsMajorDataInfo")

                // 设置充电截止SOC
                val emsInfo = MmkvUtils.getEmsInfo()
                emsInfo.stopSoc = bmsMajorDataInfo.chargerStopSoc
                MmkvUtils.setEmsInfo(emsInfo)
                // The limit is recomputed from the value just stored, so the checks below use the
                // freshly received stop SOC, still clamped to 3..100.
                stopSocLimit = emsInfo.stopSoc.coerceIn(3, 100)
                val airSwitch = bmsMajorDataInfo.airSwitch
                // showBmsSoc is on a scale ten times that of the stop SOC, so +50 is a
                // five-percent margin. For example, stop SOC 20 gives a threshold of 250: a
                // showBmsSoc of 240 sets power, while 260 clears it.
                if (bmsMajorDataInfo.chargerStopSoc * 10 + 50 >= bmsMajorDataInfo.showBmsSoc) {
                    //SOC小于充电终止SOC+5,以最小充电功率0.5K充电
                    if(bmsMajorDataInfo.pcsDcPower < 0){
                        // A negative DC power is reused as its scaled magnitude, so -35 becomes
                        // 350; otherwise a fixed 500 is sent.
                        PowerControl.setPower(1, 0, 0, (abs((bmsMajorDataInfo.pcsDcPower*10).toInt()) ))
                    }else{
                        PowerControl.setPower(1, 0, 0, 500)
                    }
                } else if (bmsMajorDataInfo.chargerStopSoc * 10 + 50 < bmsMajorDataInfo.showBmsSoc) {
                    //SOC大于充电终止SOC+5
                    PowerControl.clearPower(1, 0)
                } else {
                    //以安全策略功率充电
                    if (MmkvUtils.getEmsInfo().emsOfflinePower != 0) {
                        PowerControl.setPower(
                            1,
                            0,
                            0,
                            (MmkvUtils.getEmsInfo().emsOfflinePower * 10)
                        )
                    }
                }
                // With a limit of 20, a showBmsSoc of 260 posts status 100 and 220 posts 99. A
                // value of 200 or less, BMS status 3 or airSwitch 4 takes the stop branch instead.
                if ((bmsMajorDataInfo.showBmsSoc > stopSocLimit * 10 && bmsMajorDataInfo.bmsWorkStatus != 3
                            && airSwitch != 4)
                ) {
                    if ((bmsMajorDataInfo.showBmsSoc >= stopSocLimit * 10 + 50)) {
                        // 当SOC值大于设置的值 发送状态给大屏
                        EventBus.getDefault().post(
                            BatteryInfoEvent(
                                bmsMajorDataInfo.maxDisChargePower.toDouble().toInt(), bmsMajorDataInfo.showBmsSoc * 10.0, 100
                            )
                        )
                    }else {
                        EventBus.getDefault().post(
                            BatteryInfoEvent(
                                bmsMajorDataInfo.maxDisChargePower.toDouble().toInt(), bmsMajorDataInfo.showBmsSoc * 10.0, 99
                            )
                        )
                    }
                } else {
                    //SOC未超过设置值、BMS状态为3或空开状态为4 停止充电并发给大屏
                    for (i in 0..1) {
                        // A stop event goes out for both index 0 and index 1, each with code 145.
                        EventBus.getDefault().post(
                            StopChargeFragmentEvent(
                                i, 145
                            )
                        )
                    }

                    EventBus.getDefault().post(
                        BatteryInfoEvent(
                            bmsMajorDataInfo.maxDisChargePower.toDouble().toInt(), bmsMajorDataInfo.showBmsSoc * 10.0, 99
                        )
                    )
                }
                // Runs after every decoded BMS update; the !! throws if a null context is passed
                // in.
                sendTodayChargeBroadcast(context!!)
            }
            /*ACTION_TYPE_ONE的注册广播*/
            ACTION_TYPE_ONE -> {
                val powerValue = intent.getStringExtra("message_power")!!
                val message_power1 = powerValue.toDouble().toInt()
                val message_soc = intent.getStringExtra("message_soc")!!.toDouble()
                // Status defaults to 0 when absent. For example, power "5.0", SOC "30", status 1
                // and a limit of 20 send power 50 and then post BatteryInfoEvent(5, 3000.0, 1).
                val message_status = intent.getIntExtra("message_status", 0)
                LoggerFactory.getLogger("BatteryBroadcastReceiver").info("==BatteryBroadcastReceiver powerValue==$message_power1" +
                        "==socValue==$message_soc" +
                            "==bmsStatus==$message_status")

                //功率为0则停止充电
                if (message_power1 != 0) {
                    //假如小于的话，则停止充电小于停止SOC 且 停止充电，则充电机关闭
                    if ((message_soc <= stopSocLimit) && (message_status == 2)) {
                        // Reached when SOC is at or below the limit and status is 2. Unlike the
                        // BMS path, message_soc is compared as a plain percent, not scaled by ten.
                        for (i in 0..1) {
                            EventBus.getDefault()
                                .post(
                                    StopChargeFragmentEvent(
                                        i,
                                        145
                                    )
                                )
                        }
                    } else {
                        //按下发的功率充电
                        PowerControl.setPower(
                            1,
                            0,
                            0, (message_power1 * 10)
                        )
                    }
                } else {
                    // Zero power is treated as a stop request and sends the same pair of stop
                    // events.
                    for (i in 0..1) {
                        EventBus.getDefault()
                            .post(
                                StopChargeFragmentEvent(
                                    i,
                                    145
                                )
                            )
                    }
                }

                //修改修改大屏SOC
                EventBus.getDefault()
                    .post(
                        BatteryInfoEvent(
                            message_power1, message_soc * 100, message_status
                        )
                    )

            }

        }


    }

    /**
     * Serializes the stored today-charge record with Gson and sends it as the sendTodayChargeDate
     * extra under ACTION_TYPE_TODAY_CHARGE_DATE.
     */
    fun sendTodayChargeBroadcast(context: Context) {
        // 使用Gson将对象转换为JSON字符串
        val sendBMSMajorDataInfoString: String? =
            Gson().toJson(MmkvUtils.getTodayChargeDate())
        val updateIntent = Intent(ACTION_TYPE_TODAY_CHARGE_DATE)

        // 将JSON字符串放入Intent中
        updateIntent.putExtra("sendTodayChargeDate", sendBMSMajorDataInfoString)
        context.sendBroadcast(updateIntent)
    }
}
