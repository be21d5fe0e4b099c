/*
 * Keeps OCPP smart-charging limits in force on each connector and on the station as a whole, and
 * answers the central system's smart-charging requests. SetChargingProfile and
 * ClearChargingProfile requests change the stored profile rows and then call updateProfile on the
 * singleton. updateProfile recomputes the station cap, picks the winning profile for a connector
 * and pushes the limit of its current schedule period to PowerControl. Coroutine timers on
 * Dispatchers.IO come back into the singleton when a period, a duration or a future validFrom is
 * reached, so the applied limit follows the schedule without further requests. The singleton's
 * lists, maps and cap are shared by these timers and the request handlers, and the object's
 * monitor guards them in the synchronized methods; initProfile must run first because the
 * per-connector list is indexed by connectorId - 1.
 */
package com.drarotor.androidtcu.ocpp

import com.google.gson.Gson
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.OCPPChargingProfile
import com.drarotor.androidtcu.bean.db.OCPPChargingProfileDao
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.ocpp.event.OCPPSuspendedPowerEvent
import eu.chargetime.ocpp.model.core.ChargePointStatus
import eu.chargetime.ocpp.model.core.ChargingRateUnitType
import eu.chargetime.ocpp.model.core.ChargingSchedule
import eu.chargetime.ocpp.model.core.ChargingSchedulePeriod
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import eu.chargetime.ocpp.feature.profile.ClientSmartChargingEventHandler
import eu.chargetime.ocpp.model.core.ChargingProfile
import eu.chargetime.ocpp.model.core.ChargingProfilePurposeType
import eu.chargetime.ocpp.model.smartcharging.ChargingProfileStatus
import eu.chargetime.ocpp.model.smartcharging.ClearChargingProfileConfirmation
import eu.chargetime.ocpp.model.smartcharging.ClearChargingProfileRequest
import eu.chargetime.ocpp.model.smartcharging.ClearChargingProfileStatus
import eu.chargetime.ocpp.model.smartcharging.GetCompositeScheduleConfirmation
import eu.chargetime.ocpp.model.smartcharging.GetCompositeScheduleRequest
import eu.chargetime.ocpp.model.smartcharging.GetCompositeScheduleStatus
import eu.chargetime.ocpp.model.smartcharging.SetChargingProfileConfirmation
import eu.chargetime.ocpp.model.smartcharging.SetChargingProfileRequest
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Process-wide state for the applied limits. Per-connector entries are 1-based by connectorId and
 * stored at index connectorId - 1. In updateProfile, connector 0 stands for the whole station and
 * reaches only the station cap, never the list.
 */
object SmartChargingProfile {
    /**
     * DAO over the stored charging_profile rows; every selection rereads rows from it, so the
     * stored rows, not the in-memory list, decide which profile wins.
     */
    private var chargingProfileDao: OCPPChargingProfileDao = DbManager.db.chargingProfileDao()
    /**
     * Active profile per connector at index connectorId - 1. A default-constructed
     * OCPPChargingProfile is put back when a connector is cleared, and reapplyConnectorProfiles
     * walks this list when the station cap changes.
     */
    private var smartChargingProfileList = mutableListOf<OCPPChargingProfile>()
    /**
     * One period-switch timer per connector at index connectorId - 1, replaced by startWait and
     * cancelled by stopWait.
     */
    private var jobList = mutableListOf<Job>()
    /**
     * Raw limit of the station max profile's current period; 0 means no cap, which getLimit treats
     * as pass-through.
     */
    private var maxLimit = 0
    private var deferredActivationJob: Job? = null
    /**
     * Pending validFrom timers keyed by connectorId, including 0 for the station.
     */
    private val deferredActivationJobs = mutableMapOf<Int, Job>()
    /**
     * Created already cancelled, so the first cancel() in setMaxProfile is a no-op and the field
     * can stay non-null.
     */
    private var chargePointMaxPeriodJob: Job = Job().apply { cancel() }
    /**
     * Same pattern for the timer that ends the station max profile when its duration runs out.
     */
    private var chargePointMaxDurationJob: Job = Job().apply { cancel() }
    /**
     * Timers that end connector-level profiles when their duration runs out, keyed by connectorId.
     */
    private val gunDurationJobs = mutableMapOf<Int, Job>()

