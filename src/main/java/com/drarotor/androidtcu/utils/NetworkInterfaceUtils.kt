/*
 * Gathers network details for the device. It lists interfaces that are neither loopback nor
 * virtual, summarizes one interface into a NetworkInterfaceInfo, finds a default gateway by
 * running the ip route command, and reads MAC addresses from sysfs. Most lookups catch exceptions
 * and return null, an empty string or a zero-filled placeholder instead of throwing. Subnet masks
 * convert between prefix length and address form through getSubnetMask and
 * getSubnetMaskPrefixLength, which relies on byteArrayToInt and countBits.
 */
package com.drarotor.androidtcu.utils

import java.io.BufferedReader
import java.io.FileReader
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Scanner
import kotlin.experimental.and

object NetworkInterfaceUtils {
    /**
     * Any exception stops enumeration and returns what was collected so far, which may be an empty
     * list.
     */
    fun getNetworkInterfaces(): List<NetworkInterface> {
        val networkInterfaces = ArrayList<NetworkInterface>()
        try {
            val enumeration = NetworkInterface.getNetworkInterfaces()
            while (enumeration.hasMoreElements()) {
                val networkInterface = enumeration.nextElement()
                if (!networkInterface.isLoopback && !networkInterface.isVirtual) {
                    networkInterfaces.add(networkInterface)
                }
            }
        } catch (e: Exception) {
        }

        return networkInterfaces;
    }

