/*
 * Holds a network interface name, which defaults to eth0.
 */
package com.drarotor.androidtcu.service.deviceserver

data class EthernetName(
    var interfaceName: String = "eth0",
)
