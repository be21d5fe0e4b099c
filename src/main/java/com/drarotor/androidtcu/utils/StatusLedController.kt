/*
 * Drives a serial-attached status light strip from the states of the charger connectors. Real-time
 * update events from EventBus and calls to updateConfig each push a token into a small queue. One
 * worker thread, created by start(), waits on that queue for up to three seconds and then runs the
 * same pass: work out the overall status, apply the time-window brightness cap, and send one
 * colour for every LED as a framed packet ending in a CRC16. The worker calls updateConfig before
 * its first pass, so the lateinit time bounds are set before updateBrightness can read them.
 */
package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.andserver.model.StatusLedConfig
import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.LoggerFactory
import tp.xmaihh.serialport.SerialHelper
import tp.xmaihh.serialport.bean.ComBean

// 状态灯控制
object StatusLedController {
    private val logger = LoggerFactory.getLogger("StatusLED")

    enum class Status {
        IDLE, // 空闲
        WORK, // 工作
        FAULT // 故障
    }

    private var serialPort: SerialHelper? = null
    private var workerThread: Thread? = null

    /**
     * offer() drops the token instead of blocking when all 4 slots are full. That costs nothing,
     * because one wake-up already recomputes everything.
     */
    private val eventQueue =
        ArrayBlockingQueue<Int>(4) // 事件队列长度
    private var currentStatus = Status.IDLE
    private var idleColor = 0x00FF00 // 绿色
    var workColor = 0x0000FF // 蓝色
    var faultColor = 0xFF0000 // 红色
    private var runBrightness = 100 // 运行状态亮度
    private var faultBrightness = 100 // 故障状态亮度
    private var idleBrightness = 100 // 空闲状态亮度
    private var ledCount = 2; // 状态灯led数量
    private var adEnable = false // 是否启用广告亮度
    /**
     * Assigned only in updateConfig. updateBrightness reads it only when adEnable is true, and
     * only updateConfig sets that flag.
     */
    private lateinit var lightStartTime: Date
    private lateinit var lightEndTime: Date
    private val hourSdf = SimpleDateFormat("HH:mm", Locale.ROOT)
    private var ledType = 0;

    // 当前亮度和设置的亮度
    private var tmpLedBrightness = 100
    /**
     * tmpLedBrightness is the cap applied right now, and it is 100 outside the time window.
     * tmpLedBrightnessSet is the stored value that becomes the cap inside the window.
     */
    private var tmpLedBrightnessSet = 100


    /**
     * 运行状态发生变换
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onCCUStatusUpdateEvent(event: CCURealTimeInfoUpdateEvent) {
        // The queued value is ignored. It only makes the worker's poll return early.
        eventQueue.offer(0)
    }

    /**
     * The overall status is chosen by priority: any working connector wins, then any idle one,
     * otherwise FAULT. FAULT is also the result with zero connectors, since neither flag is set.
     * For example, one CHARGING and one OFFLINE connector give WORK. Returns true only when
     * currentStatus changes.
     */
    fun refreshStatus(): Boolean {
        // 更新工作状态
        var hasWork = false;
        var hasIdle = false;
        for (index in 0 until ConnectorService.getConnectorCount()) {
            val connector = ConnectorService.getConnector(index)
            // 更新状态
            val newStatus = when (connector.statusData.chargeStatus) {
                StatusData.ChargeStatusType.STARTING -> Status.WORK
                StatusData.ChargeStatusType.CHARGING -> Status.WORK
                StatusData.ChargeStatusType.STOPPING -> Status.WORK
                StatusData.ChargeStatusType.FAULT -> Status.FAULT
                StatusData.ChargeStatusType.OFFLINE -> Status.FAULT
                else -> Status.IDLE
            }
            when (newStatus) {
                Status.WORK -> hasWork = true
                Status.IDLE -> hasIdle = true
                else -> {}
            }
        }
        val newStatus =
            if (hasWork) Status.WORK else if (hasIdle) Status.IDLE else Status.FAULT

        if (currentStatus != newStatus) {
            currentStatus = newStatus
            logger.info("status changed: $currentStatus")
            return true
        } else {
            return false
        }
    }

    // 按亮度换算颜色
    fun brightnessConvert(color: Int, brigntness: Int): Int {
        // The effective brightness is the smaller of the requested value and the current cap. For
        // example, a request of 80 with a cap of 50 gives 50.
        val brightness1 = if (brigntness > tmpLedBrightness) {
            tmpLedBrightness
        } else {
            brigntness
        }
        // 0 黑色，亮度为0
        if (brightness1 <= 0) {
            return 0;
        }
        // 亮度范围从0~100
        val brightness = when (brightness1) {
            in 0..100 -> brightness1
            else -> 100
        }
        // 提取红色分量
        val redComponent = (color shr 16) and 0xFF
        // Integer division truncates. For example, 0xFF * 50 / 100 = 127 (0x7F), so 0x00FF00 at 50
        // becomes 0x007F00.
        val r1 = redComponent * brightness / 100

        // 提取绿色分量
        val greenComponent = (color shr 8) and 0xFF
        val g1 = greenComponent * brightness / 100

        // 提取蓝色分量
        val blueComponent = color and 0xFF
        val b1 = blueComponent * brightness / 100
        // Bits above the low 24 in the input colour are dropped by the masks.
        return (r1 shl 16) or (g1 shl 8) or b1
    }

    //获取当前颜色值，并设置亮度
    fun refreshLed() {
        // Uses currentStatus, so refreshStatus has to run before this in each pass.
        var color = when (currentStatus) {
            Status.IDLE -> brightnessConvert(idleColor, idleBrightness)
            Status.WORK -> brightnessConvert(workColor, runBrightness)
            Status.FAULT -> brightnessConvert(faultColor, faultBrightness)
        }
        refreshLedPixels(color)
    }

