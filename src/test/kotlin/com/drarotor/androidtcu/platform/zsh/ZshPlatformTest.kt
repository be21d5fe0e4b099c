package com.drarotor.androidtcu.platform.zsh

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.ccu.ConnectorService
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
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TransactionRecordConfirmation
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2DataFrameManage
import com.drarotor.androidtcu.platform.zsh.common.CryptoTool
import com.drarotor.androidtcu.platform.zsh.mesg.bean.LoginAuthResponse
import com.drarotor.androidtcu.platform.zsh.mesg.bean.TimeSettingRequest
import com.drarotor.androidtcu.utils.CP56time2a
import com.github.misterchangray.core.annotation.MagicField
import java.math.BigInteger
import org.bouncycastle.asn1.gm.GMNamedCurves
import org.bouncycastle.util.encoders.Hex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import com.drarotor.androidtcu.andserver.model.Connector as ConnectorRow

/** ZSH ("中石化"): the YKC 2 frame (68, length (2), sequence, time, flag, command, body, CRC16) with ZSH bodies. */
@Config(instrumentedPackages = ["sandbox.zsh"])
class ZshPlatformTest : TcpPlatformCase(ProtocolType.PROTOCOL_ZSH, "32010200000005") {
    private val pile = stringToBCD(device, 7)
    private val order = "32010200000005012612181000000005"
    private val manage = Ykc2DataFrameManage()
    /** The platform's SM2 public key as its login answer carries it: hex text of 04 || X || Y. */
    private val sm2Key = Hex.toHexString(GMNamedCurves.getByName("sm2p256v1").g.multiply(BigInteger.TEN).getEncoded(false))

    override fun frameLength(b: ByteArray) =
        if (b[0] != 0x68.toByte()) -1 else if (b.size < 3) 0 else (((b[1].toInt() and 0xFF) shl 8) or (b[2].toInt() and 0xFF)) + 5
    override fun read(frame: ByteArray) = manage.parseFrame(frame).let { it.frameType to it.messageBody }
    override fun frame(type: BusinessType, body: BaseMagic) = manage.buildFrame(1, type, body)
    override fun loginReply() = LoginAuthResponse(pile, 0, sm2Key.toByteArray())

    @Test
    fun loginHeartbeatAndReconnect() {
        // two guns configured, their connectors up (as the splash starts them) before the charging core lists the guns
        DbManager.db.connectorDao().insertConnector(ConnectorRow(id = 1), ConnectorRow(id = 2, connectorIdx = 1))
        Robolectric.buildService(ConnectorService::class.java).create()
        loggedIn { p ->
            assertEquals(2, login[299].toInt()) // its gun count
            DbManager.db.connectorDao().deleteAllConnector() // the one gun of the other tests
            assertEquals(sm2Key, CryptoTool.sm2Key)
            PlatformHost.startCore()
            assertEquals(device, bcdToString(p.body(BusinessType.HEARTBEAT_REQUEST).copyOf(7)))
            p.drop()
            p.body(BusinessType.LOGIN_REQUEST)
            assertEquals(2, p.connections.get())
        }
    }

    @Test
    fun frameWithBadCrcIsDropped() = badLastByteIsDropped()

    @Test
    fun frameAfterABadOneInTheSameReadIsHandled() = badThenGoodInOneRead()

    @Test
    fun realTimeDataOfAChargingGun() = loggedIn(ChargeStatusType.CHARGING) { p ->
        val data = p.body(BusinessType.REAL_TIME_DATA_REQUEST)
        assertEquals(device, bcdToString(data.copyOfRange(16, 23)))
        assertEquals(1, data[23].toInt())
    }

    @Test
    fun priceModelAndTimeSync() = loggedIn { p ->
        p.body(BusinessType.BILLING_MODEL_REQUEST)
        // gun 1, model 0001, one rate group (1.2 and 0.4 a kWh, 5 decimals) for all 48 half hours (groups from 0)
        p.reply(BusinessType.BILLING_MODEL_SETTING_RESPONSE, ZshBillingBody(pile + byteArrayOf(1, 0, 1, 1) +
            intToByteArray(120000, 4) + intToByteArray(40000, 4) + byteArrayOf(0) + ByteArray(48)))
        assertEquals(1, p.body(BusinessType.BILLING_MODEL_SETTING_REQUEST)[7].toInt())
        singlePrice(1.2)
        p.reply(BusinessType.TIME_SETTING_RESPONSE, TimeSettingRequest(pile, CP56time2a.dateToCP56time2aNow()))
        assertEquals(device, bcdToString(p.body(BusinessType.TIME_SETTING_REQUEST).copyOf(7)))
    }

    @Test
    fun chargeRecordUploadAndConfirmation() {
        onePrice() // the record is priced by the half hour
        record(order)
        loggedIn { p ->
            val serial = p.body(BusinessType.TRANSACTION_RECORD_REQUEST).copyOf(16)
            assertEquals(order, bytesToHexString(serial))
            p.reply(BusinessType.TRANSACTION_RECORD_RESPONSE, TransactionRecordConfirmation(serial, 0))
            assertTrue(p.waitFor { uploaded(order) })
        }
    }
}

/** One price all day (1.2 and 0.4 a kWh) in the price table, as a price model leaves it. */
fun onePrice() = DbManager.db.priceInfoDao().insertPriceInfo(PriceInfo(startTime = "00:00", endTime = "24:00", curPrice = 1.2, servicePrice = 0.4))

/** The billing model body as bytes (7+1+2+1+8+1+48): the app reads its rate groups from the frame itself. */
class ZshBillingBody(@field:MagicField(order = 1, size = 68) var bytes: ByteArray = ByteArray(0)) : BaseMagic()
