/*
 * Answers the OCPP core requests that the central system sends to this charge point, and turns
 * them into local state changes and EventBus events. configTestClient returns one anonymous
 * ClientCoreEventHandler. Its handlers read and write three MMKV-backed configuration beans (core,
 * W98219 and W9898), use the DAOs held as fields, and query connector state from OCPPService.
 * ChangeConfiguration and GetConfiguration go through setOCPPKey, setW98219ConfigKey and
 * setW9898ConfigKey, which check a string value and write it into a bean without saving it, so the
 * caller decides whether to persist. DataTransfer payloads and the DefaultPrice key are
 * HTML-entity-decoded and parsed with the shared Gson instance. After a check they are either
 * posted as events or stored.
 */
package com.drarotor.androidtcu.ocpp

import android.text.Html

import com.google.gson.Gson
import com.drarotor.androidtcu.bean.db.ConnectorDao
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.OCPPChargingProfileDao
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorizationDao
import com.drarotor.androidtcu.bean.db.QRCode
import com.drarotor.androidtcu.bean.db.QRCodeDao
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.ccu.Connector.LockControlType
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean
import com.drarotor.androidtcu.ocpp.bean.W98219OCPPConfigBean
import com.drarotor.androidtcu.ocpp.bean.W9898OCPPConfigBean
import com.drarotor.androidtcu.ocpp.bean.W9898SendQrCodeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPChangeAvailabilityEvent
import com.drarotor.androidtcu.ocpp.event.OCPPCoreConfigChangeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPDefaultPriceEvent
import com.drarotor.androidtcu.ocpp.event.OCPPFinalCostEvent
import com.drarotor.androidtcu.ocpp.event.OCPPRemoteStartEvent
import com.drarotor.androidtcu.ocpp.event.OCPPRemoteStopEvent
import com.drarotor.androidtcu.ocpp.event.OCPPResetEvent
import com.drarotor.androidtcu.ocpp.event.OCPPSetUserPriceEvent
import com.drarotor.androidtcu.ocpp.event.OCPPStopChargeEvent
import com.drarotor.androidtcu.ocpp.event.RunningCostData
import com.drarotor.androidtcu.ocpp.event.toEvent
import com.drarotor.androidtcu.ocpp.event.validate
import com.drarotor.androidtcu.utils.MmkvUtils

import eu.chargetime.ocpp.feature.profile.ClientCoreEventHandler
import eu.chargetime.ocpp.model.core.AvailabilityStatus
import eu.chargetime.ocpp.model.core.AvailabilityType
import eu.chargetime.ocpp.model.core.ChangeAvailabilityConfirmation
import eu.chargetime.ocpp.model.core.ChangeAvailabilityRequest
import eu.chargetime.ocpp.model.core.ChangeConfigurationConfirmation
import eu.chargetime.ocpp.model.core.ChangeConfigurationRequest
import eu.chargetime.ocpp.model.core.ChargePointStatus
import eu.chargetime.ocpp.model.core.ChargingProfilePurposeType
import eu.chargetime.ocpp.model.core.ClearCacheConfirmation
import eu.chargetime.ocpp.model.core.ClearCacheRequest
import eu.chargetime.ocpp.model.core.ClearCacheStatus
import eu.chargetime.ocpp.model.core.ConfigurationStatus
import eu.chargetime.ocpp.model.core.DataTransferConfirmation
import eu.chargetime.ocpp.model.core.DataTransferRequest
import eu.chargetime.ocpp.model.core.DataTransferStatus
import eu.chargetime.ocpp.model.core.GetConfigurationConfirmation
import eu.chargetime.ocpp.model.core.GetConfigurationRequest
import eu.chargetime.ocpp.model.core.KeyValueType
import eu.chargetime.ocpp.model.core.Reason
import eu.chargetime.ocpp.model.core.RemoteStartStopStatus
import eu.chargetime.ocpp.model.core.RemoteStartTransactionConfirmation
import eu.chargetime.ocpp.model.core.RemoteStartTransactionRequest
import eu.chargetime.ocpp.model.core.RemoteStopTransactionConfirmation
import eu.chargetime.ocpp.model.core.RemoteStopTransactionRequest
import eu.chargetime.ocpp.model.core.ResetConfirmation
import eu.chargetime.ocpp.model.core.ResetRequest
import eu.chargetime.ocpp.model.core.ResetStatus
import eu.chargetime.ocpp.model.core.ResetType
import eu.chargetime.ocpp.model.core.UnlockConnectorConfirmation
import eu.chargetime.ocpp.model.core.UnlockConnectorRequest
import eu.chargetime.ocpp.model.core.UnlockStatus

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

class ClientCoreEventHandlerConfig {
    /**
     * The four DAOs are fetched from DbManager.db once per instance, when it is constructed, not
     * on each request.
     */
    var chargingProfileDao: OCPPChargingProfileDao = DbManager.db.chargingProfileDao()
    var localAuthorizationDao: OCPPLocalAuthorizationDao = DbManager.db.localAuthorizationDao()
     var connectorDao: ConnectorDao = DbManager.db.connectorDao()
     var qrCodeDao: QRCodeDao = DbManager.db.qrCodeDao()
     /**
      * This single Gson instance parses every DataTransfer payload and the DefaultPrice JSON.
      */
     val gson = Gson()

    // 消息 ID 常量
    val MESSAGE_ID_SEND_QR_CODE = "SendQrCode"
    val MESSAGE_ID_SEND_FINAL_COST = "FinalCost"
    val MESSAGE_ID_SEND_RUNNING_COST = "RunningCost"
    /**
     * This id is matched against ChangeConfiguration keys, not DataTransfer message ids;
     * handleChangeConfigurationRequest intercepts it before any bean lookup.
     */
    val MESSAGE_ID_SEND_DEFAULT_PRICE = "DefaultPrice"
    val MESSAGE_ID_SEND_SET_USER_PRICE = "SetUserPrice"
    val MESSAGE_ID_SEND_SET_CONNECTOR_UNPLUGED = "ConnectorUnplugged"

