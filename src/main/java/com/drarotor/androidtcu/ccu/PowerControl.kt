/*
 * Turns power and current limits from three sources into per-connector setpoints and sends them to
 * the connectors. setPower and clearPower write limits into the ServerInfo chosen by source, and
 * calls made before init are queued in pendingQueue and replayed once init runs. On each timer
 * tick, poll rebuilds every connector's setpoint from its config and charging demand. It then
 * lowers the setpoints by valid pile or connector limits, shares a limited pile budget across the
 * DC connectors in proportion to their demand, and sends only values that changed.
 */
package com.drarotor.androidtcu.ccu

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.utils.PollTimer
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 功率限制计算
 *
 */
object PowerControl {
    val logger: Logger = LoggerFactory.getLogger("power")
    /**
     * setPower scales POWER_TYPE_PERCENT against pilePower and passes POWER_TYPE_CURRENT as the
     * current-limit flag. Any other type value is written as an absolute value.
     */
    const val POWER_TYPE_ABSOLUTE = 0
    const val POWER_TYPE_PERCENT = 1
    const val POWER_TYPE_CURRENT = 2        // 电流限制

    /**
     * poll compares ServerInfo.powerTarget with these values: a PILE target reads only
     * limitInfos[0], and a CONNECTOR target reads limitInfos by 0-based connector index.
     */
    const val POWER_TARGET_PILE = 0         // 桩功率
    const val POWER_TARGET_CONNECTOR = 1    // 枪功率

    /**
     * These are indexes into serverInfos, so they must match the order of the list built in init.
     */
    const val POWER_SOURCE_SERVER = 0
    const val POWER_SOURCE_EMS = 1
    const val POWER_SOURCE_INTERNAL = 2

    /**
     * Holds the arguments of one setPower call made before serverInfos and connectorLimitInfos
     * exist, so init can replay it.
     */
    data class PendingPower(
        val source: Int,
        val connectorId: Int,
        val type: Int,
        val value: Int,
        val discharge: Boolean
    )

    /**
     * Filled by setPower while uninitialised, pruned by clearPower before isReady, and replayed
     * then emptied by init.
     */
    val pendingQueue = mutableListOf<PendingPower>()

    // 电桩相关信息
    lateinit var serverInfos: List<ServerInfo>
    /**
     * Indexed by 0-based connector index; presentPowerSetLast and presentDischargePowerSet hold
     * the last values sent, so poll only sends changes.
     */
    lateinit var connectorLimitInfos: Array<ConnectorLimitInfo>
    var connectorCount = 0
    /**
     * Kept in tenths of the factory value; getPowerLimit divides by 10 to convert back.
     */
    var pilePower = 0
    var pilePowerLimit = 0   //桩最大输出功率

    val factoryDao = DbManager.db.factoryDao()
    /**
     * poll does its work only when this timer has timed out, and resets it each time it runs.
     */
    val timer = PollTimer(100)
    /**
     * Set by init even when no factory record exists; clearPower uses it to decide whether to
     * prune the queue.
     */
    var isReady = false

    /**
     * 初始化
     */
    fun init(connectorCount: Int) {
        this.connectorCount = connectorCount
        val factory = factoryDao.getFactoryBody()
        if (factory != null) {
            // For example, a factory power of 120.5 becomes 1205.
            pilePower = (factory.power * 10).toInt()
            pilePowerLimit = (factory.powerLimit * 10).toInt()
            // The list order server, ems, internal matches the POWER_SOURCE_* indexes.
            serverInfos = listOf(
                ServerInfo(logger, "server", connectorCount, pilePower),
                ServerInfo(logger, "ems", connectorCount, pilePower),
                ServerInfo(logger, "internal", connectorCount, pilePower)
            )
            connectorLimitInfos = Array(connectorCount) { ConnectorLimitInfo() }
        }
        isReady = true
        if (pendingQueue.isNotEmpty()) {
            logger.warn("PowerControl ready, apply pending power cmds: ${pendingQueue.size}")
            // Iterates over a copy because setPower appends to pendingQueue again if the lists are
            // still uninitialised.
            pendingQueue.toList().forEach {
                setPower(it.source, it.connectorId, it.type, it.value, it.discharge)
            }
            pendingQueue.clear()
        }
    }

    fun getLimitTypeString(current: Boolean): String {
        return if (current) "current" else "power"
    }

