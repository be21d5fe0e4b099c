/*
 * Answers OCPP TriggerMessage requests by checking the connector and passing the requested message
 * type to the rest of the app over EventBus. The handler only answers Accepted or Rejected; the
 * triggered message itself is left to whatever subscribes to OCPPTriggerMessageEvent.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.ocpp.event.OCPPTriggerMessageEvent
import eu.chargetime.ocpp.feature.profile.ClientRemoteTriggerEventHandler
import eu.chargetime.ocpp.model.remotetrigger.TriggerMessageConfirmation
import eu.chargetime.ocpp.model.remotetrigger.TriggerMessageStatus
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ClientRemoteTriggerEventHandlerConfig {

    private val logger: Logger = LoggerFactory.getLogger("ocpplog")

    fun configTestClient(): ClientRemoteTriggerEventHandler {
        return ClientRemoteTriggerEventHandler { request ->
            logger.debug("OCPP ClientRemoteTriggerEventHandler Received: {}", request)
            val requestedMessage = request.requestedMessage
            // A missing connectorId becomes 0, which skips the connector check and is posted as 0.
            val connectorId = request.connectorId ?: 0
            if (connectorId != 0 && !OCPPService.getGunIsRight(connectorId)) {
                logger.debug("OCPP ClientRemoteTriggerEventHandler Sending: {}", TriggerMessageConfirmation(TriggerMessageStatus.Rejected))
                return@ClientRemoteTriggerEventHandler TriggerMessageConfirmation(TriggerMessageStatus.Rejected)
            }
            // The event is posted before Accepted is returned to the central system.
            EventBus.getDefault().post(OCPPTriggerMessageEvent(connectorId, requestedMessage))
            logger.debug("OCPP ClientRemoteTriggerEventHandler Sending: {}", TriggerMessageConfirmation(TriggerMessageStatus.Accepted))
            TriggerMessageConfirmation(TriggerMessageStatus.Accepted)
        }
    }
}
