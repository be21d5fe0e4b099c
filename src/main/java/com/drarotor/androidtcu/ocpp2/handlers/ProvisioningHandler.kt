/*
 * Answers the OCPP 2.0.1 provisioning requests from the CSMS: base and custom reports, variable
 * reads and writes, resets and network profile changes. Each handler loads the configuration bean
 * from MmkvUtils and edits that copy. It writes the copy back with
 * MmkvUtils.setOCPP2Configuration, so edits stay local until that write. GetVariables and
 * SetVariables pass every item through the same chain of private checks (component, variable,
 * attribute type, then format or access) before getVariableValue reads or setVariableValue writes
 * a field. Reports, reboots, reconnects and monitor alerts run on coroutines after the response
 * returns. An upgrade accepted by SetNetworkProfile stays pending until an OnIdle reset applies
 * it.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import com.fasterxml.jackson.databind.ObjectMapper
import com.drarotor.androidtcu.ocpp2.OCPPService2
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.utils.DiagnosticsObject
import com.drarotor.androidtcu.ocpp2.utils.ProvisioningObject
import com.drarotor.androidtcu.ocpp2.utils.VariableMonitoringStorage
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.SecurityErrorException
import eu.chargetime.ocpp.v201.feature.function.ClientProvisioningEventHandler
import eu.chargetime.ocpp.v201.feature.function.ClientProvisioningFunction
import eu.chargetime.ocpp.v201.model.messages.GetBaseReportRequest
import eu.chargetime.ocpp.v201.model.messages.GetBaseReportResponse
import eu.chargetime.ocpp.v201.model.messages.GetReportRequest
import eu.chargetime.ocpp.v201.model.messages.GetReportResponse
import eu.chargetime.ocpp.v201.model.messages.GetVariablesRequest
import eu.chargetime.ocpp.v201.model.messages.GetVariablesResponse
import eu.chargetime.ocpp.v201.model.messages.ResetRequest
import eu.chargetime.ocpp.v201.model.messages.ResetResponse
import eu.chargetime.ocpp.v201.model.messages.SetNetworkProfileRequest
import eu.chargetime.ocpp.v201.model.messages.SetNetworkProfileResponse
import eu.chargetime.ocpp.v201.model.messages.SetVariablesRequest
import eu.chargetime.ocpp.v201.model.messages.SetVariablesResponse
import eu.chargetime.ocpp.v201.model.types.AttributeEnum
import eu.chargetime.ocpp.v201.model.types.BootReasonEnum
import eu.chargetime.ocpp.v201.model.types.Component
import eu.chargetime.ocpp.v201.model.types.ComponentCriterionEnum
import eu.chargetime.ocpp.v201.model.types.EventTriggerEnum
import eu.chargetime.ocpp.v201.model.types.GenericDeviceModelStatusEnum
import eu.chargetime.ocpp.v201.model.types.GetVariableResult
import eu.chargetime.ocpp.v201.model.types.GetVariableStatusEnum
import eu.chargetime.ocpp.v201.model.types.MonitorEnum
import eu.chargetime.ocpp.v201.model.types.OCPPVersionEnum
import eu.chargetime.ocpp.v201.model.types.RegistrationStatusEnum
import eu.chargetime.ocpp.v201.model.types.ReportBaseEnum
import eu.chargetime.ocpp.v201.model.types.ResetEnum
import eu.chargetime.ocpp.v201.model.types.ResetStatusEnum
import eu.chargetime.ocpp.v201.model.types.SetNetworkProfileStatusEnum
import eu.chargetime.ocpp.v201.model.types.SetVariableResult
import eu.chargetime.ocpp.v201.model.types.SetVariableStatusEnum
import eu.chargetime.ocpp.v201.model.types.StatusInfo
import eu.chargetime.ocpp.v201.model.types.Variable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob

/**
 * Holds the provisioning callbacks and the private helpers they share. ocppService is the link to
 * the running service: the handlers use its coreConfigFlow for EVSE reset permission, its
 * refreshCoreConfig after configuration writes, and its recreateClientAndReconnect after a
 * BasicAuthPassword change. Static state such as boot status, transaction state, user info and
 * pending-reset flags is read and written on OCPPService2 directly.
 */
