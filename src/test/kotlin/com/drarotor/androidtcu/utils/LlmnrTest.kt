package com.drarotor.androidtcu.utils

import android.net.EthernetManager
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketTimeoutException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl

/**
 * The LLMNR responder started as NetManager starts it (LLMNR.startServer), asked on its fixed UDP
 * port 5355 over loopback as a PC on the charger's network asks: the charger's ethernet service
 * (which Robolectric lacks) reports this machine's first interface with an IPv4 address as its
 * port, whose address the answer must carry.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LlmnrTest.HostEthernet::class])
class LlmnrTest {

    /** The charger's ethernet ports: this machine's interface [port]. */
    @Implements(EthernetManager::class)
    class HostEthernet {
        @Implementation
        fun getAvailableInterfaces(): Array<String> = arrayOf(port.name)
    }

    private fun query(id: Int, name: String): ByteArray =
        byteArrayOf(0, id.toByte(), 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, name.length.toByte()) + name.toByteArray() +
            byteArrayOf(0, 0, LLMNR.DNS_TYPE_A.toByte(), 0, LLMNR.DNS_CLASS_IN.toByte())

    @Test
    fun answersANameQueryForItsNameWithItsAddress() {
        val address = port.inetAddresses.toList().first { it is Inet4Address && !it.isLoopbackAddress }
        val app = RuntimeEnvironment.getApplication()
        Shadow.extract<ShadowContextImpl>(app.baseContext).setSystemService("ethernet", EthernetManager(app, null))
        LLMNR.startServer()
        val unknown = query(1, "otherhost")
        val own = query(2, "hjltcu")
        DatagramSocket().use { socket ->
            socket.soTimeout = 500
            val loopback = InetAddress.getLoopbackAddress()
            val answer = DatagramPacket(ByteArray(256), 256)
            val end = System.currentTimeMillis() + 15_000
            while (true) {
                check(System.currentTimeMillis() < end) { "no LLMNR answer" }
                socket.send(DatagramPacket(unknown, unknown.size, loopback, 5355))
                socket.send(DatagramPacket(own, own.size, loopback, 5355))
                try {
                    socket.receive(answer)
                    break
                } catch (_: SocketTimeoutException) {
                }
            }
            val data = answer.data.copyOf(answer.length)
            assertEquals(own.size + 16, data.size)
            assertEquals(2, data[1].toInt())
            assertEquals(0x80, data[2].toInt() and 0xff)
            assertEquals(1, data[7].toInt())
            assertArrayEquals(own.copyOfRange(12, own.size), data.copyOfRange(12, own.size))
            assertArrayEquals(byteArrayOf(0xc0.toByte(), 12, 0, 1, 0, 1, 0, 0, 0, 30, 0, 4), data.copyOfRange(own.size, own.size + 12))
            assertArrayEquals(address.address, data.copyOfRange(own.size + 12, data.size))
        }
    }

    companion object {
        val port: NetworkInterface = NetworkInterface.getNetworkInterfaces().toList().first { i ->
            i.isUp && !i.isLoopback && i.inetAddresses.toList().any { it is Inet4Address }
        }
    }
}