    fun poll() {
        // Nothing is computed until init has created both structures from a factory record.
        if (!::serverInfos.isInitialized || !::connectorLimitInfos.isInitialized) return
        if (!timer.timeout()) {
            return
        }

        timer.reset()

        // Starts from the rated pile power; this is the budget later shared out, or used as the
        // single-connector cap.
        var powerLimit = pilePower
        // 桩功率是否被限制，只有被限制时才按比例分配各枪功率
        var pileLimited = false

        // 计算建议功率值
        // 计算功率模块输出限制最大值
        if (pilePowerLimit in 1..pilePower) {
            // The module cap only counts when it lies between 1 and pilePower; a value of 0 means
            // no cap.
            powerLimit = pilePowerLimit
            pileLimited = true
        }

        // 更新枪功率需求信息
        for (i in 0 until connectorCount) {
            val connectorData = connectorLimitInfos[i]
            val connector = ConnectorService.getConnector(i)
            val status = connector.statusData
            val config = connector.configData

            // Cleared every cycle, so the flag stays true only if a connector-target current limit
            // is applied again in this pass.
            connectorData.powerLimitCurrent = false

            if (config.dc) {
                // 直流枪只有功率buckling

                if (config.powerLimit > 0) {
                    connectorData.presentPowerSet = config.powerLimit
                } else {
                    // 0xffff marks an unconfigured limit; getPowerLimit reports it as 0.
                    connectorData.presentPowerSet = 0xffff
                }

                // 计算枪的功率需求
                if (status.chargeStatus == StatusData.ChargeStatusType.CHARGING) {
                    // While CHARGING, startArgs must be set; otherwise !! throws.
                    val startArgs = connector.startArgs!!
                    var demandCurrent = status.batteryCurrentDemand.toInt()
                    val demandVoltage = status.batteryVoltageDemand.toInt()
                    // In BC mode the master connector gets the whole current × voltage / 100
                    // demand, with none of the caps below, and the other connectors get 0.
                    if (!startArgs.bcMode) {
                        // 非Bc模式，枪功率 = 需求电流 * 需求电压

                        // 配置限流
                        if (config.currentLimit in 1 until demandCurrent) {
                            // The configured current limit replaces the demand only when it is
                            // positive and lower than the demand.
                            demandCurrent = config.currentLimit
                        }

                        // For example, a current of 2000 and a voltage of 5000 give 2000 × 5000 /
                        // 100 = 100000.
                        connectorData.powerDemand =
                            demandCurrent * demandVoltage / 100

                        // 限制最大输出
                        if (connectorData.powerDemand > status.maxPower) {
                            connectorData.powerDemand = status.maxPower
                        }

                        // 配置功率限制
                        if (config.powerLimit > 0 &&
                            connectorData.powerDemand > config.powerLimit
                        ) {
                            connectorData.powerDemand = config.powerLimit
                        }
                    } else {
                        // Bc模式

                        if (i == startArgs.bcMasterIdx) {
                            // 主枪
                            connectorData.powerDemand =
                                demandCurrent * demandVoltage / 100
                        } else {
                            // 从枪
                            connectorData.powerDemand = 0
                        }
                    }
                } else {
                    // 非充电状态
                    connectorData.powerDemand = 0
                }
            } else {
                // 交流枪只有电流限制

                // 配置限流
                if (config.currentLimit > 0) {
                    // AC connectors carry a current value in presentPowerSet instead of a power
                    // value.
                    connectorData.presentPowerSet = config.currentLimit
                } else {
                    connectorData.presentPowerSet = 0xffff
                }

            }
        }

        // 判断ems控制有效性
        for (info in serverInfos) {
            // A pile limit takes effect only when it is at least 0 and below the current budget,
            // so a limit of 0 sets the budget to zero.
            if (info.powerTarget == POWER_TARGET_PILE &&
                info.limitInfos[0].valid
            ) {
                // 桩功率限制
                if (info.limitInfos[0].powerLimit in 0 until powerLimit) {
                    powerLimit = info.limitInfos[0].powerLimit
                    pileLimited = true
                }
            } else if (info.powerTarget == POWER_TARGET_CONNECTOR) {
                // 枪限制
                for (idx in 0 until connectorCount) {
                    val connectorData = connectorLimitInfos[idx]
                    if (info.limitInfos[idx].valid) {
                        // Each source can only lower presentPowerSet, so across all sources the
                        // lowest valid limit wins.
                        if (info.limitInfos[idx].powerLimitCurrent) {
                            // 电流限制

                            if (info.limitInfos[idx].powerLimit >= 0 &&
                                info.limitInfos[idx].powerLimit < connectorData.presentPowerSet
                            ) {
                                // Marks the setpoint as a current value, which later selects mode
                                // 2 in connector.setPower.
                                connectorData.presentPowerSet = info.limitInfos[idx].powerLimit
                                connectorData.powerLimitCurrent = true
                            }
                        } else {
                            // 功率限制

                            if (info.limitInfos[idx].powerLimit >= 0 &&
                                info.limitInfos[idx].powerLimit < connectorData.presentPowerSet
                            ) {
                                connectorData.presentPowerSet = info.limitInfos[idx].powerLimit
                            }
                        }
                    }
                }
            }
        }

        // Proportional sharing happens only with several connectors and a limited pile; otherwise
        // the per-connector limits above stand.
        if (connectorCount > 1) {
            if (pileLimited) {
                // 计算每把枪的功率

                // 计算可分配功率
                var allAllocatePower = 0
                for (i in 0 until connectorCount) {
                    val connectorData = connectorLimitInfos[i]
                    // 只有直流枪参与
                    if (ConnectorService.getConnector(i).configData.dc) {
                        // AC connectors are left out, since their setpoints are currents.
                        allAllocatePower += connectorData.powerDemand
                    }
                }
                if (allAllocatePower == 0) {
                    // 没有枪在充电时，直接将设置功率清除
                    for (i in 0 until connectorCount) {
                        if (ConnectorService.getConnector(i).configData.dc) {
                            // With no DC demand, all DC setpoints drop to 0 while the pile is
                            // limited.
                            connectorLimitInfos[i].presentPowerSet = 0
                        }
                    }
                } else {
                    // 按比例计算各枪功率，并限制更低的功率
                    for (i in 0 until connectorCount) {
                        if (!ConnectorService.getConnector(i).configData.dc) {
                            continue
                        }
                        val connectorData = connectorLimitInfos[i]
                        val connectorPower = connectorData.powerDemand
                        // For example, with a budget of 1000 and demands of 600 and 200, the
                        // shares are 600 × 1000 / 800 = 750 and 250. A share only lowers a
                        // setpoint, never raises it.
                        val connectPowerAllocate = connectorPower * powerLimit / allAllocatePower
                        if (connectPowerAllocate < connectorData.presentPowerSet) {
                            connectorData.presentPowerSet = connectPowerAllocate
                        }
                    }
                }

            }
        } else {
            // 单枪直流
            if (ConnectorService.getConnector(0).configData.dc) {
                // 限制单枪功率
                val info = connectorLimitInfos[0]
                // A single DC connector is capped at the budget even when the pile is not limited,
                // because powerLimit then equals pilePower.
                if (powerLimit < info.presentPowerSet) {
                    info.presentPowerSet = powerLimit
                }
            }
        }

        // 发送给每把枪
        for (i in 0 until connectorCount) {
            val connector = ConnectorService.getConnector(i)
            val connectorLimitInfo = connectorLimitInfos[i]

            // 握手完成才开始设置功率
            if (!connector.handshakeStatus) {
                // Until the handshake completes, nothing is sent, and presentPowerSetLast stays
                // unchanged, so the value is sent once the handshake is done.
                continue
            }

            if (!connector.statusData.workModeDischarge) {
                // 充电模式

                // set to connector if changed
                if (connectorLimitInfo.presentPowerSet != connectorLimitInfo.presentPowerSetLast) {
                    logger.info("set connector $i charge ${getLimitTypeString(connectorLimitInfo.powerLimitCurrent)} ${connectorLimitInfo.presentPowerSet}")
                    // The third argument is 2 for a current setpoint and 1 for a power setpoint.
                    connector.setPower(
                        true,
                        connectorLimitInfo.presentPowerSet,
                        if (connectorLimitInfo.powerLimitCurrent) 2 else 1
                    )
                    connectorLimitInfo.presentPowerSetLast = connectorLimitInfo.presentPowerSet
                }
            } else {
                // 放电模式

                var dischargePowerLimit = connector.configData.dischargePowerLimit

                // 限制放电功率
                serverInfos.forEach {
                    // 只有已使能的枪功率限制有效
                    if (it.powerTarget == POWER_TARGET_CONNECTOR &&
                        it.dischargeLimitInfos[i].valid
                    ) {
                        // Discharge limits start from the configured dischargePowerLimit and only
                        // connector-target sources can lower them.
                        val limitInfo = it.dischargeLimitInfos[i]
                        if (limitInfo.powerLimit >= 0 &&
                            limitInfo.powerLimit < dischargePowerLimit
                        ) {
                            dischargePowerLimit = limitInfo.powerLimit
                        }
                    }
                }

                if (connectorLimitInfo.presentDischargePowerSet != dischargePowerLimit) {
                    logger.info("set connector $i discharge power $dischargePowerLimit")
                    connectorLimitInfo.presentDischargePowerSet = dischargePowerLimit
                    // Discharge values are always sent as power (mode 1), and only when they
                    // differ from the last one sent.
                    connector.setPower(true, dischargePowerLimit, 1)
                }
            }
        }
    }

