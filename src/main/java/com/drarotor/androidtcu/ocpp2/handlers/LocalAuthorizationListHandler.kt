/*
 * Answers the central system's OCPP 2.0.1 GetLocalListVersion and SendLocalList requests, keeping
 * the local authorization entries in the database DAO and the list version in MmkvUtils storage.
 * Both handlers store the incoming request in receivedRequest before doing anything else. A
 * SendLocalList request is first checked against the stored version. It is then applied: a Full
 * update clears the table first, and each entry is then deleted or saved. Last, the stored version
 * is overwritten with the request's version. A GetLocalListVersion request reads that stored
 * version back, or reports zero when the local list is disabled in the core configuration.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorization
import com.drarotor.androidtcu.ocpp2.OCPPService2
import com.drarotor.androidtcu.utils.MmkvUtils

import eu.chargetime.ocpp.v201.feature.function.ClientLocalAuthorizationListManagementEventHandler
import eu.chargetime.ocpp.v201.feature.function.ClientLocalAuthorizationListManagementFunction
import eu.chargetime.ocpp.v201.model.messages.GetLocalListVersionRequest
import eu.chargetime.ocpp.v201.model.messages.GetLocalListVersionResponse
import eu.chargetime.ocpp.v201.model.messages.SendLocalListRequest
import eu.chargetime.ocpp.v201.model.messages.SendLocalListResponse
import eu.chargetime.ocpp.v201.model.types.SendLocalListStatusEnum
import eu.chargetime.ocpp.v201.model.types.UpdateEnum

import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * LocalAuthorizationList消息处理器
 */
class LocalAuthorizationListHandler : BaseOCPPHandler() {
    
    /**
     * DbManager.db is read once, when the handler is constructed, and this DAO is reused for every
     * request.
     */
    private val localAuthorizationDao = DbManager.db.localAuthorizationDao()
    
    /**
     * There is no in-memory copy: each read and each write goes straight to MmkvUtils, so the
     * version survives restarts.
     */
    var currentVersionNumber: Int
        get() = MmkvUtils.getOCPPLocalListVersion()
        set(value) { MmkvUtils.setOCPPLocalListVersion(value) }
    