class ProvisioningHandler(val ocppService: OCPPService2) : BaseOCPPHandler() {
    /**
     * Shared scope for the background work this class launches: EVSE and station resets, reboots,
     * monitor alert checks and the delayed reconnect. Because of the SupervisorJob, a failing
     * child does not cancel the scope or its sibling jobs. Dispatchers.Default moves that work off
     * the thread that delivered the request. GetReport notifications are the exception: that
     * handler starts its own IO scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * The provisioning feature object built around an anonymous ClientProvisioningEventHandler.
     * Each override receives one decoded CSMS request and returns the response object to send
     * back. A method that throws, like the boot guard in GetBaseReport, produces no normal
     * response. Every override first calls setReceivedRequest from the base handler and only then
     * validates.
     */
    val clientProvisioning =
        ClientProvisioningFunction(object : ClientProvisioningEventHandler {

            // Handles GetBaseReport. A Rejected boot status stops the handler with an exception.
            // Otherwise one of the three supported report bases triggers the NotifyReport sending,
            // and any other base gets NotSupported. The returned status only reflects whether the
            // report base was recognised, not whether the reports were delivered.
            override fun handleGetBaseReportRequest(request: GetBaseReportRequest): GetBaseReportResponse {
                // The request is recorded before the boot guard below. A request that ends in a
                // SecurityErrorException has therefore still been registered with the base
                // handler.
                setReceivedRequest(request)

                logger.debug("Received GetBaseReportRequest: {}", request)

                // 启动保护：Boot 未被接受时记录错误，被 CSMS Rejected 时抛出安全异常
                if (!OCPPService2.bootSuccess) {
                    // The guard has two levels. While boot has not succeeded, every GetBaseReport
                    // is logged at error level. The call is refused only when the CSMS answered
                    // the boot with Rejected. With any other status, for example Pending,
                    // execution goes on and the report is still generated.
                    logger.error("Rejecting GetBaseReportRequest before boot accepted, status={}", OCPPService2.bootStatus)
                    if (OCPPService2.bootStatus == RegistrationStatusEnum.Rejected) {
                        // Throwing here means no GetBaseReportResponse is built. The exception
                        // propagates to whatever invoked the handler.
                        throw SecurityErrorException("Charging Station is rejected by CSMS")
                    }
                }

                // Declared without a value and assigned exactly once in either branch below, so
                // the compiler checks that both paths set it before the response is built.
                var status: GenericDeviceModelStatusEnum
                val reportBase = request.reportBase
                // The configuration snapshot is passed to the report sender, so the report
                // reflects the stored configuration at the moment this request arrives.
                val config = MmkvUtils.getOCPP2Configuration()
                // A missing device number does not stop the report. The literal fallback
                // identifier is used as the charge point id instead.
                val chargePointId = MmkvUtils.getDeviceNumber() ?: "UnknownChargePoint"

                // 支持的 reportBase：FullInventory / ConfigurationInventory / SummaryInventory
                if (reportBase == ReportBaseEnum.FullInventory ||
                    reportBase == ReportBaseEnum.ConfigurationInventory ||
                    reportBase == ReportBaseEnum.SummaryInventory
                ) {
                    val requestId = request.requestId
                    // This call runs on the handler's own thread before the response object is
                    // created. The CSMS therefore gets the Accepted response only after
                    // sendNotifyReportRequest2 returns. requestId is forwarded so the
                    // notifications can be matched to this request. The report base is passed
                    // through unchanged, so the sender decides how Full, Configuration and Summary
                    // inventories differ.
                    ProvisioningObject.sendNotifyReportRequest2(
                        ocppService,
                        requestId,
                        chargePointId,
                        config,
                        reportBase
                    )
                    status = GenericDeviceModelStatusEnum.Accepted
                } else {
                    // Any other ReportBaseEnum value falls here. Nothing is sent, and the response
                    // status is NotSupported.
                    logger.warn("Unsupported reportBase: $reportBase")
                    status = GenericDeviceModelStatusEnum.NotSupported
                }

                // NotSupported 时构造的 StatusInfo 并未附加到响应
                val statusInfo: StatusInfo? = if (status == GenericDeviceModelStatusEnum.NotSupported) {
                    StatusInfo("UnsupportedParam")
                } else null
                // Only the status goes into the response. No request id or status info is
                // attached.
                val response = GetBaseReportResponse(status)
                return response
            }

            // Handles GetReport in four stages. Two criteria rules can answer NotSupported. Empty
            // filters answer EmptyResultSet. A synchronous preview decides between Accepted and
            // EmptyResultSet. When the preview has data, an asynchronous job sends the
            // NotifyReport messages after the response has been returned.
            override fun handleGetReportRequest(request: GetReportRequest): GetReportResponse {
                setReceivedRequest(request)
                logger.debug("Received GetReportRequest: {}", request)

                val config = MmkvUtils.getOCPP2Configuration()
                val requestId = request.requestId
                // Absent arrays become empty lists, so the rules below treat a missing field and
                // an empty array the same way.
                val componentCriteria = request.componentCriteria?.toList() ?: emptyList()
                val componentVariables = request.componentVariable?.toList() ?: emptyList()

                // 支持的 availability criteria（用于 NotSupported 判断）
                val supportedAvailabilityCriteria = listOf(
                    ComponentCriterionEnum.Active,
                    ComponentCriterionEnum.Enabled,
                    ComponentCriterionEnum.Problem
                )

                // 规则 A：仅有 Available 且 componentVariable 为空 → NotSupported
                if (componentCriteria.contains(ComponentCriterionEnum.Available) &&
                    componentCriteria.size == 1 &&
                    componentVariables.isEmpty()
                ) {
                    // Rule A fires only when Available is the single criterion and no
                    // componentVariable is given. Example: criteria [Available] with no variables
                    // returns NotSupported. [Available, Active] has size 2 and falls through. So
                    // does [Available] together with a componentVariable list.
                    logger.warn("Pure Available criteria with no variables → returning NotSupporte")
                    return GetReportResponse(GenericDeviceModelStatusEnum.NotSupported)
                }

                // 规则 B：criteria 中含有 Active/Enabled/Problem/Available 以外的值 → NotSupported
                if (componentCriteria.isNotEmpty()) {
                    // A criterion passes when it is Active, Enabled, Problem or Available. One
                    // criterion outside that set makes the whole request NotSupported, even when
                    // the other criteria are allowed. The check only runs when criteria were
                    // supplied.
                    val hasUnsupportedCriteria = componentCriteria.any { criterion ->
                        criterion !in supportedAvailabilityCriteria && criterion != ComponentCriterionEnum.Available
                    }
                    if (hasUnsupportedCriteria) {
                        logger.warn("Unsupported componentCriteria: $componentCriteria → returning NotSupported")
                        return GetReportResponse(GenericDeviceModelStatusEnum.NotSupported)
                    }
                }

                // componentCriteria 和 componentVariable 都为空 → EmptyResultSet
                if (componentCriteria.isEmpty() && componentVariables.isEmpty()) {
                    // With neither criteria nor variables there is nothing to filter by, so the
                    // handler answers EmptyResultSet without building any report data.
                    logger.info("Both componentCriteria and componentVariable are empty → EmptyResultSet")
                    return GetReportResponse(GenericDeviceModelStatusEnum.EmptyResultSet)
                }

                // 先预览符合 criteria/variables 的 reportData，无数据时返回 EmptyResultSet
                val previewReportData = ProvisioningObject.buildReportDataForGetReport(config, componentCriteria, componentVariables)

                // The preview uses the same config, criteria and variables that the asynchronous
                // job receives. An empty preview answers EmptyResultSet and no job is started. The
                // preview is computed synchronously, so large configurations delay the response by
                // the time needed to build it.
                val status = if (previewReportData.isEmpty()) {
                    logger.info("No matching reportData for GetReport requestId=$requestId → returning EmptyResultSet")
                    GenericDeviceModelStatusEnum.EmptyResultSet
                } else {
                    logger.info("GetReport Accepted (requestId=$requestId), starting async NotifyReport generation")
                    GenericDeviceModelStatusEnum.Accepted
                }

                // The response is fixed here, before any notification is sent, so the CSMS always
                // sees the status before the first NotifyReport.
                val response = GetReportResponse(status)

                // 仅在 Accepted 时异步生成并发送 NotifyReport
                if (status == GenericDeviceModelStatusEnum.Accepted) {
                    // The job runs on a new CoroutineScope on Dispatchers.IO, not on the class's
                    // supervised scope. Its lifetime is therefore not tied to that scope. The
                    // handler returns the response without waiting for it.
                    // this@ProvisioningHandler passes the outer handler instead of the anonymous
                    // event-handler object. The criteria and variables are the same list copies
                    // used for the preview.
                    CoroutineScope(Dispatchers.IO).launch {
                        sendGetReportNotifications(
                            handler = this@ProvisioningHandler,
                            request = request,
                            componentCriteria = componentCriteria,
                            componentVariables = componentVariables,
                            config = config,
                            requestId = requestId
                        )
                    }
                }

                return response
            }


            // Handles GetVariables. Each requested item is checked in a fixed order: component,
            // variable, attribute type, write-only, then value lookup. The first failing check
            // decides that item's status. One result is produced per requested item, in request
            // order, and a failed item does not affect the others.
            override fun handleGetVariablesRequest(request: GetVariablesRequest): GetVariablesResponse {
                setReceivedRequest(request)

                // A new ObjectMapper serialises the whole request on every call. The JSON string
                // is built before logger.debug runs, so this cost is paid even when debug logging
                // is disabled.
                val objectMapper = ObjectMapper()
                val json = objectMapper.writeValueAsString(request)
                logger.debug("Received GetVariablesRequest: {}", json)

                // The configuration is read once for the whole request, so all items see the same
                // snapshot.
                val config = MmkvUtils.getOCPP2Configuration()

                val results = request.getVariableData.map { data ->
                    val component = data.component
                    val variable = data.variable
                    // A missing attributeType counts as Actual, and a missing variable instance
                    // becomes the empty string. Example: a TariffCostCtrlr Enabled item with no
                    // instance reaches getVariableValue with instance "", matches neither "Tariff"
                    // nor "Cost", and ends up Rejected.
                    val attributeType = data.attributeType ?: AttributeEnum.Actual
                    val instance = data.variable.instance ?: ""

                    // 执行验证逻辑
                    val status: GetVariableStatusEnum
                    val attributeValue: String?

                    when {
                        // 1. 检查组件是否存在（包括自定义组件）
                        !isValidComponent(component, config) -> {
                            // Unknown components short-circuit the chain. variable and attribute
                            // checks are not run, and the result carries no value.
                            logger.warn("Unknown component: {}", component.name)
                            status = GetVariableStatusEnum.UnknownComponent
                            attributeValue = null
                            GetVariableResult(status, component, variable)
                                .withAttributeType(attributeType)
                        }

                        // 2. 检查变量是否存在
                        !isValidVariable(variable, component, config) -> {
                            // A name that is valid for one component can be unknown for another.
                            // isValidVariable checks the name against the list for this component
                            // only.
                            logger.warn("Unknown variable: {} for component {}", variable.name, component.name)
                            status = GetVariableStatusEnum.UnknownVariable
                            attributeValue = null
                            GetVariableResult(status, component, variable)
                                .withAttributeType(attributeType)
                        }

                        // 3. 检查属性类型是否支持
                        !isSupportedAttributeType(attributeType, variable, component) -> {
                            logger.warn(
                                "Unsupported attribute type: {} for variable {} in component {}",
                                attributeType, variable.name, component.name
                            )
                            // Raised, for example, when HeartbeatInterval is requested with
                            // attributeType Target, because isSupportedAttributeType allows only
                            // Actual for that variable.
                            status = GetVariableStatusEnum.NotSupportedAttributeType
                            attributeValue = null
                            GetVariableResult(status, component, variable)
                                .withAttributeType(attributeType)
                        }

                        // 4. 检查是否为只写变量
                        isWriteOnlyVariable(variable, component) -> {
                            // Only SecurityCtrlr BasicAuthPassword is write-only, so reading it is
                            // always Rejected and its value never appears in a GetVariables
                            // result.
                            logger.warn("Write-only variable: {} in component {}", variable.name, component.name)
                            status = GetVariableStatusEnum.Rejected
                            attributeValue = null
                            GetVariableResult(status, component, variable)
                                .withAttributeType(attributeType)
                        }

                        // 5. 获取变量值
                        else -> {
                            // A null from getVariableValue means the component, variable and
                            // instance combination has no readable value, and it becomes Rejected.
                            // Example: OCPPCommCtrlr MessageAttempts with no instance passes every
                            // earlier check but returns null, because only the "TransactionEvent"
                            // instance is mapped.
                            attributeValue = getVariableValue(config, component, variable, attributeType, instance)
                            status = if (attributeValue != null) GetVariableStatusEnum.Accepted else GetVariableStatusEnum.Rejected
                            GetVariableResult(status, component, variable)
                                .withAttributeType(attributeType)
                                .withAttributeValue(attributeValue)
                        }
                    }
                }.toTypedArray()

                val response = GetVariablesResponse(results)
                return response
            }

            // Handles Reset. An EVSE-specific reset first needs explicit permission in the core
            // config flow. The handler then clears availability and the pending firmware-download
            // flag, and branches on Immediate versus OnIdle and on whether a transaction is
            // running. Reboots run asynchronously on the shared scope, so Accepted is returned
            // before any reset work starts.
            override fun handleResetRequest(request: ResetRequest): ResetResponse {
                setReceivedRequest(request)

                logger.debug("Received ResetRequest: {}", request)

                // Transaction state is read once. Every branch below, and the asynchronous reset
                // that receives it, works from this snapshot even if a transaction starts or stops
                // in the meantime.
                val anyInTransaction = OCPPService2.anyInTransaction

                val ocpp2SaveInfo = MmkvUtils.getOCPP2SaveInfo()

                val isEvseSpecific = request.evseId != null
                // The key format matches the allowReset map. Example: evseId 2 gives "EVSE2". A
                // station-wide reset has no key and skips the permission check.
                val evseKey = if (isEvseSpecific) "EVSE${request.evseId}" else ""

                // 检查 EVSE 是否被允许重启
                val config = MmkvUtils.getOCPP2Configuration()
                if (isEvseSpecific) {
                    // Permission is read from ocppService.coreConfigFlow, not from the stored
                    // configuration. This links to the end of handleSetVariablesRequest, which
                    // puts allowReset entries into that flow after saving the configuration.
                    val allowReset = ocppService.coreConfigFlow.value.allowReset[evseKey]
                    logger.info("EVSE Reset check → allowReset[$evseKey] = $allowReset")
                    // Both a missing entry (null) and an explicit false are refused. Only a stored
                    // true lets an EVSE reset continue.
                    if (allowReset != true) {
                        // 未显式允许则拒绝
                        logger.info("EVSE Reset → not explicitly enabled, returning Rejected")
                        return ResetResponse(ResetStatusEnum.Rejected)
                    }
                }

                // 任何 Reset 都把所有 EVSE 恢复为可用
                OCPPService2.userInfoList.forEach { it.isAvailability = true }

                // This line and the availability loop just before it run for every request that
                // gets past the EVSE permission check, before the reset type is examined. They
                // also run for a type that ends up Rejected in the else branch below.
                OCPPService2.firmwareUpdateDownloadScheduled = false   // 重启前清除

                val status: ResetStatusEnum
                when (request.type) {
                    ResetEnum.Immediate -> {
                        // An immediate EVSE reset does not change the stored boot reason. It hands
                        // the transaction snapshot and the request to resetWithEvse on the shared
                        // scope and answers Accepted at once.
                        if (isEvseSpecific) {
                            // EVSE 级 Reset：异步执行，直接返回 Accepted
                            scope.launch { resetWithEvse(anyInTransaction, request) }
                            status = ResetStatusEnum.Accepted
                        } else {
                            // 站级 Reset：记录重启原因并异步执行重启
                            ocpp2SaveInfo.bootReason = BootReasonEnum.RemoteReset
                            // The boot reason is written to storage before the reboot coroutine is
                            // launched. That makes RemoteReset the stored value by the time
                            // resetImmediately runs.
                            MmkvUtils.setOCPP2SaveInfo(ocpp2SaveInfo)
                            logger.info("Immediate Reset → Accepted and execute reboot")
                            // resetImmediately receives the transaction snapshot, so an ongoing
                            // transaction at request time is known to the reboot path.
                            scope.launch { resetImmediately(anyInTransaction) }
                            status = ResetStatusEnum.Accepted
                        }
                    }

                    ResetEnum.OnIdle -> {
                        // OnIdle during a transaction is answered with Scheduled instead of being
                        // run now.
                        if (anyInTransaction) {
                            if (isEvseSpecific) {
                                // For an EVSE-specific OnIdle reset during a transaction, only the
                                // Scheduled status is returned. No flag and no boot reason are
                                // recorded by this handler.
                                status = ResetStatusEnum.Scheduled
                            } else {
                                ocpp2SaveInfo.bootReason = BootReasonEnum.ScheduledReset
                                MmkvUtils.setOCPP2SaveInfo(ocpp2SaveInfo)
                                logger.info("OnIdle Reset with ongoing transaction → Scheduled")
                                // The station-wide case stores ScheduledReset as the boot reason
                                // and raises hasPendingOnIdleReset on OCPPService2. That flag is
                                // how the pending reset is remembered after this method returns.
                                OCPPService2.hasPendingOnIdleReset = true
                                status = ResetStatusEnum.Scheduled
                            }
                        } else {
                            // 有待生效的安全等级升级时先应用
                            if (config.pendingSecurityProfileUpgrade) {
                                // Within this class, this is the only call to
                                // applySecurityProfileUpgrade. A pending upgrade accepted earlier
                                // by SetNetworkProfile therefore takes effect only through an
                                // OnIdle reset with no transaction running, and it is applied
                                // before the EVSE or station reboot starts.
                                applySecurityProfileUpgrade(config)
                            }

                            // With no transaction, an EVSE-specific OnIdle reset goes to
                            // resetWithEvseOnIdle on the shared scope and is answered Accepted.
                            if (isEvseSpecific) {
                                // EVSE 级 OnIdle Reset 异步执行
                                scope.launch { resetWithEvseOnIdle(request) }
                                status = ResetStatusEnum.Accepted
                            } else {
                                // 无事务 → Accepted + 立即重启
                                ocpp2SaveInfo.bootReason = BootReasonEnum.RemoteReset
                                MmkvUtils.setOCPP2SaveInfo(ocpp2SaveInfo)
                                logger.info("OnIdle Reset without transaction → Accepted and execute reboot")
                                // Unlike the Immediate branch, this path calls executeReboot
                                // directly and passes no transaction snapshot, because no
                                // transaction was running at the check above.
                                scope.launch { executeReboot() }
                                status = ResetStatusEnum.Accepted
                            }
                        }
                    }

                    else -> {
                        // Any ResetEnum value other than Immediate and OnIdle is Rejected. The
                        // availability and firmware flags changed above stay changed.
                        logger.warn("Unsupported Reset type: ${request.type}")
                        status = ResetStatusEnum.Rejected
                    }
                }

                val response = ResetResponse(status)
                return response
            }

            // Handles SetNetworkProfile. It rejects slots outside 0..10, non-OCPP20 versions and
            // security profile downgrades. It records an upgrade as pending, stores the profile in
            // the slot with a chosen root certificate hash, and may update the previous and active
            // profile indexes. Everything is persisted in a single write at the end.
            override fun handleSetNetworkProfileRequest(request: SetNetworkProfileRequest): SetNetworkProfileResponse {
                setReceivedRequest(request)
                logger.debug("Received SetNetworkProfileRequest: {}", request)

                // 验证配置槽位（允许 0..10）
                if (request.configurationSlot < 0 || request.configurationSlot > 10) {
                    // Example: slot 11 or -1 is rejected here, before the configuration is even
                    // loaded.
                    logger.warn("Invalid slot: ${request.configurationSlot}")
                    return SetNetworkProfileResponse(SetNetworkProfileStatusEnum.Rejected)
                }

                val connectionData = request.connectionData
                // Only OCPP20 connection data is stored. Any other version gets Rejected and
                // leaves the configuration untouched.
                if (connectionData.ocppVersion != OCPPVersionEnum.OCPP20) {
                    logger.warn("Unsupported version: ${connectionData.ocppVersion}")
                    return SetNetworkProfileResponse(SetNetworkProfileStatusEnum.Rejected)
                }

                // Security Profile 禁止降级：newProfile < currentProfile → Rejected
                val config = MmkvUtils.getOCPP2Configuration()
                val currentProfile = config.securityProfile
                val newProfile = connectionData.securityProfile

                // Example: current profile 2 and requested 1 gives Rejected, and nothing is
                // stored. A null securityProfile skips both the downgrade and the upgrade checks.
                if (newProfile != null && newProfile < currentProfile) {
                    logger.info("Security Profile Downgrade Rejected: $currentProfile → $newProfile (slot=${request.configurationSlot})")
                    return SetNetworkProfileResponse(SetNetworkProfileStatusEnum.Rejected)
                }

                // 升级 Security Profile：记录为待生效，在 Reset 时应用
                if (newProfile != null && newProfile > config.securityProfile) {
                    // Example: current 2 and requested 3 sets targetSecurityProfile to 3 and marks
                    // the upgrade pending. securityProfile itself stays 2 until
                    // applySecurityProfileUpgrade runs during an OnIdle reset. An equal profile
                    // leaves the pending state unchanged.
                    config.targetSecurityProfile = newProfile
                    config.pendingSecurityProfileUpgrade = true
                    logger.info("Security Profile Upgrade Scheduled: ${config.securityProfile} → $newProfile (slot=${request.configurationSlot})")
                }

                // The profile currently stored in this slot, or null for an unused slot. Only its
                // associatedRootCertificateHash is consulted below.
                val validKey = config.networkProfiles[request.configurationSlot]

                // 自动关联证书：本次会话安装过根证书且该槽位尚未关联时，关联最新安装的证书
                val associatedHash = if (config.additionalRootCertificateCheck && 
                    config.installedRootCertificates.isNotEmpty() && 
                    OCPPService2.certificateInstalledThisSession &&
                    validKey?.associatedRootCertificateHash == null) {
                    // 使用最新安装的证书（取最后一个）
                    val latestHash = config.installedRootCertificates.keys.lastOrNull()
                    // A new hash is linked only when four conditions hold: the additional root
                    // check is enabled, some root certificate is installed, one was installed
                    // during this session, and the slot has no hash yet. The chosen key is the
                    // last one in the installedRootCertificates map's iteration order. In every
                    // other case the slot keeps its existing hash, or null.
                    logger.info("Associating latest root certificate ($latestHash) with slot ${request.configurationSlot} for new profile")
                    latestHash
                } else {
                    // 使用现有关联或null（表示使用系统默认证书）
                    validKey?.associatedRootCertificateHash
                }
                
                // A null hash is only logged here. The constructor below stores it as is.
                if (associatedHash != null) {
                    logger.info("Associating network profile slot ${request.configurationSlot} with root certificate hash: $associatedHash")
                } else {
                    logger.info("Slot ${request.configurationSlot} will use system default root certificate (no associated hash)")
                }

                // The new profile replaces whatever the slot held. From the old profile only the
                // certificate hash survives, through associatedHash. Enum values are stored by
                // their names, and a missing interface or transport is stored as null.
                val networkProfile = OCPP2ConfigBean.NetworkProfile(
                    connectionData.ocppCsmsUrl,
                    connectionData.messageTimeout.toInt(),
                    connectionData.ocppVersion.name,
                    connectionData.securityProfile.toInt(),
                    connectionData.ocppInterface?.name,
                    connectionData.ocppTransport?.name,
                    associatedHash  // 使用自动关联逻辑决定的hash
                )
                // The slot is written into the in-memory map only. The map reaches storage with
                // the setOCPP2Configuration call at the end of this method.
                config.networkProfiles[request.configurationSlot] = networkProfile

                // 切换前保存旧的 activeNetworkProfile（仅在尚未保存时）
                if (config.activeNetworkProfile != request.configurationSlot &&
                    config.previousActiveNetworkProfile == null) {
                    // The previous index is captured only once, while it is still null. Example:
                    // active 0, set slot 2 stores previous 0. A later set of slot 3 keeps previous
                    // at 0, because the field is already filled.
                    config.previousActiveNetworkProfile = config.activeNetworkProfile
                    logger.info("Saving previous activeNetworkProfile ${config.activeNetworkProfile} before switching to slot ${request.configurationSlot}")
                }

                // 槽位位于 priority 首位时设为 activeNetworkProfile
                if (config.networkConfigurationPriority.firstOrNull() == request.configurationSlot) {
                    // Activation depends only on priority. Example: with priority [2, 0], setting
                    // slot 2 makes it active. Setting slot 0 leaves the active profile unchanged.
                    // An empty priority list never activates a slot here.
                    config.activeNetworkProfile = request.configurationSlot
                }

                // One write persists the slot, the pending upgrade fields, the previous index and
                // the active index together.
                MmkvUtils.setOCPP2Configuration(config)
                return SetNetworkProfileResponse(SetNetworkProfileStatusEnum.Accepted)
            }

            // Handles SetVariables. It validates each item in order (component, variable,
            // attribute type, value format, read-only), writes accepted values into one shared
            // configuration copy through setVariableValue, and queues monitor checks for
            // successful writes. Afterwards it persists the configuration with allowReset entries
            // stripped, and then gives those entries back to memory and the core config flow.
            override fun handleSetVariablesRequest(request: SetVariablesRequest): SetVariablesResponse {
                setReceivedRequest(request)

                // 打印原始 JSON
                val objectMapper = ObjectMapper()
                val json = objectMapper.writeValueAsString(request)
                logger.debug("Received SetVariablesRequest: {}", json)

                // All items mutate this one object. Most writes are stored only by the save after
                // the loop. NetworkConfigurationPriority and BasicAuthPassword also store the
                // configuration themselves, and those saves include every edit made by earlier
                // items.
                val config = MmkvUtils.getOCPP2Configuration()
                val requestedVariables = request.setVariableData.map {
                    val component = it.component
                    val variable = it.variable
                    val attributeType = it.attributeType ?: AttributeEnum.Actual
                    Triple(component, variable, attributeType)
                }.toSet()

                // Items are processed in request order, so a later item can observe edits made to
                // config by an earlier one, for example the priority checks reading
                // networkProfiles.
                val results = request.setVariableData.map { data ->
                    val component = data.component
                    val variable = data.variable
                    val attributeType = data.attributeType ?: AttributeEnum.Actual
                    val attributeValue = data.attributeValue
                    // A missing variable instance becomes "". setVariableValue treats that as the
                    // default instance, for example for ClockCtrlr TimeOffset.
                    val instance = data.variable.instance ?: ""

                    // 执行验证逻辑
                    val status: SetVariableStatusEnum

                    val statusInfo: StatusInfo?

                    when {
                        // 1. 检查组件是否存在（包括自定义组件）
                        !isValidComponent(component, config) -> {
                            logger.warn("Unknown component: {}", component.name)
                            status = SetVariableStatusEnum.UnknownComponent
                            statusInfo = null

                            SetVariableResult(status, component, variable)
                                .withAttributeType(attributeType)

                        }

                        // 2. 检查变量是否存在
                        !isValidVariable(variable, component, config) -> {
                            logger.warn("Unknown variable: {} for component {}", variable.name, component.name)
                            status = SetVariableStatusEnum.UnknownVariable
                            statusInfo = null

                            SetVariableResult(status, component, variable)
                                .withAttributeType(attributeType)

                        }

                        // 3. 检查属性类型是否支持
                        !isSupportedAttributeType(attributeType, variable, component) -> {
                            logger.warn(
                                "Unsupported attribute type: {} for variable {} in component {}",
                                attributeType, variable.name, component.name
                            )
                            status = SetVariableStatusEnum.NotSupportedAttributeType
                            statusInfo = null

                            SetVariableResult(status, component, variable)
                                .withAttributeType(attributeType)

                        }

                        // 4. 检查值格式是否有效
                        !isValidValueFormat(attributeValue, variable, component, config) -> {
                            // The format check runs before the read-only check. A read-only
                            // variable sent with an invalid value is therefore reported as
                            // Rejected with InvalidFormat, not ReadOnly.
                            logger.warn(
                                "Invalid value format: {} for variable {} in component {}",
                                attributeValue, variable.name, component.name
                            )
                            status = SetVariableStatusEnum.Rejected
                            statusInfo = StatusInfo("InvalidFormat")

                            SetVariableResult(status, component, variable)
                                .withAttributeType(attributeType)
                                .withAttributeStatusInfo(statusInfo)

                        }

                        // 5. 检查是否为只读变量
                        isReadOnlyVariable(variable, component) -> {
                            // Read-only items are refused with a ReadOnly status info and never
                            // reach setVariableValue.
                            logger.warn("Read-only variable: {} in component {}", variable.name, component.name)
                            status = SetVariableStatusEnum.Rejected
                            statusInfo = StatusInfo("ReadOnly")


                            SetVariableResult(status, component, variable)
                                .withAttributeType(attributeType)
                                .withAttributeStatusInfo(statusInfo)

                        }

                        // 6. 设置变量值
                        else -> {
                            // Only the else branch writes. Rejected gets the TechnicalError status
                            // info. Accepted and RebootRequired, the other statuses
                            // setVariableValue can return, carry no status info.
                            status = setVariableValue(config, component, variable, attributeType, attributeValue, instance)
                            statusInfo = when (status) {
                                SetVariableStatusEnum.Rejected -> StatusInfo("TechnicalError")
                                else -> null
                            }
                            // The error log prints the submitted value, except for the write-only
                            // BasicAuthPassword, whose value is replaced by an empty string.
                            if (status == SetVariableStatusEnum.Rejected) {
                                // 设置变量失败，记录详细日志
                                logger.error("Failed to set variable: ${variable.name} in component ${component.name}, value=${if (isWriteOnlyVariable(variable, component)) "" else attributeValue}, reason=TechnicalError")
                            } else {
                                // 异步检查监控规则，按需触发 NotifyEventRequest
                                scope.launch { checkAndTriggerMonitorAlert(component, variable, attributeValue) }
                            }
                            SetVariableResult(status, component, variable)
                                .withAttributeType(attributeType)
                                .withAttributeStatusInfo(statusInfo)

                        }
                    }
                }.toTypedArray()

                val resets = config.allowReset
                // A copy of allowReset is taken before the map is cleared. The copy restores the
                // entries after saving.
                val resetsCopy = HashMap(resets)   // 复制一份 allowReset

                // Clearing before the save means the stored configuration holds no allowReset
                // entries from this write. The entries live on only in memory and in the core
                // config flow.
                config.allowReset.clear()          // 保存前清空 allowReset
                MmkvUtils.setOCPP2Configuration(config)  // 落库
                // The in-memory bean gets its entries back after persisting, so they are still
                // available to later code that uses this object.
                config.allowReset.putAll(resetsCopy)      // 保存后写回内存中的配置
                // The refresh comes before the putAll below. The entries are added to whatever map
                // coreConfigFlow holds after the refresh, which is the map handleResetRequest
                // reads.
                ocppService.refreshCoreConfig()
                if (resetsCopy.isNotEmpty()) {
                    // With an empty copy nothing is added, and the flow keeps whatever the refresh
                    // produced.
                    ocppService.coreConfigFlow.value.allowReset.putAll(resetsCopy)
                }

                val response = SetVariablesResponse(results)
                // 打印响应 JSON
                val jsonOut = objectMapper.writeValueAsString(response)
                // The full response is serialised with the same mapper as the request and logged
                // at info level. Results carry statuses only, not submitted values.
                logger.info("SetVariablesResponse: {}", jsonOut)
                return response

            }

        })

