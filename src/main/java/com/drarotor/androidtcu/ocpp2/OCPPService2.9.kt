package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import com.drarotor.androidtcu.ocpp2.utils.OCPP2Utils
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.MultiProtocolJSONClient
import kotlin.ranges.coerceAtLeast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class OCPPService2 : FakeChargePoint(), FakeChargingStation {
    // 运行/重连控制
    private var port: Int = 8080
    private var isInitialConnect: Boolean = true
    private var shouldReconnect: Boolean = true
    private var reconnectJob: Job? = null
    @Volatile
    private var isConnecting: Boolean = false
    @Volatile
    private var certificateErrorOccurred: Boolean = false
    @Volatile
    private var backOffAttemptCount: Int = 0
    private var multiProtocolJSONClient: MultiProtocolJSONClient? = null
    private val _coreConfigFlow = MutableStateFlow(MmkvUtils.getOCPP2Configuration())



    /**
     * 断线重连逻辑（支持backOff重试和MMKV备用地址）：
     * 1. 严格按照 NetworkConfigurationPriority 顺序尝试连接
     * 2. 每个配置尝试 NetworkProfileConnectionAttempts 次
     * 3. 所有配置都失败后，按退避时间等待后重新开始
     * 4. 在连接尝试前，检测是否需要协议升级并应用目标安全配置
     *
     * 如果某个slot没有可用的 profile URL，使用 MMKV 中保存的 CCAddress 作为备用地址
     */
    fun startReconnectLoop() {
        // Only one reconnect loop may run at a time; a second call while the job is active does
        // nothing.
        val currentJob = reconnectJob
        if (currentJob?.isActive == true) {
            return
        }

        reconnectJob = CoroutineScope(Dispatchers.IO).launch {
            // 在重连循环开始前，检查是否有待升级的安全配置
            val config = MmkvUtils.getOCPP2Configuration()

            // 应用待升级的安全配置
            if (config.pendingSecurityProfileUpgrade && config.targetSecurityProfile != null) {
                val oldProfile = config.securityProfile
                config.securityProfile = config.targetSecurityProfile!!
                config.pendingSecurityProfileUpgrade = false
                config.targetSecurityProfile = null

                // 优先级列表为空时，使用当前激活的配置
                if (config.networkConfigurationPriority.isEmpty()) {
                    config.networkConfigurationPriority = listOf(config.activeNetworkProfile)
                }

                MmkvUtils.setOCPP2Configuration(config)
                _coreConfigFlow.value = config
                logger.info("[Security Upgrade] Applied before reconnect: $oldProfile → ${config.securityProfile}")
            }

            // An empty priority list falls back to slots 0 and 1.
            val priorityList = if (config.networkConfigurationPriority.isEmpty()) {
                listOf(0, 1)
            } else {
                config.networkConfigurationPriority
            }
            // Zero or negative attempt counts become 1, so each priority slot gets at least one
            // try.
            val maxAttemptsPerSlot = config.networkProfileConnectionAttempts.coerceAtLeast(1)

            logger.info("Starting reconnect loop with fallback: priorityList=$priorityList, maxAttemptsPerSlot=$maxAttemptsPerSlot, activeNetworkProfile=${config.activeNetworkProfile}, previousActiveNetworkProfile=${config.previousActiveNetworkProfile}")

            var currentSlotIndexInPriorityList = 0  // 在 priorityList 中的位置
            var currentAttemptInSlot = 0
            var fallbackSlot: Int

            // 标记是否已经尝试过回退配置
            var hasTriedPreviousSlot = false
            var hasTriedActiveSlot = false
            var hasTriedOtherSlots = false

            // The loop ends on connection, when reconnecting is switched off, or when there is no
            // client. If the client is already null, the body never runs.
            connectionLoop@ while (shouldReconnect && !isConnected && multiProtocolJSONClient != null) {
                // 检查是否需要使用回退配置
                val slotToTry: Int? = when {
                    // 首先尝试 priorityList 中的配置
                    currentSlotIndexInPriorityList < priorityList.size -> {
                        priorityList[currentSlotIndexInPriorityList]
                    }
                    // priorityList 全部失败后，尝试不在 priorityList 中的 previousActiveNetworkProfile
                    !hasTriedPreviousSlot && config.previousActiveNetworkProfile != null &&
                        !priorityList.contains(config.previousActiveNetworkProfile) -> {
                        logger.info("All priority list slots exhausted, falling back to previousActiveNetworkProfile ${config.previousActiveNetworkProfile}")
                        hasTriedPreviousSlot = true
                        config.previousActiveNetworkProfile
                    }
                    // 然后尝试 activeNetworkProfile
                    !hasTriedActiveSlot && !priorityList.contains(config.activeNetworkProfile) -> {
                        hasTriedActiveSlot = true
                        logger.info("Falling back to activeNetworkProfile ${config.activeNetworkProfile}")
                        config.activeNetworkProfile
                    }
                    !hasTriedOtherSlots -> {
                        // 尝试其他已配置但尚未尝试过的 NetworkProfiles
                        hasTriedOtherSlots = true
                        // Only the first leftover key is tried. If there is none, this yields
                        // null.
                        val otherSlots = config.networkProfiles.keys.filterNot { slot ->
                            priorityList.contains(slot) ||
                            slot == config.previousActiveNetworkProfile ||
                            slot == config.activeNetworkProfile
                        }
                        val firstOtherSlot = otherSlots.firstOrNull()
                        if (firstOtherSlot != null) {
                            logger.info("Trying other configured slot $firstOtherSlot as fallback")
                        }
                        firstOtherSlot
                    }
                    else -> {
                        // 所有配置都已尝试
                        val lastSlot = config.previousActiveNetworkProfile ?: config.activeNetworkProfile
                        if (config.networkProfiles[lastSlot] != null) {
                            logger.info("All configurations attempted, waiting RetryBackOffWaitMinimum before retrying last fallback slot")
                            backOffAttemptCount++
                            val delayMs = OCPP2Utils.calcBackOffDelayMs(config, backOffAttemptCount)
                            logger.info("[BackOff1] 等待 ${delayMs / 1000.0}s 后再试 (attempt=$backOffAttemptCount)")
                            delay(delayMs)

                            if (!isConnected && shouldReconnect) {
                                logger.info("Retrying last fallback slot $lastSlot after waiting")
                                // Moving past the priority list and clearing the fallback flags
                                // makes the next round start from the fallback slots. The
                                // connect() below is not awaited here; the loop condition picks up
                                // a successful connection.
                                currentSlotIndexInPriorityList = priorityList.size
                                val lastProfile = config.networkProfiles[lastSlot]

                                // 尝试连接最后一个回退配置
                                if (lastProfile != null && lastProfile.ocppCsmsUrl.isNotBlank()) {
                                    logger.info("=== 立即重试 lastFallbackSlot $lastSlot ===")

                                    // 禁用 AdditionalRootCertificateCheck
                                    if (config.additionalRootCertificateCheck) {
                                        config.additionalRootCertificateCheck = false
                                        MmkvUtils.setOCPP2Configuration(config)
                                        logger.info("Disabled AdditionalRootCertificateCheck for fallback retry")
                                    }

                                    // 如果原始URL存在且与回退配置URL不同，使用原始URL
                                    if (originalServerUri.isNotBlank() && originalServerUri != lastProfile.ocppCsmsUrl) {
                                        logger.info("Last fallback: overriding slot URL with original URL $originalServerUri")
                                        serverUri = originalServerUri
                                    } else {
                                        serverUri = lastProfile.ocppCsmsUrl
                                    }
                                    createMultiProtocolClient(serverUri, lastSlot)
                                    isConnecting = true
                                    connect(port)
                                }
                                hasTriedActiveSlot = false
                                hasTriedPreviousSlot = false
                                hasTriedOtherSlots = false
                                currentAttemptInSlot = 0
                            }
                        } else {
                            logger.info("No fallback slot available, waiting RetryBackOffWaitMinimum")
                            backOffAttemptCount++
                            val delayMs = OCPP2Utils.calcBackOffDelayMs(config, backOffAttemptCount)
                            logger.info("[BackOff2] 等待 ${delayMs / 1000.0}s 后重新尝试 (attempt=$backOffAttemptCount)")
                            delay(delayMs)
                            // 从头开始新一轮尝试
                            currentSlotIndexInPriorityList = 0
                            hasTriedActiveSlot = false
                            hasTriedPreviousSlot = false
                            hasTriedOtherSlots = false
                            currentAttemptInSlot = 0
                        }
                        continue@connectionLoop
                    }
                }

                // Null only comes from the other-slots branch. Its flag is already set, so the
                // next pass reaches the backoff branch.
                if (slotToTry == null) {
                    continue@connectionLoop
                }

                fallbackSlot = slotToTry

                val profile = config.networkProfiles[fallbackSlot]
                val isPriorityListItem = priorityList.contains(fallbackSlot)

                if (profile != null && profile.ocppCsmsUrl.isNotBlank()) {
                    currentAttemptInSlot++
                    logger.info("Attempting to connect to slot $fallbackSlot (URL: ${profile.ocppCsmsUrl}) - Attempt $currentAttemptInSlot/$maxAttemptsPerSlot")

                    // 对于非 priorityList 项（回退配置），临时禁用 AdditionalRootCertificateCheck
                    var disabledRootCheckForFallback = false
                    // The root certificate check is relaxed only for slots outside the priority
                    // list, and the change is persisted. It is set back on the cert-error, success
                    // and normal-failure paths below.
                    if (!isPriorityListItem && config.additionalRootCertificateCheck) {
                        config.additionalRootCertificateCheck = false
                        MmkvUtils.setOCPP2Configuration(config)
                        logger.info("Fallback slot $fallbackSlot: temporarily disabled AdditionalRootCertificateCheck for TOFU validation")
                        disabledRootCheckForFallback = true
                    }

                    try {
                        // 使用 profile 中配置的 URL；MMKV 的 CCAddress 在连接成功后更新
                        serverUri = profile.ocppCsmsUrl

                        createMultiProtocolClient(serverUri, fallbackSlot)

                        isConnecting = true
                        connect(port)

                        // 等待连接结果（最多5秒）
                        var waited = 0
                        while (waited < 5000 && !isConnected && !certificateErrorOccurred) {
                            delay(100)
                            waited += 100
                        }

                        // 检查是否发生证书错误，如果是则立即切换到下一个配置
                        if (certificateErrorOccurred) {
                            logger.warn("Certificate error detected for slot $fallbackSlot, switching to next configuration immediately")
                            // The flag is cleared so the next slot's poll is not cut short at
                            // once.
                            certificateErrorOccurred = false

                            // 恢复 AdditionalRootCertificateCheck 设置
                            if (disabledRootCheckForFallback) {
                                // Restored here because the continue below skips the restore after
                                // the try block.
                                config.additionalRootCertificateCheck = true
                                MmkvUtils.setOCPP2Configuration(config)
                                logger.info("Restored AdditionalRootCertificateCheck after cert error on fallback slot $fallbackSlot")
                            }

                            // 移动到下一个slot
                            currentAttemptInSlot = 0
                            // A certificate error skips the slot's remaining attempts.
                            currentSlotIndexInPriorityList++
                            // 继续循环以尝试下一个slot
                            continue@connectionLoop
                        }

                        if (isConnected) {
                            // 连接成功，恢复 AdditionalRootCertificateCheck 设置
                            if (disabledRootCheckForFallback) {
                                config.additionalRootCertificateCheck = true
                                MmkvUtils.setOCPP2Configuration(config)
                                logger.info("Restored AdditionalRootCertificateCheck after successful fallback connection")
                            }

                            // On success, the slot becomes the persisted active profile and its
                            // URL is saved as the CCAddress fallback.
                            config.activeNetworkProfile = fallbackSlot
                            MmkvUtils.setOCPP2Configuration(config)

                            // 保存当前连接成功的地址
                            MmkvUtils.setCCAddress(serverUri)

                            isInitialConnect = false
                            break@connectionLoop
                        }
                    } catch (e: Exception) {
                        logger.error("Connection failed to slot $fallbackSlot (attempt $currentAttemptInSlot/$maxAttemptsPerSlot): ${e.message}")
                    }

                    // 恢复 AdditionalRootCertificateCheck 设置
                    if (disabledRootCheckForFallback) {
                        // Also reached after an exception, so the relaxed check never outlives a
                        // failed attempt.
                        config.additionalRootCertificateCheck = true
                        MmkvUtils.setOCPP2Configuration(config)
                        logger.info("Restored AdditionalRootCertificateCheck after fallback attempt on slot $fallbackSlot")
                    }

                    // 检查是否需要移动到下一个slot
                    if (currentAttemptInSlot >= maxAttemptsPerSlot) {
                        logger.warn("Slot $fallbackSlot 已达最大尝试次数")
                        currentAttemptInSlot = 0
                        currentSlotIndexInPriorityList++
                    }

                    // 仍未连接：所有配置都尝试过则退避等待，否则立即尝试下一个
                    if (!isConnected) {
                        // Back off only when the priority list is used up and each fallback kind
                        // was either tried or does not apply. A fallback that matches a priority
                        // slot or is null counts as done. Otherwise the next attempt starts
                        // immediately.
                        val shouldWaitForRetryBackOff = currentSlotIndexInPriorityList >= priorityList.size &&
                            (hasTriedPreviousSlot || config.previousActiveNetworkProfile == null ||
                             priorityList.contains(config.previousActiveNetworkProfile)) &&
                            (hasTriedActiveSlot || priorityList.contains(config.activeNetworkProfile)) &&
                            hasTriedOtherSlots

                        if (shouldWaitForRetryBackOff) {
                            // The counter grows across rounds and is passed to calcBackOffDelayMs
                            // to size the wait.
                            backOffAttemptCount++
                            val delayMs = OCPP2Utils.calcBackOffDelayMs(config, backOffAttemptCount)
                            logger.info("[BackOff] 重连失败，等待 ${delayMs / 1000.0}s 后再试 (attempt=$backOffAttemptCount)")
                            delay(delayMs)
                            // Clears all progress so the next round starts again from the first
                            // priority slot.
                            currentSlotIndexInPriorityList = 0
                            hasTriedActiveSlot = false
                            hasTriedPreviousSlot = false
                            hasTriedOtherSlots = false
                            currentAttemptInSlot = 0
                        } else {
                            logger.info("Slot $fallbackSlot failed, immediately trying next slot/attempt")
                        }
                    }
                } else {
                    // A slot with no profile or a blank URL uses the saved CCAddress instead. That
                    // gets a single try, and the slot is then left whatever the result.
                    val fallbackUrl = MmkvUtils.getCCAddress()
                    if (fallbackUrl.isNotBlank()) {
                        logger.info("Slot $fallbackSlot has no profile, using fallback MMKV URL: $fallbackUrl")
                        try {
                            serverUri = fallbackUrl
                            createMultiProtocolClient(fallbackUrl, fallbackSlot)
                            isConnecting = true
                            connect(port)

                            var waited = 0
                            while (waited < 5000 && !isConnected && !certificateErrorOccurred) {
                                delay(100)
                                waited += 100
                            }

                            // 检查是否发生证书错误，如果是则切换到下一个配置
                            if (certificateErrorOccurred) {
                                logger.warn("Certificate error detected for fallback connection")
                            } else if (isConnected) {
                                // 连接成功后重置退避计数
                                backOffAttemptCount = 0
                                break@connectionLoop
                            }
                        } catch (e: Exception) {
                            logger.error("Fallback connection failed: ${e.message}")
                        }

                        // 尝试下一个slot
                        currentAttemptInSlot = 0
                        currentSlotIndexInPriorityList++
                    } else {
                        logger.warn("Slot $fallbackSlot has no valid profile and no MMKV fallback URL, skipping")
                        currentAttemptInSlot = 0
                        currentSlotIndexInPriorityList++
                    }
                }
            }

            // Reached when the loop exits without a connection. Clearing shouldReconnect keeps
            // later loops from attempting anything until it is set true again.
            if (!isConnected) {
                logger.error("所有优先级和尝试次数已用尽，停止重连")
                shouldReconnect = false
            }
        }
    }
}