    /**
     * Seeds both per-connector lists with one entry each for connectors 1..count, so later calls
     * can index by connectorId - 1. Each connector starts with its highest-ranked profile whose
     * validity window contains now, and an unset (epoch) validTo counts as open-ended. Nothing is
     * sent to PowerControl here.
     */
    fun initProfile() {
        for (i in 1 .. ConnectorService.getConnectorCount()) {
            val chargingProfileList = chargingProfileDao.getAllValidOCPPChargingProfile(i).filter{ it.validFrom <= ZonedDateTime.now() && (it.validTo == Instant.EPOCH.atZone(ZoneId.systemDefault()) || it.validTo >= ZonedDateTime.now())}
            // Rank = stackLevel * 1000 + purpose ordinal, so stack level decides first and purpose
            // breaks ties: stackLevel 2 TxDefault scores 2001 and beats stackLevel 1 TxProfile at
            // 1002. With no match the connector gets a default profile.
            val smartChargingProfile = chargingProfileList.maxByOrNull { it.stackLevel.times(1000) + it.chargingProfilePurpose } ?: OCPPChargingProfile()
            // A fresh, active placeholder Job, so stopWait can cancel something before any timer
            // was started.
            jobList.add(Job())
            smartChargingProfileList.add(smartChargingProfile)
        }
    }

    /**
     * Recomputes what governs one connector, or the station for connectorId 0, and applies it.
     * Selection uses the same rank as initProfile and also requires isValid. Fallback order: the
     * best profile, then the station max profile when its cap is positive, otherwise clearing the
     * connector's and the station's limits. The recursive calls for connector 0 re-enter the
     * monitor, since JVM monitors are reentrant.
     */
    @Synchronized
    fun updateProfile(connectorId: Int){
        // Runs first so that maxLimit, which getLimit reads inside setPower, reflects the station
        // profile's current period before any connector limit is computed.
        setMaxProfile()
        val now = ZonedDateTime.now()
        var profileList: List<OCPPChargingProfile>
        if (connectorId == 0 ){ //充电桩
            // Connector 0 considers only the profiles stored for connector 0, apart from station
            // max profiles.
            profileList = chargingProfileDao.getAllOCPPChargingProfile().filter { it.connectorId == 0 && it.chargingProfilePurpose != 0 }
        }else{ //枪
            // The date window and isValid are still checked on these rows below.
            profileList = chargingProfileDao.getAllValidOCPPChargingProfile(connectorId)
        }
        println("==ocpplog==profileList==>" + profileList)
        // An epoch validTo means no end date, and an epoch validFrom is never later than now, so
        // an unset start passes.
        val chargingProfileList = profileList.filter{ it.validFrom <= now && (it.validTo == Instant.EPOCH.atZone(ZoneId.systemDefault()) || it.validTo >= now) && it.isValid}
        val smartChargingProfile = chargingProfileList.maxByOrNull {  it.stackLevel.times(1000) + it.chargingProfilePurpose!! }
        println("==ocpplog==smartChargingProfile==>" + smartChargingProfile)
        val chargePointMaxProfile = chargingProfileDao.getChargePointMaxProfile().maxByOrNull { it.stackLevel }
        if(smartChargingProfile != null){
            if (connectorId == 0 ){ //充电桩
                // Each connector ranks the station profile against its own, as its update does.
                for (i in 1 .. ConnectorService.getConnectorCount()) updateProfile(i)

            }else{ //枪
                // Stored so that getSmartChargingProfile, closeProfile and
                // reapplyConnectorProfiles work on the same object that setPower schedules.
                smartChargingProfileList[connectorId - 1] = smartChargingProfile
                // An unset start becomes now on this in-memory object only; nothing is written to
                // the DAO here.
                if(smartChargingProfile.startSchedule == Instant.EPOCH.atZone(ZoneId.systemDefault())) smartChargingProfile.startSchedule = now
                setPower(smartChargingProfile, connectorId)
            }
        }else if(chargePointMaxProfile != null){
            //没有有效profile时，按桩级限制设置；桩级限制不大于0则清除整桩限制
            if(maxLimit > 0){
                if (connectorId == 0 ){ //充电桩
                    // Station target: the cap itself is sent for connector 0, in the station
                    // profile's unit.
                    setPowerForConnector(0, maxLimit, chargePointMaxProfile.chargingRateUnit)
                }else{ //枪
                    // The station profile becomes the connector's active one, so setPower walks
                    // its periods and getLimit caps each of them by maxLimit.
                    smartChargingProfileList[connectorId - 1] = chargePointMaxProfile
                    setPower(chargePointMaxProfile, connectorId)
                }
            }else{
                // A station profile whose current cap is not positive (expired, no periods, or a 0
                // limit) is handled the same as having no station profile.
                clearConnectorLimit(connectorId)
                PowerControl.clearPower(0, 0)
                println("==ocpplog==无有效智能充电策略，主动清除整桩限制")
            }
        }else {
            clearConnectorLimit(connectorId)
            PowerControl.clearPower(0, 0)
            println("==ocpplog==无有效智能充电策略，主动清除整桩限制")
        }

        // Passed the unfiltered list, so profiles whose validFrom is still ahead, which were
        // excluded from selection, arm a later re-run.
        scheduleProfileActivation(profileList, connectorId, now)
    }

