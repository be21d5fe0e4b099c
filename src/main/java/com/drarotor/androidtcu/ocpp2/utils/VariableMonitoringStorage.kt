/*
 * Keeps OCPP 2.0.1 variable monitors and uses them to raise and report events.
 * VariableMonitoringStorage holds monitors in an in-memory map keyed by monitor id, plus a set of
 * shadowed hardwired ids. Every change rewrites both as JSON in MMKV, and the object loads them
 * back once when it is first accessed. DiagnosticsObject reads that storage to check meter
 * readings against threshold monitors, to report connector AvailabilityState changes and to build
 * NotifyMonitoringReport requests. It sends events on a shared IO coroutine scope and holds
 * NotifyEvent data in a queue until replayPendingNotifyEvents sends it. Public storage methods are
 * @Synchronized on the object, so saveToMmkv always runs under that lock.
 */
package com.drarotor.androidtcu.ocpp2.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.logger
import com.tencent.mmkv.MMKV
import eu.chargetime.ocpp.v201.model.types.Component
import eu.chargetime.ocpp.v201.model.types.EVSE
import eu.chargetime.ocpp.v201.model.types.MonitorEnum
import eu.chargetime.ocpp.v201.model.types.Variable
import eu.chargetime.ocpp.v201.model.types.VariableMonitoring
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.ocpp2.OCPPService2
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.v201.model.messages.NotifyEventRequest
import eu.chargetime.ocpp.v201.model.messages.NotifyEventResponse
import eu.chargetime.ocpp.v201.model.messages.NotifyMonitoringReportRequest
import eu.chargetime.ocpp.v201.model.types.ComponentVariable
import eu.chargetime.ocpp.v201.model.types.EventData
import eu.chargetime.ocpp.v201.model.types.EventTriggerEnum
import eu.chargetime.ocpp.v201.model.types.MonitoringData
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Singleton store: the map is the working copy, MMKV the persisted one, and every mutating method
 * saves or clears MMKV before it returns.
 */
object VariableMonitoringStorage {
    // 使用MMKV进行持久化存储
    private val mmkv: MMKV by lazy { MMKV.defaultMMKV() }
    /**
     * Single Gson instance, used both to decode in loadFromMmkv and to encode in saveToMmkv.
     */
    private val gson = Gson()
    private const val KEY_VARIABLE_MONITORS = "VariableMonitors"
    private const val KEY_SHADOWED_IDS = "ShadowedHardwiredIds"

    // 内存中存储，用于快速访问
    private val monitorsById = mutableMapOf<Int, StoredMonitorEntry>()
    /**
     * Next auto-assigned id. It starts at 2000, only grows through addMonitor, and goes back to
     * 2000 only in clearAll.
     */
    private var nextMonitorId = 2000
    // 被存储监控项占用的保留ID（shadowed hardwired ids）
    private val shadowedHardwiredIds = mutableSetOf<Int>()

    /**
     * Declared after all fields, so the map, the counter and the set already exist when
     * loadFromMmkv fills them; moving this block above them would break loading.
     */
    init {
        // 启动时尝试从MMKV加载已保存的monitors
        loadFromMmkv()
    }

    /**
     * assignedId is both the map key and the id inside variableMonitoring; addMonitor,
     * replaceMonitor and loading keep the two equal.
     */
    data class StoredMonitorEntry(
        val component: Component,
        val variable: Variable,
        val variableMonitoring: VariableMonitoring,
        val assignedId: Int
    )

    // 用于序列化的简化版本
    private data class SerializableMonitorEntry(
        val componentName: String,
        val componentEvseId: Int?,
        val componentConnectorId: Int?,
        val componentInstance: String?,
        val variableName: String,
        val variableInstance: String?,
        val monitorId: Int,
        val transaction: Boolean,
        val value: Double,
        val type: String,
        val severity: Int
    )