    val clientLocalAuthorizationList = ClientLocalAuthorizationListManagementFunction(object : ClientLocalAuthorizationListManagementEventHandler {
        override fun handleGetLocalListVersionRequest(request: GetLocalListVersionRequest?): GetLocalListVersionResponse {
            receivedRequest = request
            logger.debug("Received GetLocalListVersionRequest: {} versionNumber={}", request, currentVersionNumber)
            
            // 检查LocalAuthListEnabled配置，如果禁用则返回versionNumber=0
            if (!OCPPService2.coreConfig.localAuthListEnabled) {
                logger.info("LocalAuthListEnabled=false, returning versionNumber=0")
                // Only the reported value is zero; the stored version is left as it is and is
                // reported again once the list is enabled.
                return GetLocalListVersionResponse(0)
            }
            
            logger.info("GetLocalListVersionResponse: returning versionNumber={}", currentVersionNumber)
            return GetLocalListVersionResponse(currentVersionNumber)
        }
        
        override fun handleSendLocalListRequest(request: SendLocalListRequest?): SendLocalListResponse {
            receivedRequest = request
            logger.debug("Received SendLocalListRequest: {}", request)
            
            if (request != null) {
                //检查版本号一致性
                if (request.updateType == UpdateEnum.Differential) {
                    // A Differential update must be exactly one above the stored version. For
                    // example, with 5 stored only 6 passes; 5 or 7 gets VersionMismatch, and
                    // nothing is deleted, saved or re-versioned.
                    val expectedVersion = currentVersionNumber + 1
                    if (request.versionNumber != expectedVersion) {
                        logger.warn("VersionMismatch! expected={}, received={}", expectedVersion, request.versionNumber)
                        return SendLocalListResponse(SendLocalListStatusEnum.VersionMismatch)
                    }
                } else if (request.updateType == UpdateEnum.Full) {
                    // A Full update passes when its version is equal to or above the stored one.
                    // With 5 stored, 5 or 9 passes, while 4 is rejected without changes.
                    if (request.versionNumber < currentVersionNumber) {
                        logger.warn("VersionMismatch for Full update! current={}, received={}", currentVersionNumber, request.versionNumber)
                        return SendLocalListResponse(SendLocalListStatusEnum.VersionMismatch)
                    }
                }
                
                val localAuthList = request.localAuthorizationList
                // A null list and an empty list are treated alike.
                val isEmptyList = localAuthList.isNullOrEmpty()
                
                // 根据updateType进行处理
                when (request.updateType) {
                    UpdateEnum.Full -> {
                        // The table is wiped before any entries are applied. A Full update with an
                        // empty list therefore leaves no local authorizations at all.
                        localAuthorizationDao.deleteAllOCPPLocalAuthorization()
                        logger.info("Cleared all local authorization entries for Full update (isEmptyList={})", isEmptyList)

                    }
                    UpdateEnum.Differential -> {
                        logger.info("Performing Differential update for local authorization list (isEmptyList={})", isEmptyList)
                    }
                    else -> {
                        // Any other update type passes the version checks and clears nothing, but
                        // its entries are still applied and its version is still stored.
                        logger.warn("Unknown update type: ${request.updateType}")
                    }
                }
                
                // 保存所有的授权数据
                if (!localAuthList.isNullOrEmpty()) {
                    val toSave = mutableListOf<OCPPLocalAuthorization>()
                    val toDelete = mutableListOf<String>()
                    
                    // Entries without an idToken are skipped without any log.
                    localAuthList.forEach { authData ->
                        authData.idToken?.let { idToken ->
                            if (authData.idTokenInfo == null) {
                                // idTokenInfo为null表示删除本地列表中的条目
                                toDelete.add(idToken.idToken)
                                logger.info("Marked for deletion: idToken={}", idToken.idToken)
                            } else {
                                val idTokenInfo = authData.idTokenInfo
                                // When no cache expiry is given, a fixed far-future time in the
                                // device's default zone is used instead.
                                val cacheExpiry = idTokenInfo.cacheExpiryDateTime ?: ZonedDateTime.of(2100, 1, 1, 0, 0, 0, 0, ZoneId.systemDefault())
                                
                                // A missing group token is stored as an empty parent, and a
                                // missing status is stored as "Invalid".
                                toSave.add(
                                    OCPPLocalAuthorization(
                                        idTag = idToken.idToken,
                                        expiryDate = cacheExpiry,
                                        parentIdTag = idTokenInfo.groupIdToken?.idToken ?: "",
                                        status = idTokenInfo.status?.toString() ?: "Invalid"
                                    )
                                )
                                logger.debug("Prepared local authorization record: idToken={}, status={}, expiry={}", 
                                    idToken.idToken, idTokenInfo.status, cacheExpiry)
                            }
                        }
                    }
                    
                    // 先删除需要删除的本地列表条目
                    if (toDelete.isNotEmpty()) {
                        // Deletions run before saves. A token that appears both without and with
                        // idTokenInfo in one list ends up saved.
                        toDelete.forEach { idToken ->
                            localAuthorizationDao.deleteByIdTag(idToken)
                            logger.info("Deleted idToken={} from local authorization list", idToken)
                        }
                    }
                    
                    // 然后保存新的授权数据
                    if (toSave.isNotEmpty()) {
                        localAuthorizationDao.installBatchOCPPLocalAuthorization(toSave)
                        logger.info("Saved ${toSave.size} local authorization entries to database")
                    }
                }
                
                // 更新版本号
                currentVersionNumber = request.versionNumber
                logger.info("SendLocalList: updated versionNumber to {}", currentVersionNumber)
            }
            
            // A null request also gets Accepted, with the table and the version left untouched.
            return SendLocalListResponse(SendLocalListStatusEnum.Accepted)
        }
    })
}
