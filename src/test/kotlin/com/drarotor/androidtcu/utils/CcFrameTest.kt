package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.bean.db.RealTimeStatusInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.SendMsgEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import kotlin.reflect.full.primaryConstructor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A CC platform message as the charger posts it for sending: the frame the platform checks, as
 * HJLCCTCPClient checks the platform's frames ("AAF5", the whole frame's byte count low byte
 * first, the function code low byte first at byte 6, and the XOR of the bytes from 6 on as the
 * last byte).
 */
@RunWith(RobolectricTestRunner::class)
class CcFrameTest {

    class Catcher {
        val got = mutableListOf<SendMsgEvent>()

        @Subscribe
        fun on(e: SendMsgEvent) {
            got.add(e)
        }
    }

    @Test
    fun theStatusMessageGoesOutAsAFrameThePlatformAccepts() {
        val ctor = RealTimeStatusInfo::class.primaryConstructor!!
        val info = ctor.callBy(ctor.parameters.filter { !it.isOptional }.associateWith { "1" })
        info.deviceNumber = "3132333435363738"
        val catcher = Catcher()
        EventBus.getDefault().register(catcher)
        try {
            send104Kewang(info)
        } finally {
            EventBus.getDefault().unregister(catcher)
        }
        val frame = catcher.got.single { it.code == 104 }.msg

        assertEquals("AAF5", frame.substring(0, 4))
        val length = (frame.substring(6, 8) + frame.substring(4, 6)).toInt(16)
        assertEquals(frame.length, length * 2)
        assertEquals("0301", frame.substring(8, 12))
        assertEquals(104, (frame.substring(14, 16) + frame.substring(12, 14)).toInt(16))
        var xor = 0
        frame.substring(12, frame.length - 2).chunked(2).forEach { xor = xor xor it.toInt(16) }
        assertEquals(xor, frame.substring(frame.length - 2).toInt(16))
        assertEquals("3132333435363738", frame.substring(24, 40))
    }

    /** The BMS report (1205) ends with the BMS version (8 ASCII bytes) before the checksum. */
    @Test
    fun theBmsReportCarriesTheBmsVersion() {
        Robolectric.buildService(ConnectorService::class.java).create()
        ChargeDataManager.gunInfoList.add(GunInfo(1, ChargeStatusType.CHARGING))
        ConnectorService.getConnector(0).statusData.apply { batteryManufacturer = "CATL"; batteryBmsSoftVersion = "V2.1.0" }
        val catcher = Catcher()
        EventBus.getDefault().register(catcher)
        try {
            send1205(0)
        } finally {
            EventBus.getDefault().unregister(catcher)
        }
        val frame = catcher.got.single { it.code == 1205 }.msg
        assertEquals("56322E312E300000", frame.substring(frame.length - 18, frame.length - 2))
    }
}
