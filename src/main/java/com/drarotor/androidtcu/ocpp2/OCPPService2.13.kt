package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorization
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorizationDao
import com.drarotor.androidtcu.ocpp2.bean.AuthCacheInfo
import com.drarotor.androidtcu.ocpp2.bean.AuthResult
import com.drarotor.androidtcu.ocpp2.bean.LocalAuthInfo
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import eu.chargetime.ocpp.MultiProtocolJSONClient
import eu.chargetime.ocpp.model.Confirmation
import eu.chargetime.ocpp.v201.model.messages.AuthorizeRequest
import eu.chargetime.ocpp.v201.model.messages.AuthorizeResponse
import eu.chargetime.ocpp.v201.model.types.AuthorizationStatusEnum
import eu.chargetime.ocpp.v201.model.types.IdToken
import eu.chargetime.ocpp.v201.model.types.IdTokenEnum
import java.time.ZonedDateTime
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Sends OCPP 2.0.1 Authorize requests to the CSMS. Results are cached per idTag in the local
 * authorization table and read back from it.
 */
class OCPPService2 : FakeChargePoint(), FakeChargingStation {

    lateinit var localAuthorizationDao: OCPPLocalAuthorizationDao
    @JvmField
    var multiProtocolJSONClient: MultiProtocolJSONClient? = null

    /**
     * Shared by every instance, so connection state, per-connector user info and configuration are
     * process-wide.
     */
    companion object {
        @JvmField
        var isConnected: Boolean = false
        @JvmField
        val logger: Logger = LoggerFactory.getLogger("ocpplog")
        @JvmField
        var userInfoList: List<OCPP2UserInfo> = ArrayList()
        /**
         * Must be assigned before any AuthorizeResponse is handled. Reading it unassigned throws,
         * and the surrounding catch turns that into a failed authorization.
         */
        lateinit var coreConfig: OCPP2ConfigBean
    }

    /**
     * Returns true only for an Accepted AuthorizeResponse. Blank idTag, non-positive connectorId,
     * no connection, a missing or wrong response, and any exception all give false.
     */
    suspend fun handleRemoteAuthorize(connectorId: Int, idTag: String, cardType: IdTokenEnum): Boolean {
        if (idTag.isNullOrBlank()) {
            logger.error("handleRemoteAuthorize=Invalid idTag: empty or blank")
            return false
        }

        if (connectorId <= 0) {
            logger.error("Invalid connectorId: $connectorId")
            return false
        }

        // Read once into a local so the null check and the connection check see a single value.
        val client = multiProtocolJSONClient
        if (!isConnected || client == null) {
            logger.error("Cannot authorize: client not connected or not initialized")
            return false
        }

        try {
            // 创建 AuthorizeRequest 消息
            val idToken = IdToken(idTag, cardType)
            val authorizeRequest = AuthorizeRequest(idToken)

            logger.info("Sending AuthorizeRequest for connectorId=$connectorId, idTag=$idTag: ${authorizeRequest}")

            // Started on the IO dispatcher and never awaited, so handleRemoteAuthorize2 runs
            // alongside the request below. Its outcome does not affect the value returned here.
            CoroutineScope(Dispatchers.IO).launch {
                handleRemoteAuthorize2()
            }
            // Any other Confirmation, including null, falls through to the warning and returns
            // false.
            val resp: Confirmation? = sendRequestAndWaitForResponse(authorizeRequest, AuthorizeResponse::class.java)
            if (resp is AuthorizeResponse) {
                // A response without a groupIdToken yields "", which is both cached and stored as
                // parentIdTag.
                val groupIdTokenStr = resp.idTokenInfo.groupIdToken?.idToken ?: ""
                val isAuthSuccess = resp.idTokenInfo.status == AuthorizationStatusEnum.Accepted
                if (isAuthSuccess) {
                    logger.info("授权成功：idTag=$idTag, connectorId=$connectorId, groupIdTokenStr=$groupIdTokenStr ")
                    // 根据 coreConfig.authCacheEnabled/authCacheLifeTime 缓存 idTag 授权结果
                    if (coreConfig.authCacheEnabled) {
                        // The expiry is now plus authCacheLifeTime seconds. For example, a
                        // lifetime of 3600 read at 10:00:00 gives an expiry of 11:00:00.
                        val expiryDate = ZonedDateTime.now().plusSeconds(coreConfig.authCacheLifeTime)
                        localAuthorizationDao.insertOCPPLocalAuthorization(
                            OCPPLocalAuthorization(idTag, expiryDate, groupIdTokenStr, resp.idTokenInfo.status.toString())
                        )
                        logger.info("Authorization cached for idTag=$idTag, expiry=$expiryDate")
                    }
                    // 记录 userInfoList[connectorId - 1].parentIdTag
                    userInfoList[connectorId - 1].parentIdTag = resp.idTokenInfo.groupIdToken?.idToken ?: ""
                } else {
                    logger.warn("授权失败：idTag=$idTag, connectorId=$connectorId, 状态=${resp.idTokenInfo.status}")
                    // 即使授权失败，也缓存状态信息
                    if (coreConfig.authCacheEnabled) {
                        val expiryDate = ZonedDateTime.now().plusSeconds(coreConfig.authCacheLifeTime)
                        localAuthorizationDao.insertOCPPLocalAuthorization(
                            OCPPLocalAuthorization(idTag, expiryDate, groupIdTokenStr, resp.idTokenInfo.status.toString())
                        )
                        logger.info("Authorization cache updated with failed status for idTag=$idTag, status=${resp.idTokenInfo.status}, expiry=$expiryDate")
                    }
                }
                // The cache write and the parentIdTag update are finished before returning. An
                // exception in either makes the method return false even for Accepted.
                return isAuthSuccess
            } else {
                logger.warn("未收到AuthorizeResponse：idTag=$idTag, connectorId=$connectorId")
            }
        } catch (e: Exception) {
            logger.error("Failed to create or send AuthorizeRequest: ${e.message}", e)
            return false
        }
        return false
    }