    /**
     * Rebuilds library Component, Variable and VariableMonitoring objects from the flat persisted
     * form, then the shadowed id set. Failures are logged and not thrown.
     */
    private fun loadFromMmkv() {
        try {
            val monitorsJson = mmkv.decodeString(KEY_VARIABLE_MONITORS, null)
            if (!monitorsJson.isNullOrEmpty()) {
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds SerializableMonitorEntry objects, not plain maps.
                val type = object : TypeToken<List<SerializableMonitorEntry>>() {}.type
                val serializableMonitors: List<SerializableMonitorEntry> = gson.fromJson(monitorsJson, type)
                
                // 转换为内存中的数据结构
                serializableMonitors.forEach { serializable ->
                    val component = Component(serializable.componentName).apply {
                        // An EVSE is attached only when an evse id was saved, and its connectorId
                        // only when one was saved too, so a component-level monitor loads back
                        // without EVSE.
                        serializable.componentEvseId?.let { evseId ->
                            evse = EVSE(evseId).apply { serializable.componentConnectorId?.let { connectorId = it } }
                        }
                        instance = serializable.componentInstance
                    }
                    
                    val variable = Variable(serializable.variableName).apply {
                        instance = serializable.variableInstance
                    }
                    
                    // MonitorEnum.valueOf throws on an unknown name. Control then jumps to the
                    // outer catch, so later entries, the counter update and the shadowed ids are
                    // all skipped.
                    val variableMonitoring = VariableMonitoring(
                        serializable.monitorId,
                        serializable.transaction,
                        serializable.value,
                        MonitorEnum.valueOf(serializable.type),
                        serializable.severity
                    )
                    
                    // The persisted monitorId is reused as the key, so ids stay stable across
                    // restarts.
                    val assignedId = serializable.monitorId
                    monitorsById[assignedId] = StoredMonitorEntry(component, variable, variableMonitoring, assignedId)
                }
                
                // 更新nextMonitorId为最大ID+1
                val maxId = monitorsById.keys.maxOrNull() ?: 1999
                // Example: stored ids 1005 and 2003 give 2004. Only id 5 gives 6, which is raised
                // to 2000. An empty list falls back to 1999, which also gives 2000.
                nextMonitorId = (maxId + 1).coerceAtLeast(2000)
                
                logger.info("loadFromMmkv: loaded ${serializableMonitors.size} monitors, nextMonitorId=$nextMonitorId")
            }

            // 加载被 shadow 的 hardwired ids
            val shadowJson = mmkv.decodeString(KEY_SHADOWED_IDS, null)
            if (!shadowJson.isNullOrEmpty()) {
                // Handled on its own so a bad shadow entry does not discard the monitors already
                // loaded above.
                try {
                    val typeSet = object : TypeToken<Set<Int>>() {}.type
                    val shadowed: Set<Int>? = gson.fromJson(shadowJson, typeSet)
                    if (!shadowed.isNullOrEmpty()) {
                        shadowedHardwiredIds.addAll(shadowed)
                        logger.info("loadFromMmkv: loaded ${shadowed.size} shadowed hardwired ids")
                    } else {
                        logger.debug("loadFromMmkv: shadowed ids json exists but is empty")
                    }
                } catch (e: Exception) {
                    logger.error("loadFromMmkv: failed to parse shadowed ids", e)
                    // 清理坏数据以免重复解析
                    mmkv.removeValueForKey(KEY_SHADOWED_IDS)
                }
            }
        } catch (e: Exception) {
            logger.error("loadFromMmkv: failed to load monitors from MMKV: ${e.message}", e)
        }
    }

    /**
     * Rewrites the whole map and the whole shadow set each time. No delta writes are made, so cost
     * grows with the number of monitors.
     */
    private fun saveToMmkv() {
        try {
            val serializableMonitors = monitorsById.values.map { entry ->
                SerializableMonitorEntry(
                    componentName = entry.component.name,
                    componentEvseId = entry.component.evse?.id,
                    componentConnectorId = entry.component.evse?.connectorId,
                    componentInstance = entry.component.instance,
                    variableName = entry.variable.name,
                    variableInstance = entry.variable.instance,
                    monitorId = entry.assignedId,
                    transaction = entry.variableMonitoring.transaction == true,
                    value = entry.variableMonitoring.value ?: 0.0,
                    type = entry.variableMonitoring.type?.name ?: "Delta",
                    severity = entry.variableMonitoring.severity ?: 0
                )
            }
            
            val json = gson.toJson(serializableMonitors)
            mmkv.encode(KEY_VARIABLE_MONITORS, json)
            logger.debug("saveToMmkv: saved ${serializableMonitors.size} monitors")

            // 保存被 shadow 的硬编码 IDs
            val shadowJson = gson.toJson(shadowedHardwiredIds)
            mmkv.encode(KEY_SHADOWED_IDS, shadowJson)
        } catch (e: Exception) {
            logger.error("saveToMmkv: failed to save monitors to MMKV: ${e.message}", e)
        }
    }

