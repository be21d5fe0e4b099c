/*
 * Polls every configured meter about once a second and copies its energy, power, voltage and
 * current into the matching entry of EleService.meterInfoList. Protocol 4 builds energy in
 * software from the connector's live voltage and current, while protocols 5 and 6 scale raw meter
 * registers. The list position doubles as the connector index, so the list order must match
 * connector numbering. After each entry is updated, it is handed to ReadSoftEleDataPost on the
 * main dispatcher. Any exception ends the current pass, is logged, and the loop retries after the
 * same delay.
 */
package com.drarotor.androidtcu.service

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.ccu.ConnectorService
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ReadSoftEleDataLoop {

    /**
     * Never returns on its own; it only stops when the calling coroutine is cancelled.
     */
    suspend operator fun invoke () {
        var delay: Int
        // Counts passes and only moves forward after a pass finishes without an exception.
        var passCount = 1
        var nextPassCount: Int
        while (true) {
            try {
                var meterIndex = 0
                for (element in EleService.meterInfoList) {
                    // Taken before the increment so that the first list entry maps to connector 0.
                    val index = meterIndex
                    meterIndex++
                    when (element.protocol) {
                        // 软件计量：由充电电压电流累计电量
                        4 -> {
                            val softMeter = ConnectorService.getConnector(index).softMeter
                            val statusData = ConnectorService.getConnector(index).statusData
                            // A null softMeter or statusData throws here, and the catch below ends
                            // this pass.
                            softMeter!!.calc(
                                statusData!!.voltage.toDouble(),
                                statusData.current.toDouble()
                            )
                            val energy = softMeter.getEnergy()
                            // Energy from the soft meter is divided by 1000 and rounded half-up to
                            // 3 places, for example 12345.6789 becomes 12.346.
                            element.kwh = BigDecimal(energy).movePointLeft(3).setScale(
                                3,
                                RoundingMode.HALF_UP
                            ).toDouble()
                            element.voltage = statusData.voltage
                            element.current = statusData.current
                        }
                        // 电表读数，只取第一路电压电流
                        5 -> {
                            val statusData = ConnectorService.getConnector(index).statusData
                            val meterkWh = statusData!!.meterkWh
                            // The raw integer register is in thousandths, so 123456 becomes
                            // 123.456.
                            element.kwh = BigDecimal(meterkWh.toLong()).divide(BigDecimal(1000)).toDouble()
                            val meterDischargekWh = statusData.meterDischargekWh
                            element.disKwh = BigDecimal(meterDischargekWh.toLong()).divide(BigDecimal(1000)).toDouble()
                            val meterPower = statusData.meterPower
                            // Power is in tenths, so 2345 becomes 234.5.
                            element.power = BigDecimal(meterPower.toLong()).divide(BigDecimal(10)).toDouble()
                            element.voltage = BigDecimal(statusData.meterVoltage[0].toLong()).divide(BigDecimal(10)).toDouble()
                            element.current = BigDecimal(statusData.meterCurrent[0].toLong()).divide(BigDecimal(10)).toDouble()
                        }
                        // 三相电表读数，电压电流取三相平均值
                        6 -> {
                            val connector = ConnectorService.getConnector(index)
                            val statusData = connector.statusData
                            val meterkWh = statusData!!.meterkWh
                            element.kwh = BigDecimal(meterkWh.toLong()).divide(BigDecimal(1000)).toDouble()
                            val meterDischargekWh = statusData.meterDischargekWh
                            element.disKwh = BigDecimal(meterDischargekWh.toLong()).divide(BigDecimal(1000)).toDouble()
                            val meterPower = statusData.meterPower
                            element.power = BigDecimal(meterPower.toLong()).divide(BigDecimal(10)).toDouble()
                            // Readings of 2300, 2301 and 2301 average to about 2300.667, which
                            // becomes 230.067 after the divide by 10 and rounding below.
                            val voltageAverage = ((statusData.meterVoltage[0]
                                    + statusData.meterVoltage[1]
                                    + statusData.meterVoltage[2])
                                    / 3.0)
                            val currentAverage = ((statusData.meterCurrent[0]
                                    + statusData.meterCurrent[1]
                                    + statusData.meterCurrent[2])
                                    / 3.0)
                            element.voltage =
                                BigDecimal(voltageAverage).divide(BigDecimal(10)).setScale(
                                    3,
                                    RoundingMode.HALF_UP
                                ).toDouble()
                            element.current =
                                BigDecimal(currentAverage).divide(BigDecimal(10)).setScale(
                                    3,
                                    RoundingMode.HALF_UP
                                ).toDouble()
                        }
                    }
                    // Switches to the main thread for each meter entry and suspends until the post
                    // has finished.
                    withContext(Dispatchers.Main) {
                        // 通知UI更新数据
                        ReadSoftEleDataPost(element).invoke()
                    }
                }
                delay = 1000
                nextPassCount = passCount + 1
            } catch (e: Exception) {
                // Entries after the failing meter keep their previous values until a later pass
                // gets through.
                MyApplication.logger.error("EleJobError: " + e.message, e)
                delay = 1000
                nextPassCount = passCount
            }
            // The wait is the same 1000 ms whether the pass succeeded or failed.
            delay(delay.toLong())
            passCount = nextPassCount
        }
    }
}