    /**
     * 处理远程鉴权请求并返回授权结果和分组ID
     * @param connectorId 枪口ID
     * @param idTag 标识ID
     * @return AuthResult 返回鉴权结果（true: 成功, false: 失败）和分组ID
     */
    suspend fun handleRemoteAuthorizeWithGroupId(connectorId: Int, idTag: String, cardType: IdTokenEnum): AuthResult {
        if (idTag.isNullOrBlank()) {
            logger.error("handleRemoteAuthorizeWithGroupId=Invalid idTag: empty or blank")
            return AuthResult(false, "")
        }

        if (connectorId <= 0) {
            logger.error("Invalid connectorId: $connectorId")
            return AuthResult(false, "")
        }

        val client = multiProtocolJSONClient
        if (!isConnected || client == null) {
            logger.error("Cannot authorize: client not connected or not initialized")
            return AuthResult(false, "")
        }

        try {
            // 创建 AuthorizeRequest 消息
            val idToken = IdToken(idTag, cardType)
            val authorizeRequest = AuthorizeRequest(idToken)

            logger.info("Sending AuthorizeRequest for connectorId=$connectorId, idTag=$idTag: ${authorizeRequest}")

            // 发送请求并等待响应
            val resp: Confirmation? = sendRequestAndWaitForResponse(authorizeRequest, AuthorizeResponse::class.java)
            if (resp is AuthorizeResponse) {
                val groupIdTokenStr = resp.idTokenInfo.groupIdToken?.idToken ?: ""
                val isAuthSuccess = resp.idTokenInfo.status == AuthorizationStatusEnum.Accepted
                if (isAuthSuccess) {
                    logger.info("授权成功：idTag=$idTag, connectorId=$connectorId, groupIdTokenStr=$groupIdTokenStr ")
                    // 根据 coreConfig.authCacheEnabled/authCacheLifeTime 缓存 idTag 授权结果
                    if (coreConfig.authCacheEnabled) {
                        val expiryDate = ZonedDateTime.now().plusSeconds(coreConfig.authCacheLifeTime)
                        localAuthorizationDao.insertOCPPLocalAuthorization(
                            OCPPLocalAuthorization(idTag, expiryDate, groupIdTokenStr, resp.idTokenInfo.status.toString())
                        )
                        logger.info("Authorization cached for idTag=$idTag, expiry=$expiryDate")
                    }
                    // 记录 userInfoList[connectorId - 1].parentIdTag
                    userInfoList[connectorId - 1].parentIdTag = groupIdTokenStr
                } else {
                    logger.warn("授权失败：idTag=$idTag, connectorId=$connectorId, 状态=${resp.idTokenInfo.status}")
                    // 即使授权失败，也缓存状态信息
                    if (coreConfig.authCacheEnabled) {
                        val expiryDate = ZonedDateTime.now().plusSeconds(coreConfig.authCacheLifeTime)
                        localAuthorizationDao.insertOCPPLocalAuthorization(
                            OCPPLocalAuthorization(idTag, expiryDate, groupIdTokenStr, resp.idTokenInfo.status.toString())
                        )
                        logger.info("Authorization cache updated with failed status for idTag=$idTag, status=${resp.idTokenInfo.status}, expiry=$expiryDate")
                    }
                }
                // groupIdTokenStr is "" when the CSMS sent no group.
                return AuthResult(isAuthSuccess, groupIdTokenStr)
            } else {
                logger.warn("未收到AuthorizeResponse：idTag=$idTag, connectorId=$connectorId")
            }
        } catch (e: Exception) {
            logger.error("Failed to create or send AuthorizeRequest: ${e.message}", e)
            return AuthResult(false, "")
        }
        return AuthResult(false, "")
    }