     val logger = LoggerFactory.getLogger("ocpplog")
     /**
      * The returned handler captures this instance for its DAOs, gson and logger. Configuration
      * beans are reloaded from MmkvUtils inside each request rather than cached between calls.
      */
     fun configTestClient(): ClientCoreEventHandler {
        return object : ClientCoreEventHandler {
            /**
             * Always answers Accepted. Whether the connector actually changes state is left to the
             * subscriber of OCPPChangeAvailabilityEvent, which receives true for Operative and
             * false for Inoperative.
             */
            override fun handleChangeAvailabilityRequest(request: ChangeAvailabilityRequest) : ChangeAvailabilityConfirmation {
                logger.debug("OCPP handleChangeAvailabilityRequest Received: {}", request)
                EventBus.getDefault().post(OCPPChangeAvailabilityEvent(request.connectorId, request.type == AvailabilityType.Operative))
                return ( ChangeAvailabilityConfirmation(AvailabilityStatus.Accepted))
            }

            /**
             * Builds the reply key by key from up to three configuration sources and reports what
             * it cannot resolve in unknownKey.
             */
            override fun handleGetConfigurationRequest(request: GetConfigurationRequest): GetConfigurationConfirmation {
                logger.debug("OCPP handleGetConfigurationRequest Received: {}",request.key?.joinToString(", ") ?: "null or empty")
                val configBean = MmkvUtils.getOCPPCoreConfiguration()
                val listKeyValue = mutableListOf<KeyValueType>()
                val listUnknownKey = mutableListOf<String>()
                // 未指定 key 时返回全部配置项
                var keys = request.key.takeUnless { it.isNullOrEmpty() } ?: getAllOCPPKey().toTypedArray()
                // For customer code 1, a request that asks for exactly SupportedFeatureProfiles
                // and nothing else gets a fixed, writable answer instead of a stored value. With
                // two or more keys, or with no key list (which expands to all keys), the normal
                // path runs.
                if (MmkvUtils.getCustomerCode() == 1) {
                    if (keys.contains("SupportedFeatureProfiles") && keys.size == 1) {
                        val keyValueType = KeyValueType("SupportedFeatureProfiles", false).apply {
                            value = "Core,Reservation,RemoteTrigger"
                        }
                        val getConfigurationConfirmation = GetConfigurationConfirmation()
                        getConfigurationConfirmation.unknownKey = listUnknownKey.toTypedArray()
                        getConfigurationConfirmation.configurationKey = arrayOf(keyValueType)
                        return getConfigurationConfirmation
                    }
                }
                // For customer code 3, username and password are removed from the key list. They
                // are reported as unknown only when the central system named them explicitly; a
                // request with no key list drops them without mention.
                if (MmkvUtils.getCustomerCode() == 3) {
                    // 不对外返回用户名和密码，按未知 key 处理
                    val mutableListOf = mutableListOf<String>()
                    keys.forEach { key ->
                        if (!(key == "username" || key == "password")) {
                            mutableListOf.add(key)
                        }
                    }
                    keys = mutableListOf.toTypedArray()
                    if (request.key?.contains("username") == true)
                        listUnknownKey.add("username")
                    if (request.key?.contains("password") == true)
                        listUnknownKey.add("password")
                }
                // Only the first getConfigurationMaxKeys keys are examined. For example, with a
                // limit of 5 and 8 requested keys, keys 6 to 8 appear neither in configurationKey
                // nor in unknownKey.
                keys.take(configBean.getConfigurationMaxKeys)
                    .forEach { key ->
                        val value = convertOCPPKey(configBean, key)
                        val value1 = convertOCPPKey2(MmkvUtils.getW98219Config(), key)
                        val value2 = convertOCPPKey2(MmkvUtils.getW9898Config(), key)
                        // Per key: if it is unknown in all three beans it goes to unknownKey. If
                        // only the core bean knows it, the core value is returned. If either W
                        // bean knows it, the vendor branch runs, even when the core bean also
                        // knows the key.
                        if (value == "unknownKey" && value1 == "unknownKey" && value2 == "unknownKey") {
                            listUnknownKey.add(key)
                        } else if (value1 == "unknownKey" && value2 == "unknownKey") {
                            /**
                             * readonly 取决于该字段是否允许修改
                             */
                            val keyValueType = KeyValueType(key, !setOCPPKey(configBean, key, value)).apply {
                                this.value = value
                            }
                            listKeyValue.add(keyValueType)
                        } else {
                            // The vendor value returned depends on the customer code: 3 reads
                            // W98219 and 7 reads W9898. Only these two codes add an entry in this
                            // branch.
                            when (MmkvUtils.getCustomerCode()) {
                                3 ->{
                                    val keyValueType = KeyValueType(key, false).apply {
                                        this.value = value1
                                    }
                                    listKeyValue.add(keyValueType)
                                }
                                7 -> {
                                    val keyValueType = KeyValueType(key, false).apply {
                                        this.value = value2
                                    }
                                    listKeyValue.add(keyValueType)
                                }
                            }
                        }
                    }
                // unknownKey and configurationKey are both set to arrays, possibly empty, rather
                // than left unset.
                return (GetConfigurationConfirmation().apply {
                    unknownKey = listUnknownKey.toTypedArray()
                    configurationKey = listKeyValue.toTypedArray()
                })
            }

            /**
             * DefaultPrice is handled before any bean is loaded. That path returns early, so it
             * does not post OCPPCoreConfigChangeEvent.
             */
            override fun handleChangeConfigurationRequest(request: ChangeConfigurationRequest): ChangeConfigurationConfirmation {
                logger.debug("OCPP handleChangeConfigurationRequest Received: {}", request)
                // 统一处理 DefaultPrice
                if (request.key == MESSAGE_ID_SEND_DEFAULT_PRICE) {
                    return handleDefaultPriceConfiguration(request)
                }
                val configBean = MmkvUtils.getOCPPCoreConfiguration()
                val W98219OCPPConfigBean = MmkvUtils.getW98219Config()
                val W9898OCPPConfigBean = MmkvUtils.getW9898Config()

                // 依次在核心配置、W98219 配置、W9898 配置中查找该 key
                val isValid = convertOCPPKey(configBean, request.key)
                val isValid2 = convertOCPPKey2(W98219OCPPConfigBean, request.key)
                val isValid3 = convertOCPPKey2(W9898OCPPConfigBean, request.key)
                val status: ConfigurationStatus
                // Routing mirrors handleGetConfigurationRequest. A key unknown everywhere is
                // NotSupported, a key only the core bean knows is written there, and a key known
                // to the W98219 or W9898 bean goes to the vendor branch below.
                if (isValid == "unknownKey" && isValid2 == "unknownKey" && isValid3 == "unknownKey") {
                    status = ConfigurationStatus.NotSupported
                }  else if (isValid2 == "unknownKey" && isValid3 == "unknownKey") {
                    // Only an accepted write is persisted; on Rejected the modified bean is
                    // discarded. For example, HeartbeatInterval with value "-1" fails isInt, the
                    // status is Rejected, and the stored interval stays unchanged.
                    val isSupport = setOCPPKey(configBean, request.key, request.value)
                    status = if (isSupport) {
                        MmkvUtils.setOCPPCoreConfiguration( configBean)
                        ConfigurationStatus.Accepted
                    } else {
                        ConfigurationStatus.Rejected
                    }
                } else {
                    // The W98219 setter is tried first. Only if it refuses the key or value is the
                    // W9898 setter tried, and each bean is saved only when its own setter
                    // accepted.
                    val isSupport2 = setW98219ConfigKey(W98219OCPPConfigBean, request.key, request.value)
                    status = if (isSupport2) {
                        MmkvUtils.setW98219Config( W98219OCPPConfigBean)
                        ConfigurationStatus.Accepted
                    } else {
                        val isSupport3 = setW9898ConfigKey(W9898OCPPConfigBean, request.key, request.value)
                        if (isSupport3) {
                            MmkvUtils.setW9898Config( W9898OCPPConfigBean)
                            ConfigurationStatus.Accepted
                        } else {
                            ConfigurationStatus.Rejected
                        }
                    }
                }
                // 发送配置变更事件
                EventBus.getDefault().post( OCPPCoreConfigChangeEvent())
                // The change event above is posted for every outcome here, including NotSupported
                // and Rejected, so listeners receive it even when nothing was written.
                return( ChangeConfigurationConfirmation(status) )
            }

            /**
             * Reports Accepted as soon as deleteAllOCPPLocalAuthorization returns. There is no try
             * block, so an exception from the DAO propagates out of this handler.
             */
            override fun handleClearCacheRequest(request: ClearCacheRequest): ClearCacheConfirmation {
                logger.debug("OCPP handleClearCacheRequest Received: {}", request)
                /**
                 * 清除卡片缓存 / 认证列表
                 */
                localAuthorizationDao.deleteAllOCPPLocalAuthorization()
                return (ClearCacheConfirmation(ClearCacheStatus.Accepted))
            }

            override fun handleDataTransferRequest(request: DataTransferRequest): DataTransferConfirmation {
                logger.debug("OCPP handleDataTransferRequest Received: {}", request)
                // Routing uses messageId alone; vendorId is not inspected. Each sub-handler
                // catches its own parse errors and answers Rejected, so only an unmatched id
                // yields UnknownMessageId.
                return when (request.messageId) {
                    MESSAGE_ID_SEND_QR_CODE -> handleSendQrCode(request)//后台下发二维码
                    MESSAGE_ID_SEND_FINAL_COST -> handleFinalCost(request)//后台->充电桩，充电完成费用
                    MESSAGE_ID_SEND_RUNNING_COST-> handleRunningCost(request)//后台->充电桩，充电过程费用
                    MESSAGE_ID_SEND_SET_USER_PRICE -> handleSetUserPrice(request)//用户单次充电价格设置
                    else -> {
                        logger.warn("Unknown messageId: {}", request.messageId)
                        DataTransferConfirmation(DataTransferStatus.UnknownMessageId)
                    }
                }
            }

            /**
             * Checks run in order: connector state, then reservation, then the purpose of the
             * attached profile. Any failure returns Rejected before OCPPRemoteStartEvent is
             * posted, so a rejected request triggers no start event.
             */
            override fun handleRemoteStartTransactionRequest(request: RemoteStartTransactionRequest): RemoteStartTransactionConfirmation {
                logger.debug("OCPP handleRemoteStartTransactionRequest Received: {}", request)
                val connectorId = request.connectorId
                // A missing idTag becomes an empty string. The trimmed tag is used only for the
                // reservation check; the start event below carries request.idTag as received.
                var incomingIdTag = request.idTag?.trim() ?: ""
                // 基础可用性判断：如果不可用，直接拒绝
                if (!OCPPService.getGunIsRight(connectorId) ||
                    !OCPPService.getAvailability(connectorId) ||
                    OCPPService.getChargerIsFault(connectorId) ||
                    OCPPService.getStatus(connectorId) == ChargePointStatus.Charging ||
                    OCPPService.getStatus(connectorId) == ChargePointStatus.Finishing) {

                    // Reached when getGunIsRight or getAvailability returns false, when
                    // getChargerIsFault returns true, or when the connector status is Charging or
                    // Finishing.
                    logger.debug("RemoteStart rejected: basic status check failed")
                    return RemoteStartTransactionConfirmation(RemoteStartStopStatus.Rejected)
                }
                // checkReservation receives the connector id and the trimmed tag; a false result
                // rejects the start.
                if (!OCPPService.checkReservation(connectorId, incomingIdTag)) {
                    logger.info("RemoteStart rejected by reservation check. connectorId=$connectorId, idTag=$incomingIdTag")
                    return RemoteStartTransactionConfirmation(RemoteStartStopStatus.Rejected)
                }
                // 附带的充电配置必须为 TxProfile
                if (request.chargingProfile != null &&
                    request.chargingProfile.chargingProfilePurpose != ChargingProfilePurposeType.TxProfile) {
                    logger.info(
                        "RemoteStart rejected: chargingProfilePurpose must be TxProfile, got ${request.chargingProfile.chargingProfilePurpose}"
                    )
                    // A profile with any other purpose, such as TxDefaultProfile, rejects the
                    // whole start instead of starting without the profile.
                    return RemoteStartTransactionConfirmation(RemoteStartStopStatus.Rejected)
                }
                // 通过事件通知开始充电
                EventBus.getDefault().post(OCPPRemoteStartEvent(request.connectorId,request.idTag))

                /**
                 * 处理充电桩的输出功率配置
                 */
                if (request.chargingProfile != null) {
                    // Runs after OCPPRemoteStartEvent has been posted. The converted profile
                    // replaces any stored profile with the same stackLevel, purpose and connector:
                    // the delete runs first so the insert does not sit beside an older match.
                    // SmartChargingProfile.updateProfile is then called once the database holds
                    // the new set.
                    val clientSmartChargingEventHandlerConfig = ClientSmartChargingEventHandlerConfig()
                    val chargingProfile = clientSmartChargingEventHandlerConfig.getOCPPChargingProfile(request.connectorId,request.chargingProfile)

                    //删除原先的充电配置
                    chargingProfileDao.deleteSameChargingProfile(chargingProfile.stackLevel,chargingProfile.chargingProfilePurpose,request.connectorId)
                    chargingProfileDao.installBatchOCPPChargingProfile(mutableListOf(chargingProfile))
                    //更新配置
                    SmartChargingProfile.updateProfile(request.connectorId)
                }
                // Accepted here means the start request passed the checks and was forwarded;
                // whether charging begins is up to the event's subscriber.
                val status = RemoteStartStopStatus.Accepted
                logger.debug("handleRemoteStartTransactionRequest: {}", status)
                return RemoteStartTransactionConfirmation(status)
            }

            override fun handleRemoteStopTransactionRequest(request: RemoteStopTransactionRequest): RemoteStopTransactionConfirmation {
                logger.debug("OCPP handleRemoteStopTransactionRequest Received: {}", request)
                // The transaction id is mapped through OCPPService.syncedTransactionIds and falls
                // back to itself when no mapping exists. A null transactionId yields null here and
                // is Rejected below.
                val connectorId = request.transactionId?.let { rawId ->
                    val txId = rawId.toInt()
                    OCPPService.syncedTransactionIds[txId] ?: txId
                }
                // A stop is accepted only when getTransactionId returns true for the mapped id and
                // getStatusByTransactionId reports Charging. A session in any other status, such
                // as Finishing or SuspendedEV, is rejected.
                if (connectorId == null || !OCPPService.getTransactionId(connectorId) ||
                    OCPPService.getStatusByTransactionId(connectorId) != ChargePointStatus.Charging) {
                    return (RemoteStopTransactionConfirmation(RemoteStartStopStatus.Rejected))
                }
                EventBus.getDefault().post(OCPPRemoteStopEvent(connectorId))
                return(RemoteStopTransactionConfirmation(RemoteStartStopStatus.Accepted))
            }

            /**
             * A soft reset posts true and a hard reset posts false. The reply is always Accepted
             * and is returned before any restart happens.
             */
            override fun handleResetRequest(request: ResetRequest): ResetConfirmation {
                logger.debug("OCPP handleResetRequest Received: {}", request)
                EventBus.getDefault().post(OCPPResetEvent(ResetType.Soft == request.type))
                return( ResetConfirmation(ResetStatus.Accepted))
            }

            /**
             * connectorId is 1-based in the request, while the connectorDao list and
             * ConnectorService are 0-based, hence the id - 1 indexing. For example, connector 2 is
             * list index 1.
             */
            override fun handleUnlockConnectorRequest(request: UnlockConnectorRequest): UnlockConnectorConfirmation {
                logger.debug("OCPP handleUnlockConnectorRequest Received: {}", request)
                val connectorList = connectorDao.getAllConnector()
                // Ids outside 1..size, and connectors whose stored type is 1, are NotSupported.
                // The size comes from the database list, not from ConnectorService.
                if (request.connectorId < 1 || request.connectorId > connectorList.size || connectorList[request.connectorId - 1].type == 1) {
                    return(UnlockConnectorConfirmation(UnlockStatus.NotSupported))
                } else if (OCPPService.getIsInTransaction(request.connectorId)) {
                    EventBus.getDefault().post(StopChargeFragmentEvent(request.connectorId - 1,
                        73))
                    // 延时 3 秒后强制解锁并上报停止充电
                    GlobalScope.launch(Dispatchers.IO) {
                        delay(3000)
                        ConnectorService.getConnector(request.connectorId - 1).lockControl(LockControlType.FORCE_UNLOCK)
                        EventBus.getDefault().post(OCPPStopChargeEvent(request.connectorId, Reason.UnlockCommand))
                    }
                    return(UnlockConnectorConfirmation(UnlockStatus.Unlocked))
                } else {
                    // With no transaction, the lock is forced open synchronously and no stop event
                    // is posted.
                    ConnectorService.getConnector(request.connectorId - 1).lockControl(LockControlType.FORCE_UNLOCK)
                    return(UnlockConnectorConfirmation(UnlockStatus.Unlocked))
                }
            }
        }
    }