    fun updateConfig(config: StatusLedConfig) {
        // Counts outside 1..100 fall back to 2.
        ledCount = if (config.ledCnt > 0 && config.ledCnt <= 100) {
            config.ledCnt
        } else {
            2
        }
        ledType = config.ledType
        idleColor = config.idleColor
        workColor = config.runColor
        faultColor = config.faultColor
        runBrightness = config.runBrightness
        faultBrightness = config.faultBrightness
        idleBrightness = config.idleBrightness

        adEnable = MmkvUtils.getAdEnable()
        try {
            lightStartTime = hourSdf.parse(MmkvUtils.getAdStartTime())
            lightEndTime = hourSdf.parse(MmkvUtils.getAdEndTime())
        } catch (ee: Exception) {
            lightStartTime = hourSdf.parse("00:00")
            // If either time fails to parse, the start and end both become 00:00.
            lightEndTime = lightStartTime
        }
        tmpLedBrightnessSet = MmkvUtils.getBrightNess()
        // Wakes the worker so the new settings take effect without waiting for the three-second
        // timeout.
        eventQueue.offer(0)
    }

    // 更新状态灯亮度
    fun updateBrightness() {
        // Stays 100 (no cap) when the window is off, when the stored setting is 100 or more, or
        // when parsing fails.
        var nwBrightness = 100;
        if (adEnable && tmpLedBrightnessSet < 100) {
            try {
                // Formatting and then parsing again strips the date. The current time is then
                // compared as HH:mm, on the same day base as the parsed bounds.
                val c = hourSdf.parse(hourSdf.format(Date()))
                if (timeInSomeTime(c, lightStartTime, lightEndTime)) {
                    // 在时间段内使用设置的亮度
                    nwBrightness = tmpLedBrightnessSet
                }
            } catch (ee: Exception) {

            }
        }
        // 判断是否需要刷新亮度
        if (tmpLedBrightness != nwBrightness) {
            // Connectors are told only when the cap changes. The strip itself picks up the new cap
            // on the next refreshLed through brightnessConvert.
            tmpLedBrightness = nwBrightness
            // 刷新亮度
            for (index in 0 until ConnectorService.getConnectorCount()) {
                val connector = ConnectorService.getConnector(index)
                // 设置连接器led亮度
                connector.setLedBrightness(tmpLedBrightness)
            }
        }
    }

    // 启动操作
    @Synchronized
    fun start() {
        val config = MmkvUtils.getStatusLedConfig()
        // When the config is not enabled or ledType is not 0, nothing is registered and no thread
        // starts.
        if (config.enable && config.ledType == 0) {

            if (!EventBus.getDefault()
                    .isRegistered(this@StatusLedController)
            ) {
                EventBus.getDefault().register(this@StatusLedController)
            }
            // 启动刷新线程
            if (workerThread != null) {
                // Together with @Synchronized, this check stops repeated start() calls from
                // creating a second worker.
                return
            }
            val t = Thread {
                updateConfig(config)
                openSerialPort()
                // The loop never exits. A pass that throws is swallowed and retried on the next
                // event or timeout.
                while (true) {
                    try {
                        // The result is ignored. Returning on either a token or the timeout keeps
                        // the LEDs refreshed, and the time window re-checked, at least every three
                        // seconds.
                        eventQueue.poll(3, TimeUnit.SECONDS)
                        refreshStatus()
                        updateBrightness()
                        refreshLed()
                    } catch (ee: Exception) {

                    }
                }
            }
            t.name = "StatusLedController"
            t.start()
            workerThread = t
        }
    }

    fun openSerialPort() {
        try {
            // The port path comes from the LED_SERIAL_PORT key, default /dev/ttyS1, at 115200
            // baud. Incoming data is ignored.
            serialPort = object : SerialHelper(MmkvUtils.mmkv.getString("LED_SERIAL_PORT", "/dev/ttyS1")!!, 115200) {
                override fun onDataReceived(comBean: ComBean) {
                }
            }
            serialPort!!.open()
        } catch (e: Exception) {
            serialPort?.close()
            // With serialPort null, refreshLedPixels sends nothing because of its ?. call.
            serialPort = null
            logger.error("open serial port error: $e")
        }

    }

    fun refreshLedPixels(color: Int) {
        val cnt = ledCount
        val len = cnt * 3
        // The frame is 2 header bytes, a 2-byte total length, a 2-byte LED count, 3 bytes per LED
        // in R, G, B order, and a 2-byte CRC. With 2 LEDs the capacity is 6 + 8 = 14.
        val buffer = ByteBuffer.allocate(len + 8)
        // The little-endian order applies to the length, count and CRC shorts.
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        // 指令头
        buffer.put(0xA0.toByte())
        buffer.put(0x50.toByte())
        // 长度
        buffer.putShort(buffer.capacity().toShort())
        // led数量
        buffer.putShort(cnt.toShort())
        for (index in 0 until cnt) {
            // 填入RGB
            buffer.put(((color shr 16) and 0xFF).toByte())
            buffer.put(((color shr 8) and 0xFF).toByte())
            buffer.put((color and 0xFF).toByte())
        }
        // crc16
        var crc16 = 0xFFFF
        // The CRC starts at 0xFFFF and covers every byte except the last two. The absolute get(i)
        // leaves the position at capacity minus 2, so the following putShort fills the tail.
        for (i in 0 until buffer.capacity() - 2) {
            crc16 = CrcUtils.crc16Update(crc16, buffer.get(i))
        }
        buffer.putShort(crc16.toShort())
        serialPort?.send(buffer.array())
    }

}
