package com.drarotor.androidtcu.platform.ykc

import com.drarotor.androidtcu.platform.FakePlatform
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.connection.CommonConnectService
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.CRC16
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.mesg.YkcDataFrameManage
import com.drarotor.androidtcu.platform.ykc.mesg.bean.LoginResponse
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** YKC 1.6: the platform on loopback, frames read and built with the protocol's own classes. */
@RunWith(RobolectricTestRunner::class)
class YkcPlatformTest {
    private val manage = YkcDataFrameManage()

    private fun frameLength(b: ByteArray): Int =
        if (b[0] != 0x68.toByte()) -1 else if (b.size < 2) 0 else (b[1].toInt() and 0xFF) + 4

    private fun typeOf(frame: ByteArray) = manage.parseFrame(frame).frameType

    private fun reply(type: BusinessType, body: BaseMagic) = manage.buildFrame(1, type, body)

    private fun start(platform: FakePlatform): CommonConnectService {
        MmkvUtils.setProtocol(ProtocolType.PROTOCOL_YKC.type)
        MmkvUtils.setCCAddress("127.0.0.1")
        MmkvUtils.setCCPort(platform.port)
        return Robolectric.buildService(CommonConnectService::class.java).create().get().also { it.setupConnection() }
    }

    @Test
    fun loginAndReconnect() {
        FakePlatform(::frameLength).use { platform ->
            start(platform)
            assertNotNull("login", platform.next { typeOf(it) == BusinessType.LOGIN_REQUEST })
            val pileId = DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7)
            platform.send(reply(BusinessType.LOGIN_RESPONSE, LoginResponse(pileId, 0)))
            assertTrue("logged in", platform.waitFor { ServerInfo.serverLoginStatus })
            assertNotNull("billing model check after login", platform.next { typeOf(it) == BusinessType.BILLING_MODEL_VALIDATE_REQUEST })

            platform.drop()
            assertNotNull("login again after the link dropped", platform.next { typeOf(it) == BusinessType.LOGIN_REQUEST })
            assertEquals(2, platform.connections.get())
        }
    }

    @Test
    fun frameWithBadCrcIsDropped() {
        FakePlatform(::frameLength).use { platform ->
            start(platform)
            assertNotNull(platform.next { typeOf(it) == BusinessType.LOGIN_REQUEST })
            val good = reply(BusinessType.LOGIN_RESPONSE, LoginResponse(DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7), 0))
            val bad = good.copyOf().also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() }
            assertFalse(CRC16.calculateCRC(bad.copyOfRange(2, bad.size - 2)) == ((bad[bad.size - 2].toInt() and 0xFF) or ((bad[bad.size - 1].toInt() and 0xFF) shl 8)))
            platform.send(bad)
            assertFalse("a frame failing its CRC does not log in", platform.waitFor(2_000) { ServerInfo.serverLoginStatus })
            platform.send(good)
            assertTrue(platform.waitFor { ServerInfo.serverLoginStatus })
        }
    }
}