    /**
     * Writes one value into coreConfig in memory and returns whether the key is handled and the
     * value accepted; the caller saves the bean. Booleans accept any casing of true or false.
     * Integers must parse and be at least 0, so "0" is accepted for HeartbeatInterval, while "-1"
     * and "60s" are rejected.
     */
    fun setOCPPKey(coreConfig: OCPPConfigBean, propertyName: String, value: String): Boolean {
        when (propertyName) {
            "AuthorizeRemoteTxRequests" ->
                if (isBoolean(value)) {
                    // For example, "TRUE" passes isBoolean and stores true, while "yes" returns
                    // false and leaves the field unchanged.
                    coreConfig.authorizeRemoteTxRequests = value.lowercase(Locale.ROOT) == "true"
                } else return false

            "LocalAuthorizeOffline" ->
                if (isBoolean(value)) {
                    coreConfig.localAuthorizeOffline = value.lowercase(Locale.ROOT) == "true"
                } else return false

            "LocalPreAuthorize" ->
                if (isBoolean(value)) {
                    coreConfig.localPreAuthorize = value.lowercase(Locale.ROOT) == "true"
                } else return false

            "MeterValuesSampledData"-> {
                // 记录原始值用于日志
                val originalValue = value

                // 要校验的原始值列表（从 value 分割，去除空白项）
                val rawValues = value.split(",")
                    .filter { it.isNotBlank() }

                // 过滤出合法的值
                val validValues = rawValues.filter { isValidMeterValue(it) }

                // 如果没有任何合法的值，使用默认值并记录日志
                if (validValues.isEmpty()) {
                    // Example: "Foo,,Bar" splits into Foo and Bar once blanks are dropped. Neither
                    // is whitelisted, so the default is stored and the call still returns true. An
                    // empty value takes the same path.
                    logger.warn("MeterValuesSampledData: No valid values found in '$originalValue', using default")
                    coreConfig.meterValuesSampledData = "Energy.Active.Import.Register"
                } else {
                    // 如果有非法值被过滤掉，记录警告
                    if (validValues.size != rawValues.size) {
                        // Example: "Voltage, Foo,SoC" keeps Voltage and SoC and stores
                        // "Voltage,SoC". A kept entry with surrounding spaces, such as " SoC", is
                        // stored with its spaces, because only the check trims.
                        logger.warn("MeterValuesSampledData: Invalid values found in '$originalValue', keeping valid ones: $validValues")
                    }
                    // 保存合法值列表（重新拼接为逗号分隔的字符串）
                    coreConfig.meterValuesSampledData = validValues.joinToString(",")
                }

                // This key never returns false, so in handleChangeConfigurationRequest any value,
                // even an empty one, ends as Accepted.
                logger.debug("Set MeterValuesSampledData to: ${coreConfig.meterValuesSampledData}")
            }
            "MaxEnergyOnInvalidId" ->
                if (isInt(value)) coreConfig.maxEnergyOnInvalidId = value.toInt() else return false

            "StopTransactionOnInvalidId" ->
                if (isBoolean(value)) {
                    coreConfig.stopTransactionOnInvalidId = value.lowercase(Locale.ROOT) == "true"
                } else return false

            "StopTxnAlignedData" -> coreConfig.stopTxnAlignedData = value
            "StopTxnSampledData" -> coreConfig.stopTxnSampledData = value
            "MeterValueSampleInterval" ->
                if (isInt(value)) coreConfig.meterValueSampleInterval = value.toInt() else return false

            "AuthorizationCacheEnabled" ->
                if (isBoolean(value)) {
                    coreConfig.authorizationCacheEnabled = value.lowercase(Locale.ROOT) == "true"
                } else return false

            "LocalAuthListEnabled" ->
                if (isBoolean(value)) {
                    coreConfig.localAuthListEnabled = value.lowercase(Locale.ROOT) == "true"
                } else return false

            "autodispense" ->
                if (isBoolean(value))
                    coreConfig.autodispense = value.lowercase(Locale.ROOT) == "true"
                else
                    return false
            "autodispense_ID" -> coreConfig.autodispense_ID = value
            "UnlockConnectorOnEVSideDisconnect" ->
                if (isBoolean(value)) {
                    coreConfig.unlockConnectorOnEVSideDisconnect = value.lowercase(Locale.ROOT) == "true"
                } else return false

            "AllowOfflineTxForUnknownId" ->
                if (isBoolean(value)) {
                    coreConfig.allowOfflineTxForUnknownId = value.lowercase(Locale.ROOT) == "true"
                } else return false

            "WebSocketPingInterval" ->
                if (isInt(value)) coreConfig.webSocketPingInterval = value.toInt() else return false
            "HeartbeatInterval" ->
                if (isInt(value)) coreConfig.heartbeatInterval = value.toInt() else return false
            "LightIntensity" ->
                if (isInt(value)) coreConfig.lightIntensity = value.toInt() else return false
            "BlinkRepeat" ->
                if (isInt(value)) coreConfig.blinkRepeat = value.toInt() else return false
            "ClockAlignedDataInterval" ->
                if (isInt(value)) coreConfig.clockAlignedDataInterval = value.toInt() else return false

            "ConnectionTimeOut" ->
                if (isInt(value)) coreConfig.connectionTimeOut = value.toInt() else return false

            "MeterValuesAlignedData" -> {
                // 记录原始值用于日志
                val originalValue = value

                // 要校验的原始值列表（从 value 分割，去除空白项）
                val rawValues = value.split(",")
                    .filter { it.isNotBlank() }

                // 过滤出合法的值
                val validValues = rawValues.filter { isValidMeterValue(it) }

                // 如果没有任何合法的值，使用默认值并记录日志
                if (validValues.isEmpty()) {
                    // Same filtering as MeterValuesSampledData, applied to the aligned-data field;
                    // an empty or fully invalid list also falls back to the default.
                    logger.warn("MeterValuesAlignedData: No valid values found in '$originalValue', using default")
                    coreConfig.meterValuesAlignedData = "Energy.Active.Import.Register"
                } else {
                    // 如果有非法值被过滤掉，记录警告
                    if (validValues.size != rawValues.size) {
                        logger.warn("MeterValuesAlignedData: Invalid values found in '$originalValue', keeping valid ones: $validValues")
                    }
                    // 保存合法值列表（重新拼接为逗号分隔的字符串）
                    coreConfig.meterValuesAlignedData = validValues.joinToString(",")
                }

                logger.debug("Set MeterValuesAlignedData to: ${coreConfig.meterValuesAlignedData}")
            }
            "ConnectorPhaseRotation" -> coreConfig.connectorPhaseRotation = value
            "MinimumStatusDuration" -> if (isInt(value)) coreConfig.minimumStatusDuration = value.toInt() else return false

            "StopTransactionOnEVSideDisconnect" ->
                if (isBoolean(value)) {
                    coreConfig.stopTransactionOnEVSideDisconnect = value.lowercase(Locale.ROOT) == "true"
                } else return false

            "TransactionMessageAttempts" ->
                if (isInt(value)) coreConfig.transactionMessageAttempts = value.toInt() else return false

            "TransactionMessageRetryInterval" ->
                if (isInt(value)) coreConfig.transactionMessageRetryInterval = value.toInt() else return false

            "ResetRetries" ->
                if (isInt(value)) coreConfig.resetRetries = value.toInt() else return false

            else ->
                return( false)
        }
        // Reached only through a branch that stored the value. String keys such as
        // StopTxnSampledData, autodispense_ID and ConnectorPhaseRotation reach this point without
        // any check of their content.
        return (true)
    }