    /**
     * Drops both keys. Callers clear the in-memory state themselves.
     */
    private fun clearMmkv() {
        mmkv.removeValueForKey(KEY_VARIABLE_MONITORS)
        mmkv.removeValueForKey(KEY_SHADOWED_IDS)
        logger.info("clearMmkv: cleared persistent monitor data")
    }

    /**
     * Example with nextMonitorId 2000: no preconfigured id assigns 2000 and moves the counter to
     * 2001. Preconfigured 2005 moves it to 2006. Preconfigured 5 leaves it at 2000. An existing
     * entry with the same id is overwritten.
     */
    @Synchronized
    fun addMonitor(component: Component, variable: Variable, variableMonitoring: VariableMonitoring, preconfiguredId: Int? = null): Int {
        val assignedId = preconfiguredId ?: nextMonitorId++
        if (preconfiguredId != null) {
            // ensure nextMonitorId stays ahead of preconfigured ids
            if (preconfiguredId >= nextMonitorId) nextMonitorId = preconfiguredId + 1
        }
        // A new VariableMonitoring is built so the stored entry is not the caller's instance and
        // its id always equals assignedId.
        val vmCopy = VariableMonitoring(assignedId, variableMonitoring.transaction, variableMonitoring.value, variableMonitoring.type, variableMonitoring.severity).also { vm ->
            variableMonitoring.customData?.let { vm.customData = it }
            vm.id = assignedId
        }
        monitorsById[assignedId] = StoredMonitorEntry(component, variable, vmCopy, assignedId)
        logger.info("addMonitor: component={}, variable={}, type={}, assignedId={}, preconfiguredId={}", component.name, variable.name, variableMonitoring.type, assignedId, preconfiguredId)
        saveToMmkv() // 持久化保存
        return assignedId
    }

    /**
     * Every entry gets an auto-assigned id, returned in input order. Each nested addMonitor saves
     * on its own, and the reentrant lock allows the nested synchronized calls.
     */
    @Synchronized
    fun addMonitors(entries: List<Triple<Component, Variable, VariableMonitoring>>): List<Int> {
        return entries.map { addMonitor(it.first, it.second, it.third) }
    }

    @Synchronized
    fun removeMonitor(id: Int): Boolean {
        val removed = monitorsById.remove(id) != null
        if (removed) {
            saveToMmkv() // 持久化保存
        }
        return removed
    }

    /**
     * Returns only the ids that were present, in input order. A repeated id shows up once, because
     * its second remove finds nothing. MMKV is written at most once.
     */
    @Synchronized
    fun removeMonitors(ids: List<Int>): List<Int> {
        val removed = ids.filter { monitorsById.remove(it) != null }
        if (removed.isNotEmpty()) {
            saveToMmkv() // 持久化保存
        }
        return removed
    }

    /**
     * Resets the counter as well, so ids from 2000 are handed out again after a clear.
     */
    @Synchronized
    fun clearAll() {
        monitorsById.clear()
        nextMonitorId = 2000
        // 在 clearAll 时同时清理 shadowedHardwiredIds
        shadowedHardwiredIds.clear()
        clearMmkv() // 清除持久化数据
    }

    // shadow 指定的 hardwired id
    @Synchronized
    fun shadowHardwiredId(id: Int) {
        shadowedHardwiredIds.add(id)
        saveToMmkv()
        logger.info("shadowHardwiredId: id={} is now shadowed by stored monitor", id)
    }

    // 检查是否被 shadow
    @Synchronized
    fun isHardwiredIdShadowed(id: Int): Boolean = shadowedHardwiredIds.contains(id)

