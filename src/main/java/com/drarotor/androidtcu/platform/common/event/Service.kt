/*
 * Immutable data class that groups a string-keyed property map with a timestamp string and a
 * device id.
 */
package com.drarotor.androidtcu.platform.common.event

data class Service(
    val properties: Map<String, Any>,
    val timestamp: String,
    val deviceId: String
)
