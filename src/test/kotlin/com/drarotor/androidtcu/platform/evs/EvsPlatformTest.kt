package com.drarotor.androidtcu.platform.evs

import com.alibaba.fastjson.JSON
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.MqttBroker
import com.drarotor.androidtcu.platform.MqttPeer
import com.drarotor.androidtcu.platform.PlatformHost
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

/**
 * EVS ("国网") over the LinkKit stand-in: with no certificate file the device fetches its register code
 * and device triple over HTTP, then connects to the MQTT broker named by CCAddress/CCPort, asks for the
 * time, posts properties of the thing model and answers the platform's authorisation result.
 * The registration host the code names is reached through the JVM's HTTP proxy setting, pointed at a
 * server on 127.0.0.1 that plays the registration service.
 */
@RunWith(RobolectricTestRunner::class)
class EvsPlatformTest {
    private val defaultProxy = ProxySelector.getDefault()

    @After
    fun restoreProxy() = ProxySelector.setDefault(defaultProxy)

    @Test
    fun registerConnectReportAndAuthReply() {
        val requests = CopyOnWriteArrayList<String>()
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex ->
            val uri = ex.requestURI.toString()
            requests.add(uri)
            val body = when {
                uri.contains("getRegisterCode") -> """{"code":200,"message":"ok","data":{"registerCode":"RC-77"}}"""
                uri.contains("getCertificateInfo") && uri.contains("registerCode=RC-77") ->
                    """{"code":200,"message":"ok","data":{"productKey":"pk7","deviceName":"dn7","deviceSecret":"sec7"}}"""
                else -> """{"code":404,"message":"unknown"}"""
            }.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> =
                if (uri.scheme.startsWith("http")) listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", http.address.port)))
                else listOf(Proxy.NO_PROXY)
            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
        })
        try {
            MqttBroker().use { broker ->
                MmkvUtils.saveDeviceNumber("EVS0000000000007")
                MmkvUtils.setProtocol(4)
                MmkvUtils.setCCAddress("127.0.0.1")
                MmkvUtils.setCCPort(broker.port)
                MqttPeer(broker.port, "/sys/pk7/dn7/#", "/ext/ntp/pk7/dn7/#").use { cloud ->
                    val service = PlatformHost.startService()
                    try {
                        // the cloud hands out the thing model when asked
                        val tslAsk = PlatformHost.next(cloud, "thing model request") { t, _ -> t.endsWith("/thing/dsltemplate/get") }
                        val tsl = """{"properties":[{"identifier":"dcGunIdleIty","dataType":{"type":"struct","specs":[
                            {"identifier":"gunNo","dataType":{"type":"int"}},{"identifier":"workStatus","dataType":{"type":"int"}}]}}],"events":[]}"""
                        cloud.publish("/sys/pk7/dn7/thing/dsltemplate/get_reply",
                            """{"id":"${JSON.parseObject(String(tslAsk)).getString("id")}","code":200,"data":${JSON.toJSONString(tsl)}}""")
                        assertTrue(requests.any { it.contains("/access/pile/getRegisterCode") && it.contains("deviceNumber=EVS0000000000007") })
                        PlatformHost.waitFor("connected") { ServerInfo.serverStatus }

                        // time sync on connect
                        val ntp = PlatformHost.next(cloud, "time request") { t, _ -> t == "/ext/ntp/pk7/dn7/request" }
                        assertTrue(String(ntp).contains("deviceSendTime"))

                        // property report of an idle gun, as a struct of the thing model
                        PlatformHost.waitFor("thing model") { com.aliyun.alink.linkkit.api.LinkKit.getInstance().deviceThing.properties.isNotEmpty() }
                        MessagePushManager.realTimeData(mapOf("gunInfo" to GunInfo(1, StatusData.ChargeStatusType.IDLE), "identifier" to "dcGunIdleIty"))
                        val post = PlatformHost.next(cloud, "property post") { t, _ -> t.endsWith("/thing/event/property/post") }
                        val struct = JSON.parseObject(String(post)).getJSONObject("params").getJSONObject("dcGunIdleIty")
                        assertEquals(1, struct.getIntValue("gunNo"))

                        // the platform's authorisation result is answered with code 200 and the trade numbers
                        cloud.publish("/sys/pk7/dn7/thing/service/authResultSrv", """{"method":"thing.service.authResultSrv","id":"881","version":"1.0",
                            "params":{"gunNo":1,"tradeNo":"T-1","preTradeNo":"P-1","result":10}}""")
                        val reply = JSON.parseObject(String(PlatformHost.next(cloud, "auth reply") { t, _ -> t.endsWith("/thing/service/authResultSrv_reply") }))
                        assertEquals(200, reply.getIntValue("code"))
                        assertEquals("881", reply.getString("id"))
                        assertEquals("P-1", reply.getJSONObject("data").getString("preTradeNo"))
                        assertEquals("T-1", reply.getJSONObject("data").getString("tradeNo"))
                    } finally {
                        service.onDestroy()
                        com.aliyun.alink.linkkit.api.LinkKit.getInstance().deinit()
                    }
                }
            }
        } finally {
            http.stop(0)
        }
    }
}
