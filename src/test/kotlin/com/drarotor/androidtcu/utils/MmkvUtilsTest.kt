package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings written through MmkvUtils are there again after the app restarts over the same files. */
@RunWith(RobolectricTestRunner::class)
class MmkvUtilsTest {

    @Test
    fun settingsSurviveARestart() {
        MmkvUtils.saveDeviceNumber("3201000000000101")
        MmkvUtils.setProtocol(5)
        MmkvUtils.setOCPPCoreConfiguration(OCPPConfigBean(heartbeatInterval = 30, chargePointVendor = "V"))
        MmkvUtils.setOCPP2Configuration(OCPP2ConfigBean(activeNetworkProfile = 1).apply {
            networkProfiles[1] = OCPP2ConfigBean.NetworkProfile("ws://127.0.0.1:9000/cp1", 30, "OCPP20", 1, null, null, null)
        })

        // the process ends; the next start initialises MMKV over the same files dir, as MyApplication does
        MMKV.initialize(MyApplication.app)

        assertEquals("3201000000000101", MmkvUtils.getDeviceNumber())
        assertEquals(5, MmkvUtils.getProtocol())
        val ocpp = MmkvUtils.getOCPPCoreConfiguration()
        assertEquals(30, ocpp.heartbeatInterval)
        assertEquals("V", ocpp.chargePointVendor)
        assertEquals(OCPPConfigBean().chargePointModel, ocpp.chargePointModel)
        val ocpp2 = MmkvUtils.getOCPP2Configuration()
        assertEquals(1, ocpp2.activeNetworkProfile)
        assertEquals("ws://127.0.0.1:9000/cp1", ocpp2.networkProfiles[1]!!.ocppCsmsUrl)
    }
}
