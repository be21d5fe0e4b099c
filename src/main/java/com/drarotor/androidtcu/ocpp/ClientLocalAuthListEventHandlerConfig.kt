/*
 * Answers the central system's OCPP local authorization list requests by reporting the stored list
 * version and applying full or differential list updates to the local database. Both handlers
 * first apply the same check: customer code 1, or localAuthListEnabled switched off in the stored
 * core configuration, gets a refusal. Both also use the same current version, which is 0 while the
 * table has no rows and otherwise the number kept through MmkvUtils. configTestClient returns an
 * anonymous handler that uses this instance's DAO and logger. The send handler writes rows before
 * it saves the new version, so the version is only saved when the rows were written or when the
 * list is empty.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorization
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorizationDao
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.feature.profile.ClientLocalAuthListEventHandler
import eu.chargetime.ocpp.model.localauthlist.GetLocalListVersionConfirmation
import eu.chargetime.ocpp.model.localauthlist.GetLocalListVersionRequest
import eu.chargetime.ocpp.model.localauthlist.SendLocalListConfirmation
import eu.chargetime.ocpp.model.localauthlist.SendLocalListRequest
import eu.chargetime.ocpp.model.localauthlist.UpdateStatus
import eu.chargetime.ocpp.model.localauthlist.UpdateType
import java.time.ZonedDateTime
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ClientLocalAuthListEventHandlerConfig {

    /**
     * The DAO is taken from DbManager when this config object is built, and both handlers read and
     * write authorization rows through it.
     */
    private var localAuthorizationDao: OCPPLocalAuthorizationDao = DbManager.db.localAuthorizationDao()

    private val logger: Logger = LoggerFactory.getLogger("ocpplog")

    fun configTestClient(): ClientLocalAuthListEventHandler {
        return object : ClientLocalAuthListEventHandler {
            override fun handleGetLocalListVersionRequest(request: GetLocalListVersionRequest): GetLocalListVersionConfirmation {
                logger.debug("OCPP handleGetLocalListVersionRequest Received: {}", request)
                // The answer is -1 when the list is refused, which is different from 0, the answer
                // for an enabled but empty list.
                if (MmkvUtils.getCustomerCode() == 1 || !MmkvUtils.getOCPPCoreConfiguration().localAuthListEnabled) {
                    return GetLocalListVersionConfirmation(-1)
                }
                // An empty table reports 0 whatever MMKV holds; for example, a stored version 7
                // with no rows answers 0.
                return if (localAuthorizationDao.countOCPPLocalAuthorization() == 0) {
                    GetLocalListVersionConfirmation(0)
                } else GetLocalListVersionConfirmation(MmkvUtils.getOCPPLocalListVersion())
            }

            override fun handleSendLocalListRequest(request: SendLocalListRequest): SendLocalListConfirmation {
                logger.debug("OCPP handleSendLocalListRequest Received: {}  {}", request , request.localAuthorizationList)
                if (MmkvUtils.getCustomerCode() == 1 || !MmkvUtils.getOCPPCoreConfiguration().localAuthListEnabled) {
                    return SendLocalListConfirmation(UpdateStatus.NotSupported)
                }

                // 获取当前版本
                val currentVersion = if (localAuthorizationDao.countOCPPLocalAuthorization() == 0) 0 else MmkvUtils.getOCPPLocalListVersion()
                
                logger.info("Current effective version: {}, received list version: {}, updateType: {}", 
                    currentVersion, request.listVersion, request.updateType)

                // 核心校验：如果是差量更新，收到的版本号必须大于当前版本号
                if (request.updateType == UpdateType.Differential && currentVersion >= request.listVersion) {
                    // For example, with current version 5 a Differential update with listVersion 5
                    // or 4 is refused and 6 goes through. Full updates skip this check and can
                    // lower the version.
                    return SendLocalListConfirmation(UpdateStatus.VersionMismatch)
                }

                // Entries to add are collected here and inserted in one batch after the loop.
                // Deletions in a differential update run at once, inside the loop.
                val localAuthorizationList: MutableList<OCPPLocalAuthorization> = mutableListOf()
                
                // 如果是全量更新，先清空列表
                if (request.updateType == UpdateType.Full) {
                    // The clear runs before the empty-list check, so a Full update with no entries
                    // leaves the table empty and saves its version.
                    localAuthorizationDao.deleteAllOCPPLocalAuthorization()
                }

                // A null list and an empty list are handled the same way.
                if (request.localAuthorizationList == null || request.localAuthorizationList.size == 0) {
                    // 如果列表为空且是差量更新，仅更新版本号
                    // 如果是全量更新，已清空列表，版本号需对齐
                    MmkvUtils.setOCPPLocalListVersion(request.listVersion)
                    return SendLocalListConfirmation(UpdateStatus.Accepted)
                }

                try {
                    request.localAuthorizationList.forEach {
                        // Only Differential treats a missing idTagInfo as a deletion. In a Full
                        // update such an entry is still stored, with a ten-year expiry, an empty
                        // parent and the status "Unknown".
                        if (it.idTagInfo == null && request.updateType == UpdateType.Differential) {
                            // 差量更新中，IdTagInfo 为 null 代表删除该 IdTag
                            localAuthorizationDao.deleteByIdTag(it.idTag)
                        } else {
                            val tagInfo = it.idTagInfo
                            // 即使 expiryDate 为空也允许，使用十年后的日期
                            val expiry = tagInfo?.expiryDate ?: ZonedDateTime.now().plusYears(10)
                            // A missing parentIdTag is stored as "" and a missing status as
                            // "Unknown".
                            localAuthorizationList.add(
                                OCPPLocalAuthorization(
                                    it.idTag,
                                    expiry,
                                    tagInfo?.parentIdTag ?: "",
                                    tagInfo?.status?.toString() ?: "Unknown"
                                )
                            )
                        }
                    }
                    // The insert is skipped when every entry in the list was a deletion.
                    if (localAuthorizationList.isNotEmpty()) {
                        localAuthorizationDao.installBatchOCPPLocalAuthorization(localAuthorizationList)
                    }
                    
                    // 更新成功后记录新版本号
                    MmkvUtils.setOCPPLocalListVersion(request.listVersion)
                    return SendLocalListConfirmation(UpdateStatus.Accepted)
                } catch (e: Exception) {
                    logger.error("handleSendLocalListRequest Failed", e)
                    // Any exception from a delete, the batch insert or the version write answers
                    // Failed. The version is saved last, so it stays unchanged when an earlier
                    // step throws.
                    return SendLocalListConfirmation(UpdateStatus.Failed)
                }
            }
        }
    }


}
