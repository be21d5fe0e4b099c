/*
 * Lists connector configurations; by default it holds one connector at index 0.
 */
package com.drarotor.androidtcu.service.deviceserver

data class ConnectorConfigAll(
    var connector: List<ConnectorConfig> = listOf(ConnectorConfig()),
)
