/*
 * Runs an Android service that exposes the charging pile as a Modbus TCP slave on port 1502,
 * holding one shared register image that an EMS reads for telemetry and writes to send control and
 * power-limit commands. onCreate builds the image (every address set to 0xFFFF, then saved values
 * restored by SlaveChargePile), starts the listener on its own thread and starts a once-per-second
 * coroutine tick. Each tick first runs checkAndApplyPowerLimitFromEms, which compares EMS-written
 * registers with cached fields and turns changes into stop events, EMS status updates and
 * PowerControl limits. It then runs updateModbusFromGunInfo, which rewrites telemetry from the
 * latest gun snapshot delivered over EventBus. Register state is saved when a command changes
 * state, every 30 seconds, on demand through the binder and on destroy; the listener and image sit
 * in the companion object, so they are shared beyond one service instance.
 */
package com.drarotor.androidtcu.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.drarotor.androidtcu.andserver.model.FactoryBody
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.FactoryDao
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.SendEmsGunInfoEvent
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.service.modbus.SlaveChargePile
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils

import java.net.Inet4Address
import java.net.NetworkInterface

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

import net.wimpi.modbus.ModbusCoupler
import net.wimpi.modbus.net.ModbusTCPListener
import net.wimpi.modbus.procimg.SimpleProcessImage
import net.wimpi.modbus.procimg.SimpleRegister

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.LoggerFactory

/**
 * 充电桩 Modbus TCP Slave 服务
 *
 * 功能说明：
 * - 作为 Modbus TCP 从站（Slave），提供充电桩遥测、遥信、遥控、遥调等功能
 * - 支持 EMS（上位机）实时获取桩状态、充电枪状态、电表数据
 * - 支持 EMS 远程下发遥控指令（停止充电）、遥调指令（功率限制）
 * - 寄存器数据在设置变化时、定时（30 秒）及服务销毁时保存
 * - 集成心跳监控与离线保护机制
 * - 提供 IP 地址展示与通信状态监控
 *
 */
class EmsModbusTCPService : Service() {

    /** 数据库访问对象 - 用于读取工厂配置信息 */
    private var factoryDao: FactoryDao = DbManager.db.factoryDao()

    //<editor-fold desc="公共数据">
    /** 工厂配置信息 - 包含额定功率等 */
    private var factoryBody: FactoryBody = factoryDao.getFactoryBody()
    //</editor-fold>

    //<editor-fold desc="modbus服务">
    /** SLF4J 日志记录器 */
    private val logger = LoggerFactory.getLogger("EmsModbusTCPService")

    /** Modbus 协议配置常量 */
    companion object {
        /** 寄存器总数：20480 个保持/输入寄存器（对应0到20479的地址范围） */
        const val REGISTER_SIZE = 20480

        /** Slave ID：充电桩Modbus从站ID */
        const val SLAVE_ID = 1

        /** Modbus TCP 服务监听端口 */
        const val SLAVE_PORT = 1502

        /** Modbus 监听实例 - 全局唯一 */
        var modbusTCPListener: ModbusTCPListener? = null

        /** 处理图像实例 - 寄存器数据存储 */
        var simpleProcessImage: SimpleProcessImage? = null
    }

    //</editor-fold>

    //<editor-fold desc="心跳与离线保护：静默期">
    /** 心跳持续时间任务 - 定期执行心跳递增、信息推送等 */
    private var heartBeatJob: Job? = null
    /** 心跳值 - 0..65535 循环，设备内部保持，每秒递增 */
    private var heartBeatValue = 0

    // ===================== EMS 心跳离线检测相关变量 =====================
    /** 上次读取到的 EMS 心跳值，用于检测 EMS 卡死（值不变） */
    private var lastEmsHeartbeatValue = -1

    /** 上次收到 EMS 心跳的时间戳 */
    private var lastEmsHeartbeatTime = 0L

    /** EMS 通讯超时时间（秒），默认 20s，可通过地址 4 配置 */
    private var lastCommTimeoutSec = 20

    /**
     * EMS 离线状态标志
     * - true：表示 EMS 心跳超时，当前处于离线保护状态
     * - false：表示 EMS 心跳正常，设备按正常逻辑处理
     */
    private var emsOfflineDetected = false

    /**
     * 当前离线时整桩允许的最大功率（0.1kW 单位）。
     */
    private var lastOfflineAllowPower01kW: Int = 0

    /**
     * 当前整模块总功率限制（0.1kW 单位）。
     * - 0xFFFF = 不限制，设备按各枪功率限制运行
     */
    private var pilePowerLimit01kW: Int = 0

    /**
     * 每把枪的单独功率限制（0.1kW 单位）。
     * - 0xFFFF = 不限制
     */
    private val gunPowerLimits = IntArray(4)

    /**
     * 上次读取到的 EMS 使能值。
     * - 0 = 允许充电/放电
     * - 1 = 禁止充电/放电
     */
    private var lastChargeEnable: Int = 0

    /**
     * 上次读取到的停止充电命令。
     * - 高 4 位 Bit7~Bit4：枪号（0=整桩，1~4=指定枪）
     * - 低 4 位 Bit3~Bit0：指令码（1=停止充电）
     */
    private var lastStopCmd: Int = 0

    /**
     * 所有枪信息的全局快照，用于 EMS 功率限制等逻辑处理。
     *
     * 设计要点：
     * - @Volatile 保证多线程可见性；
     * - 使用不可变列表，通过整体替换避免并发修改。
     */
    @Volatile
    private var globalGunList: List<GunInfo> = emptyList()
    //</editor-fold>

    //<editor-fold desc="周期性任务">
    override fun onCreate() {
        // Order matters: the EventBus subscription starts the gun snapshot flowing, and
        // initModbusSlave must create the register image before the heartbeat tick and the block
        // below read from it.
        super.onCreate()
        // 注册 EventBus

        EventBus.getDefault().register(this)
        // 初始化充电桩 Modbus Slave 并启动
        initModbusSlave()
        // 开始心跳信息推送与离线保护检测
        startHeartBeat()

        // Skipped entirely if no image exists. In that case lastEmsHeartbeatTime stays 0, and the
        // offline check, which requires a time above 0, never fires.
        simpleProcessImage?.let {
            // 读取 EMS 心跳初始值与通信超时配置
            lastEmsHeartbeatValue = it.getRegister(3)?.value ?: 0
            // The offline timer starts at service creation, so the EMS gets the full timeout plus
            // 5 seconds to produce its first heartbeat change before protection triggers.
            lastEmsHeartbeatTime = System.currentTimeMillis()
            // 读取通信超时配置并限制范围（5~600 秒）
            lastCommTimeoutSec = (it.getRegister(4)?.value ?: 20).coerceIn(5, 600)
            // 初始化离线允许功率：全局允许功率 * 10 → 0.1kW 单位
            lastOfflineAllowPower01kW = MmkvUtils.getEmsInfo().emsOfflinePower * 10
            // 将离线允许功率写入地址 5
            it.setRegister(5, SimpleRegister(lastOfflineAllowPower01kW))

            // 读取地址 256 作为历史功率限制
            val pilePowerLimitRegister = it.getRegister(256)
            // Seeding the cached pile limit from the restored register means the first check sees
            // no change at address 256 unless the EMS has written a new value.
            pilePowerLimit01kW = pilePowerLimitRegister?.value ?: 0
        }

        // A one-off extra check about 3 seconds after start. It is serialised with the per-second
        // tick by @Synchronized on checkAndApplyPowerLimitFromEms, so the two never interleave.
        CoroutineScope(Dispatchers.IO).launch {
            delay(3000)
            checkAndApplyPowerLimitFromEms()
        }
    }

