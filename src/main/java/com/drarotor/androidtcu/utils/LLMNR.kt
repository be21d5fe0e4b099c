/*
 * Answers LLMNR name queries for this device on each tracked network interface. startServer runs
 * listener on its own thread; listener fills interfaceInfoMap once and then loops. On each pass,
 * statusChangeCheck opens or closes a pair of multicast channels for an interface whose IPv4
 * address has changed, and the shared selector hands each readable datagram to requestParse.
 * requestParse accepts only a single-question A or AAAA query, strips an optional v4/v6 suffix
 * from the name and asks checkHostName whether the name belongs to this device. For a match,
 * sendResponse echoes the query back with one answer record.
 */
package com.drarotor.androidtcu.utils

import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.SocketAddress
import java.net.StandardProtocolFamily
import java.net.StandardSocketOptions
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import java.nio.channels.Selector
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 临时网络上使用的一个简化版本的DNS协议，比较弱智，仅支持A/AAAA查询、
 * 仅支持无压缩问题报文、仅支持单一问题且不支持回答的报文
 */
object LLMNR {

    val logger: Logger = LoggerFactory.getLogger("llmnr")
    const val DNS_TYPE_A = 1
    const val DNS_TYPE_AAAA = 28
    const val DNS_CLASS_IN = 1

    /**
     * The standard LLMNR multicast groups, IPv4 and IPv6 link-local; joinGroup listens on both at
     * port 5355.
     */
    val llmnrIP = InetAddress.getByName("224.0.0.252")
    val llmnrIPv6 = InetAddress.getByName("ff02::1:3")

    /**
     * One selector serves every interface's channels; each key carries its InterfaceInfo as the
     * attachment, so listener knows which interface a datagram came from.
     */
    val selector: Selector = Selector.open()
    /**
     * Keyed by interface name; entries are only added in initInterfaceInfo, and statusChangeCheck
     * mutates their fields afterwards.
     */
    val interfaceInfoMap = mutableMapOf<String, InterfaceInfo>()
    val statusCheckTimer = PollTimer(5000)

    /**
     * ipAddresses is the last seen IPv4 address packed into an Int, with 0 meaning none; joinGroup
     * records whether both channels are currently open.
     */
    data class InterfaceInfo(
        val ifaceName: String,
        var ipAddresses: Int = 0,
        var joinGroup: Boolean = false,
        var channel: DatagramChannel? = null,
        var channel6: DatagramChannel? = null,
    )

    /**
     * The answer address is looked up fresh from the interface at send time rather than taken from
     * InterfaceInfo, so it reflects the interface's current address.
     */
    fun sendResponse(
        interfaceInfo: InterfaceInfo,
        channel: DatagramChannel,
        address: SocketAddress,
        request: ByteArray,
        requestLength: Int,
        qtype: Int
    ) {
        val iface = NetworkInterface.getByName(interfaceInfo.ifaceName) ?: return
        val info = NetworkInterfaceUtils.getNetworkInterfaceInfo(iface) ?: return
        val ip = if (qtype == DNS_TYPE_A) info.ipAddresses else info.ipv6Addresses
        // The answer record adds 12 fixed bytes (2-byte name pointer, type, class, 4-byte TTL and
        // 2-byte length) plus 4 or 16 address bytes, which gives the extra 16 or 28.
        val bufferSize = if (qtype == DNS_TYPE_A) requestLength + 16 else requestLength + 28
        val responseBuffer = ByteArray(bufferSize)
        request.copyInto(responseBuffer, 0, 0, requestLength)
        var pos = 0
        // Sets the response bit and clears the remaining flags, then sets the answer count to 1;
        // the id and the question are kept from the copied request.
        responseBuffer[2] = 0x80.toByte()
        responseBuffer[3] = 0
        responseBuffer[6] = 0
        responseBuffer[7] = 1
        pos = requestLength
        // 0xc0 0x0c is a compression pointer to offset 12, where the question name starts, so the
        // name is not written twice.
        responseBuffer[pos++] = 0xc0.toByte()
        responseBuffer[pos++] = 12
        responseBuffer[pos++] = 0
        if (qtype == DNS_TYPE_A) {
            responseBuffer[pos++] = DNS_TYPE_A.toByte()
        } else {
            responseBuffer[pos++] = DNS_TYPE_AAAA.toByte()
        }
        responseBuffer[pos++] = 0
        responseBuffer[pos++] = DNS_CLASS_IN.toByte()
        // The TTL bytes 0,0,0,0x1e give 30 seconds.
        responseBuffer[pos++] = 0
        responseBuffer[pos++] = 0
        responseBuffer[pos++] = 0
        responseBuffer[pos++] = 0x1e
        responseBuffer[pos++] = 0
        if (qtype == DNS_TYPE_A) {
            responseBuffer[pos++] = 4
            ip.address.copyInto(responseBuffer, pos, 0, 4)
        } else {
            responseBuffer[pos++] = 16
            ip.address.copyInto(responseBuffer, pos, 0, 16)
        }
        channel.send(ByteBuffer.wrap(responseBuffer), address)
    }

