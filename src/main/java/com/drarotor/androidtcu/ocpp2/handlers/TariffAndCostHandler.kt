/*
 * Handles the central system's CostUpdated request by recording it with setReceivedRequest and
 * logging it, then always replies with an empty CostUpdatedResponse, whatever the request
 * contains.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.utils.MmkvUtils

import eu.chargetime.ocpp.v201.feature.function.ClientTariffAndCostFunction
import eu.chargetime.ocpp.v201.model.messages.CostUpdatedResponse

/**
 * 费用处理器 - 处理费用更新请求
 */
class TariffAndCostHandler : BaseOCPPHandler() {

    /**
     * 客户端费用更新功能
     */
    val clientTariffAndCost = ClientTariffAndCostFunction { request ->
        setReceivedRequest(request)
        logger.debug("Received CostUpdatedRequest: {}", request)

        MmkvUtils.getShowCaliforniaPricing()

        CostUpdatedResponse()
    }

}
