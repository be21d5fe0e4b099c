package com.drarotor.androidtcu.ccu

import com.drarotor.androidtcu.bean.event.PowerEvent
import com.drarotor.androidtcu.utils.PowerMonitor
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The power-loss monitor as ConnectorService starts it, with the charger's power-check node
 * (/sys/devices/platform/power-control/PWR_CHECK, a fixed path) played by a file of this test:
 * a loss of mains power stops the charging connector with reason 0, and the return of power is
 * taken again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.drarotor.androidtcu.utils.PowerMonitor"], shadows = [PowerLossTest.PowerCheckNode::class])
class PowerLossTest {

    /** Reads the power-check node from [node] as PowerMonitor reads its /sys node. */
    @Implements(PowerMonitor::class)
    class PowerCheckNode {
        @Implementation
        fun readPowerStatus(): Int = try { node.readBytes()[0] - '0'.code.toByte() } catch (e: Exception) { -1 }
    }

    private val events = CopyOnWriteArrayList<PowerEvent>()
    @Subscribe fun on(e: PowerEvent) { events.add(e) }

    private fun waitFor(seconds: Long = 10, what: () -> Boolean): Boolean {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (!what() && System.nanoTime() < end) Thread.sleep(50)
        return what()
    }

    @Test
    fun powerLossStopsTheChargingConnectorAndPowerReturnIsTaken() {
        node.writeText("0")
        val con = CcuBench.start()
        val peer = CcuBench.peer
        EventBus.getDefault().register(this)
        peer.realTime(work = 0, flags = 0x1)
        assertTrue(waitFor { con.statusData.chargeStatus == StatusData.ChargeStatusType.READY })
        assertEquals(0, con.startCharge().get(30, TimeUnit.SECONDS))
        peer.sendMulti(0x11, 4, ByteArray(80))
        assertTrue(waitFor { con.statusData.chargeStatus == StatusData.ChargeStatusType.CHARGING })
        peer.received.clear()

        node.writeText("1")
        val stop = peer.await(3)
        assertNotNull("stop request to the CCU", stop)
        assertEquals(0, (stop!![1].toInt() and 0xff) or (stop[2].toInt() shl 8))
        assertTrue(!PowerMonitor.powerOn)
        assertTrue(waitFor { events == listOf(PowerEvent(false)) })
        assertTrue(waitFor { con.statusData.chargeStatus == StatusData.ChargeStatusType.STOPPING })

        node.writeText("0")
        assertTrue(waitFor { events == listOf(PowerEvent(false), PowerEvent(true)) })
        assertTrue(PowerMonitor.powerOn)
    }

    @Test
    fun aServiceCreatedAgainTakesAPowerLossOnce() {
        node.writeText("0")
        CcuBench.start()
        CcuBench.service.destroy()
        CcuBench.service = Robolectric.buildService(ConnectorService::class.java).create()
        EventBus.getDefault().register(this)
        node.writeText("1")
        assertTrue(waitFor { events == listOf(PowerEvent(false)) })
        Thread.sleep(5000)
        assertEquals(listOf(PowerEvent(false)), events)
        node.writeText("0")
        assertTrue(waitFor { events == listOf(PowerEvent(false), PowerEvent(true)) })
        EventBus.getDefault().unregister(this)
    }

    companion object {
        val node: File = File.createTempFile("PWR_CHECK", null).apply { deleteOnExit() }
    }
}
