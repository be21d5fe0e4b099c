package com.drarotor.androidtcu.service.deviceserver

import com.drarotor.androidtcu.utils.MmkvUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.Provider
import java.security.SecureRandom
import java.security.SecureRandomSpi
import java.security.Security
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The remote-maintenance tunnel as SplashActivity starts it: the maintenance server on loopback
 * (setting CONFIG_SERVER, port 59010) gets the wrapped session key and an encrypted login, then
 * has the charger open a TCP connection to a local service and carry its bytes both ways, and runs
 * a shell command. The server's RSA private key is not here, so the test knows the session key by
 * giving the device a counting random source while it connects.
 *
 * Own sandbox (the extra instrumented package only makes the sandbox differ), so
 * DeviceServerService reads its server address fresh, as at a process start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.drarotor.androidtcu.service.deviceserver"])
class DeviceServerServiceTest {
    private class CountingRandom : SecureRandomSpi() {
        private var next = 0
        override fun engineSetSeed(seed: ByteArray) = Unit
        override fun engineNextBytes(bytes: ByteArray) = bytes.indices.forEach { bytes[it] = (next++).toByte() }
        override fun engineGenerateSeed(n: Int) = ByteArray(n)
    }

    private class CountingProvider : Provider("CountingRandom", "1", "a random source the test can repeat") {
        init {
            putService(object : Service(this, "SecureRandom", "Counting", CountingRandom::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = CountingRandom()
            })
        }
    }

    private val provider = CountingProvider()
    private lateinit var key: ByteArray

    @After
    fun tearDown() {
        Security.removeProvider(provider.name)
    }

    @Test
    fun tunnelAgreesKeyProxiesTcpAndRunsShell() {
        UUID.randomUUID()
        key = SecureRandom.getInstance("Counting", provider).let { r -> ByteArray(16) { r.nextInt(256).toByte() } }
        MmkvUtils.setServerIp("127.0.0.1")
        val server = ServerSocket(59010, 1, InetAddress.getLoopbackAddress()).apply { soTimeout = 10_000 }
        Security.insertProviderAt(provider, 1)
        Robolectric.buildService(DeviceServerService::class.java).create()
        val tunnel = server.accept().apply { soTimeout = 10_000 }
        server.close()
        links += tunnel // the device keeps this link for the rest of the run instead of retrying elsewhere
        Security.removeProvider(provider.name)
        val input = DataInputStream(tunnel.getInputStream())

        val keyFrame = readFrame(input)
        assertEquals(MessageBuilder.TYPE_KEY, keyFrame.type)
        assertEquals(64, keyFrame.data.size) // RSA-512 wrapped
        val login = readFrame(input)
        assertEquals(MessageBuilder.TYPE_LOGIN, login.type)
        assertEquals(DeviceServerService.rootPassword, JSONObject(String(login.data)).getString("password"))
        send(tunnel, 1, MessageBuilder.TYPE_LOGIN, byteArrayOf(0))

        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { local ->
            local.soTimeout = 10_000
            send(tunnel, 2, MessageBuilder.TYPE_HTTP_CONNECT, "s1\u0000127.0.0.1:${local.localPort}".toByteArray())
            val conn = local.accept().apply { soTimeout = 10_000 }
            val opened = readFrame(input)
            assertEquals(MessageBuilder.TYPE_HTTP_CONNECT to 2, opened.type to opened.sn)
            assertEquals("s1\u0000\u0000", String(opened.data))
            send(tunnel, 3, MessageBuilder.TYPE_HTTP_DATA, "s1\u0000GET / HTTP/1.0\r\n\r\n".toByteArray())
            assertEquals("GET / HTTP/1.0\r\n\r\n", String(readN(conn.getInputStream(), 18)))
            conn.getOutputStream().write("HTTP/1.0 200 OK\r\n".toByteArray())
            val back = readFrame(input)
            assertEquals(MessageBuilder.TYPE_HTTP_DATA, back.type)
            assertEquals("s1\u0000HTTP/1.0 200 OK\r\n", String(back.data))
            conn.close()
            assertEquals(MessageBuilder.TYPE_HTTP_CLOSE, readFrame(input).type)
        }

        send(tunnel, 4, MessageBuilder.TYPE_TERM_LOGIN, "t1".toByteArray())
        assertEquals("t1\u0000\u0000", String(readFrame(input).data))
        send(tunnel, 5, MessageBuilder.TYPE_TERM_DATA, "t1\u0000echo \$((6*7))\n".toByteArray())
        val output = StringBuilder()
        while (!output.contains("42")) {
            val frame = readFrame(input)
            assertEquals(MessageBuilder.TYPE_TERM_DATA, frame.type)
            assertTrue(String(frame.data).startsWith("t1\u0000"))
            output.append(String(frame.data).substring(3))
        }
        send(tunnel, 6, MessageBuilder.TYPE_TERM_LOGOUT, "t1".toByteArray())
    }

    @Test
    fun reconnectSwitchesToTheDefaultAddressOnceTheBackOffReaches32s() {
        MmkvUtils.setServerIp("127.0.0.1") // nothing answers there
        MmkvUtils.mmkv.encode("RECONNECT_DEFAULT_ADDRESS", "127.0.0.2")
        ServerSocket(59010, 1, InetAddress.getByName("127.0.0.2")).use { server ->
            server.soTimeout = 90_000
            val start = System.currentTimeMillis()
            Robolectric.buildService(DeviceServerService::class.java).create()
            links += server.accept() // the sixth retry, 1 + 2 + 4 + 8 + 16 + 32 s after the first attempt
            assertTrue(System.currentTimeMillis() - start >= 60_000)
        }
    }

    private class Frame(val sn: Int, val type: Int, val data: ByteArray)

    private fun aes(mode: Int, data: ByteArray): ByteArray =
        Cipher.getInstance("AES/ECB/PKCS5Padding").run { init(mode, SecretKeySpec(key, "AES")); doFinal(data) }

    private fun readN(input: InputStream, n: Int) = ByteArray(n).also { DataInputStream(input).readFully(it) }

    private fun readFrame(input: DataInputStream): Frame {
        val head = ByteBuffer.wrap(readN(input, 8)).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(0xACF5, head.short.toInt() and 0xFFFF)
        val length = head.short.toInt() and 0xFFFF
        val sn = head.short.toInt() and 0xFFFF
        val type = head.get().toInt()
        val encrypted = head.get().toInt() and 1 == 1
        val data = readN(input, length - 8)
        return Frame(sn, type, if (encrypted) aes(Cipher.DECRYPT_MODE, data) else data)
    }

    private fun send(socket: Socket, sn: Int, type: Int, data: ByteArray) {
        val body = aes(Cipher.ENCRYPT_MODE, data)
        val out = ByteArrayOutputStream()
        ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
            .putShort(0xACF5.toShort()).putShort((8 + body.size).toShort()).putShort(sn.toShort())
            .put(type.toByte()).put(1).array().let(out::write)
        out.write(body)
        socket.getOutputStream().write(out.toByteArray())
    }

    companion object {
        private val links = mutableListOf<Socket>()
    }
}
