package com.drarotor.androidtcu.platform.ailuo

import com.drarotor.androidtcu.platform.MqttBroker
import com.drarotor.androidtcu.platform.MqttPeer
import com.drarotor.androidtcu.AppHost
import com.drarotor.androidtcu.platform.PlatformHost
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.common.JsonFileUtils
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.ui.activity.manager.ChargeLogicManager
import com.drarotor.androidtcu.utils.MmkvUtils
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * Ailuo's certificate mode: a certificate<SN>.json in the ailuo folder (CA, client certificate and
 * key, as the installer puts it there) makes the pile connect with TLS and its client certificate
 * to the broker of settings AILU_CC_SERVER_ADDRESS/AILUO_CC_TCP_SERVER_PORT, as client SN.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sandbox.ailuotls"])
class AiluoTlsTest {
    private fun pem(name: String) = javaClass.getResourceAsStream("/tls/$name")!!.readBytes().toString(Charsets.US_ASCII)

    @Test
    fun connectsWithTlsAndClientCertificateOfItsSnFile() {
        MqttBroker(tls = true).use { broker ->
            MmkvUtils.setProtocol(ProtocolType.PROTOCOL_OCPP.type)
            MmkvUtils.setCustomerCode(5)
            MmkvUtils.setAILUOCCAddress("127.0.0.1")
            MmkvUtils.setAILUOCCPort(broker.tlsPort)
            File(JsonFileUtils.getRegisterNoDirectory(), "certificateSN-TLS-1.json").writeText(JSONObject()
                .put("ca_certificate", pem("ca.crt")).put("client_certificate", pem("client.crt"))
                .put("client_private_key", pem("client.key")).toString())
            MqttPeer(broker.port, "#").use { platform -> // the platform on the broker's plain listener
                val service = PlatformHost.startService()
                try {
                    AppHost.networkAvailable()
                    PlatformHost.next(platform, "time request") { t, _ -> t == "reqsynctime/SN-TLS-1" }
                    assertTrue(PlatformTypeTag.IS_AILUO_CONNECTED)
                    ChargeLogicManager.updateInfo = true
                    platform.publish("real/ack/SN-TLS-1", """{"type":"info"}""")
                    PlatformHost.waitFor("info flag cleared") { !ChargeLogicManager.updateInfo }
                } finally {
                    service.onDestroy()
                }
            }
        }
    }
}