    /**
     * 获取数据库缓存的完整授权信息（包括状态和分组ID）
     * @param idTag 标识ID
     * @return AuthCacheInfo? 完整的缓存信息对象，如果不存在返回 null
     */
    fun getAuthCacheInfo(idTag: String): AuthCacheInfo? {
        if (idTag.isNullOrBlank()) return null

        return try {
            val authRecord = localAuthorizationDao.queryOCPPLocalAuthorizationById(idTag)
            if (authRecord == null) {
                logger.info("getAuthCacheInfo for idTag=$idTag: record NOT FOUND")
                null
            } else {
                val now = ZonedDateTime.now()
                // A record counts as expired at its exact expiry instant. This matches the strict
                // "> now" test in isAuthCacheValid.
                val isExpired = authRecord.expiryDate <= now

                // 如果授权成功且未过期，返回 "Accepted"
                // 如果授权成功但已过期，返回 "Expired"
                // 其他情况返回原始状态
                val resultStatus = if (authRecord.status == AuthorizationStatusEnum.Accepted.toString() && !isExpired) {
                    "Accepted"
                } else if (authRecord.status == AuthorizationStatusEnum.Accepted.toString() && isExpired) {
                    "Expired"
                } else {
                    authRecord.status
                }

                // 返回 parentIdTag
                val returnGroupId = authRecord.parentIdTag?.takeIf { it.isNotBlank() }

                logger.info("getAuthCacheInfo for idTag=$idTag: status=$resultStatus, groupId=$returnGroupId, expiryDate=${authRecord.expiryDate}")
                AuthCacheInfo(resultStatus, returnGroupId)
            }
        } catch (e: Exception) {
            logger.error("Failed to get auth cache info: ${e.message}", e)
            null
        }
    }

    /**
     * 查询数据库中是否存在未过期且状态为 "Accepted" 的授权记录
     * @param idTag 标识ID
     * @return true: 存在有效的授权记录, false: 不存在或已过期或状态不是 "Accepted"
     */
    fun isAuthCacheValid(idTag: String): Boolean {
        if (idTag.isNullOrBlank()) return false

        return try {
            val authRecord = localAuthorizationDao.queryOCPPLocalAuthorizationById(idTag)
            val isValid = authRecord != null
                    && authRecord.expiryDate > ZonedDateTime.now()
                    && authRecord.status == AuthorizationStatusEnum.Accepted.toString()
            logger.debug("Auth cache check for idTag=$idTag: ${if (isValid) "valid" else "invalid/not found"}, status=${authRecord?.status}")
            isValid
        } catch (e: Exception) {
            logger.error("Failed to check auth cache: ${e.message}", e)
            false
        }
    }

    /**
     * 查询数据库中是否存在未过期且状态为 "Accepted" 的授权记录
     * @param idTag 标识ID
     * @return true: 存在有效的授权记录, false: 不存在或已过期或状态不是 "Accepted"
     */
    fun isLocalAuthListValid(idTag: String): Boolean {
        if (idTag.isNullOrBlank()) return false

        return try {
            val authRecord = localAuthorizationDao.queryOCPPLocalAuthorizationById(idTag)
            val now = ZonedDateTime.now()
            val expectedStatus = AuthorizationStatusEnum.Accepted.toString()
            val isValid = authRecord != null
                    && authRecord.expiryDate > now
                    && authRecord.status == expectedStatus

            // 详细日志：记录每个检查项的值
            if (authRecord == null) {
                logger.warn("Local auth list check for idTag=$idTag: record NOT FOUND in database")
            } else {
                logger.info("Local auth list check for idTag=$idTag: " +
                    "expiryDate=${authRecord.expiryDate}, " +
                    "now=$now, " +
                    "status='${authRecord.status}', " +
                    "expected='$expectedStatus', " +
                    "isValid=$isValid")
            }

            isValid
        } catch (e: Exception) {
            logger.error("Failed to check local auth list: ${e.message}", e)
            false
        }
    }

    /**
     * 获取本地授权列表信息（包括状态和分组ID）
     * @param idTag 标识ID
     * @return LocalAuthInfo? 完整的本地授权信息对象，如果不存在返回 null
     */
    fun getLocalAuthListInfo(idTag: String): LocalAuthInfo? {
        if (idTag.isNullOrBlank()) return null

        return try {
            val authRecord = localAuthorizationDao.queryOCPPLocalAuthorizationById(idTag)
            if (authRecord == null) {
                logger.info("getLocalAuthListInfo for idTag=$idTag: record NOT FOUND")
                null
            } else {
                val now = ZonedDateTime.now()
                val isExpired = authRecord.expiryDate <= now

                // 如果授权成功且未过期，返回 "Accepted"
                // 如果授权成功但已过期，返回 "Expired"
                // 其他情况返回原始状态
                val resultStatus = if (authRecord.status == AuthorizationStatusEnum.Accepted.toString() && !isExpired) {
                    "Accepted"
                } else if (authRecord.status == AuthorizationStatusEnum.Accepted.toString() && isExpired) {
                    "Expired"
                } else {
                    authRecord.status
                }

                // 返回 parentIdTag
                val returnGroupId = authRecord.parentIdTag?.takeIf { it.isNotBlank() }

                logger.info("getLocalAuthListInfo for idTag=$idTag: status=$resultStatus, groupId=$returnGroupId, expiryDate=${authRecord.expiryDate}, now=$now, rawStatus=${authRecord.status}")
                LocalAuthInfo(resultStatus, returnGroupId)
            }
        } catch (e: Exception) {
            logger.error("Failed to get local auth list info: ${e.message}", e)
            null
        }
    }
}