    /**
     * The match is case-insensitive against the device number, the bare name "hjltcu" or "hjltcu"
     * followed by the number; for number 42, "HJLTCU42" matches.
     */
    fun checkHostName(name: String): Boolean {
        val number = MmkvUtils.getDeviceNumber()
        if (name.equals(number, true)) {
            return true
        }
        if ("hjltcu".equals(name, true)) {
            return true
        }
        if (name.equals("hjltcu$number", true)) {
            return true
        }
        return false
    }

    fun requestParse(
        interfaceInfo: InterfaceInfo,
        channel: DatagramChannel,
        address: SocketAddress,
        byteBuffer: ByteBuffer
    ) {
        val buffer = byteBuffer.array()
        val bufferLength = byteBuffer.limit()
        // 13 bytes is the 12-byte header plus the first label's length byte.
        if (bufferLength < 13) {
            return
        }
        if (bufferLength > 256) {
            return
        }
        // The whole third byte must be zero, so responses and any nonzero opcode are dropped.
        if ((buffer[2].toInt() and 0xff) != 0) {
            //flag 不为请求
            return
        }
        val qdCount = buffer[4].toInt() * 256 + buffer[5].toInt()
        if (qdCount != 1) {
            //qdcount 不为1
            return
        }
        val anCount = buffer[6].toInt() * 256 + buffer[7].toInt()
        val nsCount = buffer[8].toInt() * 256 + buffer[9].toInt()
        if (anCount > 0 || nsCount > 0) {
            //报文含有应答
            return
        }
        // Only one label is read: the name is assumed to be that label followed by the terminating
        // zero byte.
        val nameLength = buffer[12].toInt() and 0xff
        if (nameLength == 0 || nameLength > 63) {
            //首个标签长度无效
            return
        }
        if (nameLength > bufferLength - 13) {
            //首个标签长度无效
            return
        }
        // The range includes the length byte, so a compression pointer in place of the label is
        // rejected, along with any label byte of 0xc0 or above.
        for (i in 12 until 12 + 1 + nameLength) {
            if ((buffer[i].toInt() and 0xff) >= 0xc0) {
                //存在压缩域名，无法解析，返回
                return
            }
        }
        //跳过标签及其后的结束符，指向qtype
        val qtypeIndex = 12 + 1 + nameLength + 1
        val qtype = buffer[qtypeIndex + 1].toInt()
        val qclass = buffer[qtypeIndex + 3].toInt()
        if (buffer[qtypeIndex].toInt() != 0 || (qtype != DNS_TYPE_A && qtype != DNS_TYPE_AAAA)) {
            //查询类型不支持
            return
        }
        if (buffer[qtypeIndex + 2].toInt() != 0 || qclass != DNS_CLASS_IN) {
            return
        }
        var name = String(buffer, 13, nameLength)
        // A suffix pins the address family: "hjltcuv4" is answered only for an A query, as
        // "hjltcu"; an AAAA query for it is dropped.
        if (name.endsWith("v4", true)) {
            if (qtype != DNS_TYPE_A) {
                return
            }
            name = name.substring(0, name.length - 2)
        } else if (name.endsWith("v6", true)) {
            if (qtype != DNS_TYPE_AAAA) {
                return
            }
            name = name.substring(0, name.length - 2)
        }
        if (checkHostName(name)) {
            sendResponse(interfaceInfo, channel, address, buffer, bufferLength, qtype)
        }
    }

    fun initInterfaceInfo() {
        val names = NetManager.getAvailableEthernetInterfaces()
        for (name in names) {
            val interfaceInfo = InterfaceInfo(name)
            interfaceInfoMap[name] = interfaceInfo
        }
        // wlan0 is always tracked, and replaces any entry of the same name that came from the
        // ethernet list.
        interfaceInfoMap["wlan0"] = InterfaceInfo("wlan0")
    }

