package com.drarotor.androidtcu.ccu

import com.drarotor.androidtcu.andserver.model.FactoryBody
import com.drarotor.androidtcu.andserver.model.StatusLedConfig
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.serial.PtyPeer
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.canbus.ShadowSocketCanNative
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import com.drarotor.androidtcu.andserver.model.Connector as ConnectorRow

/**
 * ConnectorService started as SplashActivity starts it, once for the run (two tests create it
 * again): one DC connector with a PMS SECC, [peer] playing its CCU (and SECC on
 * can2) over the CAN stand-in, [led] the LED board on a pty. Each test's fresh settings point
 * the buses at the same peer again.
 */
object CcuBench {
    val peer = CcuPeer()
    val led = PtyPeer()
    private var started = false
    lateinit var service: ServiceController<ConnectorService>

    fun start(): Connector {
        MmkvUtils.mmkv.encode(ShadowSocketCanNative.PORT_SETTING, peer.port)
        if (!started) {
            val db = DbManager.db
            db.connectorDao().deleteAllConnector()
            db.connectorDao().insertConnector(ConnectorRow(id = 1, connectorIdx = 0, dc = true, type = 1, secc = Connector.SECC_TYPE_PMS))
            db.factoryDao().deleteAllFactoryBody()
            db.factoryDao().insertFactoryBody(FactoryBody())
            MmkvUtils.mmkv.encode("LED_SERIAL_PORT", led.path)
            MmkvUtils.setStatusLedConfig(StatusLedConfig(enable = true, ledCnt = 2))
            service = Robolectric.buildService(ConnectorService::class.java).create()
            started = true
        }
        val con = ConnectorService.getConnector(0)
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30)
        while (!con.handshakeStatus && System.nanoTime() < end) Thread.sleep(50)
        assertTrue("CCU handshake", con.handshakeStatus)
        return con
    }

    /** The connector's stop for [reason], then the CCU's stopping status and its stop complete. */
    fun stop(reason: Int) {
        ConnectorService.getConnector(0).stopCharge(reason)
        peer.realTime(work = 3, flags = 0x1)
        peer.sendMulti(0x13, 4, byteArrayOf(0, reason.toByte(), 0, 80, 0, 0, 0, 0, 0, 0)) // stop complete
    }
}