    /**
     * 设置限制功率
     * @param source 请求功率限制的来源
     * @param connectorId 枪ID，从1开始，0代表电桩
     * @param type 限制方式：绝对功率、百分比、电流
     * @param value 限制值
     * @param discharge 是否为放电功率
     */
    fun setPower(
        source: Int,
        connectorId: Int,
        type: Int,
        value: Int,
        discharge: Boolean = false
    ) {
        // Before init has built the lists, the call is queued as given, without validation, and
        // checked only when replayed.
        if (!::serverInfos.isInitialized || !::connectorLimitInfos.isInitialized) {
            logger.error("PowerControl not ready, cache power cmd: source=$source connector=$connectorId value=$value")
            pendingQueue.add(PendingPower(source, connectorId, type, value, discharge))
            return
        }
        // connectorId is 1-based with 0 meaning the pile, so connectorCount itself is valid;
        // source must index serverInfos.
        if (source < 0 || source >= serverInfos.size || connectorId < 0 || connectorId > connectorCount) {
            logger.error("setPower invalid source or connectorId $source $connectorId")
            return
        }

        // For example, a pilePower of 1205 and a value of 50 give 602. The rated power is used,
        // not pilePowerLimit.
        var actValue = if (type == POWER_TYPE_PERCENT) {
            // 百分比
            pilePower * value / 100
        } else {
            value
        }

        // 功率和电流的buckling类型必须按照统一的桩或者枪来限制
        // 必须不能混用
        if (type == POWER_TYPE_CURRENT &&
            connectorId == 0
        ) {
            // This check runs before the DC check, which looks up connector connectorId - 1 and
            // would ask for index -1 for the pile.
            logger.error("setPower invalid connectorId for current limit, source: $source")
            return
        }

        // 直流枪不能设置电流限制方式
        if (type == POWER_TYPE_CURRENT &&
            ConnectorService.getConnector(connectorId - 1).configData.dc
        ) {
            logger.error("current limit not support for dc connector, source: $source")
            return
        }

        // 写入功率
        serverInfos[source].setPowerLimit(
            connectorId,
            actValue,
            discharge,
            type == POWER_TYPE_CURRENT
        )
    }

