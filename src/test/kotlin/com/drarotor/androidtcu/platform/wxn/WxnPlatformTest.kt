package com.drarotor.androidtcu.platform.wxn

import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.PlatformHost
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.TcpPlatformCase
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.wxn.mesg.WxnDataFrameManage
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameProcessor
import com.drarotor.androidtcu.platform.wxn.mesg.bean.ChargeBillResponse
import com.drarotor.androidtcu.platform.wxn.mesg.bean.RegisterResponse
import com.drarotor.androidtcu.platform.wxn.mesg.bean.StartChargeCommand
import com.drarotor.androidtcu.platform.wxn.mesg.bean.TimeSyncResponse
import com.drarotor.androidtcu.platform.wxn.mesg.bean.UpdateChargePriceModel
import com.drarotor.androidtcu.platform.wxn.mesg.bean.UpgradeCommand
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.intToByteArray
import com.drarotor.androidtcu.platform.ykc.task.ConnectionState
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** WXN ("皖小能"): frames AA 55, length, sequence, SM4 flag, command (little-endian), body, CRC16 Modbus. */
@Config(instrumentedPackages = ["sandbox.wxn"])
class WxnPlatformTest : TcpPlatformCase(ProtocolType.PROTOCOL_WXN, "3201020000000004") {
    private val order = "WXN00000000000000000000000000001" // 32 ASCII characters
    private val manage = WxnDataFrameManage()

    override fun frameLength(b: ByteArray) = if (b[0] != 0xAA.toByte()) -1 else if (b.size < 4) 0 else (b[2].toInt() and 0xFF) or ((b[3].toInt() and 0xFF) shl 8)
    override fun read(frame: ByteArray) = manage.parseFrame(frame).let { it.frameType to it.messageBody }
    override fun frame(type: BusinessType, body: BaseMagic) = manage.buildFrame(1, type, body, true)
    override fun loginReply() = RegisterResponse(ByteArray(4), 1, ByteArray(2))

    @Test
    fun loginHeartbeatAndReconnect() = loggedIn { p ->
        assertTrue(p.waitFor { WxnFrameProcessor.state.value is ConnectionState.LoggedIn })
        PlatformHost.startCore()
        p.body(BusinessType.HEARTBEAT_REQUEST)
        p.drop()
        p.body(BusinessType.LOGIN_REQUEST)
        assertEquals(2, p.connections.get())
    }

    @Test
    fun frameWithBadCrcIsDropped() = badLastByteIsDropped()

    @Test
    fun realTimeDataOfAChargingGun() = loggedIn(ChargeStatusType.CHARGING) { p ->
        assertTrue(p.body(BusinessType.REAL_TIME_DATA_REQUEST).isNotEmpty())
    }

    /** A start limited to an amount (mode 2, 50.00) sets the money limit (type 2), not a duration (type 1). */
    @Test
    fun startLimitedByAmount() = loggedIn(ChargeStatusType.READY) { p ->
        ChargeDataManager.gunInfoList[0].chargeType = 0
        p.reply(BusinessType.REMOTE_START_CHARGING_REQUEST, StartChargeCommand(1, order.toByteArray(), ByteArray(6), 2, intToByteArray(5000, 4)))
        p.screen("showStepTwo", 0, 4, "")
        assertEquals(2, ChargeDataManager.chargeParamList[0].type)
    }

    @Test
    fun priceModelAndTimeSync() = loggedIn(ChargeStatusType.IDLE) { p ->
        // the time request after login, answered with the platform's time (seconds, big-endian)
        p.body(BusinessType.TIME_SETTING_REQUEST)
        p.reply(BusinessType.TIME_SETTING_RESPONSE, TimeSyncResponse(intToByteArray(System.currentTimeMillis() / 1000, 4).reversedArray()))
        p.body(BusinessType.BILLING_MODEL_REQUEST)
        val price = intToByteArray(12000, 4) // 1.2 a kWh, 4 decimals
        val fee = intToByteArray(4000, 4)
        p.reply(BusinessType.BILLING_MODEL_RESPONSE, UpdateChargePriceModel("M1".toByteArray().copyOf(16), ByteArray(4),
            price, price, price, price, fee, fee, fee, fee, ByteArray(48) { 3 }))
        p.body(BusinessType.BILLING_MODEL_VALIDATE_RESPONSE)
        singlePrice(1.2)
    }

    @Test
    fun chargeRecordUploadAndConfirmation() {
        record(order)
        loggedIn { p ->
            p.body(BusinessType.TRANSACTION_RECORD_REQUEST)
            p.reply(BusinessType.TRANSACTION_RECORD_RESPONSE, ChargeBillResponse(1, order.toByteArray(), 1))
            assertTrue(p.waitFor { uploaded(order) })
        }
    }

    @Test
    fun upgradeIsRefusedWhileAGunCharges() = loggedIn(ChargeStatusType.CHARGING) { p ->
        p.reply(BusinessType.DEV_UPDATE_REQUEST, UpgradeCommand(byteArrayOf(1, 0),
            "http://127.0.0.1:1/tcu.apk".toByteArray().copyOf(128), "9.9".toByteArray().copyOf(64), "UP01".toByteArray().copyOf(16)))
        val ack = p.body(BusinessType.DEV_UPDATE_RESPONSE)
        assertEquals(2, ack[4].toInt()) // result 2: refused while charging
        assertEquals("UP01", String(ack, 6, 4))
    }

    /** Encryption control (address 6) asking for AES (1), which the pile has not (SM4 only), is answered with failure (2). */
    @Test
    fun aesEncryptionIsRefused() = loggedIn { p ->
        p.send(manage.buildFrameByteArray(1, BusinessType.CHARGING_PILE_CONFIG_RESPONSE, byteArrayOf(0, 6, 0, 2, 0, 1, 0), true))
        assertEquals(2, p.body(BusinessType.CHARGING_PILE_CONFIG_REQUEST)[3].toInt())
    }
}
