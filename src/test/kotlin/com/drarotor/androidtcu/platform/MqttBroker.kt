package com.drarotor.androidtcu.platform

import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.io.path.createTempDirectory

/**
 * Debian's mosquitto on a free loopback port, started and stopped by the test. With tls it also
 * listens on tlsPort for TLS with client certificates, its certificates and CA from test resources tls/.
 */
class MqttBroker(tls: Boolean = false) : AutoCloseable {
    val port: Int = ServerSocket(0).use { it.localPort }
    val tlsPort: Int = if (tls) ServerSocket(0).use { it.localPort } else 0
    private val process: Process

    init {
        val exe = listOf("/usr/sbin/mosquitto", "/usr/bin/mosquitto").firstOrNull { File(it).canExecute() } ?: "mosquitto"
        val args = if (!tls) listOf("-p", port.toString()) else {
            // readable by all: mosquitto started as root reads them as user mosquitto
            val dir = createTempDirectory("mqtt-tls").toFile().apply { deleteOnExit(); setReadable(true, false); setExecutable(true, false) }
            val files = listOf("ca.crt", "server.crt", "server.key").associateWith { name ->
                File(dir, name).apply { writeBytes(MqttBroker::class.java.getResourceAsStream("/tls/$name")!!.readBytes()); setReadable(true, false); deleteOnExit() }.path
            }
            val conf = File(dir, "mosquitto.conf")
            conf.writeText("""
                listener $port 127.0.0.1
                listener $tlsPort 127.0.0.1
                cafile ${files["ca.crt"]}
                certfile ${files["server.crt"]}
                keyfile ${files["server.key"]}
                require_certificate true
                allow_anonymous true
                """.trimIndent() + "\n")
            listOf("-c", conf.path)
        }
        process = ProcessBuilder(listOf(exe) + args).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        val until = System.currentTimeMillis() + 10_000
        for (p in listOf(port, tlsPort).filter { it != 0 }) while (true) {
            try {
                Socket("127.0.0.1", p).close(); break
            } catch (e: Exception) {
                if (System.currentTimeMillis() > until) throw IllegalStateException("mosquitto did not start", e)
                Thread.sleep(50)
            }
        }
    }

    override fun close() {
        process.destroy()
        process.waitFor(5, TimeUnit.SECONDS)
    }
}

/** The platform's side: a paho client on the broker that records what it receives. */
class MqttPeer(port: Int, vararg filters: String) : AutoCloseable {
    val received = LinkedBlockingQueue<Pair<String, ByteArray>>()
    val client = MqttClient("tcp://127.0.0.1:$port", "peer-" + System.nanoTime(), MemoryPersistence())

    init {
        client.connect(MqttConnectOptions().apply { isCleanSession = true })
        filters.forEach { f -> client.subscribe(f, 1) { topic, msg -> received.add(topic to msg.payload) } }
    }

    fun publish(topic: String, payload: ByteArray) = client.publish(topic, MqttMessage(payload).apply { qos = 1 })

    fun publish(topic: String, payload: String) = publish(topic, payload.toByteArray())

    /** The next message whose topic matches, within the timeout; others are dropped. */
    fun next(timeoutMs: Long = 10_000, match: (String) -> Boolean = { true }): Pair<String, ByteArray>? {
        val until = System.currentTimeMillis() + timeoutMs
        while (true) {
            val left = until - System.currentTimeMillis()
            if (left <= 0) return null
            val m = received.poll(left, TimeUnit.MILLISECONDS) ?: return null
            if (match(m.first)) return m
        }
    }

    override fun close() {
        try {
            client.disconnectForcibly(1000)
            client.close()
        } catch (ignored: Exception) {
        }
    }
}
