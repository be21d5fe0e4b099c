package com.drarotor.androidtcu.platform.wxn

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.ccu.CcuBench
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.PlatformHost
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.TcpPlatformCase
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.wxn.mesg.WxnDataFrameManage
import com.drarotor.androidtcu.platform.wxn.mesg.bean.ChargeBillResponse
import com.drarotor.androidtcu.platform.wxn.mesg.bean.RegisterResponse
import com.drarotor.androidtcu.platform.wxn.mesg.bean.StartChargeCommand
import com.drarotor.androidtcu.platform.wxn.mesg.bean.StopChargeCommand
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * WXN (frames as in WxnPlatformTest) with the charging core on a CCU: its start result comes at the
 * CCU's start complete and its record goes through TransactionUploadManager. A sandbox of its own, as
 * YkcChargeTest has.
 */
@Config(instrumentedPackages = ["sandbox.wxnccu"])
class WxnChargeTest : TcpPlatformCase(ProtocolType.PROTOCOL_WXN, "3201020000000004") {
    private val manage = WxnDataFrameManage()

    override fun frameLength(b: ByteArray) = if (b[0] != 0xAA.toByte()) -1 else if (b.size < 4) 0 else (b[2].toInt() and 0xFF) or ((b[3].toInt() and 0xFF) shl 8)
    override fun read(frame: ByteArray) = manage.parseFrame(frame).let { it.frameType to it.messageBody }
    override fun frame(type: BusinessType, body: BaseMagic) = manage.buildFrame(1, type, body, true)
    override fun loginReply() = RegisterResponse(ByteArray(4), 1, ByteArray(2))

    /** Remote start and stop carried out, the screen's steps played as YkcChargeTest plays them; the order is shorter than its field. */
    @Test
    fun remoteStartAndStopThroughTheCcu() = loggedIn { p ->
        PlatformHost.startCore(ccu = true)
        val gun = ChargeDataManager.gunInfoList[0]
        CcuBench.peer.realTime(work = 0, flags = 0x1)
        assertTrue(p.waitFor { gun.status == ChargeStatusType.READY })
        gun.chargeType = 0
        val order = "WXN0001"
        val field = order.toByteArray().copyOf(32) // zero-padded
        p.reply(BusinessType.REMOTE_START_CHARGING_REQUEST, StartChargeCommand(1, field, ByteArray(6), 1, ByteArray(4)))
        p.screen("showStepTwo", 0, 4, "")
        assertEquals(order, gun.orderNo)
        ConnectorService.getConnector(0).startCharge()
        assertTrue(p.waitFor { gun.status == ChargeStatusType.STARTING })
        CcuBench.peer.sendMulti(0x11, 4, ByteArray(80)) // start complete
        val started = p.body(BusinessType.REMOTE_START_RESULT_RESPONSE)
        assertEquals(order, String(started, 1, 7))
        assertEquals(1, started[33].toInt()) // started
        assertNotNull(p.next { read(it).let { (t, b) -> t == BusinessType.REAL_TIME_DATA_REQUEST && b[33].toInt() == 3 } }) // charging

        p.reply(BusinessType.REMOTE_STOP_CHARGING_REQUEST, StopChargeCommand(1, field))
        p.screen("showStepFour", 0, 0x49)
        CcuBench.stop(0x49)
        assertEquals(1, p.body(BusinessType.REMOTE_STOP_CHARGING_RESPONSE)[33].toInt()) // stopped
        p.screen("showStepFive", order)
        ChargeDataManager.checkChargeRecordUpload(DbManager.db.chargeRecordInfoDao().queryRecordBySerialNumber(order)!!)
        assertTrue(String(p.body(BusinessType.TRANSACTION_RECORD_REQUEST), Charsets.ISO_8859_1).contains(order))
        p.reply(BusinessType.TRANSACTION_RECORD_RESPONSE, ChargeBillResponse(1, field, 1))
        assertTrue(p.waitFor { uploaded(order) })
    }
}
