/*
 * Holds one connector's index, which defaults to 0 and can be reassigned.
 */
package com.drarotor.androidtcu.service.deviceserver

data class ConnectorConfig(
    var connectorIdx: Int = 0,
)