    /**
     * Follows the setOCPPKey contract for the two W9898 boolean keys. Any other key returns false,
     * which handleChangeConfigurationRequest turns into Rejected.
     */
    fun setW9898ConfigKey(config: W9898OCPPConfigBean, propertyName: String, value: String): Boolean {
        when (propertyName) {
            "CustomIdleFeeAfterStop" ->
                if (isBoolean(value)) {
                    config.CustomIdleFeeAfterStop =  value.lowercase(Locale.ROOT) == "true"
                } else return false
            "CustomDisplayCostAndPrice" ->
                if (isBoolean(value)) {
                    config.CustomDisplayCostAndPrice =  value.lowercase(Locale.ROOT) == "true"
                } else return false
            else ->
                return( false)
        }
        return (true)
    }
    /**
     * Only the two Show_ keys are checked. Every other listed key stores the string unchanged, so
     * Connector1_totalcost, for example, accepts any text, including an empty one.
     */
    fun setW98219ConfigKey(config: W98219OCPPConfigBean, propertyName: String, value: String): Boolean {
        when (propertyName) {
            "Show_CCterminal" ->
                if (isBoolean(value)) {
                    config.Show_CCterminal =  value.lowercase(Locale.ROOT) == "true"
                } else return false
            "Show_Pricing" ->
                if (isBoolean(value)) {
                    config.Show_Pricing =  value.lowercase(Locale.ROOT) == "true"
                } else return false

            "PayTerminalDeviceId" -> config.PayTerminalDeviceId = value
            "Cloud_support" -> config.Cloud_support = value
            "cloud_chargerID" -> config.cloud_chargerID = value
            "Logo_cloud" -> config.Logo_cloud = value
            "Logo_host" -> config.Logo_host = value
            "Connector1_transactionfee" -> config.Connector1_transactionfee = value
            "Connector1_chargingrate" -> config.Connector1_chargingrate = value
            "Connector1_parkingrate" -> config.Connector1_parkingrate = value
            "Connector1_totalcost" -> config.Connector1_totalcost = value
            "Connector2_transactionfee" -> config.Connector2_transactionfee = value
            "Connector2_chargingrate" -> config.Connector2_chargingrate = value
            "Connector2_parkingrate" -> config.Connector2_parkingrate = value
            "Connector2_totalcost" -> config.Connector2_totalcost = value
            else ->
                return( false)
        }
        return (true)
    }

