/*
 * Holds the station id, server address and port, with defaults for omitted fields.
 */
package com.drarotor.androidtcu.service.deviceserver

data class ServerConfig(
    var stationId: String = "123456",
    var addr: String = "192.168.1.10",
    var port: Int = 10000
)