    /**
     * 初始化寄存器图像，并在独立线程中启动 Modbus TCP Slave。
     *
     * 若监听器已在运行则不重复启动；启动结果通过异常捕获和监听状态判断。
     */
    fun initModbusSlave() {
        // 先检查是否已经有相同端口的实例在运行（防重复启动）
        modbusTCPListener?.isListening?.let { isListening ->
            if (isListening) {
                // The listener reference is assigned inside the worker thread below, so this guard
                // only sees a listener whose thread has already reached its constructor.
                logger.warn("ModbusTCPListener 已经在运行，无需重复启动")
                // Returning here also skips rebuilding the image, so the registers currently being
                // served keep their values.
                return
            }
        }

        // 如果之前有旧实例，安全停止它
        modbusTCPListener?.stop()
        // A stopped listener that is no longer listening is discarded, and a fresh image and
        // listener are built below.
        modbusTCPListener = null
        // 创建并初始化寄存器图像（使用简单进程镜像存储 Modbus 寄存器数据）
        simpleProcessImage = SimpleProcessImage()
        // addRegister grows the image to REGISTER_SIZE entries, and only then can setRegister
        // address them. The following loop replaces each zero register with 65535, so every
        // address the EMS never wrote and the save never restored reads 0xFFFF.
        repeat(REGISTER_SIZE) { simpleProcessImage?.addRegister(SimpleRegister(0)) } // 设置寄存器总大小
        // The range 0..<REGISTER_SIZE covers addresses 0 through 20479, matching the registers
        // added above.
        for (i in 0..<REGISTER_SIZE) {
            simpleProcessImage?.setRegister(i, SimpleRegister(65535)) // 全部初始化为 0xFFFF
        }

        // 从数据库中恢复不可清除的数据
        SlaveChargePile.loadAndRegister(simpleProcessImage!!)
        // 将寄存器图像配置到 Modbus 协调器（底层通信框架）
        ModbusCoupler.getReference().setProcessImage(simpleProcessImage)
        // 设置 Modbus 工作模式为从站
        ModbusCoupler.getReference().setMaster(false)
        // 设置 Modbus Slave ID（充电桩设备标识）
        ModbusCoupler.getReference().unitID = SLAVE_ID

        // 启动独立线程初始化并运行 Modbus TCP 从站服务
        val modbusThread = Thread {
            // Any exception from construction, start or the polling loop is logged here and ends
            // the thread. The service itself keeps running without a listener.
            try {
                // 线程池大小为 5，允许 EMS 并发连接
                modbusTCPListener = ModbusTCPListener(5)
                // The ModbusTCPListener is built with 5 as its constructor argument.
                modbusTCPListener?.setPort(SLAVE_PORT) // 设置监听端口
                // 记录启动日志
                logger.info("开始启动充电桩 Modbus TCP Slave，监听端口：$SLAVE_PORT")
                // 启动监听
                modbusTCPListener!!.start()
                // 打印本地 IP 地址信息（仅限启动成功后）
                printLocalIpAddresses()
                // 记录启动成功日志
                logger.info("充电桩 Modbus TCP Slave 已成功启动并正在运行，端口：$SLAVE_PORT")

                // 保持线程运行，直到监听器不再监听
                while (modbusTCPListener!!.isListening) {
                    // The thread only polls isListening once a second. It ends after onDestroy
                    // stops the listener, or the next time it checks after the listener stops
                    // listening for any other reason.
                    Thread.sleep(1000)
                }
            } catch (e: Exception) {
                // Logging both the message and the throwable keeps the stack trace for startup
                // failures such as the port already being bound.
                logger.error("Modbus TCP Listener 启动失败或异常退出：${e.message}", e)
            }
        }
        // A fixed thread name makes the listener thread easy to spot in thread dumps and logs.
        modbusThread.name = "ModbusTCPListener-Thread"
        // As a non-daemon thread, it does not let the JVM treat it as disposable background work
        // while the listener is running.
        modbusThread.isDaemon = false // 非守护线程
        // start returns at once; listener startup and the IP logging happen asynchronously after
        // onCreate continues.
        modbusThread.start()
    }
    //</editor-fold>

    //<editor-fold desc="订阅事件及处理：EMS消息">

    /**
     * 接收 EMS 消息事件并缓存最新枪信息快照
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendEmsMsgEvent(event: SendEmsGunInfoEvent) {
        // Runs on the main thread, while the heartbeat tick reads globalGunList on an IO thread.
        val src = event.gunInfoList
        // 复制每个枪信息构造新的 List，与 UI 侧解耦
        val copyList = ArrayList<GunInfo>(src.size).apply {
            // Each GunInfo is copied with copy(), so later changes the sender makes to its own
            // objects do not show up in this snapshot. The list reference is then replaced in one
            // write, so a reader already iterating the old list is not disturbed.
            src.forEach { add(it.copy()) }
        }
        // 整体替换快照，底层使用 volatile 保证可见性
        globalGunList = copyList
    }
    //</editor-fold>

    //<editor-fold desc="心跳与寄存器同步">
    /**
     * 启动心跳任务与离线保护检测。
     *
     * 执行流程（每个整秒执行一次）：
     * 1. 心跳值递增，达到 0xFFFF 后回到 0；
     * 2. 处理 EMS 遥控/遥调指令、心跳变化与离线保护；
     * 3. 根据枪信息更新寄存器快照；
     * 4. 每 30 秒保存一次所有寄存器数据。
     */
    fun startHeartBeat() {
        // Cancelling any earlier job keeps a second call from running two tickers against the same
        // registers.
        heartBeatJob?.cancel()
        // The scope is not tied to the service lifecycle. The job is stopped only through
        // heartBeatJob.cancel(), which onDestroy calls.
        heartBeatJob = CoroutineScope(Dispatchers.IO).launch {
            // 上次保存数据的时间
            var lastSaveTime = System.currentTimeMillis()
            // The flow emits one timestamp per loop, and collect runs the tick body before the
            // loop resumes, so slow ticks delay the next emit rather than queueing up.
            flow {
                // 每秒对齐一次心跳
                while (true) {
                    // Example: at now = 12_345_678 ms, nextSecond is 12_346_000, so the loop waits
                    // about 322 ms and the next tick lands near the whole second.
                    val now = System.currentTimeMillis()
                    emit(now)
                    // 下一个整秒时刻
                    val nextSecond = (now / 1000 + 1) * 1000
                    // 计算距下一个整秒需要等待的毫秒数
                    val waitTime = nextSecond - System.currentTimeMillis().coerceAtLeast(0)
                    // delay suspends here, so cancelling heartBeatJob ends the loop at this point.
                    delay(waitTime)
                }
            }.collect { _ ->
                // --- 1. 心跳自增 ---
                // 每秒将心跳值+1，达到0xFFFF后回到0
                heartBeatValue = (heartBeatValue + 1) and 0xFFFF

                // ---2. 统一同步EMS更新逻辑（遥控、手动停止、离线保护检测、遥调）---
                checkAndApplyPowerLimitFromEms()

                // ---3. 定期更新共享寄存器快照---
                updateModbusFromGunInfo()

                // ---4. 每 30 秒保存一次所有数据---
                val currentTime = System.currentTimeMillis()
                // Example: with lastSaveTime at 100_000 ms, the first tick at or after 130_000 ms
                // saves and moves lastSaveTime to that tick's time.
                if (currentTime - lastSaveTime >= 30_000L) {
                    simpleProcessImage?.let { image ->
                        SlaveChargePile.saveAllData(image)
                    }
                    // The save time is measured from the tick that saved, not from a fixed
                    // schedule, so the interval can drift by up to one tick.
                    lastSaveTime = currentTime
                }
            }
        }
    }