    // 清除 shadowed 标记
    @Synchronized
    fun clearShadowedHardwiredIds() {
        shadowedHardwiredIds.clear()
        saveToMmkv()
    }

    @Synchronized
    fun getAllMonitors(): List<StoredMonitorEntry> = monitorsById.values.toList()

    @Synchronized
    fun getMonitor(id: Int): StoredMonitorEntry? = monitorsById[id]

    /**
     * Keeps the existing id and leaves nextMonitorId alone. An unknown id is refused instead of
     * added.
     */
    @Synchronized
    fun replaceMonitor(id: Int, component: Component, variable: Variable, variableMonitoring: VariableMonitoring): Boolean {
        if (!monitorsById.containsKey(id)) {
            logger.warn("replaceMonitor: id={} not found, cannot replace", id)
            return false
        }
        val vmCopy = VariableMonitoring(id, variableMonitoring.transaction, variableMonitoring.value, variableMonitoring.type, variableMonitoring.severity).also { vm ->
            variableMonitoring.customData?.let { vm.customData = it }
            vm.id = id
        }
        monitorsById[id] = StoredMonitorEntry(component, variable, vmCopy, id)
        logger.info("replaceMonitor: id={} replaced successfully", id)
        saveToMmkv() // 持久化保存
        return true
    }

    /**
     * Null or empty criteria return every monitor. UpperThreshold in the list selects both
     * threshold types, and Periodic selects both periodic types. Example: [LowerThreshold] alone
     * sets none of the three flags and returns an empty list.
     */
    @Synchronized
    fun getMonitorsByCriteria(criteria: List<MonitorEnum?>?): List<StoredMonitorEntry> {
        if (criteria.isNullOrEmpty()) return monitorsById.values.toList()
        val hasThreshold = criteria.contains(MonitorEnum.UpperThreshold)
        val hasDelta = criteria.contains(MonitorEnum.Delta)
        val hasPeriodic = criteria.contains(MonitorEnum.Periodic)
        return monitorsById.values.filter { stored ->
            when (stored.variableMonitoring.type) {
                MonitorEnum.UpperThreshold, MonitorEnum.LowerThreshold -> hasThreshold
                MonitorEnum.Delta -> hasDelta
                MonitorEnum.Periodic, MonitorEnum.PeriodicClockAligned -> hasPeriodic
                else -> false
            }
        }
    }

    @Synchronized
    fun size(): Int = monitorsById.size

    /**
     * A component without EVSE counts as EVSE 0 on both sides, and connectorId and instances are
     * ignored. Example: Power on EVSE 1, UpperThreshold, severity 5 matches a stored monitor only
     * if all of these are equal.
     */
    @Synchronized
    fun hasDuplicate(component: Component?, variable: Variable?, monitorType: MonitorEnum?, severity: Int): Boolean {
        if (component == null || variable == null) return false
        val compName = component.name ?: return false
        val evseId = component.evse?.id ?: 0
        val varName = variable.name ?: return false
        return monitorsById.values.any { stored ->
            val comp = stored.component
            val compEvseId = comp.evse?.id ?: 0
            comp.name == compName && compEvseId == evseId && stored.variable.name == varName && stored.variableMonitoring.type == monitorType && stored.variableMonitoring.severity == severity
        }
    }

    /**
     * Uses the same matching as hasDuplicate without severity. Since mutableMapOf keeps insertion
     * order, the earliest-added match is returned.
     */
    @Synchronized
    fun findByComponentVariable(component: Component?, variable: Variable?, monitorType: MonitorEnum?): StoredMonitorEntry? {
        if (component == null || variable == null) return null
        val compName = component.name ?: return null
        val evseId = component.evse?.id ?: 0
        val varName = variable.name ?: return null
        return monitorsById.values.firstOrNull { stored ->
            val comp = stored.component
            val compEvseId = comp.evse?.id ?: 0
            comp.name == compName && compEvseId == evseId && stored.variable.name == varName && stored.variableMonitoring.type == monitorType
        }
    }