    /**
     * 查找所有有效 profile 中最近的一个未来 validFrom 时间点，设置定时任务在该时间触发 updateProfile。
     * 这样当 profile 的 validFrom 时间届满时，系统会自动应用新 profile。
     */
    @Synchronized
    fun scheduleProfileActivation(profileList: List<OCPPChargingProfile>, connectorId: Int, now: ZonedDateTime) {
        // Only one deferred activation per connector is pending at a time; a newer call for that
        // connector replaces its earlier timer.
        deferredActivationJobs[connectorId]?.cancel()
        // Earliest validFrom after now among set and valid profiles. If there is none, no timer is
        // armed, and the earlier one was already cancelled above.
        val nextActivationTime = profileList
            .filter { it.validFrom != Instant.EPOCH.atZone(ZoneId.systemDefault()) && it.validFrom > now && it.isValid }
            .minByOrNull { it.validFrom }
            ?.validFrom ?: return

        // The wait is at least one second: a validFrom 400 ms ahead still waits 1000 ms, so the
        // re-run lands after the profile has become valid.
        val delayMs = Duration.between(now, nextActivationTime).toMillis().coerceAtLeast(1000L)
        println("==ocpplog==scheduleProfileActivation: next validFrom=$nextActivationTime, delayMs=$delayMs")
        // The coroutine's updateProfile call waits on the object's monitor until any running
        // synchronized call finishes. Its own call to scheduleProfileActivation then arms the next
        // timer.
        deferredActivationJobs[connectorId] = CoroutineScope(Dispatchers.IO).launch {
            delay(delayMs)
            println("==ocpplog==profile validFrom reached, re-running updateProfile for connectorId=$connectorId")
            updateProfile(connectorId)
        }
    }

    /**
     * 1-based lookup into the list filled by initProfile; connectorId 0, or a number above the
     * list size, throws IndexOutOfBoundsException.
     */
    fun getSmartChargingProfile(connectorId: Int): OCPPChargingProfile {
        return smartChargingProfileList[connectorId - 1]
    }

    //按chargingSchedulePeriod设置功率
    @Synchronized
    fun setPower(smartChargingProfile: OCPPChargingProfile, connectorId: Int) {
        // Applies the schedule period that covers now, then arms one timer for the next period
        // start. That timer calls setPower again, so the periods are stepped through one at a
        // time. A positive duration bounds the schedule: if it is already over, the limit is
        // cleared and the method returns; otherwise a clearing timer is armed. Every limit passes
        // through getLimit, so the station cap holds.
        println("==ocpplog==${smartChargingProfile} === ${maxLimit} === ${connectorId}")

        // 根据 duration 检查并设置定时任务
        val duration = smartChargingProfile.duration
        // A duration of 0, the stored default, leaves the schedule without an end.
        if (duration > 0) {
            var startSchedule = smartChargingProfile.startSchedule
            // An unset start is anchored at now and written back to the object, so the offset
            // calculation below and the next timer's run use the same anchor.
            if(startSchedule == Instant.EPOCH.atZone(ZoneId.systemDefault())) {
                startSchedule = ZonedDateTime.now()
                smartChargingProfile.startSchedule = startSchedule
            }
            // 确保两个时间使用相同的时区进行比较
            val startSchedule2 = startSchedule.withZoneSameInstant(ZoneId.systemDefault())
            val scheduleEnd = startSchedule2.plusSeconds(duration.toLong())
            val now = ZonedDateTime.now()
            println("==ocpplog==duration检查: startSchedule(本地)=$startSchedule2, duration=$duration, scheduleEnd=$scheduleEnd, now=$now")
            // A schedule ending exactly now counts as expired.
            if (scheduleEnd <= now) {
                // 周期已过期，立即解除限制
                println("==ocpplog==枪级策略 duration已过期！connectorId=$connectorId，立即解除限制")
                PowerControl.clearPower(0, connectorId)
                gunDurationJobs[connectorId]?.cancel()
                return
            }
            // Replaces any earlier duration timer for this connector.
            startGunDurationJob(connectorId, startSchedule2, duration)
        }

        // 按 startPeriod 排序
        val periods = Gson().fromJson(smartChargingProfile.chargingSchedulePeriod, Array<ChargingSchedulePeriod>::class.java)
        // Periods are stored as JSON and are ordered by startPeriod before the offset search.
        val sortedPeriods = periods.sortedBy { it.startPeriod }
        // With no periods nothing is applied, but the duration timer armed above stays in place.
        if (sortedPeriods.isEmpty()) return

        if(smartChargingProfile.startSchedule == Instant.EPOCH.atZone(ZoneId.systemDefault())){
            val now = ZonedDateTime.now()
            smartChargingProfile.startSchedule = now
        }
        // 计算当前时间相对于 startSchedule 的偏移量
        val offsetSeconds = Duration.between(smartChargingProfile.startSchedule.withZoneSameInstant(ZoneId.systemDefault()), ZonedDateTime.now()).seconds.coerceAtLeast(0L)

        // 处理所有 startPeriod <= offsetSeconds 的周期，取最后一个为当前生效的
        var lastApplicableIndex = -1
        // The offset counts seconds since the anchor, clamped at 0 so that a start in the future
        // behaves as offset 0. Scanning from the end, the first period with startPeriod <= offset
        // is the one in force. Example: startPeriods 0, 600 and 1200 with offset 700 give index 1.
        for (i in sortedPeriods.indices.reversed()) {
            if (sortedPeriods[i].startPeriod.toLong() <= offsetSeconds) {
                lastApplicableIndex = i
                break
            }
        }
        // If even the first period starts after the offset (first startPeriod 60, offset 10),
        // index 0 is used anyway. The chosen period's Double limit is truncated by toInt, e.g.
        // 16.9 to 16, before getLimit caps it.
        lastApplicableIndex = lastApplicableIndex.coerceAtLeast(0)

        // 设置当前周期的功率
        setPowerForConnector(connectorId, getLimit(sortedPeriods[lastApplicableIndex].limit.toInt()), smartChargingProfile.chargingRateUnit)

        // 如果存在后续周期，等待下一个 startPeriod，而不是全部设置
        val nextIndex = lastApplicableIndex + 1
        // Continuing the example, index 1 leads to the next period at 1200 s, so the timer waits
        // 1200 - 700 = 500 s.
        if (nextIndex < sortedPeriods.size) {
            // 一次定时任务：等到下一个 startPeriod
            val delaySeconds = (sortedPeriods[nextIndex].startPeriod.toLong() - offsetSeconds).coerceAtLeast(0L)
            // A wait of zero, meaning the next start has already been reached, cancels the
            // connector's timer instead of arming a new one.
            if (delaySeconds > 0) startWait(connectorId, delaySeconds.toInt(), smartChargingProfile)
            else stopWait(connectorId)
        } else {
            // The last period is in force: it stays applied until another update, and any pending
            // switch timer is cancelled.
            stopWait(connectorId)
        }
    }

