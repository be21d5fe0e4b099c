package com.drarotor.androidtcu.platform.ailuo

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.platform.PlatformHost
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.core.protocol.MessageProcessor
import com.drarotor.androidtcu.platform.evs.common.CertificateInfoUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeLogicManager
import com.drarotor.androidtcu.utils.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Ailuo real-time acknowledgements (real/ack/<registerNo>) as the platform sends them beside OCPP:
 * "info" clears the pending update flags, "order<serial>" marks that record uploaded and closed.
 */
@RunWith(RobolectricTestRunner::class)
class AiluoRealAckTest {
    @Test
    fun realAckClosesTheOrderAndClearsInfoFlags() {
        MmkvUtils.setProtocol(1)
        CommandFactory.init()
        val topic = "real/ack/${CertificateInfoUtils.REGISTERSN}"
        val dao = DbManager.getDb().chargeRecordInfoDao()
        dao.insertChargeRecordInfo(ChargeRecordInfo(chaSerialNumber = "SN-42"), ChargeRecordInfo(chaSerialNumber = "SN-43"))

        ChargeLogicManager.updateInfo = true
        ChargeLogicManager.updateFirst = true
        MessageProcessor.processMessage(topic, """{"type":"info"}""")
        assertFalse(ChargeLogicManager.updateInfo)
        assertFalse(ChargeLogicManager.updateFirst)

        MessageProcessor.processMessage(topic, """{"type":"orderSN-42"}""")
        PlatformHost.waitFor("record closed") { dao.queryRecordBySerialNumber("SN-42")?.uploadSuccess == true }
        assertEquals(2, dao.queryRecordBySerialNumber("SN-42")!!.close)
        val other = dao.queryRecordBySerialNumber("SN-43")!!
        assertFalse(other.uploadSuccess)
        assertEquals(0, other.close)
    }
}