    /**
     * Decides whether a component name exists. The fixed controller names are always valid,
     * whatever the configuration holds. ChargingStation, EVSE and Connector are valid only when
     * config.available has a matching key. Any other name, or a null name, is invalid and gives
     * UnknownComponent.
     */
    private fun isValidComponent(component: Component, config: OCPP2ConfigBean): Boolean {
        val name = component.name ?: return false
        return when {
            name == "OCPPCommCtrlr" ||
                    name == "AlignedDataCtrlr" ||
                    name == "ClockCtrlr" ||
                    name == "ConnectedEV" ||
                    name == "AuthCacheCtrlr" ||
                    name == "AuthCtrlr" ||
                    name == "LocalAuthListCtrlr" ||
                    name == "SecurityCtrlr" ||
                    name == "MonitoringCtrlr" ||
                    name == "DisplayMessageCtrlr" ||
                    name == "TxCtrlr" ||
                    name == "ISO15118Ctrlr" ||
                    name == "SmartChargingCtrlr" ||
                    name == "ReservationCtrlr" ||
                    name == "DeviceDataCtrlr" ||
                    name == "SampledDataCtrlr" ||
                    name == "TariffCostCtrlr" -> true

            name == "ChargingStation" -> config.available.containsKey("ChargingStation")
            // The key suffix comes from component.instance, or from the evse id when there is no
            // instance. Example: an EVSE component with evse id 1 and no instance looks up
            // "EVSE1".
            name == "EVSE" -> config.available.containsKey("EVSE${component.instance ?: component.evse?.id}")
            name == "Connector" -> config.available.containsKey("Connector${component.instance ?: component.evse?.id}")
            else -> false
        }
    }