    /**
     * 根据当前枪信息与功率限制状态，更新 Modbus 寄存器快照数据。
     *
     * 寄存器地址：
     * - 4：通信超时时间(s)
     * - 5：离线允许功率(0.1kW)
     * - 7：枪数量
     * - 8：额定功率(0.1kW)
     * - 257：桩状态（0待机/1工作/2故障）
     * - 258：当前总输出功率(0.1kW)
     * - 259~265、272~278：预留，写 0
     * - 279~280：电表累计电量(Wh)，高/低 16 位
     * - 每把枪基址 (n+1)*4096：+2 非空闲标志、+3 枪状态、+4/+5 绝缘阻抗正/负、+6 绝缘告警、
     *   +7 剩余时间、+8 电压、+9 电流、+10 需求电压、+11 需求电流、+12 环境温度、+13 枪温度、
     *   +14/+15 已充电量(Wh)、+16 SOC
     * - 不存在的枪对应的寄存器块清零（基址+1 功率限制除外）
     */
    fun updateModbusFromGunInfo() {
        // Without an image (before init or after onDestroy) the tick writes no telemetry.
        val image = simpleProcessImage ?: return

        // ========== 【地址4】通信超时时间(s) ===============
        image.setRegister(4, SimpleRegister(lastCommTimeoutSec))

        // ========== 【地址5】离线保护允许功率(0.1kW) ===============
        image.setRegister(5, SimpleRegister(lastOfflineAllowPower01kW))

        // ========== 【地址7】枪数量 ===============
        val gunCount = globalGunList.size.coerceAtMost(4)
        // Registers 4 and 5 are rewritten every tick from the cached values, so an EMS write that
        // checkAndApplyPowerLimitFromEms did not accept, such as a timeout of 0 or above 600, is
        // replaced on this tick.
        image.setRegister(7, SimpleRegister(gunCount))

        // ========== 【地址8】额定功率 ===============
        image.setRegister(8, SimpleRegister((factoryBody.power.toInt() * 10)))

        // ========== 【地址257】桩状态 ===============
        val modelState = if (globalGunList.any { it.status == StatusData.ChargeStatusType.FAULT }) {
            // Fault wins over working: a pile with one faulted gun and one charging gun reports 2.
            // An empty gun list reports 0.
            2// 故障
        } else if (globalGunList.any {
                it.status in listOf(
                    StatusData.ChargeStatusType.STARTING,
                    StatusData.ChargeStatusType.CHARGING,
                    StatusData.ChargeStatusType.STOPPING
                )
            }) {
            // AUTHORIZE, READY, STOPPED, IDLE and OFFLINE guns do not count as working, so a pile
            // with only such guns reports 0.
            1// 工作
        } else {
            0// 待机
        }
        image.setRegister(
            257,
            SimpleRegister(modelState)
        )// 桩状态：0待机/1工作/2故障

        // ========== 【地址258】当前输出功率(0.1kW) ===============
        // 处理可能的异常数据
        val currentPowerSum = globalGunList.sumOf {
            // An unparsable power string, or any exception while reading it, contributes 0 rather
            // than aborting the whole tick.
            try {
                // Example: gun powers "30.5" and "20" sum to 50.5 kW, which is written to address
                // 258 as 505.
                it.power.toDoubleOrNull() ?: 0.0
            } catch (_: Exception) {
                // Catching here keeps one bad gun entry from stopping the register update for
                // every other gun.
                0.0 // 异常值按 0 处理
            }
        }
        // toInt truncates toward zero, so 50.55 kW becomes 505, not 506.
        image.setRegister(258, SimpleRegister((currentPowerSum * 10).toInt()))
        // ========== 【地址259~265、272~278】预留寄存器(占位) ===============
        image.setRegister(259, SimpleRegister(0))
        // Addresses 259 to 265 are forced to 0 on every tick, overwriting the 0xFFFF set at init
        // and anything an EMS wrote there.
        image.setRegister(260, SimpleRegister(0))
        // Reserved placeholder, same as 259.
        image.setRegister(261, SimpleRegister(0))
        // Reserved placeholder, same as 259.
        image.setRegister(262, SimpleRegister(0))
        // Reserved placeholder, same as 259.
        image.setRegister(263, SimpleRegister(0))
        // Reserved placeholder, same as 259.
        image.setRegister(264, SimpleRegister(0))
        // Reserved placeholder, same as 259.
        image.setRegister(265, SimpleRegister(0))
        // Addresses 272 to 278 are zeroed every tick in the same way as 259 to 265.
        image.setRegister(272, SimpleRegister(0))
        // Reserved placeholder, same as 272.
        image.setRegister(273, SimpleRegister(0))
        // Reserved placeholder, same as 272.
        image.setRegister(274, SimpleRegister(0))
        // Reserved placeholder, same as 272.
        image.setRegister(275, SimpleRegister(0))
        // Reserved placeholder, same as 272.
        image.setRegister(276, SimpleRegister(0))
        // Reserved placeholder, same as 272.
        image.setRegister(277, SimpleRegister(0))
        // Reserved placeholder, same as 272.
        image.setRegister(278, SimpleRegister(0))

        // ========== 【地址279~280】累计电量(Wh) ===============
        // 所有在线电表的有效电量总和
        val clampedEnergyTotal =
            (0 until EleService.countMeterInfo()).sumOf {
                // A meter is skipped (counted as 0) when its status is false or its kWh is NaN,
                // infinite or negative. The kWh total is then converted to Wh, truncated and
                // clamped to the 32-bit unsigned range 0..4294967295.
                val electricInfo = EleService.getMeterInfo(it)
                (if (!electricInfo.status || electricInfo.kwh.isInfinite()||electricInfo.kwh.isNaN() || electricInfo.kwh < 0.0)
                    0.0
                else electricInfo.kwh)
            }.times(1000).toLong().coerceIn(0L, UInt.MAX_VALUE.toLong())
        // Example: a total of 70_000 Wh gives a high word of 1 at address 279 and a low word of
        // 4464 at address 280 (1 × 65536 + 4464).
        image.setRegister(279, SimpleRegister((clampedEnergyTotal shr 16 and 0xFFFF).toInt()))
        // The EMS must combine 279 as the high word and 280 as the low word to read back the full
        // 32-bit value.
        image.setRegister(280, SimpleRegister((clampedEnergyTotal and 0xFFFF).toInt()))


        // ========== 枪组数据 ===============
        // ========== 每把枪基址 (index+1)*4096 ===============
        globalGunList.forEachIndexed { index, gunInfo ->
            val pile = ConnectorService.getConnectorStatusData(index)
            // Guns beyond the fourth are skipped because only four gun blocks exist.
            // ConnectorService is still queried for them.
            if (index < 4) {
                // Each gun owns its own block starting at (index + 1) × GUN_BASE_OFFSET; the first
                // word of the block is not written here, and offset +1 holds the EMS gun power
                // limit read by checkAndApplyPowerLimitFromEms.
                val currentGunBaseIndex = (index + 1) * SlaveChargePile.GUN_BASE_OFFSET
                // ======== 【基址+2】枪是否非空闲(1个地址) ===============
                image.setRegister(
                    currentGunBaseIndex + 2,
                    SimpleRegister(if (gunInfo.status != StatusData.ChargeStatusType.IDLE) 1 else 0)
                )
                // ======== 【基址+3】枪状态(1个地址) ===============
                val chargeStatus: Int =
                    when (gunInfo.status) {
                        // The when has no else branch, so it must list every ChargeStatusType
                        // value; adding a value to that type requires a matching code here.
                        StatusData.ChargeStatusType.IDLE -> 0  // 空闲
                        StatusData.ChargeStatusType.AUTHORIZE, StatusData.ChargeStatusType.READY -> 1                 // 鉴权/就绪
                        StatusData.ChargeStatusType.STARTING -> 2               // 启动中
                        StatusData.ChargeStatusType.CHARGING -> 3           // 充电中
                        StatusData.ChargeStatusType.STOPPING -> 4          // 停止中
                        StatusData.ChargeStatusType.STOPPED -> 5      // 已停止
                        StatusData.ChargeStatusType.FAULT -> 6 // 故障
                        StatusData.ChargeStatusType.OFFLINE -> 7                                                                                      // 离线
                    }
                // The EMS sees the 0–7 code here, while offset +2 only says whether the gun is
                // anything other than IDLE.
                image.setRegister(
                    currentGunBaseIndex + 3,
                    SimpleRegister(chargeStatus)
                )
                // ======== 【基址+4】枪绝缘阻抗正极(1个地址) ===============
                image.setRegister(
                    currentGunBaseIndex + 4,
                    SimpleRegister(gunInfo.insulationPositive)
                )
                // ======== 【基址+5】枪绝缘阻抗负极(1个地址) ===============
                image.setRegister(
                    currentGunBaseIndex + 5,
                    SimpleRegister(gunInfo.insulationNegative)
                )
                // ======== 【基址+6】枪绝缘告警(1个地址) ===============
                image.setRegister(
                    currentGunBaseIndex + 6,
                    SimpleRegister(if (pile.insulationWarning) 1 else 0)
                )
                // ======== 【基址+7】枪充电剩余时间(1个地址) ===============
                image.setRegister(
                    currentGunBaseIndex + 7,
                    SimpleRegister(gunInfo.remainingTime.coerceAtMost(0xFFFF).toInt())
                )
                // ======== 【基址+8】枪充电电压(1个地址) ===============
                image.setRegister(
                    currentGunBaseIndex + 8,
                    SimpleRegister(
                        (gunInfo.vol.toDoubleOrNull() ?: 0.0).times(10).toInt().coerceIn(0, 0xFFFF)
                    )
                )
                // ======== 【基址+9】枪充电电流(1个地址) ===============
                image.setRegister(
                    currentGunBaseIndex + 9,
                    SimpleRegister(
                        (gunInfo.cur.toDoubleOrNull() ?: 0.0).times(10).toInt().coerceIn(0, 0xFFFF)
                    )
                )
                // ======== 【基址+10】枪需求电压(1个地址) ===============
                image.setRegister(
                    currentGunBaseIndex + 10,
                    SimpleRegister(
                        (gunInfo.demandVol.toDoubleOrNull() ?: 0.0).times(10).toInt()
                            .coerceIn(0, 0xFFFF)
                    )
                )
                // ======== 【基址+11】枪需求电流(1个地址) ===============
                image.setRegister(
                    currentGunBaseIndex + 11,
                    SimpleRegister(
                        (gunInfo.demandCur.toDoubleOrNull() ?: 0.0).times(10).toInt()
                            .coerceIn(0, 0xFFFF)
                    )
                )
                // ======== 【基址+12】设备环境温度(1个地址，偏移+50) ===============
                image.setRegister(
                    currentGunBaseIndex + 12,
                    SimpleRegister((pile.deviceAmbientTemperature + 50).coerceIn(0, 0xFF))
                )
                // ======== 【基址+13】枪连接点温度(1个地址，偏移+50) ===============
                image.setRegister(
                    currentGunBaseIndex + 13,
                    SimpleRegister((pile.connectorPositiveTemperature + 50).coerceIn(0, 0xFF))
                )
                // ======== 【基址+14~15】枪已充电量(2个地址) ===============
                val kwh = gunInfo.kwh * java.math.BigDecimal(1000)
                // gunInfo.kwh times 1000 is a BigDecimal in Wh; toLong drops the fraction.
                // Example: 12.3456 kWh becomes 12345 Wh, written as high word 0 and low word
                // 12345. Values outside 0..4294967295 are clamped.
                val clampedKwh = kwh.toLong().coerceIn(0L, UInt.MAX_VALUE.toLong())
                // The high word is bits 16 to 31 of the clamped value, at offset +14.
                val kwhHigh = (clampedKwh shr 16) and 0xFFFF
                // The high word is written first, then the low word follows at +15.
                image.setRegister(
                    currentGunBaseIndex + 14,
                    SimpleRegister(kwhHigh.toInt())
                )
                // The low word is bits 0 to 15, so 70_000 Wh gives 4464 here and 1 in the high
                // word.
                val kwhLow = clampedKwh and 0xFFFF
                // The low word is written at offset +15.
                image.setRegister(
                    currentGunBaseIndex + 15,
                    SimpleRegister(kwhLow.toInt())
                )
                // ======== 【基址+16】SOC(1个地址) ===============
                image.setRegister(
                    currentGunBaseIndex + 16,
                    SimpleRegister(gunInfo.soc.coerceIn(0, 100))
                )
            }
        }

        // ========== 不存在的枪数据归零 ===============
        for (index in globalGunList.size until 4) {
            // Runs only when fewer than four guns are present. If there are four or more, this
            // range is empty.
            val baseIndex = (index + 1) * SlaveChargePile.GUN_BASE_OFFSET
            // The block is cleared across 4096 offsets from its base, so stale telemetry from a
            // gun that disappeared from the snapshot does not linger.
            for (defIndex in 0 until 4096) {
                // Offset +1 is kept so an EMS power limit for an absent gun survives and is still
                // applied by notifyPowerLimitChanged.
                if (defIndex == 1) continue // 保留 EMS 下发的枪功率限制
                // Example: with two guns, the blocks for indexes 2 and 3 are zeroed except their
                // +1 word.
                image.setRegister(baseIndex + defIndex, SimpleRegister(0))
            }
            // ======== 【基址+2、+3】枪状态 ===============
            image.setRegister(
                baseIndex + 2,
                SimpleRegister(0)
            )
            image.setRegister(
                baseIndex + 3,
                SimpleRegister(0)
            )
        }
    }

