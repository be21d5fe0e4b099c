/*
 * Holds one network interface's name, MAC bytes, addresses and up flag. toString prints the MAC as
 * hex through ByteUtil and leaves out ipv6Addresses.
 */
package com.drarotor.androidtcu.utils

import java.net.InetAddress

data class NetworkInterfaceInfo(
    val name: String,
    val macAddress: ByteArray,
    val ipAddresses: InetAddress,
    val ipv6Addresses: InetAddress,
    val subnetMasks: InetAddress,
    val isUp: Boolean
) {
    override fun toString(): String {
        return "NetworkInterfaceInfo(" +
                "name='$name', isUp=$isUp " +
                "macAddress=${ByteUtil.bytes2HexStr(macAddress)}, " +
                "ipAddresses=${ipAddresses.hostAddress}, " +
                "subnetMasks=${subnetMasks.hostAddress})"
    }
}
