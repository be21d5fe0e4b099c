/*
 * Answers the CSMS's ClearCache request for the OCPP 2.0.1 client. It reads the stored OCPP2
 * configuration and rejects the request when the authorization cache is disabled. Otherwise it
 * deletes every local authorization row through the DAO, replying Rejected if the delete throws
 * and Accepted once it completes.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.v201.feature.function.ClientAuthorizationFunction
import eu.chargetime.ocpp.v201.model.messages.ClearCacheRequest
import eu.chargetime.ocpp.v201.model.messages.ClearCacheResponse
import eu.chargetime.ocpp.v201.model.types.ClearCacheStatusEnum

class AuthorizationHandler: BaseOCPPHandler(){
    /**
     * Obtained once when the handler is constructed, so DbManager.db must already be set up before
     * an AuthorizationHandler is created.
     */
    private val localAuthorizationDao = DbManager.db.localAuthorizationDao()

    val clientAuthorization = ClientAuthorizationFunction { request: ClearCacheRequest ->
                receivedRequest = request
                logger.debug("Received ClearCacheRequest: {}", request)

                // TC_C_38_CS: ClearCache should only be accepted when AuthCacheEnabled is true.
                val ocpp2Config = MmkvUtils.getOCPP2Configuration()
                // The configuration is re-read from MMKV on every request, so a change to
                // authCacheEnabled applies to the next ClearCache.
                if (!ocpp2Config.authCacheEnabled) {
                    logger.info("TC_C_38_CS: AuthCacheEnabled is false, rejecting ClearCacheRequest")
                    return@ClientAuthorizationFunction ClearCacheResponse(ClearCacheStatusEnum.Rejected)
                }

                // Clear all authorization cache entries from local storage.
                try {
                    localAuthorizationDao.deleteAllOCPPLocalAuthorization()
                    logger.info("AuthorizationHandler: All local authorization entries have been cleared")
                } catch (e: Exception) {
                    logger.error("AuthorizationHandler: Failed to clear local authorization cache: ${e.message}", e)
                    return@ClientAuthorizationFunction ClearCacheResponse(ClearCacheStatusEnum.Rejected)
                }

                return@ClientAuthorizationFunction ClearCacheResponse(ClearCacheStatusEnum.Accepted)
            }
}
