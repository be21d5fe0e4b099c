package com.drarotor.androidtcu.platform.zsh

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.ccu.CcuBench
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.PlatformHost
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.TcpPlatformCase
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.bcdToString
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.byteArrayToDoubleData
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.bytesToHexString
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.intToByteArray
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.stringToBCD
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TransactionRecordConfirmation
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2DataFrameManage
import com.drarotor.androidtcu.platform.zsh.mesg.bean.LoginAuthResponse
import com.drarotor.androidtcu.platform.zsh.mesg.bean.RemoteStartChargeRequest
import com.drarotor.androidtcu.platform.zsh.mesg.bean.RemoteStopChargeCommand
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import java.math.BigInteger
import org.bouncycastle.asn1.gm.GMNamedCurves
import org.bouncycastle.util.encoders.Hex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** ZSH (frames and login as in ZshPlatformTest) with the charging core on a CCU; a sandbox of its own, as YkcChargeTest has. */
@Config(instrumentedPackages = ["sandbox.zshccu"])
class ZshChargeTest : TcpPlatformCase(ProtocolType.PROTOCOL_ZSH, "32010200000005") {
    private val pile = stringToBCD(device, 7)
    private val order = "32010200000005012612181000000005"
    private val manage = Ykc2DataFrameManage()

    override fun frameLength(b: ByteArray) =
        if (b[0] != 0x68.toByte()) -1 else if (b.size < 3) 0 else (((b[1].toInt() and 0xFF) shl 8) or (b[2].toInt() and 0xFF)) + 5
    override fun read(frame: ByteArray) = manage.parseFrame(frame).let { it.frameType to it.messageBody }
    override fun frame(type: BusinessType, body: BaseMagic) = manage.buildFrame(1, type, body)
    override fun loginReply() = LoginAuthResponse(pile, 0,
        Hex.toHexString(GMNamedCurves.getByName("sm2p256v1").g.multiply(BigInteger.TEN).getEncoded(false)).toByteArray())

    /**
     * Remote start and stop carried out, the screen's steps played as YkcChargeTest plays them: the start is
     * answered at once, its result again once the CCU has started (with the BMS handshake), the stop at the
     * CCU's stop complete, then the record goes up (ZSH's, with the pile's number) and is confirmed.
     */
    @Test
    fun remoteStartAndStopThroughTheCcu() = loggedIn { p ->
        onePrice()
        PlatformHost.startCore(ccu = true)
        val gun = ChargeDataManager.gunInfoList[0]
        CcuBench.peer.realTime(work = 0, flags = 0x1) // plugged in
        assertTrue(p.waitFor { gun.status == ChargeStatusType.READY })
        p.reply(BusinessType.REMOTE_START_CHARGING_REQUEST,
            RemoteStartChargeRequest(stringToBCD(order, 16), pile, 1, ByteArray(8), ByteArray(8), intToByteArray(5000, 4), ByteArray(2)))
        assertEquals(1, p.body(BusinessType.REMOTE_START_CHARGING_RESPONSE)[24].toInt())
        p.screen("showStepTwo", 0, 4, "")
        ConnectorService.getConnector(0).startCharge()
        assertTrue(p.waitFor { gun.status == ChargeStatusType.STARTING })
        CcuBench.peer.sendMulti(0x11, 4, ByteArray(80)) // start complete
        assertEquals(order, bytesToHexString(p.body(BusinessType.BMS_CHARGING_HANDSHAKE_REQUEST).copyOf(16)))
        val started = p.body(BusinessType.REMOTE_START_RESULT_RESPONSE)
        assertEquals(order, bytesToHexString(started.copyOf(16)))
        assertEquals(1, started[24].toInt()) // started
        assertTrue(p.waitFor { gun.status == ChargeStatusType.CHARGING })

        p.reply(BusinessType.REMOTE_STOP_CHARGING_REQUEST, RemoteStopChargeCommand(pile, 1))
        p.screen("showStepFour", 0, 0x49)
        CcuBench.stop(0x49)
        assertEquals(1, p.body(BusinessType.REMOTE_STOP_CHARGING_RESPONSE)[8].toInt()) // stopped
        p.screen("showStepFive", order)
        ChargeDataManager.checkChargeRecordUpload(DbManager.db.chargeRecordInfoDao().queryRecordBySerialNumber(order)!!)
        val record = p.body(BusinessType.TRANSACTION_RECORD_REQUEST)
        assertEquals(114 + 25 * record[109], record.size) // ZSH's layout: its rate items (25 bytes each) and offline fields
        val serial = record.copyOf(16)
        assertEquals(order, bytesToHexString(serial))
        assertEquals(device, bcdToString(record.copyOfRange(16, 23))) // the pile's number as the record keeps it
        assertEquals(1, record[23].toInt()) // gun
        assertEquals(1.2, byteArrayToDoubleData(record.copyOfRange(111, 115), 5), 1e-9) // the first rate item's price
        p.reply(BusinessType.TRANSACTION_RECORD_RESPONSE, TransactionRecordConfirmation(serial, 0))
        assertTrue(p.waitFor { uploaded(order) })
    }
}
