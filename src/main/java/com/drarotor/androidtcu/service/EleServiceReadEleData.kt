/*
 * Runs an endless polling loop for electricity meters over a serial port, roughly once per second.
 * Each pass ages per-meter counters under two nested mutexes, and a counter that gets too high
 * either flags the port for reset or stops charging and records an event. It then sends a read
 * command for each meter and, every third pass, one for the input meter. A set reset flag closes
 * and reopens the port on passes divisible by three.
 */
package com.drarotor.androidtcu.service

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.db.EventInfo
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.utils.EventInfoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun EleService.readEleDataLoop() {
    var loopCount = 1
    while (true) {
        try {
            // ========= 临时时间检测与告警 =========
            meterInfoListMutex.withLock {
                tempEleTimeListMutex.withLock {
                    EleService.meterInfoList.forEachIndexed { index, meterInfo ->
                        if (tempEleTimeList[index] >= 3 && isReceiveData && !resetPort) {
                            // The flag is raised only once the counter reaches 3, and only if data
                            // has been received before.
                            resetPort = true
                        }
                        // From 10 on, the stop event is posted on every pass, while the status
                        // check below lets the event be saved only once.
                        if (tempEleTimeList[index] >= 10) {
                            withContext(Dispatchers.Main) {
                                EventBus.getDefault().post(
                                    StopChargeFragmentEvent(index, 50)
                                )
                                if (meterInfo.status) {
                                    meterInfo.status = false
                                    if (meterInfo.protocol != 4) {
                                        EventBus.getDefault().postSticky(
                                            EventInfo(0, "", true, 2000, index + 1)
                                        )
                                        EventInfoUtils.saveEvent(true, 2000, index + 1, 2, 0, index + 1)
                                    }
                                }
                            }
                        }
                        // The increment comes after the checks, so a counter at 9 triggers the
                        // stop on the next pass.
                        tempEleTimeList[index]++
                    }
                }
            }

            // ========= 发送所有电表读数指令 =========
            EleService.meterInfoList.forEach { meterInfo ->
                if (eleSerialHelper != null && eleSerialHelper!!.isOpen) {
                    sendEleRead(meterInfo.address, meterInfo.isDC, meterInfo.protocol)
                    withContext(Dispatchers.Main) {
                        EventBus.getDefault().post(meterInfo)
                    }
                }
            }

            // ========= 发送输入电表读数指令 =========
            if (eleSerialHelper != null && eleSerialHelper!!.isOpen &&
                loopCount % 3 == 0 && isInputMeter
            ) {
                sendInputEleRead()
                tempInputTime++
                if (tempInputTime > 3 && EleService.inputMeter.status) {
                    EleService.inputMeter.status = false
                    EventInfoUtils.saveEvent(true, 4004, 0, 2, 1)
                }
            }

            // ========= 重连/重启串口逻辑 =========
            if (resetPort && loopCount % 3 == 0) {
                withContext(Dispatchers.IO) {
                    eleSerialHelper?.close()
                    openEleSerialPort()
                    MyApplication.logger.debug("电表重连")
                }
            }

            delay(1000)
            // loopCount does not advance when a pass throws, which shifts the every-third-pass
            // schedule.
            loopCount++
        } catch (e: Exception) {
            MyApplication.logger.error("EleJobError: ${e.message}", e)
            // Pausing here keeps a repeating failure from spinning the loop.
            delay(1000)
        }
    }
}
