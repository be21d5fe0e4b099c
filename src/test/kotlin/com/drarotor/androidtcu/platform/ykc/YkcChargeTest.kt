package com.drarotor.androidtcu.platform.ykc

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.ccu.CcuBench
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.PlatformHost
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.TcpPlatformCase
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.bytesToHexString
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.intToByteArray
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.stringToBCD
import com.drarotor.androidtcu.platform.ykc.mesg.YkcDataFrameManage
import com.drarotor.androidtcu.platform.ykc.mesg.bean.LoginResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RealTimeChargeDataResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteStartChargingRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteStopChargingCommand
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TransactionRecordConfirmation
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * YKC 1.6 (frames as in YkcPlatformTest) with the charging core on a CCU. A sandbox of its own: the
 * connectors that other tests' service starts leave running would share the CCU's bus.
 */
@Config(instrumentedPackages = ["sandbox.ykcccu"])
class YkcChargeTest : TcpPlatformCase(ProtocolType.PROTOCOL_YKC, "32010200000001") {
    private val pile = stringToBCD(device, 7)
    private val order = "32010200000001012612181000000001"
    private val manage = YkcDataFrameManage()

    override fun frameLength(b: ByteArray) = if (b[0] != 0x68.toByte()) -1 else if (b.size < 2) 0 else (b[1].toInt() and 0xFF) + 4
    override fun read(frame: ByteArray) = manage.parseFrame(frame).let { it.frameType to it.messageBody }
    override fun frame(type: BusinessType, body: BaseMagic) = manage.buildFrame(1, type, body)
    override fun loginReply() = LoginResponse(pile, 0)

    /**
     * Remote start and stop carried out: the screen's steps (ChargeStepTwoFragment, ChargeStepFourFragment,
     * the settlement of ChargeStepFiveFragment) call the connector and the record upload as they do, the
     * CCU answers on the CAN stand-in; the platform hears the start result, the charging gun's data, the
     * stop result and the record.
     */
    @Test
    fun remoteStartAndStopThroughTheCcu() = loggedIn { p ->
        PlatformHost.startCore(ccu = true)
        val gun = ChargeDataManager.gunInfoList[0]
        CcuBench.peer.realTime(work = 0, flags = 0x1) // plugged in
        assertTrue(p.waitFor { gun.status == ChargeStatusType.READY })
        p.reply(BusinessType.REMOTE_START_CHARGING_REQUEST,
            RemoteStartChargingRequest(stringToBCD(order, 16), pile, 1, ByteArray(8), ByteArray(8), intToByteArray(5000, 4)))
        p.screen("showStepTwo", 0, 4, "")
        ConnectorService.getConnector(0).startCharge()
        val started = p.body(BusinessType.REMOTE_START_CHARGING_RESPONSE)
        assertEquals(order, bytesToHexString(started.copyOf(16)))
        assertEquals(1, started[24].toInt()) // started
        // start complete, the battery made 2024-05-20 (year 1985 + 39, month, day at 51..53)
        CcuBench.peer.sendMulti(0x11, 4, ByteArray(80).also { it[51] = 39; it[52] = 5; it[53] = 20 })
        assertEquals(listOf<Byte>(39, 5, 20), p.body(BusinessType.BMS_CHARGING_HANDSHAKE_REQUEST).slice(40..42))
        assertTrue(p.waitFor { gun.status == ChargeStatusType.CHARGING })
        p.reply(BusinessType.REAL_TIME_DATA_RESPONSE, RealTimeChargeDataResponse(pile, 1))
        assertNotNull(p.next { read(it).let { (t, b) -> t == BusinessType.REAL_TIME_DATA_REQUEST && b[24].toInt() == 3 } }) // charging

        p.reply(BusinessType.REMOTE_STOP_CHARGING_REQUEST, RemoteStopChargingCommand(pile, 1))
        p.screen("showStepFour", 0, 0x49)
        CcuBench.stop(0x49)
        assertEquals(1, p.body(BusinessType.REMOTE_STOP_CHARGING_RESPONSE)[8].toInt()) // stopped
        p.screen("showStepFive", order)
        ChargeDataManager.checkChargeRecordUpload(DbManager.db.chargeRecordInfoDao().queryRecordBySerialNumber(order)!!)
        val serial = p.body(BusinessType.TRANSACTION_RECORD_REQUEST).copyOf(16)
        assertEquals(order, bytesToHexString(serial))
        p.reply(BusinessType.TRANSACTION_RECORD_RESPONSE, TransactionRecordConfirmation(serial, 0))
        assertTrue(p.waitFor { uploaded(order) })
    }
}
