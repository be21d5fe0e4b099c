package com.aliyun.alink.dm.api

import com.alibaba.fastjson.JSON
import com.aliyun.alink.linkkit.api.ILinkKitConnectListener
import com.aliyun.alink.linkkit.api.IoTDMConfig
import com.aliyun.alink.linkkit.api.IoTMqttClientConfig
import com.aliyun.alink.linkkit.api.LinkKit
import com.aliyun.alink.linkkit.api.LinkKitInitParams
import com.aliyun.alink.linksdk.tools.AError
import com.aliyun.alink.linksdk.tools.ALog
import com.drarotor.androidtcu.platform.MqttBroker
import com.drarotor.androidtcu.platform.MqttPeer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The SDK log post (LogManager) as LinkKit starts it with enableLogPush: the cloud, played by a peer on
 * a loopback mosquitto, answers thing.config.log.get and pushes log settings; log lines at or above the
 * cloud level go out on /thing/log/post.
 */
@RunWith(RobolectricTestRunner::class)
class LogManagerTest {

    private fun waitFor(what: String, cond: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!cond()) {
            if (System.currentTimeMillis() > until) throw AssertionError("timed out: $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun cloudLogConfigAndLogPost() {
        MqttBroker().use { broker ->
            MqttPeer(broker.port, "/sys/pk1/dn1/thing/config/log/get", "/sys/pk1/dn1/thing/log/post").use { cloud ->
                val params = LinkKitInitParams()
                params.deviceInfo = DeviceInfo().apply { productKey = "pk1"; deviceName = "dn1"; deviceSecret = "s1" }
                params.mqttClientConfig = IoTMqttClientConfig("pk1", "dn1", "s1").apply {
                    channelHost = "127.0.0.1:${broker.port}"; secureMode = 3
                }
                params.ioTDMConfig = IoTDMConfig().apply { enableLogPush = true }
                LinkKit.getInstance().init(RuntimeEnvironment.getApplication(), params, object : ILinkKitConnectListener {
                    override fun onError(error: AError) {}
                    override fun onInitDone(data: Any?) {}
                })
                try {
                    val get = cloud.next { it.endsWith("/thing/config/log/get") }
                    assertNotNull("config get request", get)
                    val request = JSON.parseObject(String(get!!.second))
                    assertEquals("thing.config.log.get", request.getString("method"))
                    cloud.publish(get.first + "_reply",
                        """{"id":"${request.getString("id")}","code":200,"data":{"content":{"logLevel":"INFO","mode":1}}}""")
                    val logManager = LogManager.INSTANCE
                    waitFor("log switch on") { logManager.logSwitch && logManager.cloudLevel == 4 }

                    // DEBUG is below the cloud level INFO and is not posted; INFO is.
                    ALog.d("Probe", "debug-line")
                    ALog.i("Probe", "info-line")
                    var sawDebug = false
                    val post = cloud.next { topic -> topic.endsWith("/thing/log/post") }.let { first ->
                        var m = first
                        while (m != null && !String(m.second).contains("info-line")) {
                            if (String(m.second).contains("debug-line")) sawDebug = true
                            m = cloud.next { it.endsWith("/thing/log/post") }
                        }
                        m
                    }
                    assertNotNull("log post", post)
                    assertFalse(sawDebug)
                    val body = JSON.parseObject(String(post!!.second))
                    assertEquals("thing.log.post", body.getString("method"))
                    val entry = body.getJSONArray("params").getJSONObject(0)
                    assertEquals("INFO", entry.getString("logLevel"))
                    assertEquals("Probe：info-line", entry.getString("logContent"))

                    // A push without "mode" changes nothing; a later push with mode 0 and no level
                    // turns the post off and keeps the level.
                    cloud.publish("/sys/pk1/dn1/thing/config/log/push", """{"params":{"content":{"logLevel":"DEBUG"}}}""")
                    cloud.publish("/sys/pk1/dn1/thing/config/log/push", """{"params":{"content":{"mode":0}}}""")
                    waitFor("log switch off") { !logManager.logSwitch }
                    assertEquals(4, logManager.cloudLevel)
                } finally {
                    LinkKit.getInstance().deinit()
                }
            }
        }
    }
}
