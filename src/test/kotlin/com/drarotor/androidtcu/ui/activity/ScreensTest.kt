package com.drarotor.androidtcu.ui.activity

import android.app.Activity
import android.os.Environment
import android.view.View
import androidx.fragment.app.Fragment
import com.drarotor.androidtcu.AppHost
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.MqttBroker
import com.drarotor.androidtcu.platform.MqttPeer
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.ui.fragment.ChargeStepOneFragment
import com.drarotor.androidtcu.ui.fragment.HomeFragment
import com.drarotor.androidtcu.ui.fragment.ocpp.OCPPHomeFragment
import com.drarotor.androidtcu.utils.MmkvUtils
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The screens from the app's start: SplashActivity (its animation, then the main screen the
 * settings choose), with every device on this machine (serial ports on pseudo-terminals, the CCU
 * on the CAN stand-in) and every server address on loopback. Its own sandbox stands for the app's
 * own process, so the services it starts don't reach into the other test classes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sandbox.screens"])
class ScreensTest : AppScreens() {
    @Test
    fun splashPlaysItsAnimationThenOpensMainWithTheHomeScreen() {
        val main = mainScreen()
        assertTrue(main is MainActivity)
        assertTrue(until { fragments(main).any { it is HomeFragment } })
    }

    @Test
    fun ocppProtocolOpensTheOcppMainScreen() {
        MmkvUtils.setProtocol(ProtocolType.PROTOCOL_OCPP.type)
        val main = mainScreen()
        assertTrue(main is OCPPMainActivity)
        assertTrue(until { fragments(main).any { it is OCPPHomeFragment } })
    }

    @Test
    fun demoModeOpensTheDemoScreens() {
        MmkvUtils.mmkv.encode("DEMO_MODE", true)
        assertTrue(mainScreen() is DemoActivity)
    }

    @Test
    fun tappingTheCardStartOfAReadyGunOpensTheCardStep() {
        val main = mainScreen()
        // the CCU reports the gun plugged in and ready (real-time status 0x20: work 0, plugged and locked)
        val b = ByteBuffer.allocate(31).order(ByteOrder.LITTLE_ENDIAN)
        b.put(0).put(0).put(0x5).putShort(0).putInt(100000).putShort(0).putInt(100000).putShort(0)
            .put(75).put(80).put(81).putShort(600).putShort(1200).put(4).put(1)
        assertTrue(until {
            ccu.sendMulti(0x20, 6, b.array())
            ConnectorService.getConnector(0).statusData.chargeStatus == StatusData.ChargeStatusType.READY
        })
        val card = until { shown(main.window.decorView, R.id.lin_card) != null }
        assertTrue("the gun's tile offers the card start: " + dump(main.window.decorView, ""), card)
        AppHost.pump(1000)
        shown(main.window.decorView, R.id.lin_card)!!.performClick()
        assertTrue(until { fragments(main).any { it is ChargeStepOneFragment } })
    }

    /** A QS file connects the clearing platform once the start reports the charger's link. */
    @Test
    fun aQsFileConnectsTheClearingPlatformFromTheStart() {
        MqttBroker().use { broker ->
            MmkvUtils.saveDeviceNumber("QS00000000000001")
            File(Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath() + "/qs", "qsCertificateQS00000000000001.json")
                .apply { parentFile!!.mkdirs() }.writeText("""{"OperatorId":"OP1","DataSecret":"0123456789abcdef","DataSecretIv":"fedcba9876543210",
                   "SigSecret":"s","mqttClientId":"qs-client","mqttAddress":"127.0.0.1","mqttPort":${broker.port},"deviceName":"QSDEV1"}""")
            MqttPeer(broker.port, "#").use { platform ->
                try {
                    mainScreen()
                    // subscribed, it sends its firmware event first
                    assertTrue(until { platform.received.any { it.first.endsWith("/thing/event/firmwareEvt/post") } })
                } finally {
                    PlatformTypeTag.QS_CAN_CONNECTED = false
                }
            }
        }
    }
}
