package com.drarotor.androidtcu.platform.evs

import com.alibaba.fastjson.JSON
import com.aliyun.alink.linkkit.api.LinkKit
import com.drarotor.androidtcu.platform.MqttBroker
import com.drarotor.androidtcu.platform.MqttPeer
import com.drarotor.androidtcu.platform.PlatformHost
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.drarotor.androidtcu.bean.event.CCUStartChargeResponseEvent
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * EVS ("国网") over the LinkKit stand-in: with no certificate file the device fetches its register code
 * and device triple from the registration server (setting EVS_REGISTER_SERVER_ADDRESS, here an HTTP
 * server on 127.0.0.1), then connects to the MQTT broker named by CCAddress/CCPort, asks for the time,
 * posts properties and events of the thing model and answers the platform's services.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sandbox.evs"])
class EvsPlatformTest {
    private fun service(name: String, id: String, params: String) =
        """{"method":"thing.service.$name","id":"$id","version":"1.0","params":$params}"""

    @Test
    fun registerConnectReportRemoteStartStopAndAuthReply() {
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
        try {
            MqttBroker().use { broker ->
                MmkvUtils.saveDeviceNumber("EVS0000000000007")
                MmkvUtils.setProtocol(ProtocolType.PROTOCOL_EVS.type)
                MmkvUtils.setCCAddress("127.0.0.1")
                MmkvUtils.setCCPort(broker.port)
                MmkvUtils.mmkv.encode("EVS_REGISTER_SERVER_ADDRESS", "127.0.0.1:${http.address.port}")
                MqttPeer(broker.port, "/sys/pk7/dn7/#", "/ext/ntp/pk7/dn7/#").use { cloud ->
                    val service = PlatformHost.startService()
                    try {
                        // the cloud hands out the thing model when asked
                        val tslAsk = PlatformHost.next(cloud, "thing model request") { t, _ -> t.endsWith("/thing/dsltemplate/get") }
                        val int = """{"type":"int"}"""
                        val tsl = """{"properties":[{"identifier":"dcGunIdleIty","dataType":{"type":"struct","specs":[
                            {"identifier":"gunNo","dataType":$int},{"identifier":"workStatus","dataType":$int}]}}],
                            "events":[{"identifier":"startChaResEvt","outputData":[{"identifier":"gunNo","dataType":$int},
                            {"identifier":"preTradeNo","dataType":{"type":"text"}},{"identifier":"startResult","dataType":$int},
                            {"identifier":"faultCode","dataType":$int}]},{"identifier":"stopChaResEvt","outputData":[
                            {"identifier":"gunNo","dataType":$int},{"identifier":"preTradeNo","dataType":{"type":"text"}},
                            {"identifier":"stopResult","dataType":$int},{"identifier":"resultCode","dataType":$int}]}]}"""
                        cloud.publish("/sys/pk7/dn7/thing/dsltemplate/get_reply",
                            """{"id":"${JSON.parseObject(String(tslAsk)).getString("id")}","code":200,"data":${JSON.toJSONString(tsl)}}""")
                        assertTrue(requests.any { it.contains("/access/pile/getRegisterCode") && it.contains("deviceNumber=EVS0000000000007") })
                        PlatformHost.waitFor("connected") { ServerInfo.serverStatus }
                        PlatformHost.startCore()
                        val gun = ChargeDataManager.gunInfoList[0]
                        gun.status = ChargeStatusType.IDLE

                        // time sync on connect
                        val ntp = PlatformHost.next(cloud, "time request") { t, _ -> t == "/ext/ntp/pk7/dn7/request" }
                        assertTrue(String(ntp).contains("deviceSendTime"))

                        // property report of an idle gun, as a struct of the thing model
                        PlatformHost.waitFor("thing model") { LinkKit.getInstance().deviceThing.events.isNotEmpty() }
                        MessagePushManager.realTimeData(mapOf("gunInfo" to gun, "identifier" to "dcGunIdleIty"))
                        val post = PlatformHost.next(cloud, "property post") { t, _ -> t.endsWith("/thing/event/property/post") }
                        assertEquals(1, JSON.parseObject(String(post)).getJSONObject("params").getJSONObject("dcGunIdleIty").getIntValue("gunNo"))

                        // a remote start on a gun that is not ready: start-result event (11, fault 1008) and the service reply
                        cloud.publish("/sys/pk7/dn7/thing/service/startChargeSrv", service("startChargeSrv", "880", """{"gunNo":1,
                            "preTradeNo":"P-0","tradeNo":"T-0","startType":15,"chargeMode":10,"limitData":0,"stopCode":0,"startMode":10,"insertGunTime":0}"""))
                        val evt = JSON.parseObject(String(PlatformHost.next(cloud, "start result event") { t, _ -> t.endsWith("/thing/event/startChaResEvt/post") }))
                            .getJSONObject("params").getJSONObject("value")
                        assertEquals("P-0", evt.getString("preTradeNo"))
                        assertEquals(11, evt.getIntValue("startResult"))
                        assertEquals(1008, evt.getIntValue("faultCode"))
                        val startReply = JSON.parseObject(String(PlatformHost.next(cloud, "start reply") { t, _ -> t.endsWith("/thing/service/startChargeSrv_reply") }))
                        assertEquals("880", startReply.getString("id"))
                        assertEquals("P-0", startReply.getJSONObject("data").getString("preTradeNo"))

                        // the platform's authorisation result is answered with code 200 and the trade numbers
                        cloud.publish("/sys/pk7/dn7/thing/service/authResultSrv", service("authResultSrv", "881",
                            """{"gunNo":1,"tradeNo":"T-1","preTradeNo":"P-1","result":10}"""))
                        val reply = JSON.parseObject(String(PlatformHost.next(cloud, "auth reply") { t, _ -> t.endsWith("/thing/service/authResultSrv_reply") }))
                        assertEquals(200, reply.getIntValue("code"))
                        assertEquals("881", reply.getString("id"))
                        assertEquals("P-1", reply.getJSONObject("data").getString("preTradeNo"))
                        assertEquals("T-1", reply.getJSONObject("data").getString("tradeNo"))

                        // a remote start on a ready gun goes to the screen with the device's trade number; the CCU's result is posted (10)
                        gun.status = ChargeStatusType.READY
                        cloud.publish("/sys/pk7/dn7/thing/service/startChargeSrv", service("startChargeSrv", "882", """{"gunNo":1,
                            "preTradeNo":"P-2","tradeNo":"T-2","startType":15,"chargeMode":10,"limitData":0,"stopCode":0,"startMode":10,"insertGunTime":0}"""))
                        PlatformHost.waitFor("screen step two") { PlatformHost.ui.contains("showStepTwo" to listOf<Any?>(0, 4, "")) }
                        val accepted = JSON.parseObject(String(PlatformHost.next(cloud, "start reply") { t, _ -> t.endsWith("/thing/service/startChargeSrv_reply") }))
                        assertEquals("T-2", accepted.getJSONObject("data").getString("tradeNo"))
                        EventBus.getDefault().post(CCUStartChargeResponseEvent(0, true, false))
                        val started = JSON.parseObject(String(PlatformHost.next(cloud, "start result event") { t, _ -> t.endsWith("/thing/event/startChaResEvt/post") }))
                            .getJSONObject("params").getJSONObject("value")
                        assertEquals(listOf<Any?>("P-2", 10, 0), listOf(started.getString("preTradeNo"), started.getIntValue("startResult"), started.getIntValue("faultCode")))

                        // a remote stop is answered at once and goes to the screen; the CCU's stop is posted as a stop result (10)
                        gun.status = ChargeStatusType.CHARGING
                        cloud.publish("/sys/pk7/dn7/thing/service/stopChargeSrv", service("stopChargeSrv", "883",
                            """{"gunNo":1,"preTradeNo":"P-2","tradeNo":"T-2","stopReason":10}"""))
                        val stopReply = JSON.parseObject(String(PlatformHost.next(cloud, "stop reply") { t, _ -> t.endsWith("/thing/service/stopChargeSrv_reply") }))
                        assertEquals(listOf<Any?>("883", "T-2"), listOf(stopReply.getString("id"), stopReply.getJSONObject("data").getString("tradeNo")))
                        PlatformHost.waitFor("screen step four") { PlatformHost.ui.contains("showStepFour" to listOf<Any?>(0, 73)) }
                        EventBus.getDefault().post(CCUStopChargeCompleteEvent(0, 73, System.currentTimeMillis()))
                        val stopped = JSON.parseObject(String(PlatformHost.next(cloud, "stop result event") { t, _ -> t.endsWith("/thing/event/stopChaResEvt/post") }))
                            .getJSONObject("params").getJSONObject("value")
                        assertEquals(listOf<Any?>("P-2", 10), listOf(stopped.getString("preTradeNo"), stopped.getIntValue("stopResult")))

                        // a start limited by SOC (mode 13) keeps the SOC as its limit: 80 %, not 80 × 60
                        gun.status = ChargeStatusType.READY
                        cloud.publish("/sys/pk7/dn7/thing/service/startChargeSrv", service("startChargeSrv", "884", """{"gunNo":1,
                            "preTradeNo":"P-3","tradeNo":"T-3","startType":15,"chargeMode":13,"limitData":80,"stopCode":0,"startMode":10,"insertGunTime":0}"""))
                        PlatformHost.next(cloud, "start reply") { t, _ -> t.endsWith("/thing/service/startChargeSrv_reply") }
                        assertEquals(listOf(7, 80), ChargeDataManager.chargeParamList[0].let { listOf(it.type, it.param.toInt()) })
                    } finally {
                        service.onDestroy()
                        ChargeManager.destory()
                        LinkKit.getInstance().deinit()
                    }
                }
            }
        } finally {
            http.stop(0)
        }
    }
}