    // 返回当前被 shadow 的 hardwired id 集合
    @Synchronized
    fun getShadowedHardwiredIds(): Set<Int> = shadowedHardwiredIds.toSet()

    // 判断某个 id 是否是硬编码范围内
    @Synchronized
    fun isHardwiredMonitorId(id: Int): Boolean {
        if (id in 1..9) return true
        // 对于 tcu (1001) 也算硬编码
        if (id == 1001) return true
        return false
    }

    // 返回所有硬编码 ids（1..9, 1001..1000+count*10）
    @Synchronized
    fun getHardwiredMonitorIds(): Set<Int> {
        val s = mutableSetOf<Int>()
        // 1..9
        for (i in 1..9) s.add(i)
        // tcu + dcus
        try {
            // Example: 2 connectors give 1001..1020 plus 1..9. A count of 0 is raised to 1, giving
            // 1001..1010.
            val connectorCount = ConnectorService.getConnectorCount().coerceAtLeast(1)
            val tcuStart = 1001
            val end = connectorCount * 10 + 1000
            for (i in tcuStart..end) s.add(i)
        } catch (e: Exception) {
            // 若无法获取 connectorCount，只添加 tcu
            s.add(1001)
        }
        return s
    }

    // 根据 component 和 variable 返回已存在的存储监控项
    @Synchronized
    fun getMonitorsByComponentVariable(component: Component?, variable: Variable?): List<StoredMonitorEntry> {
        if (component == null || variable == null) return emptyList()
        val compName = component.name
        val evseId = component.evse?.id ?: 0
        val varName = variable.name
        return monitorsById.values.filter { stored ->
            val comp = stored.component
            val se = comp.evse?.id ?: 0
            comp.name == compName && se == evseId && stored.variable.name == varName
        }
    }
}

/**
 * The OCPP 2.0.1 monitoring and NotifyEvent engine: checks the stored variable monitors
 * (VariableMonitoringStorage) against readings and state changes, sends the events, and keeps the
 * events raised while offline until the connection is back.
 */
object DiagnosticsObject {

    /**
     * SupervisorJob keeps one failed send from cancelling the other coroutines. This object never
     * cancels the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Ids of the threshold monitors whose alert is raised and not yet cleared. */
    val alertingMonitors: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    /** Monitor id and connector id pairs whose threshold alert is raised and not yet cleared. */
    private val alertingConnectors: MutableSet<Pair<Int, Int>> = ConcurrentHashMap.newKeySet()

    /**
     * A plain list, so every access takes the list's own lock.
     */
    private val pendingNotifyEvents = mutableListOf<EventData>()

    /**
     * Holds the running initial-event coroutine so a second trigger does not start another while
     * it is active.
     */
    private var initialHardWiredEventJob: Job? = null

    /**
     * No-op by default. It is invoked on the caller's thread before the alert coroutine is
     * launched.
     */
    private var onAlertTriggered: (Int) -> Unit = {}

    fun setOnAlertTriggeredCallback(callback: (Int) -> Unit) {
        onAlertTriggered = callback
    }

    /** Offline events are kept when their severity is at or below OfflineMonitoringEventQueuingSeverity. */
    fun shouldQueueOffline(severity: Int): Boolean =
        severity <= MmkvUtils.getOCPP2Configuration().offlineMonitoringEventQueuingSeverity

    /**
     * Queues without checking shouldQueueOffline, so callers decide. severity is used only in the
     * log line.
     */
    fun queueNotifyEventOffline(event: EventData, severity: Int) {
        synchronized(pendingNotifyEvents) { pendingNotifyEvents.add(event) }
        OCPPService2.logger.info("NotifyEvent queued offline (severity=$severity): ${event.component?.name}/${event.variable?.name}")
    }

    fun queueNotifyEventOfflineForReservation(event: EventData, severity: Int) {
        queueNotifyEventOffline(event, severity)
    }