    /**
     * Checks the variable name against a fixed list per component. Names are matched exactly and
     * are case-sensitive. A component without a list returns false. ChargingStation, EVSE and
     * Connector share one list, so a name such as AllowReset passes for a Connector here. Whether
     * it can then be read or written is decided later by getVariableValue or setVariableValue.
     */
    private fun isValidVariable(variable: Variable, component: Component, config: OCPP2ConfigBean): Boolean {
        val name = variable.name
        return when (component.name) {
            "OCPPCommCtrlr" -> name in listOf(
                "ActiveNetworkProfile",
                "AllowNewSessionsPendingFirmwareUpdate",
                "UnableToInstallDuringTransaction",
                "DefaultMessageTimeout",
                "MessageTimeout",
                "FileTransferProtocols",
                "HeartbeatInterval",
                "NetworkConfigurationPriority",
                "NetworkProfileConnectionAttempts",
                "OfflineThreshold",
                "QueueAllMessages",
                "MessageAttempts",
                "MessageAttemptInterval",
                "UnlockOnEVSideDisconnect",
                "ResetRetries",
                "MessageFieldLength",
                "PublicKeyWithSignedMeterValue",
                "RetryBackOffWaitMinimum",
                "RetryBackOffRandomRange",
                "RetryBackOffRepeatTimes"
            )

            "ChargingStation", "EVSE", "Connector" -> name in listOf(
                "Available",
                "AvailabilityState",
                "AllowReset",
                "ConnectorType",
                "PhaseRotation",
                "SupplyPhases",
                "Power",
                "ISO15118EvseId",
                "AllowNewSessionsPendingFirmwareUpdate",
                "UnableToInstallDuringTransaction"
            )

            "AlignedDataCtrlr" -> name in listOf(
                "Enabled",
                "Available",
                "Measurands",
                "Interval",
                "SendDuringIdle",
                "SignReadings",
                "TxEndedMeasurands",
                "TxEndedInterval"
            )

            "ClockCtrlr" -> name in listOf(
                "DateTime",
                "NtpSource",
                "NtpServerUri",
                "TimeOffset",
                "NextTimeOffsetTransitionDateTime",
                "TimeSource",
                "TimeZone",
                "TimeAdjustmentReportingThreshold"
            )

            "ConnectedEV" -> name in listOf(
                "ProtocolSupportedByEV", "ProtocolAgreed"
            )

            "AuthCacheCtrlr" -> name in listOf(
                "Enabled", "Available", "LifeTime", "Storage", "Policy", "DisablePostAuthorize"
            )

            "AuthCtrlr" -> name in listOf(
                "Enabled",
                "AdditionalInfoItemsPerMessage",
                "OfflineTxForUnknownIdEnabled",
                "AuthorizeRemoteStart",
                "LocalAuthorizeOffline",
                "LocalPreAuthorize",
                "MasterPassGroupId",
                "DisableRemoteAuthorization"
            )

            "LocalAuthListCtrlr" -> name in listOf(
                "Enabled",
                "Entries",
                "Available",
                "ItemsPerMessage",
                "BytesPerMessage",
                "Storage",
                "DisablePostAuthorize",
                "SupportsExpiryDateTime"
            )

            "SecurityCtrlr" -> name in listOf(
                "BasicAuthPassword",
                "Identity",
                "OrganizationName",
                "CertificateEntries",
                "SecurityProfile",
                "AdditionalRootCertificateCheck",
                "MaxCertificateChainSize",
                "CertSigningWaitMinimum",
                "CertSigningRepeatTimes"
            )

            "MonitoringCtrlr" -> name in listOf(
                "Enabled",
                "Available",
                "ItemsPerMessage",
                "BytesPerMessage",
                "OfflineQueuingSeverity",
                "ActiveMonitoringBase",
                "ActiveMonitoringLevel",
                "MonitoringBaseValuesList"
            )

            "DisplayMessageCtrlr" -> name in listOf(
                "Enabled",
                "Available",
                "DisplayMessages",
                "SupportedFormats",
                "SupportedPriorities"
            )

            "TxCtrlr" -> name in listOf(
                "EVConnectionTimeOut",
                "StopTxOnEVSideDisconnect",
                "TxBeforeAcceptedEnabled",
                "TxStartPoint",
                "TxStopPoint",
                "MaxEnergyOnInvalidId",
                "StopTxOnInvalidId"
            )

            "ISO15118Ctrlr" -> name in listOf(
                "CentralContractValidationAllowed",
                "ContractValidationOffline",
                "PnCEnabled",
                "V2GCertificateInstallationEnabled",
                "ContractCertificateInstallationEnabled",
                "RequestMeteringReceipt",
                "SeccId",
                "CountryName",
                "OrganizationName"
            )

            "SmartChargingCtrlr" -> name in listOf(
                "Enabled",
                "Available",
                "ACPhaseSwitchingSupported",
                "ProfileStackLevel",
                "RateUnit",
                "PeriodsPerSchedule",
                "ExternalControlSignalsEnabled",
                "NotifyChargingLimitWithSchedules",
                "Phases3to1",
                "Entries",
                "LimitChangeSignificance"
            )

            "ReservationCtrlr" -> name in listOf(
                "Enabled",
                "Available",
                "NonEvseSpecific"
            )

            "DeviceDataCtrlr" -> name in listOf(
                "ItemsPerMessage",
                "BytesPerMessage",
                "ConfigurationValueSize",
                "ReportingValueSize"
            )

            "SampledDataCtrlr" -> name in listOf(
                "Enabled",
                "Available",
                "SignReadings",
                "TxEndedMeasurands",
                "TxEndedInterval",
                "TxStartedMeasurands",
                "TxUpdatedMeasurands",
                "TxUpdatedInterval",
                "RegisterValuesWithoutPhases"
            )

            "TariffCostCtrlr" -> name in listOf(
                "Enabled",
                "Available",
                "TariffFallbackMessage",
                "TotalCostFallbackMessage",
                "Currency"
            )

            else -> false
        }
    }

    /**
     * Allows only Actual, Target, MinSet and MaxSet. Variables in the special set accept only
     * Actual, and every other valid variable accepts all four. The special set is matched by
     * variable name alone, so "Available" is restricted to Actual on every component.
     */
    private fun isSupportedAttributeType(attributeType: AttributeEnum, variable: Variable, component: Component): Boolean {
        val validAttributes = listOf(AttributeEnum.Actual, AttributeEnum.Target, AttributeEnum.MinSet, AttributeEnum.MaxSet)
        if (attributeType !in validAttributes) {
            return false
        }
        // 以下变量仅支持 Actual 类型
        val specialVariables = setOf(
            "OfflineThreshold",                    // OCPPCommCtrlr
            "HeartbeatInterval",                   // OCPPCommCtrlr
            "MessageAttempts",                     // OCPPCommCtrlr
            "MessageAttemptInterval",              // OCPPCommCtrlr
            "NetworkProfileConnectionAttempts",    // OCPPCommCtrlr
            "ActiveNetworkProfile",                // OCPPCommCtrlr
            "DefaultMessageTimeout",               // OCPPCommCtrlr
            "FileTransferProtocols",               // OCPPCommCtrlr
            "MessageFieldLength",                  // OCPPCommCtrlr
            "ResetRetries",                        // OCPPCommCtrlr
            "UnlockOnEVSideDisconnect",            // OCPPCommCtrlr
            "TxStartPoint",                        // TxCtrlr
            "TxStopPoint",                         // TxCtrlr
            "Available",                           // ChargingStation / EVSE / Connector 等
            "Storage",                             // AuthCacheCtrlr / LocalAuthListCtrlr
            "Entries",                             // LocalAuthListCtrlr / SmartChargingCtrlr
            "DisplayMessages",                     // DisplayMessageCtrlr
            "ActiveMonitoringLevel",               // MonitoringCtrlr
            "ActiveMonitoringBase"                 // MonitoringCtrlr
        )

        // 如果是特殊变量，仅支持 Actual 类型
        if (variable.name in specialVariables) {
            // Example: HeartbeatInterval with Target returns false, giving
            // NotSupportedAttributeType. HeartbeatInterval with Actual returns true.
            return attributeType == AttributeEnum.Actual
        }

        return true
    }

    /**
     * Exactly one pair counts as write-only. It is used three times: it refuses reads in
     * GetVariables, masks the value in the SetVariables error log, and blanks the value in monitor
     * alerts.
     */
    private fun isWriteOnlyVariable(variable: Variable, component: Component): Boolean {
        return component.name == "SecurityCtrlr" && variable.name == "BasicAuthPassword"
    }

    /**
     * Public entry point, launched on the shared scope after each successful SetVariables write.
     * It looks up the monitors registered for the component and variable, decides per monitor type
     * whether the new value triggers it, and sends a threshold alert through DiagnosticsObject for
     * each match. All failures are caught and logged, so the caller's coroutine never fails.
     */
    fun checkAndTriggerMonitorAlert(component: Component, variable: Variable, newValue: String) {
        try {
            // 检查该变量是否有监控规则
            val monitors = VariableMonitoringStorage.getMonitorsByComponentVariable(
                component, variable
            )

            // A variable without monitors ends the check here, and nothing is sent.
            if (monitors.isEmpty()) {
                logger.debug("checkAndTriggerMonitorAlert: no monitors for {}:{}", component.name, variable.name)
                return
            }

            logger.info("checkAndTriggerMonitorAlert: found {} monitors for {}:{}", monitors.size, component.name, variable.name)

            // 对于只写变量（如 BasicAuthPassword），用空字符串代替 nominalValue
            val isWriteOnly = isWriteOnlyVariable(variable, component)
            // The nominal value is the submitted text for normal variables and an empty string for
            // the write-only password, so the secret never appears in the alert.
            val nominalValue = if (isWriteOnly) "" else newValue

            for (entry in monitors) {
                val monitorId = entry.assignedId
                val monitoring = entry.variableMonitoring
                logger.info("Evaluating monitor: id=$monitorId, type=${monitoring.type}, severity=${monitoring.severity}, baseline=${monitoring.value}")
                
                // Decides whether a monitor fires. Example with baseline 80: UpperThreshold fires
                // for "85" but not for "80", because the comparison is strict. LowerThreshold with
                // 10 fires for "10", because it uses less-or-equal. Non-numeric text never fires a
                // threshold monitor. Monitor types other than these three never fire.
                val shouldTrigger = when (monitoring.type) {
                    MonitorEnum.UpperThreshold -> {
                        // 只写变量不做阈值比较
                        if (isWriteOnly) {
                            false
                        } else {
                            try {
                                val newNum = newValue.toDouble()
                                val threshold = monitoring.value
                                newNum > threshold
                            } catch (e: NumberFormatException) {
                                false
                            }
                        }
                    }
                    MonitorEnum.LowerThreshold -> {
                        // 只写变量不做阈值比较
                        if (isWriteOnly) {
                            false
                        } else {
                            try {
                                val newNum = newValue.toDouble()
                                val threshold = monitoring.value
                                newNum <= threshold
                            } catch (e: NumberFormatException) {
                                false
                            }
                        }
                    }
                    MonitorEnum.Delta -> {
                        // 只写变量不做比较，直接发送通知（值为空）
                        if (isWriteOnly) {
                            true
                        } else {
                            try {
                                val newNum = newValue.toDouble()
                                val baseline = monitoring.value
                                // Delta here is a strict inequality against the stored value, not
                                // a magnitude check. Example with baseline 5.0: "5" does not fire,
                                // "5.1" fires. Text that does not parse as a number, such as
                                // "abc", always fires.
                                newNum != baseline
                            } catch (e: NumberFormatException) {
                                // 无法解析为数字时视为已变化
                                true
                            }
                        }
                    }
                    else -> false
                }
                // When a monitor fires, the EVSE id comes from the component's evse. Components
                // without one, such as controllers, report EVSE 0.
                if (shouldTrigger) {
                    logger.info("Monitor triggered: id=$monitorId, type=${monitoring.type}, triggering NotifyEventRequest")

                    // 获取EVSE ID（取自组件的 evse，缺省为 0）
                    val evseId = component.evse?.id ?: 0

                    // The numeric value sent is 0.0 for the write-only variable or for text that
                    // does not parse. The nominal string still carries the original text, except
                    // for the password.
                    try {
                        // 转换 newValue 为 double（只写变量或无法解析时为 0.0）
                        val newVal = if (isWriteOnly) {
                            0.0
                        } else {
                            try {
                                newValue.toDouble()
                            } catch (e: NumberFormatException) {
                                0.0
                            }
                        }
                        
                        // 根据监控类型选择触发原因
                        val triggerReason = when (monitoring.type) {
                            MonitorEnum.UpperThreshold, MonitorEnum.LowerThreshold -> EventTriggerEnum.Alerting
                            MonitorEnum.Delta -> EventTriggerEnum.Delta
                            else -> EventTriggerEnum.Delta
                        }
                        
                        // Threshold monitors report Alerting, and Delta and any other type report
                        // Delta. Alerts are always flagged as not related to a transaction.
                        DiagnosticsObject.sendThresholdAlert(evseId, entry, newVal, nominalValue, isTransactionRelated = false, trigger = triggerReason)
                    } catch (e: Exception) {
                        // A failure while sending one alert is logged, and the loop continues with
                        // the remaining monitors.
                        logger.error("Failed to send NotifyEventRequest for monitor $monitorId: ${e.message}", e)
                    }
                }
            }
        } catch (e: Exception) {
            // Catches failures from the monitor lookup and anything else outside the inner catch,
            // so the caller's coroutine never fails.
            logger.error("Error in checkAndTriggerMonitorAlert: ${e.message}", e)
        }
    }