    /**
     * EMS 遥控/遥调指令处理：解析 EMS 控制指令并对充电桩执行对应动作
     *
     * 【遥控】
     * - 使能寄存器(地址1)：0=允许充电/放电，1=禁止充电/放电（禁止时停止充电中/启动中的枪）
     * - 停止寄存器(地址2)：高4位枪号(0=所有枪)+低4位(0x01=停止充电)，执行后置0
     *
     * 【离线保护】
     * - 心跳寄存器(地址3)：超过通信超时时间+5秒未变化则进入离线保护，变化后恢复
     * - 通信超时时间寄存器(地址4)：单位1s，接受 1~600
     * - 离线允许功率寄存器(地址5)：离线模式时全桩最大功率(0.1kW)，同步保存到本地配置
     *
     * 【功率限制】
     * - 整桩功率限制(地址256，0.1kW)
     * - 各枪功率限制(地址 (n+1)*4096+1，0.1kW)
     * - 有变化时重新下发功率限制并保存寄存器数据
     */
    @Synchronized
    fun checkAndApplyPowerLimitFromEms() {
        // @Synchronized makes the delayed start check and the per-second tick take turns, so
        // cached fields are never updated by two threads at once.
        val image = simpleProcessImage ?: return

        // One flag for all nine sections, so any number of changes in one pass leads to a single
        // notify and a single save.
        var stateChanged = false  // 追踪状态变化，便于统一保存

        // =========================
        // 1. EMS 使能：允许 / 禁止 充电/放电（含自放电）
        // =========================
        val chargeEnableNow = image.getRegister(1)?.value ?: 0
        // Any change counts, including values other than 0 or 1. Example: the initial 0xFFFF in
        // address 1 differs from the cached 0 on the first pass, so it is recorded and a save
        // occurs, but neither branch below runs.
        if (chargeEnableNow != lastChargeEnable) {
            lastChargeEnable = chargeEnableNow
            stateChanged = true

            // Only the transition to 1 stops guns; a gun that later starts while the register
            // stays at 1 is not stopped again by this section.
            if (chargeEnableNow == 1) {
                // 禁止充电/放电
                logger.warn("EMS 禁止充电/放电！！！")
                // 遍历所有枪，停止正在充电或启动中的枪
                globalGunList.forEachIndexed { index, gun ->
                    val gunId = index + 1
                    // Only CHARGING and STARTING guns are stopped; STOPPING, READY and other
                    // states are left alone.
                    if (gun.status == StatusData.ChargeStatusType.CHARGING || gun.status == StatusData.ChargeStatusType.STARTING) {
                        logger.info("禁止充电/放电->停止枪${gunId}充电")
                        // This path passes 145 as the second argument, while the EMS stop-command
                        // path below passes 144.
                        EventBus.getDefault().post(
                            StopChargeFragmentEvent(
                                index,
                                145
                            )
                        )
                    }
                }
                // 通知管理器切换为EMS控制/离线自治状态
                ChargeDataManager.updateEmsStatus(true)
            } else if (chargeEnableNow == 0) {
                // 允许充电/放电
                logger.warn("EMS 允许充电/放电")
                // 通知管理器恢复为本地控制状态
                ChargeDataManager.updateEmsStatus(false)
            }
        }

        // =========================
        // 2. EMS 停止充电（高4位枪号 + 低4位指令码）
        // =========================
        val stopCmdNow = image.getRegister(2)?.value ?: 0
        // Compared with the previous reading, not with 0, so a command repeated with the same
        // value is only acted on if the register changed in between.
        if (stopCmdNow != lastStopCmd) {
            lastStopCmd = stopCmdNow
            stateChanged = true

            // Example: 0x21 decodes to gun 2 and flag 1, stopping gun index 1. 0x01 decodes to gun
            // 0 and stops all guns.
            val gunNoFromCmd = (stopCmdNow shr 4) and 0x0F
            // A flag other than 1 is recorded in lastStopCmd but does nothing and leaves the
            // register as written; the initial 0xFFFF decodes to gun 15 and flag 15 in this way.
            val stopFlag = stopCmdNow and 0x0F

            // 仅当低4位为 0x01 时执行
            if (stopFlag == 1) {
                // After the register is cleared to 0, the next pass sees 0 differing from
                // lastStopCmd, records 0 and acts on nothing. This lets the EMS send the same
                // command value again later.
                if (gunNoFromCmd == 0) {   // =====枪号为 0：停止所有枪的充电=====
                    // Each gun in the snapshot is checked on its own, and only those charging or
                    // starting are stopped.
                    logger.warn("EMS下发停止所有枪充电命令")
                    // The index passed in the event is the snapshot index, which is the gun number
                    // minus 1.
                    globalGunList.forEachIndexed { index, gun ->
                        val gunId = index + 1
                        // Same state filter as the disable path: CHARGING or STARTING only.
                        if (gun.status == StatusData.ChargeStatusType.CHARGING || gun.status == StatusData.ChargeStatusType.STARTING) {
                            // Each stopped gun is logged by its 1-based number.
                            logger.info("循环->停止枪${gunId}充电")
                            // Posted on the calling IO thread; the StopChargeFragmentEvent
                            // subscriber's threadMode decides where it runs.
                            EventBus.getDefault().post(
                                StopChargeFragmentEvent(
                                    index,
                                    144
                                )
                            )
                        }
                    }
                } else if (gunNoFromCmd in 1..4) {    // =====枪号为 1~4：仅停止对应枪的充电=====
                    // A gun number from 5 to 15 with flag 1 matches neither branch, so nothing is
                    // stopped, but the register is still cleared below.
                    logger.warn("EMS下发停止枪${gunNoFromCmd}充电命令")
                    // The command uses 1-based gun numbers, while the snapshot list is 0-based.
                    val gunIndex = gunNoFromCmd - 1
                    // getOrNull returns null instead of throwing when the snapshot has fewer guns
                    // than the number requested.
                    val gun = globalGunList.getOrNull(gunIndex)
                    // A missing gun is only logged; the command register is still cleared.
                    if (gun != null) {
                        // Same state filter as the other stop paths.
                        if (gun.status == StatusData.ChargeStatusType.CHARGING || gun.status == StatusData.ChargeStatusType.STARTING) {
                            // Logged with the 1-based gun number from the command.
                            logger.info("单枪->停止枪${gunNoFromCmd}充电")
                            // Posts the snapshot index, not the gun number.
                            EventBus.getDefault().post(
                                StopChargeFragmentEvent(
                                    gunIndex,
                                    144
                                )
                            )
                        }
                    } else {
                        // Seen when the EMS addresses a gun the pile does not report.
                        logger.warn("枪${gunNoFromCmd} 不存在，无法执行停止充电命令")
                    }
                }

                // 停止动作执行完成后，立即清空
                image.setRegister(2, SimpleRegister(0))
            }
        }

        // =========================
        // 3. EMS心跳：更新时间源 + 恢复时取消离线保护
        // =========================
        val heartbeatNow = image.getRegister(3)?.value ?: 0
        // Only a change counts as a heartbeat. An EMS that keeps writing the same value is treated
        // as silent and will trip offline protection.
        if (heartbeatNow != lastEmsHeartbeatValue) {
            // Remembering the value lets the next pass detect the next change.
            lastEmsHeartbeatValue = heartbeatNow
            // This timestamp is the only input to the offline timeout in section 4.
            lastEmsHeartbeatTime = System.currentTimeMillis()
            // Because every heartbeat change sets this flag, an EMS that changes address 3 every
            // second causes a notify and a save on every tick.
            stateChanged = true

            // Recovery happens on the first heartbeat change after protection began, with no extra
            // confirmation period.
            if (emsOfflineDetected) {
                // Logged so recovery can be matched with the earlier timeout entry.
                logger.warn("EMS 心跳恢复！重新上线，取消离线保护")
                // The flag is cleared before notifying, so notifyPowerLimitChanged takes the
                // normal pile and gun path rather than the offline one.
                emsOfflineDetected = false
                // The notify and save at the end of the method then run a second time in this
                // pass, because stateChanged is also set.
                notifyPowerLimitChanged()
                // 心跳恢复时应立刻广播并保存，避免掉电丢失
            }
        }

        // =========================
        // 4. 离线保护心跳检测（超过超时时间+5秒无心跳即保护）
        // =========================
        val timeoutThresholdSec = lastCommTimeoutSec.coerceAtLeast(5)
        // One timestamp is used for both the comparison and the logged offline duration.
        val now = System.currentTimeMillis()

        // The detection only runs while not already offline, so the error is logged and the
        // offline limit is applied once per outage.
        if (!emsOfflineDetected && lastEmsHeartbeatTime > 0) {
            // 在阈值+5秒后仍无心跳更新时触发
            if (now - lastEmsHeartbeatTime > (timeoutThresholdSec + 5) * 1000L) {
                // Example: with a 20 s timeout, protection triggers once more than 25 000 ms pass
                // without a heartbeat change. Timeouts of 1 to 4 s behave as 5 s because of
                // coerceAtLeast above.
                emsOfflineDetected = true
                // Integer division floors the duration to whole seconds for the log entry.
                val offlineSec = (now - lastEmsHeartbeatTime) / 1000
                // Logged at error level so the outage stands out in the logs.
                logger.error("EMS 心跳超时！已离线 ${offlineSec} 秒，触发离线保护！")
                // applyOfflinePowerLimit sets the limit directly, and the notify at the end
                // repeats it through the offline branch.
                applyOfflinePowerLimit()
                // Setting the flag here makes the end of the method notify and save the protected
                // state.
                stateChanged = true
                // 保护已触发：立刻广播离线功率并保存
            }
        }

        // =========================
        // 5. EMS 下发：离线保护超时时间（地址4）
        // =========================
        val commTimeoutNow = image.getRegister(4)?.value ?: 20
        // Values outside 1..600, including 0 and the initial 0xFFFF, are ignored here and
        // overwritten with the cached timeout by the next telemetry update.
        if (commTimeoutNow != lastCommTimeoutSec && commTimeoutNow in 1..600) {
            // The new timeout takes effect on the next offline check, measured from the last
            // heartbeat change rather than from this moment.
            lastCommTimeoutSec = commTimeoutNow
            // A change here also triggers a notify and a save at the end of this pass.
            stateChanged = true
            // Logged at warn level like the other EMS changes.
            logger.warn("EMS 下发通讯超时时间变更：${lastCommTimeoutSec}s")
        }

        // =========================
        // 6. EMS 下发：离线允许功率（地址5，0.1kW单位）
        // =========================
        val offlinePowerNow = image.getRegister(5)?.value ?: 0
        // No range check is applied, so 0xFFFF is accepted as 6553.5 kW.
        if (offlinePowerNow != lastOfflineAllowPower01kW) {
            // Old and new kW values are computed only for the log entry.
            val oldKW = lastOfflineAllowPower01kW / 10.0
            // Example: a register value of 555 means 55.5 kW.
            val newKW = offlinePowerNow / 10.0
            // Updated before saving, so the register value and the cached value agree from here
            // on.
            lastOfflineAllowPower01kW = offlinePowerNow.coerceAtLeast(0)

            // Logged with both values in kW.
            logger.warn("EMS 下发离线允许功率变更：${oldKW}kW → ${newKW}kW")

            // 同步保存离线允许功率（kW）
            val emsInfo = MmkvUtils.getEmsInfo()
            // toInt truncates: 55.5 kW is stored as 55, so after a restart onCreate restores 550,
            // not 555.
            emsInfo.emsOfflinePower = newKW.toInt()
            // Stored in local configuration so onCreate can restore the offline power after a
            // restart.
            MmkvUtils.setEmsInfo(emsInfo)

            // If the pile is currently offline, the notify at the end applies the new offline
            // power at once.
            stateChanged = true
            // 若当前处于离线保护态，notifyPowerLimitChanged() 会走强制保护分支
        }

        // =========================
        // 7. EMS 下发：整模块功率（偏移256）
        // =========================
        val pilePowerNow = image.getRegister(256)?.value ?: 0
        // The initial 0xFFFF counts as a value like any other; notifyPowerLimitChanged treats it
        // as no pile limit.
        if (pilePowerNow != pilePowerLimit01kW) {
            // Old and new kW values are computed only for the log entry.
            val oldKW = pilePowerLimit01kW / 10.0
            // Example: 500 means a 50 kW pile limit.
            val newKW = pilePowerNow / 10.0
            // The cached value is what notifyPowerLimitChanged reads.
            pilePowerLimit01kW = pilePowerNow.coerceAtLeast(0)

            // Logged at warn level like the other EMS changes.
            logger.warn("EMS 下发整桩功率限制变更：${oldKW}kW → ${newKW}kW")
            // A change here triggers a notify and a save at the end of this pass.
            stateChanged = true
        }

        // =========================
        // 8. EMS 下发：每把枪独立功率（偏移 4096*(i+1)+1）
        // =========================
        for (i in 0 until 4) {
            // The limit word sits at offset +1 of each gun block, the word the telemetry update
            // never overwrites.
            val offset = (i + 1) * SlaveChargePile.GUN_BASE_OFFSET + 1
            // A null register skips this gun only; the other guns are still checked.
            val gunPowerNow = image.getRegister(offset)?.value ?: continue
            // Old and new kW values are computed only for the log entry.
            val oldGunKW = gunPowerLimits[i] / 10.0
            // Example: 300 means 30 kW for this gun.
            val newGunKW = gunPowerNow / 10.0
            // Limits are tracked for all four blocks whether or not the gun exists in the
            // snapshot.
            if (gunPowerNow != gunPowerLimits[i]) {
                // gunPowerLimits is indexed from 0, while the log uses gun numbers from 1.
                gunPowerLimits[i] = gunPowerNow.coerceAtLeast(0)
                // Logged at warn level like the other EMS changes.
                logger.warn("EMS 下发枪${i + 1}功率限制变更：${oldGunKW}kW → ${newGunKW}kW")
                // A change here triggers a notify and a save at the end of this pass.
                stateChanged = true
            }
        }

        // =========================
        // 9. 统一将最新功率限制广播到业务层，并按需保存
        // =========================
        if (stateChanged) {
            // The limits are re-sent to PowerControl after any change in this pass, including
            // changes that do not affect power, such as a heartbeat change or a stop command.
            notifyPowerLimitChanged()  // 离线强制/正常限制 → 广播到业务层
            // One save captures everything this pass changed, including the cleared stop register.
            SlaveChargePile.saveAllData(image)  // 一次性持久化所有本批次数据
        }
    }

