package com.drarotor.androidtcu.platform

import android.os.Looper
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.core.connection.CommonConnectService
import com.drarotor.androidtcu.service.EleService
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import java.math.BigDecimal
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.ccu.CcuBench
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.encap.UIListener
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts CommonConnectService as the app's binder does; AppHost.networkAvailable plays the network coming up.
 * The platform state lives in objects that are built once per process (managers, strategies, topics):
 * each platform test class runs as its own process start, in a Robolectric sandbox of its own, which
 * an instrumented package of its own name (holding no classes) gives it: @Config(instrumentedPackages).
 */
object PlatformHost {
    fun startService(): CommonConnectService {
        // the link flags outlast one test in the sandbox of its class
        ServerInfo.serverStatus = false
        ServerInfo.serverLoginStatus = false
        wakeEventBusMain()
        val service = Robolectric.buildService(CommonConnectService::class.java).create().get()
        service.setupConnection()
        return service
    }

    /**
     * EventBus's main-thread poster waits for a looper message that the looper reset between tests
     * drops when an app thread posted just before it: drop what it holds so it posts again.
     */
    private fun wakeEventBusMain() {
        val poster = EventBus::class.java.getDeclaredField("mainThreadPoster").apply { isAccessible = true }.get(EventBus.getDefault())
        val queue = poster.javaClass.getDeclaredField("queue").apply { isAccessible = true }.get(poster)
        val poll = queue.javaClass.getDeclaredMethod("poll").apply { isAccessible = true }
        synchronized(poster) {
            while (poll.invoke(queue) != null) Unit
            poster.javaClass.getDeclaredField("handlerActive").apply { isAccessible = true }.setBoolean(poster, false)
        }
    }

    /** What the charging core asked the screen to do: method name and arguments. */
    val ui = CopyOnWriteArrayList<Pair<String, List<Any?>>>()

    /**
     * The charging core as the main screen starts it (ChargeManager.init), with a screen that records its calls;
     * with ccu its connector has a CCU (CcuBench) on the CAN stand-in.
     */
    fun startCore(ccu: Boolean = false) {
        ui.clear()
        if (ccu) CcuBench.start() else Robolectric.buildService(ConnectorService::class.java).create()
        // the meters as the app binds them; no meter answers on this machine
        MmkvUtils.mmkv.encode("METER_SERIAL_PORT", "/dev/null")
        (Robolectric.buildService(EleService::class.java).create().get().onBind(null) as EleService.MyBinder).init()
        ChargeManager.uiListener = Proxy.newProxyInstance(UIListener::class.java.classLoader, arrayOf(UIListener::class.java)) { _, m, args ->
            ui.add(m.name to (args?.toList() ?: emptyList())); null
        } as UIListener
        ChargeManager.init()
        waitFor("guns") { ChargeDataManager.gunInfoList.isNotEmpty() }
    }

    /**
     * A platform of [protocol] on loopback (frames cut by frameLength) that the service connects to
     * as the settings point it; the service and the charging core stop when body ends.
     */
    fun tcp(protocol: ProtocolType, device: String, frameLength: (ByteArray) -> Int, body: (FakePlatform) -> Unit) {
        FakePlatform(frameLength).use { platform ->
            MmkvUtils.saveDeviceNumber(device)
            MmkvUtils.setProtocol(protocol.type)
            MmkvUtils.setCCAddress("127.0.0.1")
            MmkvUtils.setCCPort(platform.port)
            val service = startService()
            try {
                body(platform)
            } finally {
                service.onDestroy()
                ChargeManager.destory()
                platform.waitClosed()
            }
        }
    }

    /** One idle DC gun with its charge parameters and meter, as ChargeManager.init and EleService set them up. */
    fun oneIdleGun(): GunInfo {
        val gun = GunInfo(1, StatusData.ChargeStatusType.IDLE)
        ChargeDataManager.gunInfoList.add(gun)
        ChargeDataManager.chargeParamList.add(ChargeParamEvent(0, BigDecimal(9999), 1, ""))
        EleService.outMeterInfo.add(MeterInfo(1, true, 0.0, 0.0, voltage = 0.0, current = 0.0, address = "1"))
        return gun
    }