    /**
     * Returns null both when no interface has that name and when the lookup throws.
     */
    fun getNetworkInterface(interfaceName: String): NetworkInterface? {
        try {
            return NetworkInterface.getByName(interfaceName)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Takes the first non-loopback IPv4 address and the first IPv6 address. Returns null if any
     * step throws.
     */
    fun getNetworkInterfaceInfo(networkInterface: NetworkInterface): NetworkInterfaceInfo? {
        try {
            val inetAddresses = networkInterface.inetAddresses
            var ip4Address: InetAddress? = null
            var ip6Address: InetAddress? = null
            var subnetMask: InetAddress? = null

            while (inetAddresses.hasMoreElements()) {
                val inetAddress = inetAddresses.nextElement()

                if (inetAddress.isLoopbackAddress) {
                    continue
                }

                // Only the first 4-byte address is used. Its prefix length comes from the matching
                // InterfaceAddress of the interface that owns it, and that prefix is turned into a
                // mask.
                if (ip4Address == null && inetAddress.address.size == 4) {
                    val interfaceAddress =
                        NetworkInterface.getByInetAddress(inetAddress).interfaceAddresses.stream()
                            .filter { it.address == inetAddress }.findFirst().orElse(null)

                    if (interfaceAddress != null) {
                        subnetMask = getSubnetMask(interfaceAddress.networkPrefixLength.toInt())
                    }
                    ip4Address = inetAddress
                } else if (ip6Address == null && inetAddress.address.size == 16) {
                    ip6Address = inetAddress
                }
            }

            val name = networkInterface.name
            val hardwareAddress = getMACAddress(networkInterface)
            // Without an IPv4 address the result holds 0.0.0.0. Without an IPv6 address it holds
            // the zero-filled 16-byte address.
            val ip4 = ip4Address ?: InetAddress.getByAddress(ByteArray(4))
            val ip6 = ip6Address ?: InetAddress.getByAddress(ByteArray(16))
            // With no known prefix the mask defaults to /8, which gives 255.0.0.0.
            val mask = subnetMask ?: getSubnetMask(8)
            val isUp = networkInterface.isUp

            return NetworkInterfaceInfo(
                name,
                hardwareAddress,
                ip4,
                ip6,
                mask,
                isUp
            )
        } catch (e: Exception) {
            return null
        }
    }

    fun getGatewayInetAddress(interfaceName: String): InetAddress? {
        try {
            val process = Runtime.getRuntime().exec("ip route list table 0")
            val scanner = Scanner(process.inputStream)
            while (scanner.hasNextLine()) {
                val line = scanner.nextLine()
                var reg = "default via .*dev $interfaceName table .* proto";
                var pattern = Regex(reg)
                if (pattern.containsMatchIn(line)) {
                    val tokens = line.split("\\s+".toRegex()).toTypedArray()
                    // The scanner and process are released before the early return, because the
                    // cleanup after the loop is never reached on this path.
                    scanner.close()
                    process.destroy()
                    return InetAddress.getByName(tokens[2])
                }
            }
            scanner.close()
            process.destroy()
        } catch (e: java.lang.Exception) {
        }
        return null
    }

    /**
     * Returns the gateway in text form, or an empty string when no gateway was found.
     */
    fun getGateway(interfaceName: String): String {
        val address = getGatewayInetAddress(interfaceName)
        if (address != null) {
            return address.hostAddress ?: ""
        }
        return ""
    }


    /**
     * Six zero bytes are returned only when reading the hardware address throws.
     */
    fun getMACAddress(networkInterface: NetworkInterface): ByteArray {
        try {
            return networkInterface.hardwareAddress
        } catch (e: Exception) {
            return ByteArray(6)
        }
    }

    /**
     * Shifts all ones left by 32 minus the prefix. For a prefix of 24, -1 shl 8 is 0xFFFFFF00,
     * which becomes the bytes 255.255.255.0.
     */
    fun getSubnetMask(prefixLength: Int): InetAddress {
        val subnetMaskBytes: ByteArray = ByteArray(4)
        val mask: Int = -0x1 shl (32 - prefixLength)
        subnetMaskBytes[0] = (mask ushr 24).toByte()
        subnetMaskBytes[1] = ((mask shr 16) and 0xFF).toByte()
        subnetMaskBytes[2] = ((mask shr 8) and 0xFF).toByte()
        subnetMaskBytes[3] = (mask and 0xFF).toByte()

        return try {
            InetAddress.getByAddress(subnetMaskBytes)
        } catch (e: Exception) {
            InetAddress.getByAddress(ByteArray(6))
        }
    }

    fun isAddressInSubnet(
        address: InetAddress,
        ipAddress: InetAddress,
        subnetMask: InetAddress
    ): Boolean {
        val addressBytes = address.address
        val ipAddressBytes = ipAddress.address
        val subnetMaskBytes = subnetMask.address

        for (i in addressBytes.indices) {
            val addressByte = addressBytes[i]
            val subnetMaskByte = subnetMaskBytes[i]
            val networkByte = addressByte and subnetMaskByte
            val ipAddressByte = ipAddressBytes[i]
            val networkIpByte = ipAddressByte and subnetMaskByte
            if (networkByte != networkIpByte) {
                return false
            }
        }
        return true
    }

    /**
     * Returns the first line of the sysfs address file, for example "aa:bb:cc:dd:ee:ff". Returns
     * an empty string if the file can't be read.
     */
    fun getMacStringFromSysFile(name: String): String {
        try {
            val path = "/sys/class/net/${name}/address"
            BufferedReader(FileReader(path)).use { reader ->
                return reader.readLine()
            }
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Returns null when the file is unreadable, has fewer than six parts, or a part isn't hex. Any
     * parts after the sixth are ignored.
     */
    fun getMacBytesFromSysFile(name: String): ByteArray? {
        val str = getMacStringFromSysFile(name)
        if (str.isEmpty()) return null;
        try {
            val parts = str.split(":".toRegex()).toTypedArray()
            val macAddress = ByteArray(6)
            for (i in 0..5) {

                // toByte keeps the low 8 bits, so "ff" parses to 255 and is stored as -1.
                macAddress[i] = Integer.parseInt(parts[i], 16).toByte()
            }
            return macAddress
        } catch (e: java.lang.Exception) {
            return null
        }
    }

    fun getSubnetMaskPrefixLength(subnetMask: InetAddress): Int {
        val subnetMaskBytes = subnetMask.address
        val subnetMaskInt = byteArrayToInt(subnetMaskBytes)
        return countBits(subnetMaskInt)
    }

    /**
     * Exceptions from InetAddress.getByName reach the caller; they are not caught here.
     */
    fun getSubnetMaskPrefixLength(subnetMask: String): Int {
        val subnetMaskIp = InetAddress.getByName(subnetMask)
        return getSubnetMaskPrefixLength(subnetMaskIp)
    }

    /**
     * Packs the bytes big-endian, so 255,255,255,0 becomes 0xFFFFFF00. Masking with 0xFF stops
     * negative bytes from sign-extending. With more than four bytes, only the last four remain.
     */
    fun byteArrayToInt(bytes: ByteArray): Int {
        var result = 0
        for (b in bytes) {
            result = result shl 8 or (b.toInt() and 0xFF)
        }
        return result
    }

    /**
     * Uses ushr so that negative masks still reach 0. For example, 0xFFFFFF00 counts to 24.
     */
    fun countBits(netMask: Int): Int {
        var count = 0
        var num = netMask
        while (num != 0) {
            count += num and 1
            num = num ushr 1
        }
        return count
    }

    /**
     * Reverses byteArrayToInt big-endian. Each toByte keeps only the low 8 bits of its shift.
     */
    private fun intToByteArray(value: Int): ByteArray {
        return byteArrayOf(
            (value shr 24).toByte(),
            (value shr 16).toByte(),
            (value shr 8).toByte(),
            value.toByte()
        )
    }

    /**
     * Splits "a.b.c.d" into four bytes, and values above 127 wrap, so "255" becomes -1. Fewer than
     * four parts throws.
     */
    private fun parseDottedDecimal(dottedDecimal: String): ByteArray {
        val parts =
            dottedDecimal.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        val byteArray = ByteArray(4)
        for (i in byteArray.indices) {
            byteArray[i] = Integer.parseInt(parts[i]).toByte()
        }
        return byteArray
    }

}