    //枪级策略持续时间设置定时清除的定时任务
    fun startGunDurationJob(connectorId: Int, localStart: ZonedDateTime, durationSeconds: Int) {
        // Counts whole seconds from now until start + duration. Duration.seconds drops the
        // fraction, so with less than one second left the delay is 0: the old timer is then
        // cancelled and nothing replaces it.
        val endTime = localStart.plusSeconds(durationSeconds.toLong())
        val delaySeconds = Duration.between(ZonedDateTime.now(), endTime).seconds.coerceAtLeast(0L)
        gunDurationJobs[connectorId]?.cancel()
        if (delaySeconds > 0) {
            // On expiry only the connector's power limit is cleared; its smartChargingProfileList
            // entry and its map entry remain.
            gunDurationJobs[connectorId] = CoroutineScope(Dispatchers.IO).launch {
                delay(delaySeconds * 1000)
                println("==ocpplog==枪级策略 duration 到期定时任务触发，解除限制 connectorId=$connectorId")
                PowerControl.clearPower(0, connectorId)
            }
        }
    }

    //功率自动切换的定时任务
    fun startWait(connectorId: Int, interval:Int, smartChargingProfile: OCPPChargingProfile) {
        // Cancels the connector's current switch timer first, so only one is pending per
        // connector. The new timer calls the synchronized setPower after interval seconds.
        jobList.getOrNull(connectorId-1)?.cancel()
        val autoDelJob = CoroutineScope(Dispatchers.IO).launch {
            delay(1000 * interval.toLong())
            setPower(smartChargingProfile, connectorId)
        }
        // Pads jobList with already cancelled jobs until index connectorId - 1 exists, so a
        // connector that initProfile did not seed can still store its timer.
        while (jobList.size < connectorId) {
            val newjob = Job().apply { cancel() }
            jobList.add(newjob)
        }
        jobList[connectorId - 1] = autoDelJob
    }
    //取消之前的定时任务
    fun stopWait(connectorId: Int) {
        // Does no padding: connectorId must already have a slot, between 1 and jobList.size.
        jobList[connectorId - 1].cancel()
    }

    /**
     * Returns a connector to the unlimited state: default profile in the list, power cleared,
     * switch and duration timers stopped. Connector 0 has no list entry, so it is skipped, and
     * callers clear the station separately.
     */
    private fun clearConnectorLimit(connectorId: Int) {
        if (connectorId == 0) return
        smartChargingProfileList[connectorId - 1] = OCPPChargingProfile()
        PowerControl.clearPower(0, connectorId)
        stopWait(connectorId)
        gunDurationJobs.remove(connectorId)?.cancel()
    }

    /**
     * Re-runs setPower for each connector that holds a valid profile with periods, so a changed
     * maxLimit reaches the connector limits through getLimit.
     */
    private fun reapplyConnectorProfiles() {
        for (i in 1 .. smartChargingProfileList.size) {
            val profile = smartChargingProfileList[i - 1]
            if (!profile.isValid || profile.chargingSchedulePeriod.isNullOrEmpty()) continue
            setPower(profile, i)
        }
    }