    /**
     * Lists the component and variable pairs that SetVariables refuses as read-only. Pairs not
     * listed return false. That does not guarantee setVariableValue can write them: every
     * Connector variable missing from this list still ends up Rejected there, with TechnicalError
     * instead of ReadOnly.
     */
    private fun isReadOnlyVariable(variable: Variable, component: Component): Boolean {
        val comp = component.name
        val varName = variable.name

        return when {
            // ---------------- OCPPCommCtrlr ----------------
            comp == "OCPPCommCtrlr" && (
                    varName == "ActiveNetworkProfile" ||
                            varName == "DefaultMessageTimeout" ||
                            varName == "MessageTimeout" ||
                            varName == "FileTransferProtocols"
                    ) -> true

            // （其余可写：NetworkConfigurationPriority / NetworkProfileConnectionAttempts / HeartbeatInterval
            //  / MessageAttempts / MessageAttemptInterval / ResetRetries / UnlockOnEVSideDisconnect
            //  / QueueAllMessages / UnableToInstallDuringTransaction / RetryBackOff* / PublicKeyWithSignedMeterValue）

            // ---------------- DeviceDataCtrlr ----------------
            comp == "DeviceDataCtrlr" && (
                    varName == "ItemsPerMessage" ||
                            varName == "BytesPerMessage" ||
                            varName == "ConfigurationValueSize" ||
                            varName == "ReportingValueSize"
                    ) -> true

            // ---------------- ClockCtrlr ----------------
            comp == "ClockCtrlr" && (
                    varName == "DateTime" // CSMS 无法修改
                    ) -> true

            // ---------------- SecurityCtrlr ----------------
            comp == "SecurityCtrlr" && (
                    varName == "CertificateEntries" ||
                            varName == "SecurityProfile" ||
                            varName == "AdditionalRootCertificateCheck" ||
                            varName == "MaxCertificateChainSize"
                    ) -> true

            // 其余可写：BasicAuthPassword / Identity / OrganizationName
            // / CertSigningWaitMinimum / CertSigningRepeatTimes

            // ---------------- AuthCtrlr ----------------
            comp == "AuthCtrlr" && (
                    varName == "AdditionalInfoItemsPerMessage"
                    // 其余可写：Enabled / OfflineTxForUnknownIdEnabled / AuthorizeRemoteStart / LocalAuthorizeOffline
                    // / LocalPreAuthorize / MasterPassGroupId / DisableRemoteAuthorization
                    ) -> true

            // ---------------- AuthCacheCtrlr ----------------
            comp == "AuthCacheCtrlr" && (
                    varName == "Available" ||
                            varName == "Storage"
                    // 其余可写：Enabled / LifeTime / Policy / DisablePostAuthorize
                    ) -> true

            // ---------------- LocalAuthListCtrlr ----------------
            comp == "LocalAuthListCtrlr" && (
                    varName == "Entries" ||
                            varName == "Available" ||
                            varName == "ItemsPerMessage" ||
                            varName == "BytesPerMessage" ||
                            varName == "Storage" ||
                            varName == "SupportsExpiryDateTime"
                    ) -> true

            // 其余可写：Enabled / DisablePostAuthorize

            // ---------------- SmartChargingCtrlr ----------------
            comp == "SmartChargingCtrlr" && (
                    varName == "Available" ||
                            varName == "ACPhaseSwitchingSupported" ||
                            varName == "ProfileStackLevel" ||
                            varName == "RateUnit" ||
                            varName == "PeriodsPerSchedule" ||
                            varName == "Phases3to1" ||
                            varName == "Entries"
                    ) -> true

            // 其余可写：Enabled / ExternalControlSignalsEnabled / NotifyChargingLimitWithSchedules
            // / LimitChangeSignificance

            // ---------------- TariffCostCtrlr ----------------
            comp == "TariffCostCtrlr" && (
                    varName == "Available"
                    // 其余可写：Enabled / TariffFallbackMessage / TotalCostFallbackMessage / Currency
                    ) -> true

            // ---------------- MonitoringCtrlr ----------------
            comp == "MonitoringCtrlr" && (
                    varName == "Available" ||
                            varName == "ItemsPerMessage" ||
                            varName == "BytesPerMessage" ||
                            varName == "ActiveMonitoringBase" ||
                            varName == "ActiveMonitoringLevel" ||
                            varName == "MonitoringBaseValuesList"
                    ) -> true

            // 其余可写：Enabled / OfflineQueuingSeverity

            // ---------------- DisplayMessageCtrlr ----------------
            comp == "DisplayMessageCtrlr" && (
                    varName == "Available" ||
                            varName == "DisplayMessages"
                    ) -> true

            // 其余可写：Enabled / SupportedPriorities / SupportedFormats

            // ---------------- ChargingStation / EVSE / Connector ----------------
            // ChargingStation
            comp == "ChargingStation" && (
                    varName == "Available" ||
                            varName == "AvailabilityState"
                    // 其余可写：AllowNewSessionsPendingFirmwareUpdate / UnableToInstallDuringTransaction / PhaseRotation
                    ) -> true

            // Connector
            comp == "Connector" && (
                    varName == "Available" ||
                            varName == "AvailabilityState" ||
                            varName == "ConnectorType" ||
                            varName == "SupplyPhases"
                    ) -> true

            // EVSE
            comp == "EVSE" && (
                    varName == "Available" ||
                            varName == "AvailabilityState"||
                            varName == "AllowReset" ||
                            varName == "Power"
                    // 其余可写：ISO15118EvseId
                    ) -> true

            // ---------------- AlignedDataCtrlr / SampledDataCtrlr ----------------
            // 均不在只读列表

            // ---------------- TxCtrlr ----------------
            // 不在只读列表

            // ---------------- ReservationCtrlr ----------------
            // 不在只读列表

            // ---------------- ISO15118Ctrlr ----------------
            // 不在只读列表

            // ---------------- ConnectedEV ----------------
            comp == "ConnectedEV" && (
                    varName == "ProtocolSupportedByEV" ||
                            varName == "ProtocolAgreed"
                    ) -> true

            else -> false
        }
    }

    /**
     * Returns the stored value of one variable as text, or null when there is none. The handler
     * turns null into Rejected. Per-EVSE and per-connector maps are keyed by the component name
     * plus the variable's instance. Lists are joined with commas, and some variables pick a
     * different field depending on the instance. attributeType does not take part in the lookup.
     */
    private fun getVariableValue(
        config: OCPP2ConfigBean,
        component: Component,
        variable: Variable,
        attributeType: AttributeEnum,
        instance: String
    ): String? {
        val name = variable.name
        // A component without a name yields null, which the caller reports as Rejected.
        // isValidComponent already refuses that case first.
        val comp = component.name ?: return null

        return when (comp) {

            // ---------------- Charging Station ----------------
            "ChargingStation" -> when (name) {
                "Available" -> config.available["ChargingStation"].toString()
                "AvailabilityState" -> config.availabilityState["ChargingStation"]
                "AllowNewSessionsPendingFirmwareUpdate" -> config.allowNewSessionsPendingFirmwareUpdate.toString()
                "UnableToInstallDuringTransaction" -> config.unableToInstallDuringTransaction.toString()
                "PhaseRotation" -> config.phaseRotation["ChargingStation"]
                "SupplyPhases" -> config.supplyPhases["ChargingStation"]?.toString()
                else -> null
            }

            // ---------------- EVSE ----------------
            "EVSE" -> when (name) {
                "Available" -> config.available["EVSE$instance"]?.toString()
                "AvailabilityState" -> config.availabilityState["EVSE$instance"]
                "AllowReset" -> config.allowReset["EVSE$instance"]?.toString()
                "ISO15118EvseId" -> config.iso15118EvseId["EVSE$instance"]
                "Power" -> config.power["EVSE$instance"]?.toString()
                else -> null
            }

            // ---------------- Connector ----------------
            "Connector" -> when (name) {
                "Available" -> config.available["Connector$instance"]?.toString()
                "AvailabilityState" -> config.availabilityState["Connector$instance"]
                "ConnectorType" -> config.connectorType["Connector$instance"]
                "SupplyPhases" -> config.supplyPhases["Connector$instance"]?.toString()
                else -> null
            }

            // ---------------- OCPPCommCtrlr ----------------
            "OCPPCommCtrlr" -> when (name) {

                "ActiveNetworkProfile" -> config.activeNetworkProfile.toString()

                // ---- MessageTimeout / DefaultMessageTimeout 分流处理 ----
                "MessageTimeout" -> when (instance) {
                    "Default" -> config.defaultMessageTimeout.toString()
                    else -> null
                }
                "DefaultMessageTimeout" -> config.defaultMessageTimeout.toString()

                "FileTransferProtocols" -> config.fileTransferProtocols.joinToString(",")
                "HeartbeatInterval" -> config.heartbeatInterval.toString()

                "NetworkConfigurationPriority" -> config.networkConfigurationPriority.joinToString(",")
                "NetworkProfileConnectionAttempts" -> config.networkProfileConnectionAttempts.toString()
                "OfflineThreshold" -> config.offlineThreshold.toString()
                "QueueAllMessages" -> config.queueAllMessages.toString()
                "UnableToInstallDuringTransaction" -> config.unableToInstallDuringTransaction.toString()

                // ---- MessageAttempts / MessageAttemptInterval 按 instance 分流 ----
                "MessageAttempts" -> when (instance) {
                    "TransactionEvent" -> config.messageAttemptsTransactionEvent.toString()
                    else -> null
                }
                "MessageAttemptInterval" -> when (instance) {
                    "TransactionEvent" -> config.messageAttemptIntervalTransactionEvent.toString()
                    else -> null
                }

                "ResetRetries" -> config.resetRetries.toString()
                "UnlockOnEVSideDisconnect" -> config.unlockOnEVSideDisconnect.toString()

                "RetryBackOffWaitMinimum" -> config.retryBackOffWaitMinimum.toString()
                "RetryBackOffRandomRange" -> config.retryBackOffRandomRange.toString()
                "RetryBackOffRepeatTimes" -> config.retryBackOffRepeatTimes.toString()

                "PublicKeyWithSignedMeterValue" -> config.publicKeyWithSignedMeterValue // "Never" / "OncePerTransaction" / "EveryMeterValue"

                "AllowNewSessionsPendingFirmwareUpdate" -> config.allowNewSessionsPendingFirmwareUpdate.toString()
                "MessageFieldLength" -> config.messageFieldLength.entries.joinToString(",") { (k, v) -> "$k=$v" }

                else -> null
            }

            // ---------------- DeviceDataCtrlr ----------------
            "DeviceDataCtrlr" -> when (name) {
                // 按 instance 区分 GetVariables/GetReport/SetVariables
                "ItemsPerMessage" -> when (instance) {
                    "SetVariables" -> config.itemsPerMessageSetVariables.toString()
                    "GetVariables" -> config.itemsPerMessageGetVariables.toString()
                    "GetReport" -> config.itemsPerMessageGetReport.toString()
                    else -> config.itemsPerMessageGetVariables.toString() // 默认使用 GetVariables
                }
                "BytesPerMessage" -> when (instance) {
                    "SetVariables" -> config.bytesPerMessageSetVariables.toString()
                    "GetVariables" -> config.bytesPerMessageGetVariables.toString()
                    "GetReport" -> config.bytesPerMessageGetReport.toString()
                    else -> null // 其他 instance 不支持
                }
                "ConfigurationValueSize" -> config.configurationValueSize.toString()
                "ReportingValueSize" -> config.reportingValueSize.toString()
                else -> null
            }


            // ---------------- ClockCtrlr ----------------
            "ClockCtrlr" -> when (name) {
                "DateTime" -> config.dateTime.toString()  // 只读
                "NextTimeOffsetTransitionDateTime" -> config.nextTimeOffsetTransitionDateTime
                "TimeOffset" -> when (instance) {
                    "NextTransition" -> config.timeOffsetNextTransition
                    else -> config.timeOffset
                }
                "TimeSource" -> config.timeSource.joinToString(",")
                "NtpSource" -> config.ntpSource
                "NtpServerUri" -> config.ntpServerUri.joinToString(",")
                "TimeZone" -> config.timeZone
                "TimeAdjustmentReportingThreshold" -> config.timeAdjustmentReportingThreshold.toString()
                else -> null
            }

            // ---------------- AuthCacheCtrlr ----------------
            "AuthCacheCtrlr" -> when (name) {
                "Available" -> config.authCacheAvailable.toString()
                "Enabled" -> config.authCacheEnabled.toString()
                "LifeTime" -> config.authCacheLifeTime.toString()
                "Storage" -> config.authCacheStorage.toString()  // 只读
                "Policy" -> config.authCachePolicy               // 可写：LRU / LFU / FIFO / CUSTOM
                "DisablePostAuthorize" -> config.authCacheDisablePostAuthorize.toString()
                else -> null
            }

            // ---------------- AuthCtrlr ----------------
            "AuthCtrlr" -> when (name) {
                "AdditionalInfoItemsPerMessage" -> config.additionalInfoItemsPerMessage.toString() // 只读
                "Enabled" -> config.authEnabled.toString()
                "OfflineTxForUnknownIdEnabled" -> config.offlineTxForUnknownIdEnabled.toString()
                "AuthorizeRemoteStart" -> config.authorizeRemoteStart.toString()
                "LocalAuthorizeOffline" -> config.localAuthorizeOffline.toString()
                "LocalPreAuthorize" -> config.localPreAuthorize.toString()
                "MasterPassGroupId" -> config.masterPassGroupId                   // String 可写
                "DisableRemoteAuthorization" -> config.disableRemoteAuthorization.toString()
                else -> null
            }

            // ---------------- AlignedDataCtrlr ----------------
            "AlignedDataCtrlr" -> when (name) {
                "Available" -> config.alignedDataAvailable.toString()       // 是否可用
                "Interval" -> config.alignedDataInterval.toString()         // 可写：整型
                "Enabled" -> config.alignedDataEnabled.toString()           // 可写：布尔
                "SignReadings" -> config.alignedDataSignReadings.toString() // 可写：布尔

                // 可写：计量项列表（CSV 字符串）
                "Measurands" -> config.alignedDataMeasurands.joinToString(",")
                // 可写：交易结束时的计量项列表（CSV 字符串）
                "TxEndedMeasurands" -> config.alignedDataTxEndedMeasurands.joinToString(",")
                // 可写：交易结束时的发送间隔（整型）
                "TxEndedInterval" -> config.alignedDataTxEndedInterval.toString()
                // 可写：空闲时也周期性发送对齐数据
                "SendDuringIdle" -> config.alignedDataSendDuringIdle.toString()

                else -> null
            }

            // ---------------- ConnectedEV ----------------
            "ConnectedEV" -> when (name) {
                // 只读：直接以 instance 作为 key 查询
                "ProtocolSupportedByEV" -> {
                    // The instance itself is the key. A variable with no instance looks up "".
                    val idStr = instance
                    config.protocolSupportedByEV[idStr]
                }

                "ProtocolAgreed" -> config.protocolAgreed

                else -> null
            }

            // ---------------- LocalAuthListCtrlr ----------------
            "LocalAuthListCtrlr" -> when (name) {
                "Enabled" -> config.localAuthListEnabled.toString()
                "Entries" -> config.localAuthListEntries.toString()
                "Available" -> config.localAuthListAvailable.toString()
                "Storage" -> config.localAuthListStorage.toString()
                "ItemsPerMessage" -> config.itemsPerMessageSendLocalList.toString() // 只读
                "BytesPerMessage" -> config.bytesPerMessageSendLocalList.toString() // 只读
                "DisablePostAuthorize" -> config.localAuthListDisablePostAuthorize.toString()
                "SupportsExpiryDateTime" -> config.localAuthListSupportsExpiryDateTime.toString()
                else ->  null
            }

            // ---------------- SecurityCtrlr ----------------
            "SecurityCtrlr" -> when (name) {
                "CertificateEntries" -> config.certificateEntries.toString()
                "CertSigningWaitMinimum" -> config.certSigningWaitMinimum.toString()
                "CertSigningRepeatTimes" -> config.certSigningRepeatTimes.toString()
                "AdditionalRootCertificateCheck" -> config.additionalRootCertificateCheck.toString()
                "MaxCertificateChainSize" -> config.maxCertificateChainSize.toString()
                "Identity" -> config.identity
                "SecurityProfile" -> config.securityProfile.toString()
                "OrganizationName" -> config.organizationName
                else -> null
            }

            // ---------------- MonitoringCtrlr ----------------
            "MonitoringCtrlr" -> when (name) {
                "Enabled" -> config.monitoringEnabled.toString()
                "Available" -> config.monitoringAvailable.toString()

                "ItemsPerMessage" -> when (instance) {
                    "SetVariableMonitoring" -> config.itemsPerMessageSetVariableMonitoring.toString()
                    "ClearVariableMonitoring" -> config.itemsPerMessageClearVariableMonitoring.toString()
                    else -> null
                }
                "BytesPerMessage" -> when (instance) {
                    "SetVariableMonitoring" -> config.bytesPerMessageSetVariableMonitoring.toString()
                    "ClearVariableMonitoring" -> config.bytesPerMessageClearVariableMonitoring.toString()
                    else -> null
                }

                "OfflineQueuingSeverity" -> config.offlineMonitoringEventQueuingSeverity.toString()

                "ActiveMonitoringBase" -> config.activeMonitoringBase
                "ActiveMonitoringLevel" -> config.activeMonitoringLevel.toString()
                "MonitoringBaseValuesList" -> config.monitoringBaseValuesList

                else -> null
            }

            // ---------------- DisplayMessageCtrlr ----------------
            "DisplayMessageCtrlr" -> when (name) {
                "Enabled" -> config.displayMessageEnabled.toString()
                "Available" -> config.displayMessageAvailable.toString()
                "DisplayMessages" -> config.numberOfDisplayMessages.toString()
                "SupportedFormats" -> config.displayMessageSupportedFormats.joinToString(",")   // 可写
                "SupportedPriorities" -> config.displayMessageSupportedPriorities.joinToString(",") // 可写
                else -> null
            }

            // ---------------- TxCtrlr ----------------
            "TxCtrlr" -> when (name) {
                "EVConnectionTimeOut" -> config.evConnectionTimeOut.toString()
                "StopTxOnEVSideDisconnect" -> config.stopTxOnEVSideDisconnect.toString()
                "TxBeforeAcceptedEnabled" -> config.txBeforeAcceptedEnabled.toString()
                "TxStartPoint" -> config.txStartPoint.joinToString(",")                     // 逗号分隔
                "TxStopPoint" -> config.txStopPoint.joinToString(",")                       // 逗号分隔
                "MaxEnergyOnInvalidId" -> config.maxEnergyOnInvalidId.toString()
                "StopTxOnInvalidId" -> config.stopTxOnInvalidId.toString()
                else -> null
            }

            // ---------------- TariffCostCtrlr ----------------
            "TariffCostCtrlr" -> when (name) {
                "Available" -> when (instance) {
                    "Tariff" -> config.tariffAvailable.toString()
                    "Cost" -> config.costAvailable.toString()
                    else -> null
                }

                "Enabled" -> when (instance) {
                    "Tariff" -> config.tariffEnabled.toString()
                    "Cost" -> config.costEnabled.toString()
                    else -> null
                }

                "Currency" -> config.currency                                  // String
                "TariffFallbackMessage" -> config.tariffFallbackMessage        // String
                "TotalCostFallbackMessage" -> config.totalCostFallbackMessage  // String
                else -> null
            }

            // ---------------- ISO15118Ctrlr ----------------
            "ISO15118Ctrlr" -> when (name) {
                "CentralContractValidationAllowed" -> config.centralContractValidationAllowed.toString()
                "ContractValidationOffline" -> config.contractValidationOffline.toString()
                "PnCEnabled" -> config.iso15118PnCEnabled.toString()
                "V2GCertificateInstallationEnabled" -> config.iso15118V2GCertificateInstallationEnabled.toString()
                "ContractCertificateInstallationEnabled" -> config.iso15118ContractCertificateInstallationEnabled.toString()
                "RequestMeteringReceipt" -> config.iso15118RequestMeteringReceipt.toString()
                "SeccId" -> config.iso15118SeccId
                "CountryName" -> config.iso15118CountryName
                "OrganizationName" -> config.iso15118OrganizationName
                else -> null
            }

            // ---------------- ReservationCtrlr ----------------
            "ReservationCtrlr" -> when (name) {
                "Enabled" -> config.reservationEnabled.toString()
                "Available" -> config.reservationAvailable.toString()
                "NonEvseSpecific" -> config.reservationNonEvseSpecific.toString()
                else -> null
            }

            // ---------------- SmartChargingCtrlr ----------------
            "SmartChargingCtrlr" -> when (name) {
                "ACPhaseSwitchingSupported" -> config.acPhaseSwitchingSupported.toString()   // 只读
                "Available" -> config.smartChargingAvailable.toString()                      // 只读：是否可用
                "Enabled" -> config.smartChargingEnabled.toString()                          // 可写
                "ExternalControlSignalsEnabled" -> config.externalControlSignalsEnabled.toString() // 可写
                "LimitChangeSignificance" -> config.limitChangeSignificance.toString()       // 可写
                "NotifyChargingLimitWithSchedules" -> config.notifyChargingLimitWithSchedules.toString() // 可写

                // 以下为只读能力上报项
                "Entries" -> config.chargingProfileEntries.toString()
                "Phases3to1" -> if (config.phases3to1) "true" else "false"                   // 是否支持 3→1
                "PeriodsPerSchedule" -> config.periodsPerSchedule.toString()
                "ProfileStackLevel" -> config.chargingProfileMaxStackLevel.toString()
                "RateUnit" -> config.chargingScheduleChargingRateUnit.joinToString(",")      // 逗号拼接

                else -> null
            }


            // ---------------- SampledDataCtrlr ----------------
            "SampledDataCtrlr" -> when (name) {
                "Available" -> config.sampledDataAvailable.toString()
                "Enabled" -> config.sampledDataEnabled.toString()
                "SignReadings" -> config.sampledDataSignReadings.toString()
                // 列表值以逗号连接
                "TxEndedMeasurands" -> config.sampledDataTxEndedMeasurands.joinToString(",")
                "TxEndedInterval" -> config.sampledDataTxEndedInterval.toString()
                "TxStartedMeasurands" -> config.sampledDataTxStartedMeasurands.joinToString(",")
                "TxUpdatedMeasurands" -> config.sampledDataTxUpdatedMeasurands.joinToString(",")
                "TxUpdatedInterval" -> config.sampledDataTxUpdatedInterval.toString()
                "RegisterValuesWithoutPhases" -> config.sampledDataRegisterValuesWithoutPhases.toString()
                else -> null
            }

            else -> null
        }
    }

