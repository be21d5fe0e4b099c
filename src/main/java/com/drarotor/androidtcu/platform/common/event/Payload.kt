/*
 * Pairs a uid with its list of Service entries; both are required.
 */
package com.drarotor.androidtcu.platform.common.event

data class Payload(
        val uid: String,
        val services: List<Service>
)
