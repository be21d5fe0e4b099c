package com.drarotor.androidtcu.platform.ykc

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.PlatformHost
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.TcpPlatformCase
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.bcdToString
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.bytesToHexString
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.intToByteArray
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.stringToBCD
import com.drarotor.androidtcu.platform.ykc.common.TripleDES
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RealTimeChargeDataResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TransactionRecordConfirmation
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.DefaultMaxPowerRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.LoginResponse2
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RemoteParallelChargeStartRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RemoteRebootRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RemoteStartChargingRequest2
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RemoteStopChargingCommand2
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RemoteransactionRecordRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RsaKeyUpdateRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.TimeSettingRequest2
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2DataFrameManage
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.CP56time2a
import com.github.misterchangray.core.annotation.MagicField
import java.security.KeyPairGenerator
import java.util.Base64
import javax.crypto.Cipher
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * YKC 2.1: frames 68, length (2), sequence, time, encryption flag, command, body, CRC16; the pile's
 * bodies are AES-encrypted with the key its login sends wrapped in the platform's RSA key.
 */
@Config(instrumentedPackages = ["sandbox.ykc2"])
class Ykc2PlatformTest : TcpPlatformCase(ProtocolType.PROTOCOL_YKC2, "32010200000002") {
    private val pile = stringToBCD(device, 7)
    private val order = "32010200000002012612181000000002"
    private val manage = Ykc2DataFrameManage()
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(512) }.genKeyPair()

    override fun frameLength(b: ByteArray) =
        if (b[0] != 0x68.toByte()) -1 else if (b.size < 3) 0 else (((b[1].toInt() and 0xFF) shl 8) or (b[2].toInt() and 0xFF)) + 5
    override fun read(frame: ByteArray) = manage.parseFrame(frame).let { it.frameType to it.messageBody }
    override fun frame(type: BusinessType, body: BaseMagic) = manage.buildFrame(1, type, body)
    override fun loginReply() = LoginResponse2(pile, 0, byteArrayOf(0) + Base64.getEncoder().encode(keys.public.encoded))

    @Test
    fun loginHeartbeatAndReconnectWithTheSessionKey() = loggedIn { p ->
        PlatformHost.startCore()
        assertEquals(device, bcdToString(p.body(BusinessType.HEARTBEAT_REQUEST).copyOf(7)))
        p.drop()
        // the new login carries a session key wrapped in the platform's public key
        val login = p.body(BusinessType.LOGIN_REQUEST)
        val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        assertArrayEquals(TripleDES.privateAESKey, rsa.doFinal(Base64.getDecoder().decode(login.copyOf(88))))
        assertEquals(2, p.connections.get())
    }

    /**
     * A key update to take at once (0x96; the key text after one character the pile skips) is answered (0x95, matched by its command: its body is under the
     * session key that the new login replaces) and the pile logs in again on a new link, its session key wrapped
     * in the new key. The old link's close is reported inside disconnect(), before the new link can connect;
     * reported after that connect, it would mark the server offline and drop this login.
     */
    @Test
    fun keyUpdateThenNewLogin() = loggedIn { p ->
        val next = KeyPairGenerator.getInstance("RSA").apply { initialize(512) }.genKeyPair()
        p.reply(BusinessType.PUBLIC_KEY_POST, RsaKeyUpdateRequest(pile, "1".toByteArray() + Base64.getEncoder().encode(next.public.encoded), 1))
        assertNotNull(p.next { it[13] == 0x95.toByte() })
        val relogin = p.body(BusinessType.LOGIN_REQUEST)
        val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, next.private) }
        assertArrayEquals(TripleDES.privateAESKey, rsa.doFinal(Base64.getDecoder().decode(relogin.copyOf(88))))
        p.reply(BusinessType.LOGIN_RESPONSE, loginReply())
        assertTrue(p.waitFor { ServerInfo.serverLoginStatus })
        assertEquals(2, p.connections.get())
    }

    @Test
    fun realTimeDataOfAChargingGun() = loggedIn(ChargeStatusType.CHARGING) { p ->
        p.reply(BusinessType.REAL_TIME_DATA_RESPONSE, RealTimeChargeDataResponse(pile, 1))
        assertEquals(1, p.body(BusinessType.REAL_TIME_DATA_REQUEST)[23].toInt())
    }

    @Test
    fun remoteStartAndStop() = loggedIn(ChargeStatusType.READY) { p ->
        p.reply(BusinessType.REMOTE_START_CHARGING_REQUEST, RemoteStartChargingRequest2(stringToBCD(order, 16), pile, 1,
            ByteArray(8), ByteArray(8), intToByteArray(5000, 4), byteArrayOf(0, 0), 0, ByteArray(4)))
        p.screen("showStepTwo", 0, 4, "")
        assertEquals(order, ChargeDataManager.gunInfoList[0].orderNo)
        ChargeDataManager.gunInfoList[0].status = ChargeStatusType.CHARGING
        p.reply(BusinessType.REMOTE_STOP_CHARGING_REQUEST, RemoteStopChargingCommand2(pile, 1))
        p.screen("showStepFour", 0, 0x49)
    }

    @Test
    fun priceModelAndTimeSync() = loggedIn { p ->
        // one rate (1.2 and 0.4 a kWh, 5 decimals) for all 48 half hours (rate numbers from 1)
        val model = pile + byteArrayOf(0, 2, 1) + intToByteArray(120000, 4) + intToByteArray(40000, 4) + byteArrayOf(0) + ByteArray(48) { 1 }
        p.reply(BusinessType.BILLING_MODEL_SETTING_RESPONSE, RawBody(model))
        assertEquals(1, p.body(BusinessType.BILLING_MODEL_SETTING_REQUEST)[7].toInt())
        singlePrice(1.2)
        p.reply(BusinessType.TIME_SETTING_RESPONSE, TimeSettingRequest2(pile, CP56time2a.dateToCP56time2aNow()))
        assertEquals(device, bcdToString(p.body(BusinessType.TIME_SETTING_REQUEST).copyOf(7)))
    }

    @Test
    fun chargeRecordUploadAndConfirmation() {
        record(order)
        loggedIn { p ->
            val serial = p.body(BusinessType.TRANSACTION_RECORD_REQUEST3D, BusinessType.TRANSACTION_RECORD_REQUEST).copyOf(16)
            assertEquals(order, bytesToHexString(serial))
            p.reply(BusinessType.TRANSACTION_RECORD_RESPONSE, TransactionRecordConfirmation(serial, 0))
            assertTrue(p.waitFor { uploaded(order) })
        }
    }

    /** A settlement record (close 1) waiting at login, every gun idle: it goes up once. */
    @Test
    fun settlementRecordUploadedOnceAtLogin() {
        // the login of the test before may still be going through the records on its own coroutine
        Thread.sleep(3_000)
        val serial = "32010200000002012612181000000022"
        DbManager.db.chargeRecordInfoDao().insertChargeRecordInfo(ChargeRecordInfo(deviceNumber = device, gunNo = "1", chaSerialNumber = serial,
            chaStartTime = "20261218100000", chaEndTime = "20261218110000", chaTotalTime = "3600", close = 1))
        ChargeDataManager.gunInfoList.forEach { it.status = ChargeStatusType.IDLE }
        loggedIn { p ->
            val types = setOf(BusinessType.TRANSACTION_RECORD_REQUEST3D, BusinessType.TRANSACTION_RECORD_REQUEST)
            val mine = { f: ByteArray -> read(f).let { it.first in types && bytesToHexString(it.second.copyOf(16)) == serial } }
            assertNotNull(p.next(match = mine))
            assertNull(p.next(3_000, mine))
        }
    }

    /** The platform summons a finished record of an idle gun (0x4D): the answer (0x4C) says success (0), no reason. */
    @Test
    fun recordSummonOfAFinishedRecord() {
        val serial = "32010200000002012612181000000023"
        record(serial)
        loggedIn { p ->
            // without the charging core, which clears the records at its first start
            if (ChargeDataManager.gunInfoList.isEmpty()) PlatformHost.oneIdleGun() else ChargeDataManager.gunInfoList[0].status = ChargeStatusType.IDLE
            p.reply(BusinessType.REMOTE_TRANSACTION_RECORD_REQUEST, RemoteransactionRecordRequest(stringToBCD(serial, 16), pile, 1))
            val answer = p.body(BusinessType.REMOTE_TRANSACTION_RECORD_REPLY)
            assertEquals("0 0", "${answer[24]} ${answer[25]}")
        }
    }

    /** Reboot (0x92), default max power (0x60) and parallel start (0xA4) for another pile are refused under their own codes: 0x91, 0x59, 0xA3. */
    @Test
    fun refusalsForAnotherPileCarryTheirOwnCodes() = loggedIn { p ->
        val other = stringToBCD("32010200000009", 7)
        p.reply(BusinessType.REMOTE_RESTART_REQUEST, RemoteRebootRequest(other, 1))
        assertEquals(0, p.body(BusinessType.REMOTE_RESTART_REPLY)[7].toInt())
        val now = CP56time2a.dateToCP56time2aNow()
        p.reply(BusinessType.MAX_POWER_ADJUST_REQUEST, DefaultMaxPowerRequest(other, 1, byteArrayOf(60, 0), now, now))
        assertEquals(0, p.body(BusinessType.MAX_POWER_ADJUST_RESPONSE)[8].toInt())
        p.reply(BusinessType.REMOTE_START_PARALLEL_POST, RemoteParallelChargeStartRequest(stringToBCD(order, 16), other, 1,
            ByteArray(8), ByteArray(8), intToByteArray(5000, 4), ByteArray(6)))
        val refusal = p.body(BusinessType.REMOTE_START_PARALLEL_REPLY)
        assertEquals(0, refusal[24].toInt())
        assertEquals(1, refusal[25].toInt())
    }
}

/** The billing model body as bytes (7+2+1+8+1+48): its count byte counts 8-byte rates, not the bytes after it. */
class RawBody(@field:MagicField(order = 1, size = 67) var bytes: ByteArray = ByteArray(0)) : BaseMagic()
