package com.drarotor.androidtcu.service

import android.content.Intent
import android.net.EthernetManager
import android.net.IpConfiguration
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.EventInfo
import com.drarotor.androidtcu.bean.db.QRCodeInfo
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.bean.event.SystemOperationEvent
import com.drarotor.androidtcu.serial.PtyPeer
import com.drarotor.androidtcu.cellular.CellularService
import com.drarotor.androidtcu.service.deviceserver.DeviceServerService
import com.drarotor.androidtcu.service.MeterReadingTest.Companion.unhex
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.NetManager
import com.google.gson.Gson
import com.hjq.language.MultiLanguages
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.ccu.CcuPeer
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.andserver.model.Connector
import com.drarotor.androidtcu.andserver.model.FactoryBody
import com.drarotor.androidtcu.bean.db.UserInfo
import com.drarotor.androidtcu.utils.canbus.ShadowSocketCanNative
import java.nio.ByteBuffer
import java.nio.ByteOrder
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.tencent.mmkv.MMKV
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.StorageVolumeBuilder
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The web admin server as the app starts it (SplashActivity's startService of HttpService),
 * talked to over HTTP on 127.0.0.1:8891 as the browser pages do.
 */
@RunWith(RobolectricTestRunner::class)
class HttpServiceTest {
    private lateinit var service: HttpService
    private val cookies = HashMap<String, Cookie>()
    private val client = OkHttpClient.Builder()
        .readTimeout(20, TimeUnit.SECONDS)
        .cookieJar(object : CookieJar {
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                cookies.forEach { this@HttpServiceTest.cookies[it.name] = it }
            }
            override fun loadForRequest(url: HttpUrl): List<Cookie> = cookies.values.toList()
        })
        .build()
    private val pool = Executors.newCachedThreadPool()

    @Before
    fun start() {
        // a database of this test's own (in its app folder, where the backup reads it) with the rows initDataFromDb writes at a first start
        DbManager._db = null
        DbManager.db.run {
            userInfoDao().installBatchUserInfo(UserInfo(0, "admin", "123456"))
            factoryDao().insertFactoryBody(FactoryBody(1))
            connectorDao().insertConnector(Connector(1))
        }
        val app = RuntimeEnvironment.getApplication()
        app.startService(Intent(app, HttpService::class.java))
        val intent = shadowOf(app).nextStartedService
        service = Robolectric.buildService(HttpService::class.java, intent).create().startCommand(0, 1).get()
        waitFor { service.server.isRunning }
    }

    @After
    fun stop() {
        service.server.shutdown()
        waitFor { !service.server.isRunning }
        pool.shutdownNow()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Sends one request from another thread while the main looper keeps running; gives status and body. */
    private fun call(method: String, path: String, json: String? = null, body: RequestBody? = null,
                     headers: Map<String, String> = emptyMap()): Pair<Int, String> {
        val content = body ?: json?.toRequestBody(JSON)
            ?: if (method == "GET" || method == "DELETE") null else "{}".toRequestBody(JSON)
        val request = Request.Builder().url("http://127.0.0.1:${HttpService.PORT}$path").method(method, content)
            .apply { headers.forEach { (k, v) -> header(k, v) } }.build()
        val future = pool.submit<Pair<Int, String>> {
            client.newCall(request).execute().use { it.code to it.body!!.string() }
        }
        waitFor { future.isDone }
        return future.get()
    }

    /** A call that must succeed; gives the "data" of the AjaxResult envelope. */
    private fun ok(method: String, path: String, json: String? = null, headers: Map<String, String> = emptyMap()): Any? {
        val (code, text) = call(method, path, json, headers = headers)
        assertEquals("$method $path: $text", 200, code)
        val result = JSONObject(text)
        assertEquals(200, result.getInt("code"))
        return result.opt("data")
    }

    private fun login(user: String, password: String) =
        call("POST", "/api/v1/user/login", JSONObject().put("username", user).put("password", password).toString())

    private fun loginAdmin() = assertEquals(200, login("admin", "123456").first)

    @Test
    fun servesTheAdminPages() {
        for (page in listOf("/login.html", "/index.html", "/", "/login")) {
            val (code, text) = call("GET", page)
            assertEquals(page, 200, code)
            assertTrue(page, text.contains("/api/v1/user/"))
        }
    }

    @Test
    fun loginGuardsTheRoutesAndUserCanChangePassword() {
        for (route in GUARDED.trim().lines()) {
            val (method, path) = route.trim().split(" ")
            assertEquals(route, 401, call(method, path).first)
        }
        assertEquals(400, login("admin", "wrong").first)
        assertEquals(401, call("GET", "/api/v1/user/info").first)
        loginAdmin()
        val info = ok("GET", "/api/v1/user/info") as JSONObject
        assertEquals("admin", info.getString("userName"))
        assertTrue(info.getString("menus").contains("network"))
        ok("PUT", "/api/v1/user/password", """{"user":"admin","password":"654321"}""")
        ok("POST", "/api/v1/user/logout")
        assertEquals(401, call("GET", "/api/v1/user/info").first)
        assertEquals(400, login("admin", "123456").first)
        assertEquals(200, login("admin", "654321").first)
        // root signs in with the device server's password, to every menu
        assertEquals(400, login("root", DeviceServerService.rootPassword + "0").first)
        assertEquals(200, login("root", DeviceServerService.rootPassword).first)
        assertEquals(listOf("root", """["*"]"""), (ok("GET", "/api/v1/user/info") as JSONObject).let { listOf(it.getString("userName"), it.getString("menus")) })
    }

    @Test
    fun configGroupsAreReadAndWritten() {
        ccu()
        loginAdmin()
        val profile = """{"profile":[{"chargingProfileId":7,"stackLevel":1,"validFrom":"2026-01-01T00:00Z",""" +
            """"validTo":"2026-12-31T00:00Z","startSchedule":"2026-01-01T00:00Z","chargingSchedulePeriod":"[]"}]}"""
        // group, a field (dotted path into "data"), the value written, and the body when it is not the read one changed
        val cases = listOf<Array<Any?>>(
            arrayOf("network", "server.stationId", "ST-7", null),
            arrayOf("factory", "power", 60.0, null),
            arrayOf("connector", "connector.0.currentLimit", 125.0, """{"connectorCnt":1,"connector":[{"connectorIdx":0,"currentLimit":125.0}]}"""),
            arrayOf("elecRate", "stage.0.price", "1.50", """{"stage":[{"startTime":"0:00","endTime":"24:00","price":1.5,"service":0.25}],"elecLoss":2.5}"""),
            arrayOf("chargingPolicy", "0.chargingProfileId", 7, profile),
            arrayOf("meter", "baudrate", 19200, null),
            arrayOf("card", "antiCode", "5A5A", null),
            arrayOf("qrcode", "idRule", 1, null),
            arrayOf("other", "brightNess", 55, null),
            arrayOf("pos", "ip", "127.0.0.1", null),
            arrayOf("fan", "targetTemp", 45, null),
            arrayOf("rootSetting", "serverIp", "127.0.0.1", null),
            arrayOf("ocpp", "chargePointModel", "Web", null),
            arrayOf("ocpp20", "chargePointModel", "Web2", null))
        for ((group, path, value, body) in cases) {
            val url = "/api/v1/config/$group"
            ok("PUT", url, (body as String?) ?: (ok("GET", url) as JSONObject?)!!.also { at(it, path as String, value) }.toString())
            assertEquals(url, value.toString(), at(ok("GET", url)!!, path as String).toString())
        }
        // protocol and platform address change only with the root resource type from root's session (or a protocol not 0, 2, 5)
        val net = ok("GET", "/api/v1/config/network") as JSONObject
        at(net, "server.protocol", 2); at(net, "server.addr", "127.0.0.2")
        assertEquals(200, login("root", DeviceServerService.rootPassword).first)
        ok("PUT", "/api/v1/config/network", net.toString(), mapOf("Resource-Type" to "root"))
        loginAdmin()
        at(net, "server.protocol", 1); at(net, "server.addr", "127.0.0.3"); at(net, "server.stationId", "ST-8")
        ok("PUT", "/api/v1/config/network", net.toString(), mapOf("Resource-Type" to "root"))
        val server = (ok("GET", "/api/v1/config/network") as JSONObject).getJSONObject("server")
        assertEquals(listOf(2, "127.0.0.2", "ST-8"), listOf(server.getInt("protocol"), server.getString("addr"), server.getString("stationId")))
        // the language a session chooses is the one its record lists are written in
        ok("PUT", "/api/v1/config/language", """{"language":"LANGUAGE_DE_DE"}""")
        ok("GET", "/api/v1/record/event/list")
        assertEquals("de", MultiLanguages.getAppLanguage(RuntimeEnvironment.getApplication()).language)
        DbManager.getDb().qrCodeInfoDao().insertQRCodeInfo(QRCodeInfo(0, Gson().toJson(TrafficEntity(1700000000, "", 1, 2, 3, 0, 0, 0))))
        assertEquals(3, (ok("GET", "/api/v1/config/traffic") as JSONArray).getJSONObject(0).getInt("totalBytes"))
    }

    /** The charger's ethernet service: one port, lan9, keeping the configuration the app sets on it. */
    @Implements(EthernetManager::class)
    class Ethernet {
        @Implementation fun getAvailableInterfaces() = arrayOf("lan9")
        @Implementation fun getConfiguration(iface: String) = ports[iface]
        @Implementation fun setConfiguration(iface: String, cfg: IpConfiguration) { ports[iface] = cfg }
    }

    @Test
    // a sandbox of its own (instrumentedPackages), so that NetManager first meets the ethernet service here
    @Config(shadows = [Ethernet::class], instrumentedPackages = ["com.drarotor.androidtcu.utils.NetManager"])
    fun aStaticAddressIsSetOnItsPortWithTheSubnetOfItsNetmask() {
        val app = RuntimeEnvironment.getApplication()
        Shadow.extract<ShadowContextImpl>(app.baseContext).setSystemService("ethernet", EthernetManager(app, null))
        NetManager.routeConfigStarted = true // the routing and LLMNR threads are not this test's part
        loginAdmin()
        val net = ok("GET", "/api/v1/config/network") as JSONObject
        net.put("ethernet", JSONArray().put(JSONObject().put("name", "lan9").put("dhcp", false).put("ip", "127.1.2.3")
            .put("netmask", "255.255.240.0").put("gateway", "127.1.0.1").put("dns1", "127.0.0.53").put("dns2", "127.0.0.54")))
        ok("PUT", "/api/v1/config/network", net.toString())
        val cfg = ports.getValue("lan9").staticIpConfiguration
        assertEquals(listOf(20, null), listOf(cfg.ipAddress.prefixLength, cfg.domains))
    }

    @Test
    fun backupIsTakenAndImported() {
        loginAdmin()
        ok("PUT", "/api/v1/config/rootSetting", """{"serverIp":"127.0.0.1","ibot":false}""")
        assertEquals(true, ok("GET", "/api/v1/config/startBackup"))
        val zip = (ok("GET", "/api/v1/file/list?path=local/dataBackup") as JSONObject).getJSONArray("list").getJSONObject(0)
        val power = DbManager.db.factoryDao().getFactoryBody().power
        ok("PUT", "/api/v1/config/factory", (ok("GET", "/api/v1/config/factory") as JSONObject).put("power", power + 1).toString())
        ok("PUT", "/api/v1/config/rootSetting", """{"serverIp":"127.0.0.9","ibot":false}""")
        assertEquals(true, ok("PUT", "/api/v1/config/startImport", JSONObject().put("url", zip.getString("name")).put("isGlobalImport", true).toString()))
        assertEquals(power, DbManager.db.factoryDao().getFactoryBody().power, 0.0)
        assertEquals("127.0.0.1", MmkvUtils.getServerIp())
    }

    @Test
    fun backupIsCopiedToAUsbDrive() {
        loginAdmin()
        val app = RuntimeEnvironment.getApplication()
        val usb = File(app.filesDir, "usb").apply { mkdirs() }
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("usb", usb, "USB", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(false).setIsRemovable(true).build())
        assertEquals(true, ok("GET", "/api/v1/config/startBackup"))
        val copy = File(usb, "tcu_backup").listFiles()!!.single()
        assertArrayEquals(File(Environment.getExternalStorageDirectory(), "HJLAndroidData/dataBackup/${copy.name}").readBytes(), copy.readBytes())
    }

    @Test
    fun recordsAreListedAndDeleted() {
        loginAdmin()
        val db = DbManager.getDb()
        db.chargeRecordInfoDao().insertChargeRecordInfo(ChargeRecordInfo(gunNo = "1"), ChargeRecordInfo(gunNo = "2"))
        db.eventInfoDao().insertEventInfo(EventInfo(0, "2026-01-01 08:00:00", true, 1, 0), EventInfo(0, "2026-01-01 09:00:00", false, 1, 0))
        for (kind in listOf("charge", "event")) {
            val list = ok("GET", "/api/v1/record/$kind/list?pageNum=1&pageSize=10") as JSONObject
            assertEquals(kind, 2, list.getInt("total"))
            ok("DELETE", "/api/v1/record/$kind", """{"all":false,"recordId":[${list.getJSONArray("list").getJSONObject(0).getInt("recordId")}]}""")
            assertEquals(kind, 1, (ok("GET", "/api/v1/record/$kind/list") as JSONObject).getInt("total"))
            ok("DELETE", "/api/v1/record/$kind", """{"all":true,"recordId":[]}""")
            assertEquals(kind, 0, (ok("GET", "/api/v1/record/$kind/list") as JSONObject).getInt("total"))
        }
    }

    private val events = java.util.concurrent.CopyOnWriteArrayList<Any>()
    @Subscribe fun onStop(e: StopChargeFragmentEvent) { events.add(e) }
    @Subscribe fun onOperation(e: SystemOperationEvent) { events.add(e) }

    @Test
    fun chargeStopActionBarAndCardFind() {
        loginAdmin()
        EventBus.getDefault().register(this)
        try {
            ok("POST", "/api/v1/charge/stop", """{"connectorIdx":1,"stopReason":3}""")
            ok("PUT", "/api/v1/control/actionbar", """{"hide":true}""")
            ok("POST", "/api/v1/user/close") // leaves the settings screen and the session
            assertEquals(listOf(StopChargeFragmentEvent(1, 3), SystemOperationEvent(3), SystemOperationEvent(1)), events)
            assertEquals(401, call("GET", "/api/v1/user/info").first)
        } finally {
            EventBus.getDefault().unregister(this)
        }
        // card find: the reader (a pty) answers CardService's poll with an activated card
        PtyPeer().use { pty ->
            MmkvUtils.mmkv.encode("CARD_SERIAL_PORT", pty.path)
            MmkvUtils.setCardType(1)
            MmkvUtils.saveEnableAdminCard(true)
            val card = Robolectric.buildService(CardService::class.java).create().get()
            (card.onBind(Intent()) as CardService.MyBinder).init()
            pool.submit { // the reader side, while the request waits; the beat may ask the reader's status (3140) first
                while (!MeterReadingTest.hex(pty.read(5000)).contains("020002343103")) Unit
                val answer = "0200073431" + "59" + "12345678" + "03"
                val bytes = unhex(answer)
                pty.write((bytes + bytes.fold(0) { x, b -> x xor (b.toInt() and 0xFF) }.toByte()).toByteArray())
            }
            loginAdmin()
            val found = ok("GET", "/api/v1/card/find") as JSONObject
            assertEquals(listOf("305419896", "305419896"), listOf(found.getString("sn"), found.getString("id")))
            card.onDestroy()
        }
    }

    @Test
    fun deviceInfoRebootAndFiles() {
        loginAdmin()
        assertTrue((ok("GET", "/api/v1/device/about") as JSONObject).has("ccu"))
        assertTrue((ok("GET", "/api/v1/device/info") as JSONObject).has("cellular"))
        ok("POST", "/api/v1/device/reboot", """{"system":false,"app":false,"ccu":[]}""")
        // no cellular module found: the AT command is refused
        assertEquals(400, call("POST", "/api/v1/device/cellular/at", """{"command":"AT"}""").first)
        // the modem on a pty (setting CELLULAR_SERIAL_PORT), found as NetManager starts the cellular part, answers it
        PtyPeer().use { modem ->
            MmkvUtils.mmkv.encode("CELLULAR_SERIAL_PORT", modem.path)
            val on = java.util.concurrent.atomic.AtomicBoolean(true)
            pool.submit {
                while (on.get()) String(modem.read(200)).split("\r\n").filter { it.startsWith("AT") }.forEach {
                    modem.write("\r\n${MODEM[it] ?: ""}\r\n\r\nOK\r\n".toByteArray())
                }
            }
            CellularService.start()
            waitFor { CellularService.isMatch() }
            assertEquals("+CSQ: 20,99\nOK\n", (ok("POST", "/api/v1/device/cellular/at", """{"command":"AT+CSQ"}""") as JSONObject).getString("result"))
            on.set(false)
        }
        File(Environment.getExternalStorageDirectory(), "HJLAndroidData").mkdirs()
        val part = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "a.txt", "hello".toRequestBody("text/plain".toMediaType())).build()
        assertEquals(200, call("POST", "/api/v1/file/upload?path=local", body = part).first)
        val list = (ok("GET", "/api/v1/file/list?path=local") as JSONObject).getJSONArray("list")
        assertTrue((0 until list.length()).any { list.getJSONObject(it).getString("name") == "local/a.txt" })
        val token = JSONObject(login("admin", "123456").second).getJSONObject("data").getString("token")
        assertEquals(200 to "hello", call("GET", "/api/v1/file/download?name=local/a.txt&token=$token"))
        assertEquals(401, call("GET", "/api/v1/file/download?name=local/a.txt&token=nothing").first)
        ok("DELETE", "/api/v1/file/delete?name=local/a.txt")
        assertEquals(400, call("DELETE", "/api/v1/file/delete?name=local/a.txt").first)
    }

    @Test
    fun updateIsQueuedAndReported() {
        loginAdmin()
        assertEquals(400, call("POST", "/api/v1/update", """{"target":3,"targetId":[],"url":"local/none.bin"}""").first)
        File(Environment.getExternalStorageDirectory(), "HJLAndroidData").apply { mkdirs() }.resolve("led.bin").writeText("x")
        ok("POST", "/api/v1/update", """{"target":2,"targetId":[9],"url":"local/led.bin"}""")
        val tasks = (ok("GET", "/api/v1/update/status") as JSONObject).getJSONArray("status")
        assertEquals(listOf(2, 9), tasks.getJSONObject(0).let { listOf(it.getInt("target"), it.getInt("targetId")) })
    }

    @Test
    fun debugEndpointsAnswerThroughTheCcu() {
        ccu()
        loginAdmin()
        peer.cfgReads.putAll(mapOf(
            0x3ea to le(2.toByte(), 2.toByte(), 1.toByte(), 0.toByte(), 7505.toShort(), 1234.toShort(), 2.toByte(), 1.toByte(), 0.toShort(), 0.toShort()),
            0x3f1 to le(3.toByte(), 100.toShort(), 750500, 1.5f, -0.25f),
            0x3f4 to le(1.toByte()),
            0x3ed to le(1.toByte(), 50000.toShort(), 40000.toShort()),
            0x3f9 to le(1.toByte(), 1.toByte(), 3.toByte(), 75.toByte(), 1800.toShort(), 0.toShort()),
            0x3f6 to le(1.toByte(), 3.toByte(), 2.toByte(), 0b00_10_00_01.toByte(), 0b10.toByte()),
            0x3fe to le(1.toByte(), 2.toByte(), 0, 10.toByte(), 60.toByte(), 255.toByte(), 70.toByte(), 1.toShort(), 2.toShort(),
                3.toShort(), (-1).toShort(), 0, 0, 0, 0)))
        for ((get, path, value) in listOf(
            Triple("module", "info.0.v", 750.5),
            Triple("measure", "connector.0.connectorIdx", 0),
            Triple("calibration/info?connectorIdx=0&channel=3", "gain", 1.5),
            Triple("calibration/auto?connectorIdx=0", "status", 1),
            Triple("insulation?connectorIdx=0", "rP", 50000),
            Triple("fan", "info.0.speed", 1800),
            Triple("dido?connectorIdx=0&target=1", "diStatus.2.err", 1),
            Triple("liquid", "info", JSONArray()),
            Triple("airConditioner?address=2", "temp.0", -40)))
            assertEquals(get, value.toString(), at(debug("GET", get)!!, path).toString())
        peer.cfgWrites.clear()
        for ((put, body) in listOf(
            "output" to """{"connectorIdx":0,"on":true,"mode":1,"voltageSet":500,"currentSet":20,"outputRelay":true}""",
            "calibration/auto" to """{"connectorIdx":0}""",
            "calibration/coefficient" to """{"connectorIdx":0,"channel":3,"restore":true,"gain":1.25,"offset":0.5}""",
            "insulation" to """{"connectorIdx":0,"voltageSet":500}""",
            "fan" to """{"addr":2,"on":true,"auto":false,"speed":60}""",
            "do" to """{"connectorIdx":0,"target":1,"sn":2,"status":1}""",
            "liquid" to """{"connectorIdx":0,"on":true}""",
            "airConditioner" to """{"address":2,"on":true}"""))
            debug("PUT", put, body)
        assertEquals(listOf(0x3eb, 0x3f3, 0x3f2, 0x3ec, 0x3f8, 0x3f5, 0x3fa, 0x3fd), peer.cfgWrites.map { it.first })
    }

    /** A debug call; the CCU bus may be shared by a TCU an earlier test class left running, whose reply can spoil one try. */
    private fun debug(method: String, path: String, body: String? = null) = generateSequence {
        call(method, "/api/v1/debug/$path", body).let { if (it.first == 200) JSONObject(it.second).opt("data") ?: Unit else null }
    }.take(10).first { it != null && (it != Unit || method == "PUT") || ccu() } // ccu() waits until the CCU is back online, gives false

    /** Starts ConnectorService as the app does, with [peer] playing the CCU of connector 1 (again if another test restarted it). */
    private fun ccu(): Boolean {
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).encode(ShadowSocketCanNative.PORT_SETTING, peer.port)
        if (ConnectorService.getConnectorCount() == 0 || ConnectorService.getConnector(0) !== ours) {
            val intent = Intent(RuntimeEnvironment.getApplication(), ConnectorService::class.java)
            Robolectric.buildService(ConnectorService::class.java, intent).create().get().onBind(intent)
            ours = ConnectorService.getConnector(0)
        }
        waitFor { ConnectorService.getConnector(0).run { handshakeStatus && statusData.onLine } }
        return false
    }

    private fun le(vararg v: Number): ByteArray {
        val b = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN)
        for (x in v) when (x) {
            is Byte -> b.put(x)
            is Short -> b.putShort(x)
            is Int -> b.putInt(x)
            is Float -> b.putFloat(x)
        }
        return b.array().copyOf(b.position())
    }

    /** Reads (value null) or writes one field of a JSON object or array by a dotted path. */
    private fun at(root: Any, path: String, value: Any? = null): Any? {
        val keys = path.split(".")
        var node = root
        for (key in keys.dropLast(1)) node = if (node is JSONArray) node.get(key.toInt()) else (node as JSONObject).get(key)
        val last = keys.last()
        if (value != null) (node as JSONObject).put(last, value)
        return if (node is JSONArray) node.get(last.toInt()) else (node as JSONObject).get(last)
    }

    companion object {
        private val peer = CcuPeer()
        private val ports = HashMap<String, IpConfiguration>()
        private var ours: Any? = null
        private val JSON = "application/json;charset=UTF-8".toMediaType()
        /** A Quectel modem's answers to the AT commands that find it, and to a signal query. */
        private val MODEM = mapOf("AT+CGMI" to "Quectel", "AT+CGMM" to "EC200U", "AT+CGSN" to "861234567890123",
            "ATI" to "Quectel\r\nEC200U\r\nRevision: EC200UCNAAR03A01M08", "AT+CSQ" to "+CSQ: 20,99")

        /** Every route tagged "needLogin" in the controller adapters. */
        private const val GUARDED = """
            GET /api/v1/card/find
            POST /api/v1/charge/stop
            GET /api/v1/config/network
            GET /api/v1/config/factory
            GET /api/v1/config/connector
            GET /api/v1/config/elecRate
            GET /api/v1/config/chargingPolicy
            GET /api/v1/config/meter
            GET /api/v1/config/card
            GET /api/v1/config/qrcode
            GET /api/v1/config/other
            GET /api/v1/config/pos
            GET /api/v1/config/fan
            GET /api/v1/config/rootSetting
            GET /api/v1/config/traffic
            GET /api/v1/config/ocpp
            GET /api/v1/config/ocpp20
            GET /api/v1/config/startBackup
            PUT /api/v1/config/network
            PUT /api/v1/config/factory
            PUT /api/v1/config/connector
            PUT /api/v1/config/elecRate
            PUT /api/v1/config/chargingPolicy
            PUT /api/v1/config/meter
            PUT /api/v1/config/card
            PUT /api/v1/config/qrcode
            PUT /api/v1/config/other
            PUT /api/v1/config/pos
            PUT /api/v1/config/fan
            PUT /api/v1/config/rootSetting
            PUT /api/v1/config/ocpp
            PUT /api/v1/config/ocpp20
            PUT /api/v1/config/startImport
            PUT /api/v1/control/actionbar
            GET /api/v1/debug/module
            GET /api/v1/debug/measure
            GET /api/v1/debug/calibration/info
            GET /api/v1/debug/calibration/auto
            GET /api/v1/debug/insulation
            GET /api/v1/debug/fan
            GET /api/v1/debug/dido
            GET /api/v1/debug/liquid
            GET /api/v1/debug/airConditioner
            PUT /api/v1/debug/output
            PUT /api/v1/debug/calibration/auto
            PUT /api/v1/debug/calibration/coefficient
            PUT /api/v1/debug/insulation
            PUT /api/v1/debug/fan
            PUT /api/v1/debug/do
            PUT /api/v1/debug/liquid
            PUT /api/v1/debug/airConditioner
            GET /api/v1/device/about
            GET /api/v1/device/info
            POST /api/v1/device/reboot
            POST /api/v1/device/cellular/at
            GET /api/v1/file/list
            POST /api/v1/file/upload
            DELETE /api/v1/file/delete
            GET /api/v1/record/charge/list
            GET /api/v1/record/event/list
            DELETE /api/v1/record/charge
            DELETE /api/v1/record/event
            GET /api/v1/update/status
            POST /api/v1/update
            GET /api/v1/user/info
            PUT /api/v1/user/password
        """
    }
}