    /** Runs the main looper (EventBus MAIN subscribers, Dispatchers.Main) until cond holds. */
    fun waitFor(what: String, timeoutMs: Long = 15_000, cond: () -> Boolean) {
        val until = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > until) throw AssertionError("timed out: $what")
            Thread.sleep(20)
        }
    }

    /** Takes the oldest message that matches (others stay), keeping the main looper running while it waits. */
    fun next(peer: MqttPeer, what: String, timeoutMs: Long = 15_000, match: (String, ByteArray) -> Boolean): ByteArray {
        var found: Pair<String, ByteArray>? = null
        waitFor(what, timeoutMs) {
            found = peer.received.firstOrNull { match(it.first, it.second) }
            found != null
        }
        peer.received.remove(found)
        return found!!.second
    }
}

/**
 * A test of one TCP platform protocol: the platform on loopback reads the pile's frames and builds
 * its own with the protocol's classes (read, frame), and answers the login with loginReply.
 */
@RunWith(RobolectricTestRunner::class)
abstract class TcpPlatformCase(private val protocol: ProtocolType, protected val device: String) {
    protected abstract fun frameLength(b: ByteArray): Int
    /** The type and (decrypted) body of a frame from the pile. */
    protected open fun read(frame: ByteArray): Pair<BusinessType, ByteArray> = throw UnsupportedOperationException()
    protected open fun frame(type: BusinessType, body: BaseMagic): ByteArray = throw UnsupportedOperationException()
    protected open fun loginReply(): BaseMagic = throw UnsupportedOperationException()

    /** The body of the pile's next frame of one of these types. */
    protected fun FakePlatform.body(vararg types: BusinessType): ByteArray =
        next { read(it).first in types }.let { assertNotNull("frame ${types[0]}", it); read(it!!).second }

    protected fun FakePlatform.reply(type: BusinessType, body: BaseMagic) = send(frame(type, body))

    /** Waits until the charging core has asked the screen for name(args). */
    protected fun FakePlatform.screen(name: String, vararg args: Any?) =
        assertTrue(name, waitFor { PlatformHost.ui.any { it == (name to args.toList()) } })

    protected fun platform(body: (FakePlatform) -> Unit) = PlatformHost.tcp(protocol, device, ::frameLength, body)

    /** The body of the login that loggedIn answered. */
    protected var login = ByteArray(0)

    /** Logs in; with core the charging core runs, its gun in that state. */
    protected fun loggedIn(core: ChargeStatusType? = null, body: (FakePlatform) -> Unit) = platform { p ->
        login = p.body(BusinessType.LOGIN_REQUEST)
        p.reply(BusinessType.LOGIN_RESPONSE, loginReply())
        assertTrue("logged in", p.waitFor { ServerInfo.serverLoginStatus })
        if (core != null) {
            PlatformHost.startCore()
            ChargeDataManager.gunInfoList[0].status = core
        }
        body(p)
    }

    /** A finished record of gun 1 waiting for upload. */
    protected fun record(serial: String, deviceNumber: String = device) = DbManager.db.chargeRecordInfoDao().insertChargeRecordInfo(
        ChargeRecordInfo(deviceNumber = deviceNumber, gunNo = "1", chaSerialNumber = serial, chaStartTime = "20261218100000",
            chaEndTime = "20261218110000", chaTotalTime = "3600", close = 2))

    protected fun uploaded(serial: String) = DbManager.db.chargeRecordInfoDao().queryRecordBySerialNumber(serial)?.uploadSuccess == true

    /** A login answer whose last byte is off is dropped; the good one then logs in. */
    protected fun badLastByteIsDropped() = platform { p ->
        p.body(BusinessType.LOGIN_REQUEST)
        val good = frame(BusinessType.LOGIN_RESPONSE, loginReply())
        p.send(good.copyOf().also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() })
        assertFalse(p.waitFor(2_000) { ServerInfo.serverLoginStatus })
        p.send(good)
        assertTrue(p.waitFor { ServerInfo.serverLoginStatus })
    }

    /** A login answer whose last byte is off, and the good one in the same read: the good one logs in. */
    protected fun badThenGoodInOneRead() = platform { p ->
        p.body(BusinessType.LOGIN_REQUEST)
        val good = frame(BusinessType.LOGIN_RESPONSE, loginReply())
        p.send(good.copyOf().also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() } + good)
        assertTrue(p.waitFor { ServerInfo.serverLoginStatus })
    }

    /** The price table as the price model left it: one segment at this electricity price. */
    protected fun singlePrice(price: Double) = DbManager.db.priceInfoDao().getAllPriceInfo().let {
        assertEquals(1, it.size)
        assertEquals(price, it[0].curPrice, 1e-9)
    }
}