    /**
     * 清除指定枪的功率限制
     */
    fun clearPower(source: Int, connectorId: Int, discharge: Boolean = false) {
        // A clear issued before init removes the matching queued set commands.
        if (!isReady) {
            // Before init, only queued commands with the same source, connector and direction are
            // dropped, so a later replay will not apply them.
            pendingQueue.removeAll { it.source == source && it.connectorId == connectorId && it.discharge == discharge }
            return
        }
        // Uses the same bounds as setPower: connectorId 0 is the pile and 1 to connectorCount are
        // connectors.
        if (!::serverInfos.isInitialized || source < 0 || source >= serverInfos.size || connectorId < 0 || connectorId > connectorCount) {
            return
        }

        // poll recomputes setpoints from config every cycle, so once a limit is cleared it stops
        // lowering the next computed value.
        serverInfos[source].clearPowerLimit(connectorId, discharge)
    }

    /**
     * 获取枪当前的功率限制设置
     *
     * @param discharge 获取放电限制
     */
    fun getPowerLimit(connectorIdx: Int, discharge: Boolean = false): Double {
        // Unlike setPower, this takes a 0-based connector index.
        if (!::connectorLimitInfos.isInitialized || connectorIdx < 0 || connectorIdx >= connectorCount) {
            return 0.0
        }

        val connectorData = connectorLimitInfos[connectorIdx]
        val presetPower = if (!discharge) {
            if (connectorData.presentPowerSet == 0xFFFF) {
                // 未配置时返回零
                return 0.0
            }
            // 充电设置的功率
            connectorData.presentPowerSet
        } else {
            // 放电设置的功率
            connectorData.presentDischargePowerSet
        }
        // Converts tenths back to the factory unit; for example, 755 becomes 75.5.
        return presetPower / 10.0
    }

}