    //桩级策略  可发送给充电桩和枪改变充电功率
    @Synchronized
    fun setMaxProfile() {
        // Recomputes maxLimit from the station max profile with the highest stackLevel, then arms
        // timers for its next period start and its end. Cancelling the period timer first keeps
        // only one pending. Unlike connector profiles, an anchored start is written back to the
        // DAO, so later calls reread the same anchor instead of restarting the schedule.
        chargePointMaxPeriodJob.cancel()
        val chargePointMaxProfile= chargingProfileDao.getChargePointMaxProfile().maxByOrNull { it.stackLevel }
        // With no station profile the cap is removed. Station power is not cleared here;
        // updateProfile does that in its fallback.
        if (chargePointMaxProfile == null) {
            maxLimit = 0
            chargePointMaxDurationJob.cancel()
            return
        }
        val duration = chargePointMaxProfile.duration
        if (duration > 0) {
            if (chargePointMaxProfile.startSchedule == Instant.EPOCH.atZone(ZoneId.systemDefault())) {
                val now = ZonedDateTime.now()
                chargePointMaxProfile.startSchedule = now
                chargingProfileDao.installBatchOCPPChargingProfile(mutableListOf(chargePointMaxProfile))
            }
            // If start + duration is at or before now, the whole station schedule is over: the cap
            // is removed and station power is cleared at once.
            if (chargePointMaxProfile.startSchedule.plusSeconds(duration.toLong()).compareTo(ZonedDateTime.now()) <= 0) {
                maxLimit = 0
                chargePointMaxDurationJob.cancel()
                PowerControl.clearPower(0, 0)
                println("==ocpplog==桩级ChargePointMaxProfile duration已过期，整个计划结束，maxLimit=0")
                return
            }
        }
        val chargingSchedulePeriods = Gson().fromJson(chargePointMaxProfile.chargingSchedulePeriod, Array<ChargingSchedulePeriod>::class.java)

        // An empty period array leaves no cap.
        if (chargingSchedulePeriods.isEmpty()) {
            maxLimit = 0
            return
        }

        if (chargePointMaxProfile.startSchedule == Instant.EPOCH.atZone(ZoneId.systemDefault())) {
            chargePointMaxProfile.startSchedule = ZonedDateTime.now()
            chargingProfileDao.installBatchOCPPChargingProfile(mutableListOf(chargePointMaxProfile))
        }

        // Finds the first period, in stored order, whose start is still ahead; the period before
        // it is the one in force now. Example: start 10:00, periods 0/50000 and 1800/30000, now
        // 10:10. The 10:30 period is found, so maxLimit = 50000 and the period timer fires in 20
        // minutes.
        val index = chargingSchedulePeriods.find { chargePointMaxProfile.startSchedule.plusSeconds(it.startPeriod.toLong()) > ZonedDateTime.now() }
        if(index == null) {
            // With no period ahead, every period has already begun, so the last period's limit
            // applies.
            maxLimit = if(chargePointMaxProfile.startSchedule.plusSeconds(chargingSchedulePeriods.last().startPeriod.toLong()) > ZonedDateTime.now()) 0 else chargingSchedulePeriods.last().limit.toInt()
        }else {
            chargingSchedule@for(i in chargingSchedulePeriods.indices) {
                if(chargingSchedulePeriods[i] == index) {
                    // Finds the position of the found period; when it is the first one (the
                    // schedule has not started yet), that first period's limit is used.
                    maxLimit = if(i != 0 ) chargingSchedulePeriods[i - 1].limit.toInt() else chargingSchedulePeriods[0].limit.toInt()
                    break@chargingSchedule
                }
            }
        }
        println("==ocpplog==ChargePointMaxProfile==maxLimit === ${maxLimit}")
        // Re-evaluates the cap when the next station period begins.
        if (index != null) {
            // The timer runs setMaxProfile and reapplyConnectorProfiles inside
            // synchronized(this@SmartChargingProfile), the same monitor the @Synchronized methods
            // use, so the new cap and the connector limits change together.
            val periodDelayMs = Duration.between(ZonedDateTime.now(), chargePointMaxProfile.startSchedule.plusSeconds(index.startPeriod.toLong())).toMillis().coerceAtLeast(0L)
            chargePointMaxPeriodJob = CoroutineScope(Dispatchers.IO).launch {
                delay(periodDelayMs)
                synchronized(this@SmartChargingProfile) {
                    setMaxProfile()
                    reapplyConnectorProfiles()
                }
            }
        }

        // 启动桩级持续时间定时器（duration > 0 时到期自动解除限制）
        if (duration > 0) {
            // The duration timer is cancelled and replaced only when at least one whole second
            // remains. At expiry it drops the cap and clears station power under the object's
            // monitor, without reapplying connector profiles.
            val endTime = chargePointMaxProfile.startSchedule.plusSeconds(duration.toLong())
            val now = ZonedDateTime.now()
            if (endTime > now) {
                val delaySeconds = Duration.between(now, endTime).seconds.coerceAtLeast(0L)
                if (delaySeconds > 0) {
                    println("==ocpplog==桩级ChargePointMaxProfile 启动duration到期定时任务，delay=${delaySeconds}s")
                    chargePointMaxDurationJob.cancel()
                    chargePointMaxDurationJob = CoroutineScope(Dispatchers.IO).launch {
                        delay(delaySeconds * 1000)
                        println("==ocpplog==桩级ChargePointMaxProfile duration到期，自动解除限制")
                        synchronized(this@SmartChargingProfile) {
                            maxLimit = 0
                            PowerControl.clearPower(0, 0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Caps a period limit by the station cap, where maxLimit 0 means no cap. Example: maxLimit 16
     * turns 32 into 16 and leaves 10 as 10. Both values are compared as raw numbers.
     */
    fun getLimit(periodLimit: Int): Int{
        return if (maxLimit == 0 || maxLimit >= periodLimit) periodLimit else maxLimit
    }

    /**
     * Sends one limit to PowerControl and then updates the suspended state. rateUnit 1 (amperes)
     * is passed unchanged with third argument 2. Any other unit gets third argument 0 and is
     * divided by 100 in integer arithmetic, so 7400 becomes 74 and 99 becomes 0.
     */
    fun setPowerForConnector(connectorId: Int, limit: Int, rateUnit: Int = 0) {

        if(rateUnit==1){
            PowerControl.setPower(0, connectorId, 2,limit)
        }else {
            PowerControl.setPower(0, connectorId, 0, limit / 100)
        }
        println("==ocpplog==setPowerForConnector === connectorId=$connectorId, limit=$limit, rateUnit=$rateUnit")
        // Events are posted only while the connector (status index connectorId - 1) is charging.
        // Limit 0 posts OCPPSuspendedPowerEvent with 2; a positive limit posts it with 0 only when
        // the OCPP status is SuspendedEVSE.
        if(ConnectorService.getConnectorStatusData(connectorId - 1).chargeStatus != StatusData.ChargeStatusType.CHARGING ) {
            return
        }else {
            if (limit==0 ){
                EventBus.getDefault().post(OCPPSuspendedPowerEvent(connectorId, 2))
            }else{
                if(OCPPService.getStatus(connectorId) == ChargePointStatus.SuspendedEVSE) EventBus.getDefault().post(OCPPSuspendedPowerEvent(connectorId, 0))
            }
            return
        }
    }

    /**
     * Clears the connector's limit and stops its timers. A TxProfile (purpose 2) is marked invalid
     * and stored, so the isValid filter in updateProfile will not select it again. A recurring
     * profile (kind 1) instead has its in-memory startSchedule moved one day ahead for
     * recurrencyKind 0, or seven days for any other; that change is not written to the DAO here.
     */
    @Synchronized
    fun closeProfile(connectorId: Int) {
        val smartChargingProfile = smartChargingProfileList[connectorId - 1]
        PowerControl.clearPower(0, connectorId)
        stopWait(connectorId)
        gunDurationJobs[connectorId]?.cancel()
        gunDurationJobs.remove(connectorId)
        if(smartChargingProfile.chargingProfilePurpose == 2) {
            smartChargingProfile.isValid = false
            chargingProfileDao.installBatchOCPPChargingProfile(mutableListOf(smartChargingProfile))
        }else{
            when(smartChargingProfile.chargingProfileKind){
                1 -> { //Recurring
                    if(smartChargingProfile.recurrencyKind == 0) smartChargingProfile.startSchedule = smartChargingProfile.startSchedule.plusDays(1)
                    else smartChargingProfile.startSchedule = smartChargingProfile.startSchedule.plusDays(7)
                }
            }
        }
    }

    fun getCompositeScheduleProfile(connectorId: Int, requestedDuration: Int): ChargingSchedule {
        // 查询充电桩的最大充电速率
        val chargePointMaxProfile = chargingProfileDao.getChargePointMaxProfile()
        // The station cap for the composite is the first period's limit of the highest-stackLevel
        // station profile, regardless of timing. It is Double.MAX_VALUE when there is none, so
        // min() leaves the limits unchanged.
        val chargePointMaxLimit = chargePointMaxProfile.maxByOrNull { it.stackLevel }?.let { profile ->
            Gson().fromJson(profile.chargingSchedulePeriod, Array<ChargingSchedulePeriod>::class.java)
                .firstOrNull()?.limit
        } ?: Double.MAX_VALUE

        // 查询该枪的所有有效 profile
        val gunProfiles = chargingProfileDao.getAllValidOCPPChargingProfile(connectorId)

        // 优先取 TxProfile 中 stackLevel 最大的
        val txProfile = gunProfiles.filter { it.chargingProfilePurpose == 2 && it.isValid }.maxByOrNull { it.stackLevel }
        // 其次取 TxDefaultProfile 中 stackLevel 最大的
        val txDefaultProfile = gunProfiles.filter { it.chargingProfilePurpose == 1 && it.isValid }.maxByOrNull { it.stackLevel }

        // A TxProfile, if any, wins over every TxDefaultProfile regardless of stack level; with
        // neither, the list stays empty.
        val mergedPeriods = mutableListOf<ChargingSchedulePeriod>()

        // 优先处理 TxProfile
        if (txProfile != null) {
            processProfile(chargePointMaxLimit, mergedPeriods, txProfile)
            println("==ocpplog==Using TxProfile for connectorId $connectorId, mergedPeriods: $mergedPeriods")
        } else if (txDefaultProfile != null) {
            // 如果没有 TxProfile，则取 TxDefaultProfile
            processProfile(chargePointMaxLimit, mergedPeriods, txDefaultProfile)
            println("==ocpplog==Using TxDefaultProfile for connectorId $connectorId, mergedPeriods: $mergedPeriods")
        }

        // The unit is A only for rate unit 1. With no selected profile the answer is W with no
        // periods and a null startSchedule; an unset stored start goes out as the epoch.
        val selectedProfile = txProfile ?: txDefaultProfile
        // 构建一个简化的CompositeSchedule
        val compositeSchedule = ChargingSchedule(if (selectedProfile?.chargingRateUnit == 1) ChargingRateUnitType.A else ChargingRateUnitType.W, mergedPeriods.toTypedArray())
        compositeSchedule.duration = requestedDuration
        compositeSchedule.startSchedule = selectedProfile?.startSchedule
        compositeSchedule.minChargingRate = selectedProfile?.minChargingRate ?: 0.0
        println("==ocpplog==Final composite schedule for connectorId $connectorId: $compositeSchedule")
        return compositeSchedule
    }

    /**
     * Appends the profile's periods in stored order, each capped by chargePointMaxLimit, and drops
     * any period whose capped limit equals the previous one. lastLimit starts at -1, so the first
     * non-negative limit is always added. Example: cap 20 with periods 0/32, 600/25 and 1200/10
     * gives 0/20 and 1200/10.
     */
    private fun processProfile(
        chargePointMaxLimit: Double,
        mergedPeriods: MutableList<ChargingSchedulePeriod>,
        profile: OCPPChargingProfile?
    ) {
        if (profile != null) {
            val periods = Gson().fromJson(profile.chargingSchedulePeriod, Array<ChargingSchedulePeriod>::class.java)
            var lastLimit = -1.0

            for (p in periods) {
                val newLimit = min(p.limit, chargePointMaxLimit)
                if (newLimit != lastLimit) {
                    mergedPeriods.add(ChargingSchedulePeriod().apply {
                        startPeriod = p.startPeriod
                        limit = newLimit
                        numberPhases = p.numberPhases
                    })
                    lastLimit = newLimit
                }
            }
        }
    }
}

/**
 * SetChargingProfile, ClearChargingProfile and GetCompositeSchedule. Profiles are stored in the
 * charging_profile table with the library's enums kept as their ordinals (purpose 0
 * ChargePointMaxProfile, 1 TxDefaultProfile, 2 TxProfile; rate unit 0 W, 1 A) and applied through
 * SmartChargingProfile.
 */
class ClientSmartChargingEventHandlerConfig {

    /**
     * The same DAO as the singleton uses. Each write here is followed by updateProfile, so the
     * applied limits follow the stored rows.
     */
    private var chargingProfileDao: OCPPChargingProfileDao = DbManager.db.chargingProfileDao()

    private val logger: Logger = LoggerFactory.getLogger("ocpplog")

    /**
     * Returns a handler whose set and clear methods change the stored rows and recompute the
     * applied limits before answering; the composite query only reads.
     */
    fun configTestClient(): ClientSmartChargingEventHandler {
        return object : ClientSmartChargingEventHandler {
            /**
             * Connector 0 or a known connector only. A TxProfile needs a running transaction on
             * its connector. A profile with the same stackLevel and purpose replaces the stored one.
             */
            override fun handleSetChargingProfileRequest(request: SetChargingProfileRequest): SetChargingProfileConfirmation {
                logger.debug("OCPP handleSetChargingProfileRequest Received: {}", request)
                val connectorId = request.connectorId
                val profile = request.csChargingProfiles
                if (connectorId != 0 && !OCPPService.getGunIsRight(connectorId)) {
                    return SetChargingProfileConfirmation(ChargingProfileStatus.Rejected)
                }
                if (profile.chargingProfilePurpose == ChargingProfilePurposeType.TxProfile &&
                    (connectorId == 0 || !OCPPService.getIsInTransaction(connectorId))) {
                    return SetChargingProfileConfirmation(ChargingProfileStatus.Rejected)
                }
                // Rows are deleted, then inserted, then updateProfile runs, so the new row is
                // already in the DAO when the limits are recomputed.
                val chargingProfile = getOCPPChargingProfile(connectorId, profile)
                chargingProfileDao.deleteSameChargingProfile(chargingProfile.stackLevel, chargingProfile.chargingProfilePurpose, connectorId)
                chargingProfileDao.installBatchOCPPChargingProfile(mutableListOf(chargingProfile))
                SmartChargingProfile.updateProfile(connectorId)
                return SetChargingProfileConfirmation(ChargingProfileStatus.Accepted)
            }

            /**
             * With an id only that profile is removed; otherwise every profile matching all the
             * given criteria. Unknown when nothing matched.
             */
            override fun handleClearChargingProfileRequest(request: ClearChargingProfileRequest): ClearChargingProfileConfirmation {
                logger.debug("OCPP handleClearChargingProfileRequest Received: {}", request)
                // All rows are scanned in memory. An id takes precedence over the other fields,
                // and a null field matches anything, so a request with no fields at all matches
                // every row.
                val matches = chargingProfileDao.getAllOCPPChargingProfileList().filter {
                    if (request.id != null) it.chargingProfileId == request.id
                    else (request.connectorId == null || it.connectorId == request.connectorId) &&
                            (request.chargingProfilePurpose == null || it.chargingProfilePurpose == request.chargingProfilePurpose.ordinal) &&
                            (request.stackLevel == null || it.stackLevel == request.stackLevel)
                }
                if (matches.isEmpty()) {
                    return ClearChargingProfileConfirmation(ClearChargingProfileStatus.Unknown)
                }
                matches.forEach { chargingProfileDao.deleteChargingProfileById(it.chargingProfileId) }
                // Each affected connector is recomputed once, and cleared connector 0 rows go
                // through the station path of updateProfile.
                matches.map { it.connectorId }.distinct().forEach { SmartChargingProfile.updateProfile(it) }
                return ClearChargingProfileConfirmation(ClearChargingProfileStatus.Accepted)
            }

            /**
             * Answers only for connector 0 or a known connector. scheduleStart is the time of the
             * answer, while the schedule carries the selected profile's startSchedule and the
             * requested duration unchanged.
             */
            override fun handleGetCompositeScheduleRequest(request: GetCompositeScheduleRequest): GetCompositeScheduleConfirmation {
                logger.debug("OCPP handleGetCompositeScheduleRequest Received: {}", request)
                val connectorId = request.connectorId
                if (connectorId != 0 && !OCPPService.getGunIsRight(connectorId)) {
                    return GetCompositeScheduleConfirmation(GetCompositeScheduleStatus.Rejected)
                }
                val confirmation = GetCompositeScheduleConfirmation(GetCompositeScheduleStatus.Accepted)
                confirmation.connectorId = connectorId
                confirmation.scheduleStart = ZonedDateTime.now()
                confirmation.chargingSchedule = SmartChargingProfile.getCompositeScheduleProfile(connectorId, request.duration)
                return confirmation
            }
        }
    }

    /**
     * Converts an OCPP charging profile into its stored row. Missing dates become the epoch, which
     * the stored rows use for "not set", and the schedule periods are stored as JSON.
     */
    fun getOCPPChargingProfile(connectorId: Int, chargingProfile: ChargingProfile): OCPPChargingProfile {
        val epoch = Instant.EPOCH.atZone(ZoneId.systemDefault())
        val schedule = chargingProfile.chargingSchedule
        // transactionId and recurrencyKind fall back to 0. chargingRateUnit is 1 only for A, so a
        // null unit is stored as W. Every new row starts with isValid set to true.
        return OCPPChargingProfile(
            chargingProfileId = chargingProfile.chargingProfileId,
            connectorId = connectorId,
            transactionId = chargingProfile.transactionId ?: 0,
            stackLevel = chargingProfile.stackLevel,
            chargingProfilePurpose = chargingProfile.chargingProfilePurpose.ordinal,
            chargingProfileKind = chargingProfile.chargingProfileKind.ordinal,
            recurrencyKind = chargingProfile.recurrencyKind?.ordinal ?: 0,
            validFrom = chargingProfile.validFrom ?: epoch,
            validTo = chargingProfile.validTo ?: epoch,
            duration = schedule.duration ?: 0,
            startSchedule = schedule.startSchedule ?: epoch,
            chargingRateUnit = if (schedule.chargingRateUnit == ChargingRateUnitType.A) 1 else 0,
            chargingSchedulePeriod = Gson().toJson(schedule.chargingSchedulePeriod ?: emptyArray<ChargingSchedulePeriod>()),
            minChargingRate = schedule.minChargingRate ?: 0.0,
            isValid = true,
        )
    }
}
