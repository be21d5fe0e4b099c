/*
 * Keeps running totals of this app's traffic, the whole device's traffic and mobile-data traffic
 * across reboots, saving a JSON snapshot to the database. onCreate starts two coroutines. One
 * reads the last snapshot to choose baseline values. The other waits until isInitialized is set,
 * aligns to the next :00 or :30, and then stores a snapshot every 30 minutes. Each stored total is
 * the baseline plus the counters since boot; loopback bytes, read by reflection, are subtracted
 * from the app and device totals. The binder lets a bound client restart the timer, and onDestroy
 * cancels it.
 */
package com.drarotor.androidtcu.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.net.TrafficStats
import android.os.Binder
import android.os.IBinder
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.QRCodeInfo
import com.drarotor.androidtcu.bean.db.QRCodeInfoDao
import com.drarotor.androidtcu.platform.common.utils.GsonConvertUtils
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrafficService : Service() {
    private val TAG = "TrafficService"
    private val trafficBinder = TrafficBinder()
    private lateinit var trafficDao: QRCodeInfoDao
    /**
     * Both the baseline setup and the timer loop run in this scope, on the IO dispatcher.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + Job())
    private var timerJob: Job? = null
    /**
     * Set to true after setup whether it succeeds or fails, so the timer's wait loop cannot hang
     * on a setup exception.
     */
    private var isInitialized = false


    // 延迟获取包名
    private val appPackageName: String by lazy { packageName }

    // 延迟初始化 SimpleDateFormat
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
    }


    // 基线值：本次开机之前的累计流量
    private var lastBootApp = 0L
    /**
     * Each baseline is the total carried over from earlier boots; stored totals are baseline plus
     * the current since-boot counter.
     */
    private var lastBootTotal = 0L
    private var lastBootTotalMobile = 0L
    private val logger = org.slf4j.LoggerFactory.getLogger(TAG)

    // 定时任务：30分
    private val INTERVAL_30_MINUTES = 30 * 60 * 1000L

    /**
     * Service 初始化
     */
    override fun onCreate() {
        super.onCreate()
        trafficDao = DbManager.db.qrCodeInfoDao()
        // 初始化基线值
        serviceScope.launch {
            // Runs at the same time as the timer coroutine started below; the timer polls
            // isInitialized so it never stores with unset baselines.
            initHistoryTraffic()
        }
        startTimerStoreTask()
    }

    /**
     * 初始化历史流量，确定基线值
     */
    private suspend fun initHistoryTraffic() = withContext(Dispatchers.IO) {
        try {
            val lastRecord = trafficDao.getLastTrafficRecord()
            val myUid = android.os.Process.myUid()
            val currentTraffic = getAppTrafficByUid(myUid)
            // Loopback is removed from each direction separately and clamped; for example, uid rx
            // 500 with loopback rx 200 counts as 300.
            val currentAppFull = (TrafficStats.getUidRxBytes(myUid) - currentTraffic.rxBytes).getSafeTrafficValue() + (TrafficStats.getUidTxBytes(myUid) - currentTraffic.txBytes).getSafeTrafficValue()
            val currentTotal = (TrafficStats.getTotalRxBytes() - currentTraffic.rxBytes).getSafeTrafficValue() + (TrafficStats.getTotalTxBytes() - currentTraffic.txBytes).getSafeTrafficValue()
            val currentTotalMobile = TrafficStats.getMobileRxBytes().getSafeTrafficValue() + TrafficStats.getMobileTxBytes().getSafeTrafficValue()
            // 分情况确定基线值
            if (lastRecord != null && lastRecord.qrcode.isNotEmpty()) {
                val traf = GsonConvertUtils.jsonToBean(lastRecord.qrcode, TrafficEntity::class.java)
                // If the JSON fails to parse, no branch runs and the baselines keep their initial
                // 0.
                traf?.let {
                    // If every stored total is at most its stored baseline plus the current
                    // counter, the counters have not reset since that snapshot. Example: stored
                    // appBytes 1000 and lastBootApp 400 with current 700 gives 1000 ≤ 1100, so the
                    // baseline 400 is kept. After a reboot, current 50 gives 1000 > 450, so the
                    // stored total 1000 becomes the new baseline.
                    val isNormalRestart = it.appBytes <= it.lastBootApp + currentAppFull &&
                        it.totalBytes <= it.lastBootTotal + currentTotal &&
                        it.totalMobileBytes <= it.lastBootTotalMobile + currentTotalMobile

                    if (isNormalRestart) {
                        // 非系统重启：复用历史存储的基线值
                        logger.info("判定为【非系统重启】，复用历史基线值")
                        lastBootApp = it.lastBootApp
                        lastBootTotal = it.lastBootTotal
                        lastBootTotalMobile = it.lastBootTotalMobile
                    } else {
                        // 系统重启：以上次存储的累计值作为新的基线值
                        logger.info("判定为【系统重启】，重置基线值")
                        lastBootApp = it.appBytes
                        lastBootTotal = it.totalBytes
                        lastBootTotalMobile = it.totalMobileBytes
                    }
                }
            } else {
                // 无历史数据：基线值为0
                logger.info("无历史流量数据，累计值从0开始")
                resetToDefault()
            }
            // Releases the timer coroutine, which is polling this flag.
            isInitialized = true
            // 日志输出：格式化后的当前开机后流量 + 基线值
            logger.info(
                "当前开机后流量：APP流量=${currentAppFull.formatBytes()}, " +
                    "系统移动流量=${currentTotalMobile.formatBytes()} 系统总流量=${currentTotal.formatBytes()}" +
                "}"
            )
            logger.info("初始化完成：APP重启后累计点=${lastBootApp.formatBytes()}, 系统移动累计=${lastBootTotalMobile.formatBytes()} 系统累计=${lastBootTotal.formatBytes()}" +  "}")
        } catch (e: Exception) {
            logger.error("初始化失败：${e.message}", e)
            // 初始化失败时，使用默认值
            resetToDefault()
            isInitialized = true
        }
    }


    /**
     * 启动定时存储任务：对齐到下一个整半点后存储，之后每30分存储一次
     */
   private fun startTimerStoreTask() {
        // Cancels any earlier loop, so a call through the binder replaces the running timer
        // instead of starting a second one.
        timerJob?.cancel()
        // 启动异步任务，不阻塞主线程
        timerJob = serviceScope.launch {
            // 等待初始化完成
            while (!isInitialized) {
                // Checks the flag every 100 ms until setup has finished.
                kotlinx.coroutines.delay(100)
            }
            // 计算离下一个整半点的延迟时间，对齐定时节点
            val delayMillis = calculateDelayToNextHalfHour()
            kotlinx.coroutines.delay(delayMillis)
            // 首次执行
            storeCurrentTraffic()
            // 循环每30分执行一次存储
            while (true) {
                kotlinx.coroutines.delay(INTERVAL_30_MINUTES)
                storeCurrentTraffic()
            }
        }

    }

    /**
     * 存储当前流量：计算实时累计值，封装JSON存入数据库
     */
    private suspend fun storeCurrentTraffic() = withContext(Dispatchers.IO) {
        try {
            val myUid = applicationInfo.uid
            val currentTraffic = getAppTrafficByUid(myUid)

            // 1. 当前开机后流量：扣除回环流量
            val currentAppFull = (TrafficStats.getUidRxBytes(myUid) - currentTraffic.rxBytes).getSafeTrafficValue() + (TrafficStats.getUidTxBytes(myUid) - currentTraffic.txBytes).getSafeTrafficValue()
            val currentTotal = (TrafficStats.getTotalRxBytes() - currentTraffic.rxBytes).getSafeTrafficValue() + (TrafficStats.getTotalTxBytes() - currentTraffic.txBytes).getSafeTrafficValue()
            val currentTotalMobile = TrafficStats.getMobileRxBytes().getSafeTrafficValue() + TrafficStats.getMobileTxBytes().getSafeTrafficValue()

            // 2. 实时累计值 = 基线值 + 当前开机后流量
            val realtimeApp = lastBootApp + currentAppFull
            // Uses the baselines chosen in initHistoryTraffic, so a store made before setup would
            // only write since-boot values.
            val realtimeTotal = lastBootTotal + currentTotal
            val realtimeTotalMobile = lastBootTotalMobile + currentTotalMobile

            // 3. 生成TrafficEntity实体：时间戳 + 时间字符串 + 实时累计值 + 基线值
            val now = System.currentTimeMillis() + 2 * 1000
            val timeStr = dateFormat.format(now)
            val traffic = TrafficEntity(
                timestamp = now,
                timeStr = timeStr,
                appBytes = realtimeApp,
                totalMobileBytes = realtimeTotalMobile,
                totalBytes = realtimeTotal,
                lastBootApp = lastBootApp,
                lastBootTotalMobile = lastBootTotalMobile,
                lastBootTotal = lastBootTotal
            )
            // 4. 封装JSON存入数据库，超过一年的记录数时删除最旧记录
            val traffic_info = QRCodeInfo()
            traffic_info.qrcode = GsonConvertUtils.beanToJson(traffic)
            val total = trafficDao.countQRCodeInfo()
            // 48 half-hour snapshots a day × 365 days = 17520. Once that count is reached, one
            // record is deleted before each insert, which keeps the count from growing further.
            if (total >= 17520) {
                val oldest = trafficDao.getOldestRecord()
                oldest?.let {
                    trafficDao.deleteRecord(it)
                    logger.info("数据达到一年，已删除最旧记录 id=${it.qrcode}")
                }
            }
            trafficDao.insertQRCodeInfo(traffic_info)
            // 日志输出
            logger.info(
                "存储成功：$timeStr | APP流量=${realtimeApp.formatBytes()}, " +
                    "系统移动流量=${realtimeTotalMobile.formatBytes()} | 系统流量=${realtimeTotal.formatBytes()}}"
            )
        } catch (e: Exception) {
            logger.error("存储失败：${e.message}", e)
        }

    }
    /**
     * 通过反射调用 TrafficStats 的隐藏方法，读取回环接口流量
     */
    @SuppressLint("BlockedPrivateApi")
    private fun getAppTrafficByUid(uid: Int): AppTraffic {
        val trafficInfo = AppTraffic(uid = uid)
        try {
            val getTcpRxMethod =
                TrafficStats::class.java.getDeclaredMethod("getLoopbackRxBytes").apply {
                    isAccessible = true
                }
            // The method is static, so invoke takes null. If the method is missing, blocked or not
            // a Long, the catch leaves rx and tx at 0 and nothing is subtracted.
            val loopbackRxBytes = getTcpRxMethod.invoke(null) as Long

            val getTcpTxMethod =
                TrafficStats::class.java.getDeclaredMethod("getLoopbackTxBytes").apply {
                    isAccessible = true
                }
            val loopbackTxBytes = getTcpTxMethod.invoke(null) as Long
            logger.info("Loopback Rx = ${loopbackRxBytes.formatBytes()} Loopback Tx = ${loopbackTxBytes.formatBytes()} ")
            trafficInfo.rxBytes = loopbackRxBytes
            trafficInfo.txBytes = loopbackTxBytes
        } catch (e: Exception) {
            logger.error("读取回环流量失败：${e.message}")
        }
        // Returns zeros for rx and tx whenever the reflective reads fail.
        return trafficInfo
    }

    /**
     * 重置基线值为默认0
     */
    private fun resetToDefault() {
        lastBootApp = 0L
        lastBootTotal = 0L
        lastBootTotalMobile = 0L
    }


    private fun calculateDelayToNextHalfHour(): Long {
        val currentTime = System.currentTimeMillis()
        val calendar = java.util.Calendar.getInstance()
        calendar.timeInMillis = currentTime

        val minutes = calendar.get(java.util.Calendar.MINUTE)
        // Rounds up to the next :30 or :00. At minute 30 itself, the wait is a full 30 minutes.
        val delayMinutes = if (minutes < 30) {
            30 - minutes
        } else {
            60 - minutes
        }
        // Subtracts the seconds and milliseconds already passed in the current minute. For
        // example, at 10:17:45.000 the minute is 17, so 13 min − 45 s = 12 min 15 s, landing at
        // 10:30:00.
        val delayMilliseconds = delayMinutes * 60 * 1000L - (currentTime % (60 * 1000))
        return delayMilliseconds
    }

    /**
     * 工具函数：格式化字节数为KB/MB/GB，提升日志可读性
     */
    @SuppressLint("DefaultLocale")
    private fun Long.formatBytes(): String {
        // Uses powers of 1024, so 1536 prints as "1.50 KB". String.format uses the default locale,
        // so the decimal separator can differ between locales.
        return when {
            this >= 1024 * 1024 * 1024 -> String.format("%.2f GB", this.toDouble() / (1024 * 1024 * 1024))
            this >= 1024 * 1024 -> String.format("%.2f MB", this.toDouble() / (1024 * 1024))
            this >= 1024 -> String.format("%.2f KB", this.toDouble() / 1024)
            else -> "$this B"
        }
    }




    /**
     * Declared inner so it can call the service's private startTimerStoreTask.
     */
    inner class TrafficBinder : Binder() {
        // 重新启动定时存储任务
        fun init() {
            startTimerStoreTask()
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        // Every bind gets the same binder instance.
        return trafficBinder
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消协程的定时任务，避免内存泄漏
        timerJob?.cancel()
        // 关闭前台服务通知
        stopForeground(STOP_FOREGROUND_REMOVE)
        logger.info("服务已销毁")
    }

     /**
     * 扩展函数：过滤负数异常值，保证流量非负
     */
    private fun Long.getSafeTrafficValue(): Long {
        // Turns negative readings into 0. These come from a loopback count larger than the counter
        // it is subtracted from, or from TrafficStats.UNSUPPORTED (-1).
        return if (this < 0L) 0L else this
    }

    /**
     * 回环流量数据
     */
    data class AppTraffic(
        val uid: Int,
        var rxBytes: Long = 0,
        var txBytes: Long = 0
    )
}
