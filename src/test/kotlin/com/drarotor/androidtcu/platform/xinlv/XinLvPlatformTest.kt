package com.drarotor.androidtcu.platform.xinlv

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.PlatformHost
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.TcpPlatformCase
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.xinlv.mesg.XInLvFrameProcessor
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvDataFrameManage
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.ChargeRecordConfirm
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.TerminalParamSettingRequest
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.TerminalParamSettingResponse
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvLoginResponse
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvTimeSettingRequest
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.stringToBCD
import com.drarotor.androidtcu.platform.ykc.mesg.bean.XinLvOperatingParamRequest
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** XinLv: frames FA F5, length, sequence (2), command, body, sum of command and body. */
@Config(instrumentedPackages = ["sandbox.xinlv"])
class XinLvPlatformTest : TcpPlatformCase(ProtocolType.PROTOCOL_XL, "3201020000000003") {
    private val trade = "XL0000000000001"
    private val manage = XinLvDataFrameManage()
    private val seq = byteArrayOf(0, 1)

    override fun frameLength(b: ByteArray) = if (b[0] != 0xFA.toByte()) -1 else if (b.size < 3) 0 else (b[2].toInt() and 0xFF) + 4
    override fun read(frame: ByteArray) = manage.parseFrame(frame).let { it.frameType to it.messageBody }
    override fun frame(type: BusinessType, body: BaseMagic) = manage.buildFrame(1, type, body)
    override fun loginReply() = XinLvLoginResponse(seq, seq, stringToBCD(device, 8))

    @Test
    fun loginHeartbeatAndReconnect() = loggedIn { p ->
        PlatformHost.startCore()
        p.body(BusinessType.HEARTBEAT_REQUEST)
        p.drop()
        p.body(BusinessType.LOGIN_REQUEST)
        assertEquals(2, p.connections.get())
    }

    @Test
    fun frameWithBadChecksumIsDropped() = badLastByteIsDropped()

    @Test
    fun frameAfterABadOneInTheSameReadIsHandled() = badThenGoodInOneRead()

    @Test
    fun realTimeDataOfAChargingGun() = loggedIn(ChargeStatusType.CHARGING) { p ->
        assertTrue(p.body(BusinessType.REAL_TIME_DATA_REQUEST).isNotEmpty())
    }

    @Test
    fun operatingParametersAndTimeSync() = loggedIn(ChargeStatusType.IDLE) { p -> // the QR code is stored for each gun of the core
        // parameter 07: the QR code text every gun shows
        p.reply(BusinessType.CHARGING_PILE_CONFIG_RESPONSE, XinLvOperatingParamRequest(seq, seq, 7, "https://qr.example/3".toByteArray().copyOf(100)))
        p.body(BusinessType.CHARGING_PILE_CONFIG_REQUEST)
        assertTrue(p.waitFor { DbManager.db.qrCodeDao().getAllQRCode().any { it.qrcode == "https://qr.example/3" } })
        val now = LocalDateTime.now()
        p.reply(BusinessType.TIME_SETTING_RESPONSE, XinLvTimeSettingRequest(seq, seq, byteArrayOf(now.year.toByte(), (now.year shr 8).toByte()),
            now.monthValue.toByte(), now.dayOfMonth.toByte(), now.hour.toByte(), now.minute.toByte(), now.second.toByte()))
        p.body(BusinessType.TIME_SETTING_REQUEST)
    }

    @Test
    fun chargeRecordUploadAndConfirmation() {
        record(trade)
        loggedIn { p ->
            p.body(BusinessType.TRANSACTION_RECORD_REQUEST)
            p.reply(BusinessType.TRANSACTION_RECORD_RESPONSE, ChargeRecordConfirm(centerTradeNo = trade.toByteArray()))
            assertTrue(p.waitFor { uploaded(trade) })
        }
    }

    /** A parameter setting (0x41, sign-in every 30 minutes) and its answer (0x51) with result 1 (failed) decode as sent. */
    @Test
    fun parameterSettingAndAnswerDecode() = platform {
        val setting = manage.parseFrame(manage.buildFrameByteArray(1, BusinessType.TERMINAL_PARAM_SETTING_REQUEST, seq + seq + ByteArray(16) + byteArrayOf(30, 0, 0, 0)))
        XInLvFrameProcessor.parserFrameBody(setting, TerminalParamSettingRequest::class.java).printValues().let { assertTrue(it, it.contains("签到时间间隔: 30 分钟")) }
        val frame = manage.parseFrame(manage.buildFrameByteArray(1, BusinessType.TERMINAL_PARAM_SETTING_RESPONSE, seq + seq + byteArrayOf(1, 0, 0, 0)))
        val answer = XInLvFrameProcessor.parserFrameBody(frame, TerminalParamSettingResponse::class.java)
        assertTrue(answer.printValues().contains("失败(1)"))
    }
}
