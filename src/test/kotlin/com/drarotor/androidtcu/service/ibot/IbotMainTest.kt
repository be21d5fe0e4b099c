package com.drarotor.androidtcu.service.ibot

import com.drarotor.androidtcu.ccu.CcuBench
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.service.MeterReadingTest.Companion.pumpUntil
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils
import com.pelrilia.ibot.ShadowJNIInterface
import java.net.InetAddress
import java.net.ServerSocket
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner

/**
 * The iBot agent started as the main screen starts it when IBOT_DATA is on (after ChargeManager.init),
 * the iBot cloud a peer on loopback behind the ibot_sdk stand-in: it registers the device, then
 * publishes the pile's state.
 */
@RunWith(RobolectricTestRunner::class)
class IbotMainTest {

    @Test
    fun ibotDataIsSentWhenEnabled() {
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { cloud ->
            MmkvUtils.mmkv.encode(ShadowJNIInterface.PORT_SETTING, cloud.localPort)
            MmkvUtils.saveDeviceNumber("IB0001")
            CcuBench.start()
            ChargeManager.init()
            pumpUntil(5000) { ChargeDataManager.gunInfoList.size == 1 }
            try {
                IbotMain.start(RuntimeEnvironment.getApplication())
                cloud.soTimeout = 15_000
                val link = cloud.accept().apply { soTimeout = 15_000 }
                val lines = link.getInputStream().bufferedReader()
                assertTrue(lines.readLine().startsWith("register IB0001 "))
                val state = JSONObject(lines.readLine().removePrefix("publish "))
                assertEquals("STATE", state.getString("trustiotBizType"))
                assertEquals("IB0001", state.getString("assetId"))
                assertEquals(1, state.getJSONArray("connector").getJSONObject(0).getInt("id"))
                assertTrue(IbotMain.isReady)
            } finally {
                IbotMain.stop()
                ChargeManager.destory()
            }
        }
    }
}
