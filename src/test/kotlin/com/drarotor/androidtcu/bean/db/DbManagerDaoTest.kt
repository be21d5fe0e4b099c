package com.drarotor.androidtcu.bean.db

import java.time.ZonedDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's Room database as DbManager opens it, through the DAOs the app's code calls. */
@RunWith(RobolectricTestRunner::class)
class DbManagerDaoTest {

    @After
    fun close() {
        DbManager.db.close()
        DbManager._db = null
    }

    @Test
    fun chargeRecordIsInsertedUpdatedQueriedAndDeleted() {
        val dao = DbManager.db.chargeRecordInfoDao()
        dao.insertChargeRecordInfo(
            ChargeRecordInfo(gunNo = "1", chargeCardNo = "C1", chaSerialNumber = "ORDER1", chaStartTime = "20260101080000"),
            ChargeRecordInfo(gunNo = "2", chargeCardNo = "C2", chaSerialNumber = "ORDER2", close = 1)
        )
        assertEquals(2, dao.countChargeRecordInfo())

        // as updateChargeRecord: look up by order number, change, write back
        val record = dao.queryRecordBySerialNumber("ORDER1")!!
        record.apply { endSoc = "95"; chaEndTime = "20260101090000FF"; close = 2; time48Power = "1234" }
        dao.updateChargeRecordInfo(record)

        val stored = dao.queryRecordById(record.id.toString())!!
        assertEquals(record, stored)
        assertEquals(listOf("ORDER1"), dao.checkChargeRecordUpload().map { it.chaSerialNumber })
        assertEquals(listOf("ORDER2"), dao.checkChargeRecordSettlementAccount().map { it.chaSerialNumber })
        assertEquals("ORDER2", dao.getLatestRecordByGunNo("2")!!.chaSerialNumber)
        // the record page: newest first, LIMIT offset,count
        assertEquals(listOf("ORDER2", "ORDER1"), dao.getChargeRecordInfoLimit(0, 10).map { it.chaSerialNumber })
        assertEquals(listOf("ORDER1"), dao.getChargeRecordInfoLimit(1, 10).map { it.chaSerialNumber })
        assertEquals(listOf("ORDER1"), dao.getRecordsByDateRange("20260101000000", "20260101235959").map { it.chaSerialNumber })

        stored.uploadSuccess = true
        dao.updateChargeRecordInfo(stored)
        assertTrue(dao.checkChargeRecordUpload().isEmpty())

        dao.deleteRecordById(stored.id)
        assertNull(dao.queryRecordBySerialNumber("ORDER1"))
        assertEquals(1, dao.deleteByOrderNo("ORDER2"))
        assertEquals(0, dao.countChargeRecordInfo())
    }

    @Test
    fun eventsUsersMetersAndQrCodesGoThroughTheirDaos() {
        val db = DbManager.db

        val events = db.eventInfoDao()
        events.insertEventInfo(
            EventInfo(0, "2026-01-01 08:00:00", true, 1001, 0),
            EventInfo(0, "2026-01-01 09:00:00", false, 1001, 0, param = 7)
        )
        val last = events.getLastEventByCode(1001, 0)!!
        assertEquals(false, last.happen)
        assertEquals(7, last.param)
        assertEquals(last, events.getLatestEvent())
        assertEquals(1, events.getEventInfoLimit(1, 10).size)
        events.delete(last)
        assertEquals(1, events.countEventInfo())

        val users = db.userInfoDao()
        users.insertUserInfo(UserInfo(user = "admin", password = "old"))
        users.updateUserInfo("admin", "new")
        assertNull(users.checkUser("admin", "old"))
        assertEquals("admin", users.checkUser("admin", "new")!!.user)
        users.deleteUserInfo(users.queryUserByName("admin")!!)
        assertEquals(0, users.countUserInfo())

        val meters = db.meterAddrInfoDao()
        meters.insertMeterAddrInfo(MeterAddrInfo(address = "000000000001"))
        val meter = meters.getAllMeterAddrInfo().single()
        // a batch replaces rows with the same id
        meters.installBatchMeterAddrInfo(listOf(meter.copy(address = "000000000002", protocol = 1)))
        assertEquals(listOf(MeterAddrInfo(meter.id, "000000000002", 1)), meters.getAllMeterAddrInfo())

        val qrInfos = db.qrCodeInfoDao()
        qrInfos.insertQRCodeInfo(QRCodeInfo(qrcode = "a"), QRCodeInfo(qrcode = "b"))
        qrInfos.deleteRecord(qrInfos.getOldestRecord()!!)
        assertEquals("b", qrInfos.getLastTrafficRecord()!!.qrcode)
        assertEquals(1, qrInfos.countQRCodeInfo())

        val qrCodes = db.qrCodeDao()
        qrCodes.insertQRCode(QRCode(1, "x"))
        qrCodes.insertQRCode(QRCode(1, "y"))
        assertEquals(listOf(QRCode(1, "y")), qrCodes.getAllQRCode())

        val auth = db.localAuthorizationDao()
        val expiry = ZonedDateTime.parse("2030-01-01T00:00Z")
        auth.insertOCPPLocalAuthorization(OCPPLocalAuthorization("TAG1", expiry, "", "Accepted"))
        assertEquals(expiry, auth.queryOCPPLocalAuthorizationById("TAG1")!!.expiryDate)
        auth.deleteByIdTag("TAG1")
        assertEquals(0, auth.countOCPPLocalAuthorization())
    }
}