    /**
     * 从 Modbus 寄存器恢复功率限制数据
     *
     * 【功能说明】
     * 从 SimpleProcessImage 寄存器中恢复功率限制配置，包括：
     * - 整桩功率限制（偏移256）
     * - 各枪独立功率限制（偏移4096*(i+1)+1）
     *
     * 【处理流程】
     * 1. 获取 SimpleProcessImage 实例，若为空则直接返回
     * 2. 读取偏移256处的整桩功率限制值，更新 pilePowerLimit01kW
     * 3. 遍历4把枪，读取对应偏移的功率限制值，更新 gunPowerLimits 数组
     * 4. 调用 notifyPowerLimitChanged() 广播功率限制变更到业务层
     */
    fun loadPowerLimitsFromRegisters() {
        // Without an image nothing is reloaded and no notify happens.
        val image = simpleProcessImage ?: return

        // 恢复整桩功率限制（偏移 256）
        val pileLimitReg = image.getRegister(256)
        // Unlike the per-tick check, this overwrites the cached limits with whatever the registers
        // hold, without comparing, and then always notifies.
        pilePowerLimit01kW = pileLimitReg?.value ?: 0
        // Logged in kW.
        logger.info("恢复整桩功率限制：${pilePowerLimit01kW / 10.0}kW")

        // 恢复每把枪独立功率限制
        for (i in 0 until 4) {
            // Same offset +1 limit word that checkAndApplyPowerLimitFromEms reads.
            val offset = (i + 1) * SlaveChargePile.GUN_BASE_OFFSET + 1
            // A null register is read as 0 here, which notifyPowerLimitChanged treats as no limit.
            val reg = image.getRegister(offset)
            // Stored as read, with no clamp.
            gunPowerLimits[i] = reg?.value ?: 0
            // Logged with 1-based gun numbers.
            logger.info("恢复枪${i + 1}功率限制：${gunPowerLimits[i] / 10.0}kW")
        }

        // 恢复后立即应用到充电逻辑（确保重要状态同步）
        notifyPowerLimitChanged()
    }