    /** Sends the events queued while offline, in order, in one NotifyEvent. */
    fun replayPendingNotifyEvents() {
        // The snapshot is taken and the list cleared under one lock, so events queued during the
        // send go into the fresh list.
        val events = synchronized(pendingNotifyEvents) {
            pendingNotifyEvents.toList().also { pendingNotifyEvents.clear() }
        }
        if (events.isEmpty()) return
        scope.launch {
            // All queued events go into one request with a replay-time timestamp and sequence
            // number 0.
            val request = NotifyEventRequest(ZonedDateTime.now(ZoneOffset.UTC), 0, events.toTypedArray())
            OCPPService2.logger.info("Replaying ${events.size} NotifyEvent(s) queued offline")
            val response = try {
                OCPPService2.instance?.sendRequestAndWaitForResponse(request, NotifyEventResponse::class.java)
            } catch (e: Exception) {
                OCPPService2.logger.error("Replaying queued NotifyEvent(s) failed", e)
                null
            }
            // A null response, whether from a failure or from no OCPPService2 instance, puts the
            // batch back at the front, ahead of events queued meanwhile, keeping the original
            // order.
            if (response == null) {
                synchronized(pendingNotifyEvents) { pendingNotifyEvents.addAll(0, events) }
            }
        }
    }

    /**
     * Clears both sets so the next reading beyond the limit raises the alert again.
     */
    fun resetAlertingState(monitorId: Int) {
        alertingMonitors.remove(monitorId)
        alertingConnectors.removeAll { it.first == monitorId }
    }

    /**
     * currentValue and isTransactionRelated only appear in the debug log. The five-argument
     * sendThresholdAlert is launched with false, where the clearing path in checkThresholdMonitors
     * passes true.
     */
    fun sendThresholdAlert(
        connectorId: Int,
        monitor: VariableMonitoringStorage.StoredMonitorEntry,
        currentValue: Double,
        actualValueStr: String,
        isTransactionRelated: Boolean,
        trigger: EventTriggerEnum
    ) {
        OCPPService2.logger.debug("Threshold alert: monitor=${monitor.assignedId}, value=$currentValue, transactionRelated=$isTransactionRelated")
        onAlertTriggered(monitor.assignedId)
        scope.launch { sendThresholdAlert(monitor, connectorId, trigger, actualValueStr, false) }
    }

    /**
     * Checks the threshold monitors of the EVSE's Power, Current and Voltage against a reading:
     * a value beyond the limit raises an alert once; a return within it sends a cleared event.
     */
    fun checkThresholdMonitors(connectorId: Int, value: MeterInfo) {
        // Works on a snapshot, so storage changes during the loop do not affect this pass.
        for (entry in VariableMonitoringStorage.getAllMonitors()) {
            val vm = entry.variableMonitoring
            if (vm.type != MonitorEnum.UpperThreshold && vm.type != MonitorEnum.LowerThreshold) continue
            val evseId = entry.component.evse?.id
            // A monitor without EVSE applies to every connector.
            if (evseId != null && evseId != connectorId) continue
            // Power is scaled by 1000 before comparison; for example 7.4 becomes 7400.0 against
            // the limit. Other variable names skip the monitor.
            val reading = when (entry.variable.name) {
                "Power" -> value.power * 1000.0
                "Current" -> value.current
                "Voltage" -> value.voltage
                else -> continue
            }
            val limit = vm.value ?: continue
            // A reading equal to the limit counts as within it for both threshold types.
            val beyond = if (vm.type == MonitorEnum.UpperThreshold) reading > limit else reading < limit
            val id = entry.assignedId
            val key = id to connectorId
            // add returns false while the pair is already alerting, so an alert fires only on the
            // first reading beyond the limit. Example: 8000, 8100, 7000 against an upper limit of
            // 7500 send one alert, then one cleared event.
            if (beyond && alertingConnectors.add(key)) {
                alertingMonitors.add(id)
                sendThresholdAlert(connectorId, entry, reading, reading.toString(), false, EventTriggerEnum.Alerting)
            } else if (!beyond && alertingConnectors.remove(key)) {
                // The monitor id stays in alertingMonitors while any other connector still alerts
                // on it.
                if (alertingConnectors.none { it.first == id }) alertingMonitors.remove(id)
                scope.launch { sendThresholdAlert(entry, connectorId, EventTriggerEnum.Alerting, reading.toString(), true) }
            }
        }
    }