    fun joinGroup(interfaceInfo: InterfaceInfo, iface: NetworkInterface): Boolean {
        try {
            val channel = DatagramChannel.open(StandardProtocolFamily.INET)
            interfaceInfo.channel = channel
            // SO_REUSEADDR lets every interface bind its own socket to port 5355; joining the
            // group on one interface ties that socket's membership to it.
            channel.setOption(StandardSocketOptions.SO_REUSEADDR, true)
            channel.configureBlocking(false)
            channel.bind(InetSocketAddress(InetAddress.getByName("0.0.0.0"), 5355))
            channel.join(llmnrIP, iface)
            channel.register(selector, SelectionKey.OP_READ, interfaceInfo)
            val channel6 = DatagramChannel.open(StandardProtocolFamily.INET6)
            interfaceInfo.channel6 = channel6
            channel6.setOption(StandardSocketOptions.SO_REUSEADDR, true)
            channel6.configureBlocking(false)
            channel6.bind(InetSocketAddress(InetAddress.getByName("::"), 5355))
            channel6.join(llmnrIPv6, iface)
            channel6.register(selector, SelectionKey.OP_READ, interfaceInfo)
            return true
        } catch (e: Exception) {
            // Any step failing closes whatever was opened, so an interface never keeps only one of
            // the two channels.
            interfaceInfo.channel?.close()
            interfaceInfo.channel = null
            interfaceInfo.channel6?.close()
            interfaceInfo.channel6 = null
            logger.warn("join multicast group failed ${iface.name}", e)
        }
        return false
    }

    fun leaveGroup(interfaceInfo: InterfaceInfo, iface: NetworkInterface): Boolean {
        try {
            // Closing a channel also drops its multicast membership and cancels its selector key,
            // so nothing else needs undoing.
            interfaceInfo.channel?.close()
            interfaceInfo.channel = null
            interfaceInfo.channel6?.close()
            interfaceInfo.channel6 = null
            return true
        } catch (e: Exception) {
            logger.warn("leave multicast group failed ${iface.name}", e)
        }
        return false
    }

    fun statusChangeCheck() {
        // The interface scan runs only when statusCheckTimer.timeoutReload() returns true.
        if (statusCheckTimer.timeoutReload()) {
            interfaceInfoMap.forEach { (ifName, interfaceInfo) ->
                val iface = NetworkInterface.getByName(ifName) ?: return@forEach
                var ip = 0
                iface.inetAddresses.iterator().forEach { inetAddress ->
                    if (!inetAddress.isLoopbackAddress && inetAddress.address.size == 4) {
                        inetAddress.address.let { address ->
                            ip = (address[0].toInt() shl 24) and (0xff shl 24) or
                                    ((address[1].toInt() shl 16) and (0xff shl 16)) or
                                    ((address[2].toInt() shl 8) and (0xff shl 8)) or
                                    (address[3].toInt() and 0xff)
                        }
                    }
                }
                if (ip != interfaceInfo.ipAddresses) {
                    if (interfaceInfo.joinGroup) {
                        // If leaving fails, joinGroup stays true and the join below is skipped.
                        if (leaveGroup(interfaceInfo, iface)) {
                            interfaceInfo.joinGroup = false
                        }
                    }
                    if (!interfaceInfo.joinGroup && ip != 0) {
                        if (joinGroup(interfaceInfo, iface)) {
                            interfaceInfo.joinGroup = true
                        }
                    }
                    // The new address is stored even when joining fails, so another attempt only
                    // happens after the address changes again.
                    interfaceInfo.ipAddresses = ip
                }
            }
        }
    }

    fun listener() {
        initInterfaceInfo()
        // One 256-byte buffer is reused for every datagram; longer datagrams are truncated to it.
        val byteBuffer = ByteBuffer.allocate(256)
        while (true) {
            try {
                statusChangeCheck()
                // The 3-second timeout keeps statusChangeCheck running while no traffic arrives.
                if (selector.select(3000) == 0) {
                    continue
                }
                val iterator = selector.selectedKeys().iterator()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    // The key must be removed by hand, or the selector would report it again on
                    // the next pass.
                    iterator.remove()
                    if (key.isReadable) {
                        val interfaceInfo = key.attachment() as InterfaceInfo
                        val channel: DatagramChannel = key.channel() as DatagramChannel
                        byteBuffer.clear()
                        val address = channel.receive(byteBuffer)
                        // Every IPv6 channel is bound to "::" on the same port, so a datagram may
                        // land on another interface's channel; it is accepted only if the scope
                        // suffix of the sender's address names this interface.
                        if (address is InetSocketAddress && address.address is Inet6Address) {
                            if (!address.toString().contains(interfaceInfo.ifaceName)) {
                                continue
                            }
                        }
                        byteBuffer.flip()
                        requestParse(interfaceInfo, channel, address, byteBuffer)
                    }
                }
            } catch (_: Exception) {
                // Any error is swallowed and the loop continues, so one bad datagram or interface
                // cannot stop the server.
                Thread.yield()
            }
        }
    }

    fun startServer() {
        // listener never returns, so this thread runs for the life of the process.
        Thread {
            listener()
        }.start()
    }

}