    /**
     * 功率限制变更核心处理函数
     * 1. 若当前处于离线保护态，强制使用 lastOfflineAllowPower01kW 并通知业务层，忽略其它功率配置；
     * 2. 若在线且整桩无限制（≤0 或 0xFFFF），按各枪限制设置功率，否则按整桩限制设置；
     * 3. 下发的功率不超过额定功率；
     * 4. 方法仅更新运行值，持久化由上层调用者统一执行。
     */
    fun notifyPowerLimitChanged() {
        // 若处于离线保护状态，强制使用离线功率
        if (emsOfflineDetected) {
            // The offline branch ignores every pile and gun limit, even one lower than the offline
            // power.
            logger.warn("当前处于EMS离线保护状态，强制使用离线功率 ${lastOfflineAllowPower01kW / 10.0}kW，不执行正常功率限制")
            // The offline power is passed through without the rated-power cap used in the normal
            // path below.
            setAllChargePower(lastOfflineAllowPower01kW)
            // Returning early skips the summary log at the end.
            return
        }

        // 正常模式：整桩无限制时按各枪限制，否则按整桩限制
        val maxPower = factoryBody.power
        // Example: 0xFFFF gives 6553.5 kW and 0 gives 0.0, and both choose the per-gun branch. 500
        // with a rated 120 kW uses 500; 1500 uses 1200.
        val pilePower = pilePowerLimit01kW
        // Branch order matters: the no-limit check must come first, or 0xFFFF would be treated as
        // above the rated power and cap every gun.
        when {
            // ① 整桩无限制（≤0 或 0xFFFF） → 每枪单独限制
            pilePower / 10.0 <= 0.0 || pilePower / 10.0 >= 6553.5 -> {
                // All four gun numbers are handled whether or not the guns exist.
                for (i in 0 until 4) {
                    // Example with a rated 120 kW: a gun limit of 1500 is capped to 1200, 300 is
                    // sent as 300, and 0 clears the EMS limit for that gun.
                    val gunPower = gunPowerLimits[i]
                    when {
                        // Unlike the pile check, a gun value of 0xFFFF is not treated as no limit;
                        // it is above the rated power, so it caps the gun at the rated power.
                        gunPower / 10.0 > maxPower -> setSingleChargePower(i + 1, maxPower.toInt()*10)  // 枪限制高于最大功率
                        // Passed on in 0.1 kW units unchanged.
                        gunPower / 10.0 > 0 -> setSingleChargePower(i + 1, gunPower)  // 正常功率限制
                        else -> PowerControl.clearPower(PowerControl.POWER_SOURCE_EMS, i + 1)        // 无限制 → 清功率
                    }
                }
            }
            // ② 整桩限制高于总功率 → 所有枪按总功率
            pilePower / 10.0 > maxPower -> setAllChargePower(maxPower.toInt() * 10)
            // ③ 整桩限制合理 → 所有枪按整桩限制
            else -> setAllChargePower(pilePower)

        }
        // Logged only in the online path; the offline path returns earlier.
        logger.info("功率限制已更新并通知业务层 → 整桩:${pilePowerLimit01kW / 10.0}kW, 枪1:${gunPowerLimits[0] / 10.0}kW, 枪2:${gunPowerLimits[1] / 10.0}kW, 枪3:${gunPowerLimits[2] / 10.0}kW, 枪4:${gunPowerLimits[3] / 10.0}kW")
    }

