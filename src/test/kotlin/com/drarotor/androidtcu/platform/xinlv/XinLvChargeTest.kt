package com.drarotor.androidtcu.platform.xinlv

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.ccu.CcuBench
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.PlatformHost
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.TcpPlatformCase
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvDataFrameManage
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.ChargeRecordConfirm
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvLoginResponse
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvRemoteStartChargingRequest
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.stringToBCD
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** XinLv (frames as in XinLvPlatformTest) with the charging core on a CCU; a sandbox of its own, as YkcChargeTest has. */
@Config(instrumentedPackages = ["sandbox.xinlvccu"])
class XinLvChargeTest : TcpPlatformCase(ProtocolType.PROTOCOL_XL, "3201020000000003") {
    private val trade = "XL0000000000001"
    private val manage = XinLvDataFrameManage()
    private val seq = byteArrayOf(0, 1)

    override fun frameLength(b: ByteArray) = if (b[0] != 0xFA.toByte()) -1 else if (b.size < 3) 0 else (b[2].toInt() and 0xFF) + 4
    override fun read(frame: ByteArray) = manage.parseFrame(frame).let { it.frameType to it.messageBody }
    override fun frame(type: BusinessType, body: BaseMagic) = manage.buildFrame(1, type, body)
    override fun loginReply() = XinLvLoginResponse(seq, seq, stringToBCD(device, 8))

    /**
     * Remote start and stop carried out, the screen's steps played as YkcChargeTest plays them: the start is
     * answered when the CCU takes it; the stop (charger control 02) gets no answer of its own once the gun
     * charges (the code answers it only for a gun still starting), the record then goes up and is confirmed.
     */
    @Test
    fun remoteStartAndStopThroughTheCcu() = loggedIn { p ->
        PlatformHost.startCore(ccu = true)
        val gun = ChargeDataManager.gunInfoList[0]
        CcuBench.peer.realTime(work = 0, flags = 0x1) // plugged in
        assertTrue(p.waitFor { gun.status == ChargeStatusType.READY })
        p.reply(BusinessType.REMOTE_START_CHARGING_REQUEST, XinLvRemoteStartChargingRequest(seq, seq, "CARD000000000001".toByteArray(),
            ByteArray(30), ByteArray(12), trade.toByteArray(), byteArrayOf(0xEA.toByte(), 0x07), 12, 18, gunIndex = 1, chargeMode = 0x20,
            planChargeTime = ByteArray(4), planChargeEnergy = ByteArray(4), offlineDuration = ByteArray(2), offlineAllowEnergy = ByteArray(2)))
        p.screen("showStepTwo", 0, 4, "")
        assertEquals(trade, gun.orderNo)
        ConnectorService.getConnector(0).startCharge()
        val started = p.body(BusinessType.REMOTE_START_CHARGING_RESPONSE)
        assertEquals(trade, String(started, 21, 15))
        assertEquals(1, started[45].toInt()) // gun 1 started
        CcuBench.peer.sendMulti(0x11, 4, ByteArray(80)) // start complete
        assertTrue(p.waitFor { gun.status == ChargeStatusType.CHARGING })

        // charger control: parameter 02 (stop) for one gun: gun 1, value 0
        p.send(manage.buildFrameByteArray(1, BusinessType.REMOTE_STOP_CHARGING_REQUEST, seq + seq + byteArrayOf(2, 1, 1, 0, 0)))
        p.screen("showStepFour", 0, 0x49)
        CcuBench.stop(0x49)
        p.screen("showStepFive", trade)
        ChargeDataManager.checkChargeRecordUpload(DbManager.db.chargeRecordInfoDao().queryRecordBySerialNumber(trade)!!)
        assertTrue(String(p.body(BusinessType.TRANSACTION_RECORD_REQUEST), Charsets.ISO_8859_1).contains(trade))
        p.reply(BusinessType.TRANSACTION_RECORD_RESPONSE, ChargeRecordConfirm(centerTradeNo = trade.toByteArray()))
        assertTrue(p.waitFor { uploaded(trade) })
    }
}