    /**
     * Case-insensitive match against true or false only; surrounding spaces make " true" fail.
     */
    fun isBoolean(text: String): Boolean {
        return text.lowercase(Locale.ROOT) in setOf("true", "false")
    }

    /**
     * Rejects negatives as well as non-numbers and values beyond the Int range, since toIntOrNull
     * returns null for "2147483648".
     */
    fun isInt(text: String): Boolean {
        val value = text.toIntOrNull()
        return value != null && value >= 0
    }
    // 处理 DefaultPrice 配置
    fun handleDefaultPriceConfiguration(request: ChangeConfigurationRequest): ChangeConfigurationConfirmation {
        return try {
            // The return inside run leaves the whole function, so a missing value is Rejected
            // without reaching the catch block.
            val rawValue = request.value ?: run {
                logger.warn("DefaultPrice: missing value")
                return ChangeConfigurationConfirmation(ConfigurationStatus.Rejected)
            }

            val decoded = decodeHtmlEntitiesSdk(rawValue) ?: return ChangeConfigurationConfirmation(ConfigurationStatus.Rejected)
            logger.debug("DefaultPrice decoded value: {}", decoded)

            // 只允许 JSON 对象
            if (!decoded.trimStart().startsWith("{")) {
                // The check looks only at the first non-space character. Text starting with "[" or
                // plain text is rejected here, while malformed JSON that begins with "{" reaches
                // Gson and fails in the catch below.
                logger.warn("DefaultPrice: decoded value is not valid JSON object: {}", decoded)
                return ChangeConfigurationConfirmation(ConfigurationStatus.Rejected)
            }

            // Gson failures, and exceptions from resolveChargingPrice or isValid, land in the
            // catch and become Rejected.
            val event = gson.fromJson(decoded, OCPPDefaultPriceEvent::class.java)

            // 解析 chargingPrice（主要数据源）
            val parsedCharging = event.resolveChargingPrice()

            /**
             * priceText 可选：
             * - 有则原样使用
             * - 无则根据 chargingPrice 生成
             */
            val finalPriceText = when {
                // An explicit priceText wins; otherwise the text is generated from chargingPrice.
                // For example, fields printing as 0.3, 1.5 and 2 give "Price: 0.3$/kWh, Hour:
                // 1.5$/h, Flat: 2$". If both are missing, the request is rejected.
                !event.priceText.isNullOrBlank() -> event.priceText
                parsedCharging != null -> {
                    "Price: ${parsedCharging.kWhPrice}$/kWh, " +
                            "Hour: ${parsedCharging.hourPrice}$/h, " +
                            "Flat: ${parsedCharging.flatFee}$"
                }
                else -> {
                    logger.warn("DefaultPrice: 缺少必填字段 priceText，且 chargingPrice 为空")
                    return ChangeConfigurationConfirmation(ConfigurationStatus.Rejected)
                }
            }

            // chargingPrice 校验（有值才校验）
            if (parsedCharging != null && !parsedCharging.isValid()) {
                // Validation runs after the text is chosen, so an invalid chargingPrice rejects
                // the request even when priceText was supplied.
                logger.warn("DefaultPrice: invalid chargingPrice values: {}", parsedCharging)
                return ChangeConfigurationConfirmation(ConfigurationStatus.Rejected)
            }

            // 统一赋值
            val finalEvent = event.copy(
                priceText = finalPriceText,
                chargingPrice = parsedCharging
            )

            // The stored event always has a non-blank priceText and the resolved chargingPrice,
            // which may be null when priceText was given.
            MmkvUtils.setDefaultPriceConfig(finalEvent)

            ChangeConfigurationConfirmation(ConfigurationStatus.Accepted)

        } catch (e: Exception) {
            logger.error("handleDefaultPriceConfiguration parse error", e)
            ChangeConfigurationConfirmation(ConfigurationStatus.Rejected)
        }
    }