    /**
     * Checks that a submitted value is well formed before any write. The value must first fit
     * within configurationValueSize characters. Then known component and variable pairs are
     * checked for integer, strict boolean, enumeration, pattern or length rules. Pairs with no
     * rule, and every pair whose rule passes, reach the final return true.
     */
    private fun isValidValueFormat(
        attributeValue: String,
        variable: Variable,
        component: Component,
        config: OCPP2ConfigBean
    ): Boolean {
        // The size limit applies to every variable before the per-variable rules. Example: with
        // configurationValueSize 1000, a 1001-character value is refused even if its variable has
        // no rule of its own.
        if (attributeValue.length > config.configurationValueSize) {
            logger.warn("Value length exceeds limit: {} > {}", attributeValue.length, config.configurationValueSize)
            return false
        }

        val name = variable.name
        val comp = component.name

        // Matches on the component and variable pair. A branch that does not return falls out of
        // the when to the final true, so every branch only has to reject.
        when (comp to name) {
            // OCPPCommCtrlr
            "OCPPCommCtrlr" to "HeartbeatInterval" -> {
                // When parsing fails, the null feeds the elvis and returns false. When it
                // succeeds, let yields Unit and only the bound check can reject. Examples: "30"
                // passes, "0" fails the check against 1, "abc" fails parsing.
                attributeValue.toIntOrNull()?.let { if (it < 1) return false } ?: return false
            }
            "OCPPCommCtrlr" to "OfflineThreshold" -> {
                attributeValue.toIntOrNull()?.let { if (it < 0) return false } ?: return false
            }
            "OCPPCommCtrlr" to "QueueAllMessages" -> {
                // toBooleanStrictOrNull accepts only the exact lower-case strings "true" and
                // "false". "True", "1" or "yes" are rejected.
                if (attributeValue.toBooleanStrictOrNull() == null) return false
            }
            "OCPPCommCtrlr" to "NetworkProfileConnectionAttempts" -> {
                attributeValue.toIntOrNull()?.let { if (it < 1) return false } ?: return false
            }
            "OCPPCommCtrlr" to "UnlockOnEVSideDisconnect" -> {
                if (attributeValue.toBooleanStrictOrNull() == null) return false
            }
            "OCPPCommCtrlr" to "ResetRetries" -> {
                attributeValue.toIntOrNull()?.let { if (it < 0) return false } ?: return false
            }
            "OCPPCommCtrlr" to "MessageAttempts" -> {
                attributeValue.toIntOrNull()?.let { if (it < 1) return false } ?: return false
            }
            "OCPPCommCtrlr" to "MessageAttemptInterval" -> {
                attributeValue.toIntOrNull()?.let { if (it < 0) return false } ?: return false
            }
            "OCPPCommCtrlr" to "PublicKeyWithSignedMeterValue" -> {
                // These enumeration branches return directly. The exact case-sensitive spelling is
                // required, and the length limit above has already been applied.
                return attributeValue in listOf("Never", "OncePerTransaction", "EveryMeterValue")
            }
            "OCPPCommCtrlr" to "RetryBackOffWaitMinimum", "OCPPCommCtrlr" to "RetryBackOffRepeatTimes" -> {
                attributeValue.toIntOrNull()?.let { if (it < 0) return false } ?: return false
            }
            "OCPPCommCtrlr" to "AllowNewSessionsPendingFirmwareUpdate", "OCPPCommCtrlr" to "UnableToInstallDuringTransaction" -> {
                if (attributeValue.toBooleanStrictOrNull() == null) return false
            }

            // ClockCtrlr
            "ClockCtrlr" to "TimeOffset" -> {
                // Requires a sign, two digits, a colon and two digits. "+08:00" passes, while
                // "8:00", "+8:00" or "+08:00:00" fail.
                if (!Regex("""^[+-]\d{2}:\d{2}$""").matches(attributeValue)) return false
            }
            "ClockCtrlr" to "NtpSource" -> {
                // Only "DHCP" and "manual" are accepted, case-sensitive as written.
                return attributeValue in listOf("DHCP", "manual")
            }
            "ClockCtrlr" to "TimeZone" -> {
                if (attributeValue.isEmpty()) return false
            }
            "ClockCtrlr" to "TimeAdjustmentReportingThreshold" -> {
                attributeValue.toIntOrNull()?.let { if (it < 0) return false } ?: return false
            }

            // SecurityCtrlr
            "SecurityCtrlr" to "BasicAuthPassword" -> {
                // Only the 40-character upper limit is checked here. The 16-character minimum
                // after trimming is enforced later in setVariableValue, which reports a short
                // value as TechnicalError instead of InvalidFormat.
                if (attributeValue.length > 40) return false
            }
            "SecurityCtrlr" to "Identity" -> {
                // Identity is limited to 48 characters and must not contain a colon. Example:
                // "station:1" is rejected.
                if (attributeValue.length > 48 || attributeValue.contains(":")) return false
            }
            "SecurityCtrlr" to "OrganizationName" -> {
                if (attributeValue.isEmpty()) return false
            }
            "SecurityCtrlr" to "CertSigningWaitMinimum", "SecurityCtrlr" to "CertSigningRepeatTimes" -> {
                attributeValue.toIntOrNull()?.let { if (it < 0) return false } ?: return false
            }

            // AuthCtrlr
            "AuthCtrlr" to "Enabled", "AuthCtrlr" to "OfflineTxForUnknownIdEnabled",
            "AuthCtrlr" to "AuthorizeRemoteStart", "AuthCtrlr" to "LocalAuthorizeOffline",
            "AuthCtrlr" to "LocalPreAuthorize", "AuthCtrlr" to "DisableRemoteAuthorization" -> {
                if (attributeValue.toBooleanStrictOrNull() == null) return false
            }
            "AuthCtrlr" to "MasterPassGroupId" -> {
                if (attributeValue.length > 36) return false
            }

            // AuthCacheCtrlr
            "AuthCacheCtrlr" to "Enabled" -> {
                if (attributeValue.toBooleanStrictOrNull() == null) return false
            }
            "AuthCacheCtrlr" to "LifeTime" -> {
                attributeValue.toIntOrNull()?.let { if (it < 0) return false } ?: return false
            }
            "AuthCacheCtrlr" to "Policy" -> {
                return attributeValue in listOf("LRU", "LFU", "FIFO", "CUSTOM")
            }
            "AuthCacheCtrlr" to "DisablePostAuthorize" -> {
                if (attributeValue.toBooleanStrictOrNull() == null) return false
            }

            // LocalAuthListCtrlr
            "LocalAuthListCtrlr" to "ItemsPerMessage", "LocalAuthListCtrlr" to "BytesPerMessage" -> {
                attributeValue.toIntOrNull()?.let { if (it < 0) return false } ?: return false
            }
            "LocalAuthListCtrlr" to "Enabled", "LocalAuthListCtrlr" to "DisablePostAuthorize", "LocalAuthListCtrlr" to "SupportsExpiryDateTime" -> {
                if (attributeValue.toBooleanStrictOrNull() == null) return false
            }

            // TxCtrlr
            "TxCtrlr" to "EVConnectionTimeOut", "TxCtrlr" to "MaxEnergyOnInvalidId" -> {
                attributeValue.toIntOrNull()?.let { if (it < 0) return false } ?: return false
            }
            "TxCtrlr" to "StopTxOnEVSideDisconnect", "TxCtrlr" to "TxBeforeAcceptedEnabled", "TxCtrlr" to "StopTxOnInvalidId" -> {
                if (attributeValue.toBooleanStrictOrNull() == null) return false
            }

            // ReservationCtrlr
            "ReservationCtrlr" to "Enabled" -> {
                if (attributeValue.toBooleanStrictOrNull() == null) return false
            }

            // SmartChargingCtrlr
            "SmartChargingCtrlr" to "Enabled", "SmartChargingCtrlr" to "ExternalControlSignalsEnabled",
            "SmartChargingCtrlr" to "NotifyChargingLimitWithSchedules" -> {
                if (attributeValue.toBooleanStrictOrNull() == null) return false
            }
            "SmartChargingCtrlr" to "LimitChangeSignificance" -> {
                val value = attributeValue.toDoubleOrNull() ?: return false
                // The negated comparison also rejects NaN, because NaN >= 0.0 is false. Negative
                // values fail as well, and "0" or "0.5" pass.
                if (!(value >= 0.0)) return false
            }

            // SampledDataCtrlr
            "SampledDataCtrlr" to "Enabled", "SampledDataCtrlr" to "SignReadings", "SampledDataCtrlr" to "RegisterValuesWithoutPhases" -> {
                if (attributeValue.toBooleanStrictOrNull() == null) return false
            }
            "SampledDataCtrlr" to "TxEndedInterval", "SampledDataCtrlr" to "TxUpdatedInterval" -> {
                attributeValue.toIntOrNull()?.let { if (it < 0) return false } ?: return false
            }

            // AlignedDataCtrlr
            "AlignedDataCtrlr" to "Enabled", "AlignedDataCtrlr" to "SendDuringIdle", "AlignedDataCtrlr" to "SignReadings" -> {
                if (attributeValue.toBooleanStrictOrNull() == null) return false
            }
            "AlignedDataCtrlr" to "Interval", "AlignedDataCtrlr" to "TxEndedInterval" -> {
                attributeValue.toIntOrNull()?.let { if (it < 0) return false } ?: return false
            }

            // TariffCostCtrlr
            "TariffCostCtrlr" to "Enabled" -> {
                if (attributeValue.toBooleanStrictOrNull() == null) return false
            }
            "TariffCostCtrlr" to "Currency" -> {
                // Only the length is checked: any text of up to three characters passes, including
                // shorter or lower-case text.
                if (attributeValue.length > 3) return false // ISO 4217
            }
            "TariffCostCtrlr" to "TariffFallbackMessage", "TariffCostCtrlr" to "TotalCostFallbackMessage" -> {
                if (attributeValue.length > 255) return false
            }

            // MonitoringCtrlr
            "MonitoringCtrlr" to "Enabled" -> {
                if (attributeValue.toBooleanStrictOrNull() == null) return false
            }
            "MonitoringCtrlr" to "OfflineQueuingSeverity" -> {
                val severity = attributeValue.toIntOrNull() ?: return false
                // The value must parse as an integer between 0 and 9 inclusive. Example: "10" and
                // "-1" fail, "9" passes.
                if (severity !in 0..9) return false
            }

            // DisplayMessageCtrlr
            "DisplayMessageCtrlr" to "Enabled" -> {
                if (attributeValue.toBooleanStrictOrNull() == null) return false
            }

            // ISO15118Ctrlr
            "ISO15118Ctrlr" to "CentralContractValidationAllowed", "ISO15118Ctrlr" to "ContractValidationOffline",
            "ISO15118Ctrlr" to "PnCEnabled", "ISO15118Ctrlr" to "V2GCertificateInstallationEnabled",
            "ISO15118Ctrlr" to "ContractCertificateInstallationEnabled", "ISO15118Ctrlr" to "RequestMeteringReceipt" -> {
                if (attributeValue.toBooleanStrictOrNull() == null) return false
            }
        }

        // Reached by every pair without a rule, and by every rule that did not reject.
        return true
    }