    /**
     * 为指定枪设置充电功率限制。
     *
     * @param gunId 枪号（1-4）
     * @param power 功率值，单位为0.1kW（如550表示55kW）
     */
    fun setSingleChargePower(gunId: Int, power: Int) {
        // Every limit from this service is sent with POWER_SOURCE_EMS and POWER_TYPE_ABSOLUTE, and
        // clearPower uses the same source, so set and clear refer to the same limit.
        PowerControl.setPower(PowerControl.POWER_SOURCE_EMS, gunId, PowerControl.POWER_TYPE_ABSOLUTE, power)

    }

    /**
     * 为所有枪设置统一充电功率限制。
     *
     * @param power 功率值，单位为0.1kW（如550表示55kW）
     */
    fun setAllChargePower(power: Int) {
        // Passes connector 0, the value this class uses whenever one limit should cover every gun.
        PowerControl.setPower(PowerControl.POWER_SOURCE_EMS, 0, PowerControl.POWER_TYPE_ABSOLUTE, power)
    }

    /**
     * 离线保护核心：按 EMS 下发的离线功率限制所有充电枪
     */
    fun applyOfflinePowerLimit() {
        // 离线时强制使用设置的离线功率
        val offlinePower = lastOfflineAllowPower01kW
        // Called only when the heartbeat times out; the later notifyPowerLimitChanged applies the
        // same value again.
        logger.error("执行离线保护：所有枪功率限制为 ${offlinePower / 10.0}kW")
        // Uses the same path as the pile-wide limit, so it replaces any per-gun limit set earlier.
        setAllChargePower(offlinePower)
    }
    //</editor-fold>

