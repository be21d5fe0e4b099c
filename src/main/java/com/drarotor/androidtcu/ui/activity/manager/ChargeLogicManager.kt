/*
 * Starts, restarts and cancels the charger's background coroutines: the main gun-time loops, the
 * per-protocol work fired on each tick, the touch reset timer, G4 parallel-charge polling and the
 * parallel-charge check. It also switches and reads a light relay through a sysfs node. The
 * long-running loops keep their Job in a field so a restart or stopAllJobs can cancel them. Some
 * run on the shared supervised scope and others on scopes created per launch. G4 polling is gated
 * by the isG4Polling and isG4Starting flags, and startG4BcMode decides on each call whether
 * polling should run.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.common.JsonFileUtils
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.event.YkcRemoteStartEvent
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager.gunInfoList
import com.drarotor.androidtcu.ui.activity.manager.gunTimeJob as gunTimeTask
import com.drarotor.androidtcu.ui.activity.manager.startGunTimeCollect as netTypeTask
import com.drarotor.androidtcu.ui.activity.manager.preciseGunTimeLoop as preciseGunTimeTask
import com.drarotor.androidtcu.ui.activity.manager.qsPreciseGunTimeLoop as qsPreciseGunTimeTask
import com.drarotor.androidtcu.ui.activity.manager.checkAndRunDailyChargeStatistics as dailyChargeStatisticsTask
import com.drarotor.androidtcu.ui.activity.manager.touchReset as touchResetTask
import com.drarotor.androidtcu.ui.activity.manager.gunStatusTimeJob as gunStatusTimeTask
import com.drarotor.androidtcu.ui.activity.manager.ailuoGunTime as ailuoGunTimeTask
import com.drarotor.androidtcu.ui.activity.manager.ccydGunTime as ccydGunTimeTask
import com.drarotor.androidtcu.ui.activity.manager.evsGunTime as evsGunTimeTask
import com.drarotor.androidtcu.ui.activity.manager.qsGunTime as qsGunTimeTask
import com.drarotor.androidtcu.ui.activity.manager.g4PollingLoop as g4PollTask
import com.drarotor.androidtcu.utils.ExecuteCommandUtils
import com.drarotor.androidtcu.utils.HardwarePlatformUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

object ChargeLogicManager {
    /**
     * Logs under the platform tag; the G4 polling start and stop messages go through it.
     */
    val logger = LoggerFactory.getLogger(
        PlatformTypeTag.TAG
    )
    /**
     * Runs on its own Main scope rather than the shared scope, so only this reference lets
     * startGunTime and stopAllJobs cancel it.
     */
    private var gunTimeJob: Job? = null
    private var evsTimeJob: Job? = null
    private var qsTimeJob: Job? = null

    private var netTypeJob: Job? = null

    /**
     * Public so other code can check it, but startGunStatusTime replaces it and stopAllJobs
     * cancels it.
     */
    var gunStatusTimeJob: Job? = null

    /**
     * The SupervisorJob means a failure in one child, such as the EVS, QS or touch-reset loop,
     * does not cancel the sibling loops or the scope itself.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var touchResetJob: Job? = null
    var isTouched: Boolean = false

    var updateInfo: Boolean = true
    var updateFirst: Boolean = true

    // G4并充相关变量
    var isG4Starting: Boolean = false
    /**
     * Set true only by startG4Polling and false only by stopG4Polling, so it tracks whether this
     * object launched a poll job that it has not yet stopped.
     */
    private var isG4Polling: Boolean = false
    var g4PollJob: Job? = null
    var bcCheckJob: Job? = null

    /**
     * 启动枪时间循环
     */
    fun startGunTime() {
        // Cancelling before relaunching keeps repeated calls from stacking duplicate gun-time
        // loops.
        gunTimeJob?.cancel()
        gunTimeJob = CoroutineScope(Dispatchers.Main).launch {
            gunTimeTask()
        }
        // The EVS and QS precise loops have independent conditions, so both can run at the same
        // time.
        if (ProtocolType.protocolIsEVS()) {
            startPreciseGunTime()
        }
        if (JsonFileUtils.isQsJsonFileExists(MmkvUtils.getDeviceNumber())) {
            startQsPreciseGunTime()
        }

        netTypeJob?.cancel()
        // This loop runs on the Default dispatcher, unlike the Main-bound gun-time loop.
        netTypeJob = CoroutineScope(Dispatchers.Default).launch {
            netTypeTask()
        }
    }

    /**
     * 启动EVS精确定时循环
     */
    fun startPreciseGunTime() {
        evsTimeJob?.cancel()
        evsTimeJob = scope.launch {
            preciseGunTimeTask()
        }
    }

    /**
     * 启动QS精确定时循环
     */
    fun startQsPreciseGunTime() {
        qsTimeJob?.cancel()
        qsTimeJob = scope.launch {
            qsPreciseGunTimeTask()
        }
    }

    /**
     * 检查并执行每日充电统计
     */
    fun checkAndRunDailyChargeStatistics() {
        // Under OCPP the method returns before both the statistics run and the reboot scheduling.
        if (ProtocolType.protocolIsOCPP()) return

        val now = Date()
        // The comparison is to the exact second, so statistics run only if this is called during
        // 23:58:00. Locale.ROOT keeps the formatted digits in ASCII so the string match holds.
        val currentTime = SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(now)
        if (currentTime == "23:58:00" && MmkvUtils.getEmsInfo().emsType != 0) {
            val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now)
            CoroutineScope(Dispatchers.IO).launch {
                dailyChargeStatisticsTask(currentDate)
            }
        } else {
            // This branch covers every other second, and also 23:58:00 when emsType is 0. emsType
            // 2 passes 3 and any other value passes 7.
            if (MmkvUtils.getEmsInfo().emsType == 2)
                ChargeDataManager.timeRebootApp(3)
            else ChargeDataManager.timeRebootApp(7)
        }
    }

    /**
     * 触摸屏幕重置
     */
    fun touchReset() {
        touchResetJob?.cancel()
        // The flag is set before the reset task launches, so it is already true while the new task
        // runs.
        isTouched = true
        touchResetJob = scope.launch {
            touchResetTask()
        }
    }

    /**
     * 设置灯光状态
     */
    fun setLight(isOpen: Boolean) {
        // The 3562 platform exposes the relay at a different sysfs node; readLightState picks the
        // same path.
        val nodePath = if (HardwarePlatformUtils.isPlatform3562()) {
            "/sys/devices/platform/ry-ctr/RYCTR"
        } else {
            "/sys/devices/platform/relay/PY2"
        }
        // Writes 1 to switch the light on and 0 to switch it off, through a shell echo into the
        // node.
        val command = "echo ${if (isOpen) "1" else "0"} > $nodePath"
        ExecuteCommandUtils.initCommand(command, true, true)
    }

    /**
     * 读取灯光状态
     */
    fun readLightState(): Boolean {
        val nodePath = if (HardwarePlatformUtils.isPlatform3562()) {
            "/sys/devices/platform/ry-ctr/RYCTR"
        } else {
            "/sys/devices/platform/relay/PY2"
        }
        return try {
            // An unexpected value or a failed read both give false, so false does not tell "off"
            // apart from "unreadable".
            when (File(nodePath).readText().trim()) {
                "1" -> true
                "0" -> false
                else -> false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 停止所有 Job
     */
    fun stopAllJobs() {
        // Only the jobs held in fields and the shared scope's children are cancelled here. Work
        // launched per tick by the protocol methods, g4PollJob and bcCheckJob are left running,
        // and isG4Polling keeps its value.
        gunTimeJob?.cancel()
        gunTimeJob = null
        evsTimeJob?.cancel()
        evsTimeJob = null
        qsTimeJob?.cancel()
        qsTimeJob = null
        netTypeJob?.cancel()
        netTypeJob = null
        gunStatusTimeJob?.cancel()
        gunStatusTimeJob = null
        // Only the children of the shared scope are cancelled, so later calls to
        // startPreciseGunTime, startQsPreciseGunTime or touchReset can launch their loops again.
        scope.coroutineContext.cancelChildren()
        // cancelChildren has already cancelled this job when it was launched on the shared scope;
        // this step drops the reference.
        touchResetJob?.cancel()
        touchResetJob = null
    }

    /**
     * 启动独立枪状态循环
     */
    fun startGunStatusTime(eventData: YkcRemoteStartEvent) {
        // gunIndex is 1-based, so gunIndex 2 selects list index 1.
        val index = eventData.gunIndex - 1
        gunStatusTimeJob?.cancel()
        gunStatusTimeJob = CoroutineScope(Dispatchers.Main).launch {
            gunStatusTimeTask(index, eventData)
        }
    }

    /**
     * For OCPP, only the Ailuo platform gets per-tick work; other platforms do nothing here.
     */
    fun ocppGunTime(time: Long) {
        if (PlatformTypeTag.isAiluoPlatform) {
            ailuoGunTime(time)
        }
    }

    fun ailuoGunTime(time: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            ailuoGunTimeTask(time)
        }
    }

    fun ccydGunTime(time: Long) {
        // Fires on the first tick and on every multiple of realTimeStatusTimes. With a value of
        // 30, ticks 1, 30, 60 and so on launch the task.
        if (time % ChargeDataManager.realTimeStatusTimes == 0L || time == 1L) {
            CoroutineScope(Dispatchers.IO).launch {
                ccydGunTimeTask()
            }
        }
    }

    fun evsGunTime(time: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            evsGunTimeTask(time)
        }
    }

    fun qsGunTime(time: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            qsGunTimeTask(time)
        }
    }

    fun ykcGunTime(time: Long) {
        // Each task gets its own scope, so the three run concurrently and a failure in one does
        // not cancel the others. None of them is tracked or cancellable from here.
        CoroutineScope(Dispatchers.IO).launch {
            ykcHeartBeat(time)
        }
        CoroutineScope(Dispatchers.IO).launch {
            ykcRealTimeData(time)
        }
        CoroutineScope(Dispatchers.IO).launch {
            ykcChargingProcess(time)
        }
    }

    fun xjuGunTime(time: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            xjuHeartBeat(time)
        }
        CoroutineScope(Dispatchers.IO).launch {
            xjuLogin(time)
        }
        CoroutineScope(Dispatchers.IO).launch {
            xjuRealTimeData(time)
        }
        CoroutineScope(Dispatchers.IO).launch {
            xjuChargingProcess(time)
        }
    }

    fun zshGunTime(time: Long) {
        // The heartbeat is sent on the caller's thread on ticks divisible by 20, such as 0, 20 and
        // 40. The other two tasks go to IO on every tick.
        if (time % 20 == 0L) {
            ZshFrameSengUtils.heartBeat()
        }
        CoroutineScope(Dispatchers.IO).launch {
            zshRealTimeData(time)
        }
        CoroutineScope(Dispatchers.IO).launch {
            zshChargingProcess(time)
        }
    }

    fun xinlvGunTime(time: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            xinlvHeartBeat(time)
        }
        CoroutineScope(Dispatchers.IO).launch {
            xinlvRealTimeData(time)
        }
        CoroutineScope(Dispatchers.IO).launch {
            xinlvChargingProcess(time)
        }
        CoroutineScope(Dispatchers.IO).launch {
            xinlvTerminalStatus(time)
        }
        CoroutineScope(Dispatchers.IO).launch {
            xinlvLogin(time)
        }
    }

    fun wxnGunTime(time: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            wxnHeartBeat(time)
        }
        CoroutineScope(Dispatchers.IO).launch {
            wxnRealTimeData(time)
        }
        CoroutineScope(Dispatchers.IO).launch {
            wxnTimeSetting(time)
        }
        CoroutineScope(Dispatchers.IO).launch {
            wxnFaultReport(time)
        }
    }

    /**
     * 启动G4并充模式相关逻辑
     */
    fun startG4BcMode() {
        // Leaving G4 mode stops any running poll, and no conditions are evaluated.
        if (!PlatformTypeTag.isG4BcMode) {
            stopG4Polling()
            return
        }
        // A gun reaching STARTING clears the starting flag, so startG4Polling may launch again on
        // a later call.
        if (gunInfoList.any { it.status == StatusData.ChargeStatusType.STARTING }) {
            isG4Starting = false
        }
        // Every condition requires exactly four guns. With parallel mode on, the pair 0 and 2 or
        // the pair 1 and 3 must both be READY or both be STOPPED. With it off, gun 0 must be
        // READY, IDLE or STOPPED.
        val conditionOne =
            gunInfoList.size == 4 && gunInfoList[0].status == StatusData.ChargeStatusType.READY
                    && gunInfoList[2].status == StatusData.ChargeStatusType.READY && MmkvUtils.getBcChargeMode()

        val conditionTwo =
            gunInfoList.size == 4 && gunInfoList[1].status == StatusData.ChargeStatusType.READY
                    && gunInfoList[3].status == StatusData.ChargeStatusType.READY && MmkvUtils.getBcChargeMode()

        val conditionThree = gunInfoList.size == 4 && gunInfoList[0].status == StatusData.ChargeStatusType.READY
                && !MmkvUtils.getBcChargeMode()

        val conditionFive = gunInfoList.size == 4 && gunInfoList[0].status == StatusData.ChargeStatusType.IDLE
                && !MmkvUtils.getBcChargeMode()


        val conditionFour =
            gunInfoList.size == 4 && gunInfoList[0].status == StatusData.ChargeStatusType.STOPPED
                    && gunInfoList[2].status == StatusData.ChargeStatusType.STOPPED && MmkvUtils.getBcChargeMode()

        val conditionSix =
            gunInfoList.size == 4 && gunInfoList[1].status == StatusData.ChargeStatusType.STOPPED
                    && gunInfoList[3].status == StatusData.ChargeStatusType.STOPPED && MmkvUtils.getBcChargeMode()

        val conditionSeven =
            gunInfoList.size == 4 && gunInfoList[0].status == StatusData.ChargeStatusType.STOPPED
                    && !MmkvUtils.getBcChargeMode()

        // Example: four guns, parallel mode on, guns 1 and 3 READY, gun 2 charging. conditionTwo
        // holds, so polling starts or keeps running; otherwise it is stopped.
        if (conditionOne || conditionTwo || conditionThree || conditionFour || conditionSix || conditionSeven || conditionFive) {
            startG4Polling()
        } else {
            stopG4Polling()
        }
    }

    /**
     * 启动G4轮询
     */
    fun startG4Polling() {
        // Blocks a second launch while a poll is running or a start is in progress. The flag is
        // set before launching, so a repeat call made meanwhile is a no-op.
        if (!isG4Polling && !isG4Starting) {
            logger.info("开启G4并充轮询")
            isG4Polling = true
            g4PollJob = CoroutineScope(Dispatchers.Main).launch {
                g4PollTask()
            }
        }
    }

    /**
     * 停止G4轮询
     */
    fun stopG4Polling() {
        if (!isG4Polling) return
        logger.info("停止G4并充轮询")
        isG4Polling = false
        g4PollJob?.cancel()
        g4PollJob = null
    }

    /**
     * 启动并充检查协程
     */
    fun startBcCheck() {
        // Only one check loop runs at a time. Each start creates a new MainScope and hands that
        // scope to the loop.
        if (bcCheckJob?.isActive == true) return
        bcCheckJob = MainScope().launch {
            bcCheckLoop(this)
        }
    }

    /**
     * 判断当前时间是否为每半小时的第 29 或 59 分钟，且秒数在 44~57 之间
     */
    fun isWithin15Seconds(minute: Int, second: Int): Boolean {
        // The range is inclusive. (29, 44) and (59, 57) give true, while (59, 58) and (30, 50)
        // give false.
        val isSpecialMinute = minute == 29 || minute == 59
        return isSpecialMinute && second in 44..57
    }
}