    /**
     * Writes one validated value into the shared config object and returns the status for that
     * item. Most branches only assign a field and return Accepted. Unsupported variables return
     * Rejected. NetworkConfigurationPriority checks certificates, saves and returns
     * RebootRequired. BasicAuthPassword saves and schedules a reconnect.
     */
    private fun setVariableValue(
        config: OCPP2ConfigBean,
        component: Component,
        variable: Variable,
        attributeType: AttributeEnum,
        attributeValue: String,
        instance: String
    ): SetVariableStatusEnum {
        // Every write sits inside this try. A conversion that throws, such as toInt on text no
        // earlier check parsed, returns Rejected, which the handler turns into TechnicalError.
        try {
            when (component.name) {
                "OCPPCommCtrlr" -> {
                    when (variable.name) {
                        "HeartbeatInterval" -> {
                            config.heartbeatInterval = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }
                        "OfflineThreshold" -> {
                            config.offlineThreshold = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }
                        "MessageAttempts" -> {
                            // Like the read side, only the "TransactionEvent" instance can be
                            // written. Any other instance, including "", is Rejected.
                            when (instance) {
                                "TransactionEvent" -> {
                                    config.messageAttemptsTransactionEvent = attributeValue.toInt()
                                    return SetVariableStatusEnum.Accepted
                                }
                                else -> return SetVariableStatusEnum.Rejected
                            }
                        }
                        "MessageAttemptInterval" -> {
                            when (instance) {
                                "TransactionEvent" -> {
                                    config.messageAttemptIntervalTransactionEvent = attributeValue.toInt()
                                    return SetVariableStatusEnum.Accepted
                                }
                                else -> return SetVariableStatusEnum.Rejected
                            }
                        }
                        "NetworkProfileConnectionAttempts" -> {
                            config.networkProfileConnectionAttempts = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }
                        "UnlockOnEVSideDisconnect" -> {
                            config.unlockOnEVSideDisconnect = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "ResetRetries" -> {
                            config.resetRetries = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }

                        "NetworkConfigurationPriority" -> {
                            // The value is parsed leniently: entries are trimmed and anything that
                            // is not an integer is dropped. Example: "1, 2,x" gives positions [1,
                            // 2]. Slots that have no stored profile are ignored in the security
                            // calculation below, but are still kept in the priority list.
                            val positions = attributeValue.split(",").mapNotNull { it.trim().toIntOrNull() }
                            // 计算所有配置 slot 中最高的 security profile
                            val allSlotsS = positions.mapNotNull { positionIdx ->
                                config.networkProfiles[positionIdx]?.securityProfile
                            }
                            // With no stored profiles among the positions, the highest security
                            // profile defaults to 1, which skips the certificate check.
                            val maxS = allSlotsS.maxOrNull() ?: 1

                            if (maxS >= 2) {
                                // Any installed CSMS root or manufacturer root certificate
                                // satisfies the check. The certificates are not matched to the
                                // individual slots.
                                val hasRootCert = config.installedRootCertificates.isNotEmpty() ||
                                        config.installedManufacturerRootCertificates.isNotEmpty()
                                if (!hasRootCert) {
                                    logger.warn("Security upgrade to SP$maxS rejected: no CSMSRootCertificate installed")
                                    return SetVariableStatusEnum.Rejected
                                }
                            }
                            // Both the priority list and the save below happen only after the
                            // certificate check passes. A rejected list leaves the stored priority
                            // unchanged.
                            config.networkConfigurationPriority = positions
                            // The configuration is written to the store here, after the
                            // certificate check above passes.
                            MmkvUtils.setOCPP2Configuration(config)

                            // Both branches return RebootRequired. The pending upgrade only
                            // changes the log line.
                            if (config.pendingSecurityProfileUpgrade) {
                                logger.info("NetworkConfigurationPriority changed with pending security upgrade → RebootRequired")
                                return SetVariableStatusEnum.RebootRequired
                            }
                            return SetVariableStatusEnum.RebootRequired      // 改变优先级后需重启生效
                        }

                        "QueueAllMessages" -> {
                            config.queueAllMessages = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "UnableToInstallDuringTransaction" -> {
                            config.unableToInstallDuringTransaction = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "AllowNewSessionsPendingFirmwareUpdate" -> {
                            config.allowNewSessionsPendingFirmwareUpdate = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "RetryBackOffWaitMinimum" -> {
                            config.retryBackOffWaitMinimum = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }
                        "RetryBackOffRandomRange" -> {
                            config.retryBackOffRandomRange = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }
                        "RetryBackOffRepeatTimes" -> {
                            val repeatTimes = attributeValue.toInt()
                            // An extra sign check, even though isValidValueFormat has already
                            // refused negative values.
                            if (repeatTimes < 0) {
                                return SetVariableStatusEnum.Rejected
                            }
                            config.retryBackOffRepeatTimes = repeatTimes
                            return SetVariableStatusEnum.Accepted
                        }
                        // PublicKeyWithSignedMeterValue 可为 Never/OncePerTransaction/EveryMeterValue
                        "PublicKeyWithSignedMeterValue" -> {
                            // The allowed values are checked a second time here, with the same
                            // list as isValidValueFormat.
                            if (attributeValue in listOf("Never", "OncePerTransaction", "EveryMeterValue")) {
                                config.publicKeyWithSignedMeterValue = attributeValue
                                return SetVariableStatusEnum.Accepted
                            } else {
                                return SetVariableStatusEnum.Rejected
                            }
                        }

                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in OCPPCommCtrlr")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "ChargingStation" -> {
                    when (variable.name) {
                        "UnableToInstallDuringTransaction" -> {
                            config.unableToInstallDuringTransaction = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "PhaseRotation" -> {
                            // Copies the map, sets the key and assigns the new map back, instead
                            // of mutating the existing map object in place.
                            val newRotation = config.phaseRotation.toMutableMap()
                            newRotation["ChargingStation"] = attributeValue
                            config.phaseRotation = newRotation
                            return SetVariableStatusEnum.Accepted
                        }
                        "AllowNewSessionsPendingFirmwareUpdate" -> {
                            config.allowNewSessionsPendingFirmwareUpdate = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in ChargingStation")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "AlignedDataCtrlr" -> {
                    when (variable.name) {
                        "Enabled" -> {
                            config.alignedDataEnabled = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "Interval" -> {
                            config.alignedDataInterval = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }
                        "Measurands" -> {
                            // The value is split on commas without trimming, so "A, B" is stored
                            // as ["A", " B"]. TxCtrlr and DisplayMessageCtrlr lists trim each
                            // entry instead.
                            config.alignedDataMeasurands = attributeValue.split(",")
                            return SetVariableStatusEnum.Accepted
                        }
                        "TxEndedInterval" -> {
                            config.alignedDataTxEndedInterval = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }
                        "TxEndedMeasurands" -> {
                            config.alignedDataTxEndedMeasurands = attributeValue.split(",")
                            return SetVariableStatusEnum.Accepted
                        }
                        "SendDuringIdle" -> {
                            config.alignedDataSendDuringIdle = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "SignReadings" -> {
                            config.alignedDataSignReadings = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in AlignedDataCtrlr")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "ClockCtrlr" -> {
                    when (variable.name) {
                        "NtpSource" -> {
                            if (attributeValue in listOf("DHCP", "manual")) {
                                config.ntpSource = attributeValue
                                return SetVariableStatusEnum.Accepted
                            } else {
                                return SetVariableStatusEnum.Rejected
                            }
                        }
                        "NtpServerUri" -> {
                            config.ntpServerUri = attributeValue.split(",")
                            return SetVariableStatusEnum.Accepted
                        }
                        "TimeOffset" -> {
                            // An empty instance, meaning the request had none, writes the current
                            // offset. "NextTransition" writes the next-transition offset. Any
                            // other instance is Rejected.
                            when (instance) {
                                "", "NextTransition" -> {
                                    if (instance == "NextTransition") {
                                        config.timeOffsetNextTransition = attributeValue
                                    } else {
                                        config.timeOffset = attributeValue
                                    }
                                    return SetVariableStatusEnum.Accepted
                                }
                                else -> return SetVariableStatusEnum.Rejected
                            }
                        }
                        "TimeZone" -> {
                            config.timeZone = attributeValue
                            return SetVariableStatusEnum.Accepted
                        }
                        "TimeAdjustmentReportingThreshold" -> {
                            config.timeAdjustmentReportingThreshold = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }
                        // DateTime: 只读，CS 无法修改
                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in ClockCtrlr")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "EVSE" -> {
                    when (variable.name) {
                        "AllowReset" -> {
                            // The entry is keyed "EVSE" plus the variable instance. Example:
                            // instance "1" sets "EVSE1" to the strict boolean value.
                            val newAllowReset = config.allowReset.toMutableMap()
                            newAllowReset["EVSE$instance"] = attributeValue.toBooleanStrict()
                            config.allowReset = newAllowReset
                            return SetVariableStatusEnum.Accepted
                        }
                        "ISO15118EvseId" -> {
                            val newEvseId = config.iso15118EvseId.toMutableMap()
                            newEvseId["EVSE$instance"] = attributeValue
                            config.iso15118EvseId = newEvseId
                            return SetVariableStatusEnum.Accepted
                        }
                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in EVSE")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "AuthCacheCtrlr" -> {
                    when (variable.name) {
                        "Enabled" -> {
                            config.authCacheEnabled = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "Policy" -> {
                            config.authCachePolicy = attributeValue
                            return SetVariableStatusEnum.Accepted
                        }
                        "LifeTime" -> {
                            config.authCacheLifeTime = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }
                        "DisablePostAuthorize" -> {
                            config.authCacheDisablePostAuthorize = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        // Storage: 只读
                        // Available: 只读
                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in AuthCacheCtrlr")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "AuthCtrlr" -> {
                    when (variable.name) {
                        "Enabled" -> {
                            config.authEnabled = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "AuthorizeRemoteStart" -> {
                            config.authorizeRemoteStart = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "LocalAuthorizeOffline" -> {
                            config.localAuthorizeOffline = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "LocalPreAuthorize" -> {
                            config.localPreAuthorize = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "MasterPassGroupId" -> {
                            config.masterPassGroupId = attributeValue
                            return SetVariableStatusEnum.Accepted
                        }
                        "OfflineTxForUnknownIdEnabled" -> {
                            config.offlineTxForUnknownIdEnabled = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "DisableRemoteAuthorization" -> {
                            config.disableRemoteAuthorization = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in AuthCtrlr")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "LocalAuthListCtrlr" -> {
                    when (variable.name) {
                        "Enabled" -> {
                            config.localAuthListEnabled = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "ItemsPerMessage" -> {
                            config.itemsPerMessageSendLocalList = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }
                        "BytesPerMessage" -> {
                            config.bytesPerMessageSendLocalList = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }
                        "DisablePostAuthorize" -> {
                            config.localAuthListDisablePostAuthorize = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        // Entries, Storage: 只读
                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in LocalAuthListCtrlr")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "Connector" -> {
                    when (variable.name) {
                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in Connector")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "SecurityCtrlr" -> {
                    when (variable.name) {
                        "BasicAuthPassword" -> {
                            // 去空白后长度须不少于 16，原值长度不超过 40
                            val trimmed = attributeValue.trim()
                            // Example: "  abcdefghijklmno  " has 15 characters after trimming and
                            // is rejected, even though its raw length is 19.
                            if (trimmed.length < 16) {
                                logger.info("BasicAuthPassword Rejected (length < 16): (length=${trimmed.length})")
                                return SetVariableStatusEnum.Rejected
                            }
                            // The raw length, surrounding spaces included, must stay at or below
                            // 40. The stored value is the untrimmed attributeValue.
                            if (trimmed.isBlank() || attributeValue.length > 40) {
                                logger.warn("Invalid BasicAuthPassword: length=${attributeValue.length}")
                                return SetVariableStatusEnum.Rejected
                            }
                            config.basicAuthPassword = attributeValue
                            // The password is stored right away, before the reconnect is
                            // scheduled. The handler's save at the end of SetVariables stores it
                            // again, together with the other edits.
                            MmkvUtils.setOCPP2Configuration(config)

                            logger.info("=== BasicAuthPassword updated === Will reconnect now")

                            // 延迟启动重连
                            scope.launch {
                                // The wait and the reconnect run on the shared scope, so Accepted
                                // is returned without waiting for the connection to be rebuilt.
                                delay(1000L)
                                ocppService.recreateClientAndReconnect()
                            }

                            return SetVariableStatusEnum.Accepted
                        }
                        "Identity" -> {
                            config.identity = attributeValue
                            return SetVariableStatusEnum.Accepted
                        }
                        "OrganizationName" -> {
                            config.organizationName = attributeValue
                            return SetVariableStatusEnum.Accepted
                        }
                        "CertSigningWaitMinimum" -> {
                            config.certSigningWaitMinimum = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }
                        "CertSigningRepeatTimes" -> {
                            config.certSigningRepeatTimes = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }
                        // AdditionalRootCertificateCheck, MaxCertificateChainSize, CertificateEntries, SecurityProfile: 只读
                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in SecurityCtrlr")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "MonitoringCtrlr" -> {
                    when (variable.name) {
                        "Enabled" -> {
                            config.monitoringEnabled = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "OfflineQueuingSeverity" -> {
                            // The range 0..9 was already enforced by isValidValueFormat. Only the
                            // conversion happens here.
                            config.offlineMonitoringEventQueuingSeverity = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }
                        "MonitoringBaseValuesList" -> {
                            config.monitoringBaseValuesList = attributeValue
                            return SetVariableStatusEnum.Accepted
                        }
                        // ItemsPerMessage, BytesPerMessage: 只读
                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in MonitoringCtrlr")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "DisplayMessageCtrlr" -> {
                    when (variable.name) {
                        "Enabled" -> {
                            config.displayMessageEnabled = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "SupportedPriorities" -> {
                            config.displayMessageSupportedPriorities = attributeValue.split(",").map { it.trim() }
                            return SetVariableStatusEnum.Accepted
                        }
                        "SupportedFormats" -> {
                            config.displayMessageSupportedFormats = attributeValue.split(",").map { it.trim() }
                            return SetVariableStatusEnum.Accepted
                        }
                        // Available, DisplayMessages: 只读
                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in DisplayMessageCtrlr")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "TxCtrlr" -> {
                    when (variable.name) {
                        "EVConnectionTimeOut" -> {
                            config.evConnectionTimeOut = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }
                        "MaxEnergyOnInvalidId" -> {
                            config.maxEnergyOnInvalidId = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }
                        "StopTxOnEVSideDisconnect" -> {
                            config.stopTxOnEVSideDisconnect = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "StopTxOnInvalidId" -> {
                            config.stopTxOnInvalidId = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "TxStartPoint" -> {
                            config.txStartPoint = attributeValue.split(",").map { it.trim() }
                            return SetVariableStatusEnum.Accepted
                        }
                        "TxStopPoint" -> {
                            config.txStopPoint = attributeValue.split(",").map { it.trim() }
                            return SetVariableStatusEnum.Accepted
                        }
                        "TxBeforeAcceptedEnabled" -> {
                            config.txBeforeAcceptedEnabled = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in TxCtrlr")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "ISO15118Ctrlr" -> {
                    when (variable.name) {
                        "SeccId" -> {
                            config.iso15118SeccId = attributeValue
                            return SetVariableStatusEnum.Accepted
                        }
                        "ContractCertificateInstallationEnabled" -> {
                            config.iso15118ContractCertificateInstallationEnabled = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "PnCEnabled" -> {
                            config.iso15118PnCEnabled = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "CentralContractValidationAllowed" -> {
                            config.centralContractValidationAllowed = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "V2GCertificateInstallationEnabled" -> {
                            config.iso15118V2GCertificateInstallationEnabled = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "CountryName" -> {
                            config.iso15118CountryName = attributeValue
                            return SetVariableStatusEnum.Accepted
                        }
                        "OrganizationName" -> {
                            config.iso15118OrganizationName = attributeValue
                            return SetVariableStatusEnum.Accepted
                        }
                        "ContractValidationOffline" -> {
                            config.contractValidationOffline = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "RequestMeteringReceipt" -> {
                            config.iso15118RequestMeteringReceipt = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in ISO15118Ctrlr")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "SmartChargingCtrlr" -> {
                    when (variable.name) {
                        "Enabled" -> {
                            config.smartChargingEnabled = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "ExternalControlSignalsEnabled" -> {
                            config.externalControlSignalsEnabled = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "NotifyChargingLimitWithSchedules" -> {
                            config.notifyChargingLimitWithSchedules = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "LimitChangeSignificance" -> {
                            // A value that passed the format check is already known to be a
                            // non-negative double, so this conversion does not throw for it.
                            config.limitChangeSignificance = attributeValue.toDouble()
                            return SetVariableStatusEnum.Accepted
                        }
                        // Available, ACPhaseSwitchingSupported, ProfileStackLevel, RateUnit, PeriodsPerSchedule, Phases3to1, Entries: 只读
                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in SmartChargingCtrlr")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "ReservationCtrlr" -> {
                    when (variable.name) {
                        "Enabled" -> {
                            config.reservationEnabled = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "NonEvseSpecific" -> {
                            config.reservationNonEvseSpecific = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        // Available: 只读
                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in ReservationCtrlr")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "SampledDataCtrlr" -> {
                    when (variable.name) {
                        // Available: 只读
                        "Enabled" -> {
                            config.sampledDataEnabled = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "SignReadings" -> {
                            config.sampledDataSignReadings = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "RegisterValuesWithoutPhases" -> {
                            config.sampledDataRegisterValuesWithoutPhases = attributeValue.toBooleanStrict()
                            return SetVariableStatusEnum.Accepted
                        }
                        "TxEndedMeasurands" -> {
                            config.sampledDataTxEndedMeasurands = attributeValue.split(",")
                            return SetVariableStatusEnum.Accepted
                        }
                        "TxEndedInterval" -> {
                            config.sampledDataTxEndedInterval = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }

                        "TxStartedMeasurands" -> {
                            config.sampledDataTxStartedMeasurands = attributeValue.split(",")
                            return SetVariableStatusEnum.Accepted
                        }
                        "TxUpdatedMeasurands" -> {
                            config.sampledDataTxUpdatedMeasurands = attributeValue.split(",")
                            return SetVariableStatusEnum.Accepted
                        }
                        "TxUpdatedInterval" -> {
                            config.sampledDataTxUpdatedInterval = attributeValue.toInt()
                            return SetVariableStatusEnum.Accepted
                        }

                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in SampledDataCtrlr")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                "TariffCostCtrlr" -> {
                    when (variable.name) {
                        "Currency" -> {
                            config.currency = attributeValue
                            return SetVariableStatusEnum.Accepted
                        }
                        "Enabled" -> {
                            // Enabled is split by instance. "Tariff" and "Cost" each write their
                            // own flag, and any other instance, including "", is Rejected.
                            when (instance) {
                                "Tariff" -> {
                                    config.tariffEnabled = attributeValue.toBooleanStrict()
                                    return SetVariableStatusEnum.Accepted
                                }
                                "Cost" -> {
                                    config.costEnabled = attributeValue.toBooleanStrict()
                                    return SetVariableStatusEnum.Accepted
                                }
                                else -> return SetVariableStatusEnum.Rejected
                            }
                        }
                        "TariffFallbackMessage" -> {
                            config.tariffFallbackMessage = attributeValue
                            return SetVariableStatusEnum.Accepted
                        }
                        "TotalCostFallbackMessage" -> {
                            config.totalCostFallbackMessage = attributeValue
                            return SetVariableStatusEnum.Accepted
                        }
                        // Available: 只读
                        else -> {
                            logger.warn("Unsupported variable: ${variable.name} in TariffCostCtrlr")
                            return SetVariableStatusEnum.Rejected
                        }
                    }
                }

                else -> {
                    // Components without a write branch are Rejected after a log line.
                    logger.warn("Unsupported component: ${component.name}")
                    return SetVariableStatusEnum.Rejected
                }
            }
        } catch (e: Exception) {
            // Only the exception message is logged. The status is Rejected, like every other
            // failure path in this method.
            logger.error("Failed to set variable ${variable.name} for component ${component.name}: ${e.message}")
            return SetVariableStatusEnum.Rejected
        }
    }


    /**
     * Applies a pending upgrade recorded by SetNetworkProfile. It refuses a target below the
     * current profile and clears the pending state. Otherwise it adopts the target, prunes the
     * network priority to compatible slots, saves, and refreshes the service's core config. It
     * does nothing unless both the pending flag and a target are set.
     */
    private fun applySecurityProfileUpgrade(config: OCPP2ConfigBean) {
        if (config.pendingSecurityProfileUpgrade && config.targetSecurityProfile != null) {
            val currentProfile = config.securityProfile
            // The non-null assertion relies on the null check in the condition above. The config
            // object is local to the reset handler, so no other code clears the target in between.
            val target = config.targetSecurityProfile!!

            // 防止降级，只允许升级
            if (target < currentProfile) {
                // A lower target is discarded rather than applied. The pending flag and target are
                // cleared and saved, so the request is not retried. An equal target is not refused
                // here and goes through the steps below.
                logger.warn("Attempted to apply non-upgrade security profile! Ignoring.")
                config.pendingSecurityProfileUpgrade = false
                config.targetSecurityProfile = null
                MmkvUtils.setOCPP2Configuration(config)
                return
            }

            // 应用变更（数据层）
            config.securityProfile = target
            // The pending state is cleared in memory together with the profile change, and both
            // are stored by the single save further down.
            config.pendingSecurityProfileUpgrade = false
            config.targetSecurityProfile = null

            // 过滤 NetworkConfigurationPriority：只保留无 profile 或 profile 等于新 target 的 position
            val oldPriority = config.networkConfigurationPriority
            // A slot is kept when it has no stored profile or its profile equals the new target.
            // Example: priority [1, 2, 3] with slot profiles 1, 2 and 2 and target 2 gives [2, 3].
            // Slots with a higher profile than the target are dropped as well.
            val filteredPriority = oldPriority.filter { position ->
                val profile = config.networkProfiles[position]?.securityProfile
                profile == null || profile == target
            }
            if (filteredPriority.isNotEmpty()) {
                config.networkConfigurationPriority = filteredPriority
                logger.info("NetworkConfigurationPriority filtered for SP upgrade: $filteredPriority (removed low-security slots)")
            } else {
                // 全部被过滤时，保留 activeNetworkProfile
                config.networkConfigurationPriority = listOf(config.activeNetworkProfile)
                logger.info("NetworkConfigurationPriority reset to [${config.activeNetworkProfile}] (all slots filtered)")
            }

            // The new profile, the cleared pending fields and the pruned priority are stored
            // together before the service refreshes its core configuration from them.
            MmkvUtils.setOCPP2Configuration(config)

            ocppService.refreshCoreConfig()

            logger.info("Security Profile Successfully Upgraded: $currentProfile → ${config.securityProfile}")
        }
    }

}
