/*
 * Groups helpers for OCPP 2.0.1 transactions, timing and reconnection. The only in-memory state is
 * a per-transaction sequence counter, and every access to it goes through seqNoLock.
 * applyNetworkProfileByPriority reads and writes the stored configuration and CSMS address through
 * MmkvUtils.
 */
package com.drarotor.androidtcu.ocpp2.utils

import com.drarotor.androidtcu.ocpp2.OCPPService2
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.UUID
import kotlin.random.Random

object OCPP2Utils {
    private val transactionSeqNoMap = mutableMapOf<String, Int>()
    private val seqNoLock = Any()

    fun getNextSeqNo(transactionId: String): Int {
        synchronized(seqNoLock) {
            // An unknown id counts as -1, so the first call returns 0, then 1, 2 and so on.
            val next = (transactionSeqNoMap.getOrDefault(transactionId, -1) + 1)
            transactionSeqNoMap[transactionId] = next
            return next
        }
    }

    /**
     * Sets the last issued value, so initSeqNo(id, 5) makes the next getNextSeqNo return 6.
     */
    fun initSeqNo(transactionId: String, value: Int = 0) {
        synchronized(seqNoLock) {
            transactionSeqNoMap[transactionId] = value
        }
    }

    fun resetSeqNo(transactionId: String) {
        synchronized(seqNoLock) {
            // The next call returns 0, as after clearSeqNo, but the entry stays in the map.
            transactionSeqNoMap[transactionId] = -1
        }
    }

    fun clearSeqNo(transactionId: String) {
        synchronized(seqNoLock) {
            transactionSeqNoMap.remove(transactionId)
        }
    }

    fun clearAllSeqNo() {
        synchronized(seqNoLock) {
            transactionSeqNoMap.clear()
        }
    }

    fun containsTxStartPoint(config: OCPP2ConfigBean, vararg keys: String): Boolean {
        // True when any configured point equals any of keys; with no keys it is false.
        return config.txStartPoint.any { it in keys }
    }

    fun containsTxStopPoint(config: OCPP2ConfigBean, vararg keys: String): Boolean {
        return config.txStopPoint.any { it in keys }
    }

    /**
     * 确定事务开始时的 ChargingStateEnum 充电状态。
     *
     * 规则：
     * - TxStartPoint 含 Authorized 且已授权：Idle
     * - 已插枪：EVConnected
     * - 其他情况：Idle
     */
    fun determineStartedChargingState(
        plugIn: Boolean,
        isAuthorized: Boolean,
        config: OCPP2ConfigBean
    ): ChargingStateEnum {
        val txStartPoint = config.txStartPoint
        return when {
            // This is checked first, so an authorized start stays Idle even with the cable plugged
            // in.
            txStartPoint.contains("Authorized") && isAuthorized ->
                ChargingStateEnum.Idle

            txStartPoint.contains("EVConnected") && plugIn ->
                ChargingStateEnum.EVConnected

            plugIn ->
                ChargingStateEnum.EVConnected

            else ->
                ChargingStateEnum.Idle
        }
    }

    /**
     * 保留三位小数并使用四舍五入
     */
    fun ocppKeep3(value: Double): Double {
        // BigDecimal.valueOf rounds the printed decimal form, so a number that prints ending in 5
        // rounds up.
        return BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).toDouble()
    }

    fun getAlignedTimestamp(intervalSeconds: Int = 60): ZonedDateTime {
        val now = ZonedDateTime.now(ZoneOffset.UTC)
        // Seconds are floored to a multiple of the interval, so 15 at 12:00:47 gives 12:00:45. Any
        // other interval, including the default 60, aligns to the start of the minute.
        return if (intervalSeconds in 1..59) {
            now.withSecond(now.second / intervalSeconds * intervalSeconds).withNano(0)
        } else {
            now.withSecond(0).withNano(0)
        }
    }

    /**
     * 生成 UUID
     * @return String 唯一事务id
     */
    fun generateTransactionId(): String {
        return UUID.randomUUID().toString()
    }

    // 计算重连退避时间（毫秒），isDefault 为 true 时直接返回默认值
    fun calcBackOffDelayMs(config: OCPP2ConfigBean, backOffAttemptCount: Int, isDefault: Boolean = false): Long {
        // Returns 30 s without reading the configuration.
        if (isDefault) {
            return 30_000L
        }
        val wait = config.retryBackOffWaitMinimum.coerceAtLeast(1)
        val range = config.retryBackOffRandomRange.coerceAtLeast(0)
        val repeat = config.retryBackOffRepeatTimes.coerceAtLeast(1)

        // The multiplier stays at its maximum after repeat doublings. With wait=30 and attempt 2, the
        // delay is 30*4*1000 = 120,000 ms plus jitter in [0, range*1000).
        val exp = 1 shl backOffAttemptCount.coerceAtMost(repeat)
        val base = wait.toLong() * exp * 1000L
        // nextLong excludes its upper bound, so jitter stays below range seconds; a range of 0
        // adds none.
        val jitter = if (range > 0) Random.nextLong(0, range * 1000L) else 0L
        return base + jitter
    }

    /**
     * 应用优先级最高的 NetworkConfigurationPriority 配置
     */
    fun applyNetworkProfileByPriority() {

        val config = MmkvUtils.getOCPP2Configuration()
        // An empty priority list falls back to slot 0, then slot 1.
        val priorities = config.networkConfigurationPriority.ifEmpty {
            listOf(0, 1)
        }

        var selectedSlot = config.activeNetworkProfile
        var selectedUrl = ""

        // The first slot in priority order with a non-blank URL wins and is saved as active, and
        // missing slots are skipped. If none qualifies, the stored configuration is left
        // unchanged.
        for (slot in priorities) {
            val profile = config.networkProfiles[slot]
            if (profile != null && profile.ocppCsmsUrl.isNotBlank()) {
                selectedUrl = profile.ocppCsmsUrl
                selectedSlot = slot
                config.activeNetworkProfile = slot
                MmkvUtils.setOCPP2Configuration(config)
                OCPPService2.logger.info("Selected profile slot $slot → URL: $selectedUrl")
                break
            }
        }

        if (selectedUrl.isNotBlank()) {
            val currentUrl = MmkvUtils.getCCAddress()
            // The CSMS address is rewritten only when it differs, so repeated calls with the same
            // profile leave it untouched.
            if (selectedUrl != currentUrl) {
                OCPPService2.logger.info("Applying new CSMS URL: $currentUrl → $selectedUrl (slot $selectedSlot)")
                MmkvUtils.setCCAddress(selectedUrl)
            } else {
                OCPPService2.logger.info("No URL change needed (current slot $selectedSlot)")
            }
        } else {
            OCPPService2.logger.info("No valid network profile found in networkProfiles, using MMKV address: ${MmkvUtils.getCCAddress()}")
        }
    }
}