    /** Reports a connector's new AvailabilityState when a Delta monitor watches it. */
    fun checkAvailabilityStateMonitors(connectorId: Int, newState: String) {
        // Any single match is enough, so several matching monitors still produce one event per
        // call.
        val watched = VariableMonitoringStorage.getAllMonitors().any {
            it.variableMonitoring.type == MonitorEnum.Delta &&
                it.component.name == "Connector" && it.variable.name == "AvailabilityState" &&
                (it.component.evse?.id == null || it.component.evse?.id == connectorId)
        }
        if (watched) {
            scope.launch { sendConnectorAvailabilityStateDelta(connectorId, newState) }
        }
    }

    /** Sends a hard-wired notification for a component/variable, on the EVSE when evseSpecific. */
    fun triggerHardWiredEvent(
        evseId: Int,
        componentName: String,
        variableName: String,
        actualValue: String,
        evseSpecific: Boolean
    ) {
        // evseId is always passed on, but the component carries an EVSE only when evseSpecific.
        val component = Component(componentName)
        if (evseSpecific) component.evse = EVSE(evseId)
        scope.launch {
            sendHardWiredEvent(evseId, null, EventTriggerEnum.Alerting, actualValue, component, Variable(variableName), 0)
        }
    }

    fun triggerInitialHardWiredEventIfNeeded() {
        if (initialHardWiredEventJob?.isActive == true) return
        // The fully qualified name calls the package-level function; the bare name would resolve
        // to this member and launch itself again.
        initialHardWiredEventJob = scope.launch { com.drarotor.androidtcu.ocpp2.utils.triggerInitialHardWiredEventIfNeeded() }
    }

    /**
     * Clearing the field lets the next trigger start a fresh job.
     */
    fun cancelInitialHardWiredEvent() {
        initialHardWiredEventJob?.cancel()
        initialHardWiredEventJob = null
    }

    /**
     * True when matching, with the same criteria and component/variable filters as the report,
     * finds at least one monitor.
     */
    fun hasMatchingMonitors(
        coreConfig: OCPP2ConfigBean,
        monitoringCriteria: List<MonitorEnum>?,
        componentVariable: List<ComponentVariable>?
    ): Boolean = matching(monitoringCriteria, componentVariable).isNotEmpty()

    fun generateNotifyMonitoringReportRequest(
        coreConfig: OCPP2ConfigBean,
        requestId: Int,
        monitoringCriteria: List<MonitorEnum>?,
        componentVariable: List<ComponentVariable>?
    ): NotifyMonitoringReportRequest {
        // Groups by component name, EVSE id and variable name, so two monitors on EVSE 1 Power
        // become one MonitoringData with two entries. Instances are not part of the key, and each
        // group takes its first entry's component and variable.
        val monitors = matching(monitoringCriteria, componentVariable)
            .groupBy { Triple(it.component.name, it.component.evse?.id, it.variable.name) }
            .values.map { group ->
                MonitoringData(group[0].component, group[0].variable, group.map { it.variableMonitoring }.toTypedArray())
            }
        // Sent as a single report: sequence number 0 and tbc false.
        val request = NotifyMonitoringReportRequest(requestId, 0, ZonedDateTime.now(ZoneOffset.UTC))
        request.monitor = monitors.toTypedArray()
        request.tbc = false
        return request
    }

    /**
     * The type filter comes first. A pair without EVSE matches any EVSE, and a null variable
     * matches every variable of the component. Example: Connector with no variable selects all
     * Connector monitors.
     */
    private fun matching(
        monitoringCriteria: List<MonitorEnum>?,
        componentVariable: List<ComponentVariable>?
    ): List<VariableMonitoringStorage.StoredMonitorEntry> =
        VariableMonitoringStorage.getMonitorsByCriteria(monitoringCriteria).filter { entry ->
            componentVariable.isNullOrEmpty() || componentVariable.any { cv ->
                cv.component.name == entry.component.name &&
                    (cv.component.evse?.id == null || cv.component.evse?.id == entry.component.evse?.id) &&
                    (cv.variable == null || cv.variable.name == entry.variable.name)
            }
        }
}
