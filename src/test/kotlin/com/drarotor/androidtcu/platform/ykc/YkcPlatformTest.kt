package com.drarotor.androidtcu.platform.ykc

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
import com.drarotor.androidtcu.platform.ykc.mesg.YkcDataFrameManage
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingModelResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.LoginResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RealTimeChargeDataResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteUpdateRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TimeSettingRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TransactionRecordConfirmation
import com.drarotor.androidtcu.utils.CP56time2a
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** YKC 1.6: frames 68, length, sequence (2), encryption flag, command, body, CRC16. */
@Config(instrumentedPackages = ["sandbox.ykc"])
class YkcPlatformTest : TcpPlatformCase(ProtocolType.PROTOCOL_YKC, "32010200000001") {
    private val pile = stringToBCD(device, 7)
    private val order = "32010200000001012612181000000001"
    private val manage = YkcDataFrameManage()

    override fun frameLength(b: ByteArray) = if (b[0] != 0x68.toByte()) -1 else if (b.size < 2) 0 else (b[1].toInt() and 0xFF) + 4
    override fun read(frame: ByteArray) = manage.parseFrame(frame).let { it.frameType to it.messageBody }
    override fun frame(type: BusinessType, body: BaseMagic) = manage.buildFrame(1, type, body)
    override fun loginReply() = LoginResponse(pile, 0)

    @Test
    fun loginHeartbeatAndReconnect() = loggedIn { p ->
        p.body(BusinessType.BILLING_MODEL_VALIDATE_REQUEST)
        PlatformHost.startCore()
        assertEquals(device, bcdToString(p.body(BusinessType.HEARTBEAT_REQUEST).copyOf(7)))
        p.drop()
        p.body(BusinessType.LOGIN_REQUEST)
        assertEquals(2, p.connections.get())
    }

    @Test
    fun frameWithBadCrcIsDropped() = badLastByteIsDropped()

    @Test
    fun frameAfterABadOneInTheSameReadIsHandled() = badThenGoodInOneRead()

    @Test
    fun realTimeDataOfAChargingGun() = loggedIn(ChargeStatusType.CHARGING) { p ->
        p.reply(BusinessType.REAL_TIME_DATA_RESPONSE, RealTimeChargeDataResponse(pile, 1))
        val data = p.body(BusinessType.REAL_TIME_DATA_REQUEST)
        assertEquals(1, data[23].toInt())
        assertEquals(3, data[24].toInt()) // charging
    }

    @Test
    fun priceModelAndTimeSync() = loggedIn { p ->
        val rate = intToByteArray(120000, 4) // 1.2 a kWh, 5 decimals
        val fee = intToByteArray(40000, 4)
        p.reply(BusinessType.BILLING_MODEL_SETTING_RESPONSE, BillingModelResponse(pile, byteArrayOf(0, 1),
            rate, fee, rate, fee, rate, fee, rate, fee, byteArrayOf(0), ByteArray(48) { 2 }))
        assertEquals(1, p.body(BusinessType.BILLING_MODEL_SETTING_REQUEST)[7].toInt())
        singlePrice(1.2)
        p.reply(BusinessType.TIME_SETTING_RESPONSE, TimeSettingRequest(pile, CP56time2a.dateToCP56time2aNow()))
        assertEquals(device, bcdToString(p.body(BusinessType.TIME_SETTING_REQUEST).copyOf(7)))
    }

    @Test
    fun chargeRecordUploadAndConfirmation() {
        record(order)
        loggedIn { p ->
            val serial = p.body(BusinessType.TRANSACTION_RECORD_REQUEST).copyOf(16)
            assertEquals(order, bytesToHexString(serial))
            p.reply(BusinessType.TRANSACTION_RECORD_RESPONSE, TransactionRecordConfirmation(serial, 0))
            assertTrue(p.waitFor { uploaded(order) })
        }
    }

    @Test
    fun upgradeIsRefusedWhileAGunIsBusy() = loggedIn(ChargeStatusType.CHARGING) { p ->
        p.reply(BusinessType.DEV_UPDATE_REQUEST,
            RemoteUpdateRequest(pile, 1, byteArrayOf(0, 0), "http://127.0.0.1:1/tcu.zip".toByteArray().copyOf(230), 2, 5))
        assertEquals(3, p.body(BusinessType.DEV_UPDATE_RESPONSE)[7].toInt())
    }
}