    //<editor-fold desc="onBind">
    /**
     * 绑定器：用于Activity/Fragment与服务通信
     *
     * 支持外部组件（如UI层）通过bindService获取EmsModbusTCPService实例
     * 可调用服务的公共方法进行：
     * 1. 获取服务实例后调用saveDataNow()立即保存数据
     * 2. 获取服务实例后调用reloadData()重新加载数据
     * 3. 通过返回的服务实例访问服务内部状态
     * 4. 便于外部组件主动控制数据持久化流程
     */
    inner class ChargePileModbusBinder : Binder() {
        /**
         * 获取EmsModbusTCPService实例
         * @return 当前服务实例
         */
        fun getService(): EmsModbusTCPService = this@EmsModbusTCPService
    }

    /**
     * onBind方法：返回ChargePileModbusBinder实例
     *
     * 作为服务的对外接口，允许外部组件绑定到此服务
     * 通过返回的Binder可以获取服务实例并调用公共方法
     *
     * @param intent 启动服务的意图，包含绑定请求信息
     * @return IBinder 绑定器实例，供外部组件使用
     */
    override fun onBind(intent: Intent?): IBinder {
        // The same binder instance is returned to every client that binds.
        return mBinder
    }

    /**
     * 服务绑定器实例：持有服务的引用，提供外部访问途径
     *
     * 由onBind方法返回，允许UI层或其他组件
     * 通过绑定服务的方式获取EmsModbusTCPService实例，并调用如saveDataNow()、reloadData()等方法
     */
    val mBinder = ChargePileModbusBinder()
    //</editor-fold>

    //<editor-fold desc="手动保存">
    /**
     * 立即保存所有数据（手动触发）
     *
     */
    fun saveDataNow() {
        simpleProcessImage?.let {
            // saveAllData returns a Boolean; only success is logged, and a failed save is silent
            // here.
            if (SlaveChargePile.saveAllData(it)) {
                logger.info("充电桩 Modbus 数据手动保存成功")
            }
        }
    }

    /**
     * 重新加载数据（手动触发）
     *
     * 重新加载已保存的数据到寄存器
     */
    fun reloadData() {
        // 重新加载数据
        SlaveChargePile.loadAndRegister(simpleProcessImage!!)
        // The reloaded registers take effect on the next tick, when checkAndApplyPowerLimitFromEms
        // compares them with the cached fields.
        logger.info("充电桩 Modbus 数据已重新加载")
    }
    //</editor-fold>

    //<editor-fold desc="服务销毁时的处理">
    override fun onDestroy() {
        // The EventBus subscription ends before the final save, so no new snapshot arrives during
        // teardown.
        super.onDestroy()
        // Logged at warn level so the shutdown shows up next to the EMS events.
        logger.warn("EmsModbusTCPService onDestroy，停止充电桩 Modbus Slave")
        // 注销EventBus
        EventBus.getDefault().unregister(this)
        // 进行最终保存
        simpleProcessImage?.let { SlaveChargePile.saveAllData(it) }
        // Cancelling after the save means a tick may still be running during the save;
        // @Synchronized covers only the EMS check, not the telemetry writes.
        heartBeatJob?.cancel()
        // Stopping the listener also ends the worker thread's isListening loop.
        modbusTCPListener?.stop()
        // Clearing the shared references lets a later onCreate build a fresh listener instead of
        // hitting the already-running guard.
        modbusTCPListener = null
        // After this, every tick path returns early because it finds no image.
        simpleProcessImage = null
    }
    //</editor-fold>

    //<editor-fold desc="IP地址日志">
    /**
     * 获取并打印本机所有IPv4地址，方便 EMS 侧连接
     *
     * 在Modbus监听器启动成功后调用。
     */
    fun printLocalIpAddresses() {
        // Any exception while listing interfaces is logged and swallowed, so a failure here does
        // not end the listener thread that calls it.
        try {
            // 收集所有可用IPv4地址，包括所有网卡
            val allIpAddresses = mutableListOf<String>()
            // Per-interface details are collected for one debug line, kept apart from the info
            // summary.
            val details = StringBuilder()
            // 获取所有网络接口
            val interfaces = NetworkInterface.getNetworkInterfaces()
            // Goes through each network interface the system reports.
            while (interfaces.hasMoreElements()) {
                // 只处理已启用、非回环、非虚拟、非点对点的网卡接口
                val networkInterface = interfaces.nextElement()
                // Interfaces that are down, loopback, virtual or point-to-point are skipped.
                if (!networkInterface.isUp || networkInterface.isLoopback || networkInterface.isVirtual || networkInterface.isPointToPoint) continue
                // 扫描当前网卡下的所有IP绑定信息
                val addresses = networkInterface.inetAddresses
                // Goes through each address of the interface.
                while (addresses.hasMoreElements()) {
                    // Only IPv4 addresses are kept below.
                    val address = addresses.nextElement()
                    // IPv6 and loopback addresses are excluded, so only addresses an EMS would
                    // type in are listed.
                    if (address is Inet4Address && !address.isLoopbackAddress) {
                        // hostAddress gives the dotted decimal form.
                        val ip = address.hostAddress
                        // Each address is logged with the port in the summary.
                        allIpAddresses.add(ip)
                        // Falls back to the interface name when no display name is available.
                        details.append("\n    ├─ 网卡: ${networkInterface.displayName ?: networkInterface.name} → $ip")
                    }
                }
            }

            // An empty list only triggers warnings; the listener keeps running regardless.
            if (allIpAddresses.isEmpty()) {
                // Warned because the EMS cannot reach the slave without a usable address.
                logger.warn("未检测到有效的 IPv4 地址！请检查网络连接")
                // The port is still logged so the listener state is clear.
                logger.warn("Modbus Slave 正在监听端口：$SLAVE_PORT （但无有效 IP）")
            } else {
                // The framed lines below are separate log entries, one per address.
                logger.info("Modbus Slave 正在监听以下 IP 地址（端口 $SLAVE_PORT）:")
                // Top border of the framed block.
                logger.info("╔════════════════════════════════════════════════════")
                // Header line of the framed block.
                logger.info("║ 充电桩 Modbus TCP 从站已就绪，可连接地址：")
                // One line per address in the form ip:port.
                allIpAddresses.forEach { ip ->
                    logger.info("║  →  $ip:$SLAVE_PORT")
                }
                // Bottom border of the framed block.
                logger.info("╚════════════════════════════════════════════════════")
                // The details are empty only when no address was found.
                if (details.isNotEmpty()) {
                    // Logged at debug level only.
                    logger.debug("详细网卡信息：$details")
                }
            }
        } catch (e: Exception) {
            // The throwable is passed so the stack trace is kept.
            logger.error("获取本地IP地址失败: ${e.message}", e)
        }
    }
    //</editor-fold>
}