    // 处理 SendQrCode（后台下发二维码）
    fun handleSendQrCode(request: DataTransferRequest): DataTransferConfirmation {
        // The payload must decode to JSON with connectorId, qrCode and sendTime. A connectorId of
        // 0 or less, an empty qrCode, or any exception gives Rejected.
        return try {
            val rawData = request.data ?: return DataTransferConfirmation(DataTransferStatus.Rejected)
            val decoded = decodeHtmlEntitiesSdk(rawData) ?: return DataTransferConfirmation(DataTransferStatus.Rejected)

            logger.debug("SendQrCode decoded data: {}", decoded)
            val event = gson.fromJson(decoded, W9898SendQrCodeEvent::class.java)

            val connectorId = event.connectorId
            val qrCode = event.qrCode
            val sendTime = event.sendTime
            // 基础校验
            if (connectorId <= 0 || qrCode.isEmpty()) {
                logger.warn("Invalid SendQrCode data: connectorId={}, qrCode={}, sendTime={}", connectorId, qrCode, sendTime)
                return DataTransferConfirmation(DataTransferStatus.Rejected)
            }

            // 保存到数据库
            qrCodeDao.installBatchQRCode(QRCode(connectorId-1,qrCode))
            // The QR code above is stored under connectorId - 1, so connector 1 from the central
            // system is saved with index 0. setIDRule(2) is applied only after that insert
            // returns.
            MmkvUtils.setIDRule(2)
            logger.info("handleSendQrCode success: connectorId={}, qrCode={}, sendTime={}", connectorId, qrCode, sendTime)
            DataTransferConfirmation(DataTransferStatus.Accepted)

        } catch (e: Exception) {
            logger.error("handleSendQrCode error", e)
            DataTransferConfirmation(DataTransferStatus.Rejected)
        }
    }

