/*
 * Answers the three OCPP 2.0.1 display-message requests from the central system and keeps the
 * messages themselves in the shared DisplayMessageStorage. The anonymous handler passed to
 * ClientDisplayMessageFunction gets each request, records it through setReceivedRequest, then
 * reads or changes that storage. SetDisplayMessage checks priority and format against lists in the
 * saved OCPP2 configuration, and checks the transaction id against OCPPService2, before it stores
 * the message and asks the service to set up its display job. An accepted GetDisplayMessages is
 * answered with a status only, and the request itself is posted on the default EventBus as a
 * DisplayMessageEvent.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.ocpp2.OCPPService2
import com.drarotor.androidtcu.ocpp2.event.DisplayMessageEvent
import com.drarotor.androidtcu.ocpp2.utils.DisplayMessageStorage
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.v201.feature.function.ClientDisplayMessageEventHandler
import eu.chargetime.ocpp.v201.feature.function.ClientDisplayMessageFunction
import eu.chargetime.ocpp.v201.model.messages.ClearDisplayMessageRequest
import eu.chargetime.ocpp.v201.model.messages.ClearDisplayMessageResponse
import eu.chargetime.ocpp.v201.model.messages.GetDisplayMessagesRequest
import eu.chargetime.ocpp.v201.model.messages.GetDisplayMessagesResponse
import eu.chargetime.ocpp.v201.model.messages.SetDisplayMessageRequest
import eu.chargetime.ocpp.v201.model.messages.SetDisplayMessageResponse
import eu.chargetime.ocpp.v201.model.types.ClearMessageStatusEnum
import eu.chargetime.ocpp.v201.model.types.DisplayMessageStatusEnum
import eu.chargetime.ocpp.v201.model.types.GetDisplayMessagesStatusEnum
import eu.chargetime.ocpp.v201.model.types.MessagePriorityEnum
import org.greenrobot.eventbus.EventBus

class DisplayMessageHandler: BaseOCPPHandler() {

    /**
     * Each override returns a response that carries only a status enum, so any message content has
     * to reach the display through storage or the posted event.
     */
    val clientDisplayMessage = ClientDisplayMessageFunction(object : ClientDisplayMessageEventHandler {
        override fun handleClearDisplayMessageRequest(request: ClearDisplayMessageRequest?): ClearDisplayMessageResponse {
            setReceivedRequest(request)
            logger.debug("Received ClearDisplayMessageRequest: {}", request)

            val messageId = request?.id
            // A request without an id removes nothing and is still answered Accepted.
            if (messageId == null) {
                return ClearDisplayMessageResponse(ClearMessageStatusEnum.Accepted)
            }

            val removed = DisplayMessageStorage.removeMessage(messageId)
            logger.info("ClearDisplayMessage: id=$messageId, removed=$removed")
            // Status follows the storage result, so clearing id 7 twice gives Accepted and then
            // Unknown.
            return ClearDisplayMessageResponse(
                if (removed) ClearMessageStatusEnum.Accepted else ClearMessageStatusEnum.Unknown
            )
        }

        override fun handleGetDisplayMessagesRequest(request: GetDisplayMessagesRequest?): GetDisplayMessagesResponse {
            setReceivedRequest(request)
            logger.debug("Received GetDisplayMessagesRequest: {}", request)
            val requestedIds = request?.id
            val requestedState = request?.state
            // With nothing stored the answer is always Unknown. With no ids, priority or state
            // requested, any stored message gives Accepted.
            var status = if (DisplayMessageStorage.size() > 0) {
                if (requestedIds.isNullOrEmpty() && request?.priority == null && requestedState == null) {
                    GetDisplayMessagesStatusEnum.Accepted
                } else if (DisplayMessageStorage.hasMatchingMessages(request)) {
                    GetDisplayMessagesStatusEnum.Accepted
                } else {
                    logger.info("GetDisplayMessages: requested ids=$requestedIds not found, responding with Unknown")
                    GetDisplayMessagesStatusEnum.Unknown
                }
            } else {
                logger.info("GetDisplayMessages: no messages configured, responding with Unknown")
                GetDisplayMessagesStatusEnum.Unknown
            }

            // Only accepted requests are published, and the event is keyed by request.requestId
            // converted with toInt.
            if (status == GetDisplayMessagesStatusEnum.Accepted && request != null) {
                EventBus.getDefault().post(
                    DisplayMessageEvent(request.requestId.toInt(), request)
                )
            }

            return GetDisplayMessagesResponse(status)
        }

        override fun handleSetDisplayMessageRequest(request: SetDisplayMessageRequest?): SetDisplayMessageResponse {
            setReceivedRequest(request)
            logger.debug("Received SetDisplayMessageRequest: {}", request)
            var status = DisplayMessageStatusEnum.Accepted
            // If no configuration is saved, orEmpty turns both supported lists into empty lists,
            // so every message that has a priority or format is refused.
            val saveInfo = MmkvUtils.getOCPP2Configuration()
            val message = request?.message
            message?.priority?.let { priority ->
                val supportedPriorities = saveInfo?.displayMessageSupportedPriorities.orEmpty()
                logger.info(
                    "SetDisplayMessage: validating priority=${priority.name}, supportedPriorities=$supportedPriorities, saveInfo==null:${saveInfo == null}"
                )
                // The check compares enum names as strings, so the configured list must hold names
                // such as "AlwaysFront" spelled exactly.
                if (!supportedPriorities.contains(priority.name)) {
                    return SetDisplayMessageResponse(DisplayMessageStatusEnum.NotSupportedPriority)
                }
            }
            // A message with no format skips this check, and the same applies to priority above.
            message?.message?.format?.let { messageFormat ->
                val supportedFormats = saveInfo?.displayMessageSupportedFormats.orEmpty()
                logger.info(
                    "SetDisplayMessage: validating format=${messageFormat.name}, supportedFormats=$supportedFormats"
                )
                if (!supportedFormats.contains(messageFormat.name)) {
                    return SetDisplayMessageResponse(DisplayMessageStatusEnum.NotSupportedMessageFormat)
                }
            }

            val transactionId = message?.transactionId
            if (transactionId != null) {
                // The transaction must map to a connector known to OCPPService2. Otherwise the
                // answer is UnknownTransaction and nothing is stored.
                val connectorId = OCPPService2.getConnectorIdByTransactionId(transactionId)
                if (connectorId == null) {
                    status = DisplayMessageStatusEnum.UnknownTransaction
                    logger.info("SetDisplayMessage: transactionId=$transactionId not found, responding with UnknownTransaction")
                    return SetDisplayMessageResponse(status)
                }
            }
            // A new AlwaysFront message replaces any stored AlwaysFront messages
            if (message?.priority == MessagePriorityEnum.AlwaysFront) {
                // This runs only after every check has passed, so a refused AlwaysFront request
                // leaves the existing AlwaysFront messages in place.
                val removed = DisplayMessageStorage.removeMessagesByPriority(MessagePriorityEnum.AlwaysFront)
                if (removed.isNotEmpty()) {
                    logger.info("SetDisplayMessage: removed $removed replaced AlwaysFront messages")
                }
            }

            // A request without a message falls through to here and is still answered Accepted,
            // with nothing stored.
            if (message != null) {
                DisplayMessageStorage.addMessage(message)
                logger.info(
                    "SetDisplayMessage: stored id=${message.id}, priority=${message.priority}, content=${message.message?.content}"
                )
            }
            // The job is restarted even when nothing was stored, and the call is skipped when the
            // service instance is null.
            OCPPService2.instance?.initDisplayMessageJob()
            return SetDisplayMessageResponse(status)
        }
    })
}
