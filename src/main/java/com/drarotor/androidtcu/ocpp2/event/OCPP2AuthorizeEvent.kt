/*
 * Holds a connector id and an id tag; the token type defaults to ISO14443 when it is not given.
 */
package com.drarotor.androidtcu.ocpp2.event

import eu.chargetime.ocpp.v201.model.types.IdTokenEnum

data class OCPP2AuthorizeEvent(
    val connectorId: Int,
    val idTag: String,
    val type: IdTokenEnum = IdTokenEnum.ISO14443
)