    /**
     * Checks the parsed FinalCost and re-posts it as a new OCPPFinalCostEvent. A transactionId of
     * 0 or less, or a negative cost, is Rejected; a cost of exactly 0.0 is accepted. Unlike
     * handleRunningCost, the transaction is not looked up in OCPPService.
     */
    fun handleFinalCost(request: DataTransferRequest): DataTransferConfirmation {
        return try {
            val rawData = request.data ?: return DataTransferConfirmation(DataTransferStatus.Rejected)
            val decoded = decodeHtmlEntitiesSdk(rawData) ?: return DataTransferConfirmation(DataTransferStatus.Rejected)

            val event = gson.fromJson(decoded, OCPPFinalCostEvent::class.java)
            val transactionId = event.transactionId
            val cost = event.cost
            val priceText = event.priceText
            val chargedSymbol = event.qrCodeText

            if (transactionId <= 0L || cost < 0.0) {
                logger.warn("Invalid FinalCost data: transactionId={}, cost={}", transactionId, cost)
                return DataTransferConfirmation(DataTransferStatus.Rejected)
            }

            // 发事件给上层
            EventBus.getDefault().post(OCPPFinalCostEvent(
                transactionId = transactionId,
                cost = cost,
                priceText = priceText,
                qrCodeText = chargedSymbol
            ))

            logger.debug("FinalCost processed: transactionId={}, cost={}, priceText={}", transactionId, cost, priceText)
            DataTransferConfirmation(DataTransferStatus.Accepted)

        } catch (e: Exception) {
            logger.error("handleFinalCost parse error", e)
            DataTransferConfirmation(DataTransferStatus.Rejected)
        }
    }

