/*
 * Holds the ethernet interface names, defaulting to one default EthernetName.
 */
package com.drarotor.androidtcu.service.deviceserver

data class SystemConfig(
    var ethernetName: List<EthernetName> = listOf(EthernetName())
)