    /**
     * There are two gates: validate() must return no errors, and OCPPService.getTransactionId must
     * return true for the payload's transactionId.
     */
    fun handleRunningCost(request: DataTransferRequest): DataTransferConfirmation {
        return try {
            val rawData = request.data ?: return DataTransferConfirmation(DataTransferStatus.Rejected)

            val decoded = decodeHtmlEntitiesSdk(rawData) ?: return DataTransferConfirmation(DataTransferStatus.Rejected)

            // 解析 JSON
            val runningCost = gson.fromJson(decoded, RunningCostData::class.java)

            // 校验数据，且交易号必须存在
            val errors = runningCost.validate()
            // When only the transaction check fails, errors is empty and the warning logs an empty
            // list.
            if (errors.isNotEmpty() || !OCPPService.getTransactionId(runningCost.transactionId)) {
                logger.warn("Invalid RunningCost: {}", errors.joinToString(", "))
                return DataTransferConfirmation(DataTransferStatus.Rejected)
            }

            // 转成 Event 并发到 EventBus
            val event = runningCost.toEvent()
            EventBus.getDefault().post(event)

            // 详细日志
            logger.debug("""RunningCost processed:
            | txId=${runningCost.transactionId}, state=${runningCost.state}
            | cost=${runningCost.cost}, meter=${runningCost.meterValue} Wh
            | kWhPrice=${runningCost.chargingPrice.kWhPrice}
            | idleHourPrice=${runningCost.idlePrice?.hourPrice ?: "not set"}
            | graceMinutes=${runningCost.idlePrice?.graceMinutes ?: "not set"}
            | triggerEnergy=${runningCost.triggerMeterValue?.atEnergykWh ?: "not set"}
            | triggerPower=${runningCost.triggerMeterValue?.atPowerkW ?: "not set"}
            """.trimMargin())

            DataTransferConfirmation(DataTransferStatus.Accepted)

        } catch (e: Exception) {
            logger.error("handleRunningCost parse error: ${e.message}", e)
            DataTransferConfirmation(DataTransferStatus.Rejected)
        }
    }

    /**
     * Rejects the request when idToken or priceText is empty. Otherwise it posts a fresh
     * OCPPSetUserPriceEvent built from just these two values.
     */
    fun handleSetUserPrice(request: DataTransferRequest): DataTransferConfirmation {
        return try {
            val rawData = request.data ?: return DataTransferConfirmation(DataTransferStatus.Rejected)
            val decoded = decodeHtmlEntitiesSdk(rawData) ?: return DataTransferConfirmation(DataTransferStatus.Rejected)

            val event = gson.fromJson(decoded, OCPPSetUserPriceEvent::class.java)
            if (event.idToken.isEmpty() || event.priceText.isEmpty()) {
                logger.warn("Invalid SetUserPrice: idToken={}, priceText={}", event.idToken, event.priceText)
                return DataTransferConfirmation(DataTransferStatus.Rejected)
            }

            // 发事件给上层
            EventBus.getDefault().post(OCPPSetUserPriceEvent(event.idToken, event.priceText))

            logger.info("SetUserPrice processed: idToken={}, priceText={}", event.idToken, event.priceText)
            DataTransferConfirmation(DataTransferStatus.Accepted)

        } catch (e: Exception) {
            logger.error("handleSetUserPrice parse error", e)
            DataTransferConfirmation(DataTransferStatus.Rejected)
        }
    }

    /**
     * Returns null only for null input. Entities such as &quot; become plain characters so escaped
     * JSON can parse, and HTML tags in the text are removed. FROM_HTML_MODE_LEGACY needs API 24 or
     * higher.
     */
    fun decodeHtmlEntitiesSdk(raw: String?): String? {
        if (raw == null) return null
        return Html.fromHtml(raw, Html.FROM_HTML_MODE_LEGACY).toString()
    }

    companion object {
        // ============================================================
        // 有效的电表值列表（白名单）
        // ============================================================
        val VALID_METER_VALUES = setOf(
            "Current.Export",
            "Current.Import",
            "Current.Offered",
            "Energy.Active.Export.Register",
            "Energy.Active.Import.Register",
            "Energy.Reactive.Export.Register",
            "Energy.Reactive.Import.Register",
            "Energy.Active.Export.Interval",
            "Energy.Active.Import.Interval",
            "Energy.Reactive.Export.Interval",
            "Energy.Reactive.Import.Interval",
            "Frequency",
            "Power.Active.Export",
            "Power.Active.Import",
            "Power.Factor",
            "Power.Offered",
            "Power.Reactive.Export",
            "Power.Reactive.Import",
            "RPM",
            "SoC",
            "Temperature",
            "Voltage"
        )

        // 去掉首尾空白后是否在白名单中
        fun isValidMeterValue(value: String): Boolean {
            // Matching is case-sensitive after trimming: " Voltage " passes, while "voltage" and
            // "SOC" fail.
            val trimmed = value.trim()
            return trimmed.isNotBlank() && trimmed in VALID_METER_VALUES
        }
    }
}
