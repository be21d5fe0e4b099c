/*
 * Runs forever, once a second, copying each connector's status data into the matching meter's
 * readings and posting each meter to the UI. The meter's protocol number chooses how energy,
 * power, voltage and current are computed or scaled. An exception cuts the current pass short and
 * is logged, and the next pass starts after the same pause.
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

    suspend operator fun invoke () {
        var delay: Int
        var i = 1
        var i2: Int
        while (true) {
            try {
                var i3 = 0
                // The position in meterInfoList is used as the connector index, so list order must
                // match connector numbering.
                for (element in EleService.meterInfoList) {
                    val index = i3
                    i3++
                    when (element.protocol) {
                        // 软件计量：由充电电压电流累计电量
                        4 -> {
                            val softMeter = ConnectorService.getConnector(index).softMeter
                            val statusData = ConnectorService.getConnector(index).statusData
                            // Both nullable fields are forced, so a missing soft meter or status
                            // throws and aborts the pass.
                            softMeter!!.calc(
                                statusData!!.voltage.toDouble(),
                                statusData.current.toDouble()
                            )
                            val energy = softMeter.getEnergy()
                            // Moves the point three places and rounds to 3 decimals, e.g. energy
                            // 12345.6789 gives kwh 12.346.
                            element.kwh = BigDecimal(energy).movePointLeft(3).setScale(
                                3,
                                RoundingMode.HALF_UP
                            ).toDouble()
                            element.voltage = statusData.voltage
                            element.current = statusData.current
                        }
                        // 电表读数，只取第一路电压电流
                        5 -> {
                            val statusData2 = ConnectorService.getConnector(index).statusData
                            val meterkWh = statusData2!!.meterkWh
                            // Raw counters scale by fixed powers of ten: meterkWh 123456 gives
                            // 123.456 and meterPower 35 gives 3.5. Dividing by 1000 or 10 always
                            // terminates, so an unscaled divide cannot throw.
                            element.kwh = BigDecimal(meterkWh.toLong()).divide(BigDecimal(1000)).toDouble()
                            val meterDischargekWh = statusData2.meterDischargekWh
                            element.disKwh = BigDecimal(meterDischargekWh.toLong()).divide(BigDecimal(1000)).toDouble()
                            val meterPower = statusData2.meterPower
                            element.power = BigDecimal(meterPower.toLong()).divide(BigDecimal(10)).toDouble()
                            element.voltage = BigDecimal(statusData2.meterVoltage[0].toLong()).divide(BigDecimal(10)).toDouble()
                            element.current = BigDecimal(statusData2.meterCurrent[0].toLong()).divide(BigDecimal(10)).toDouble()
                        }
                        // 三相电表读数，电压电流取三相平均值
                        6 -> {
                            val connector = ConnectorService.getConnector(index)
                            val statusData3 = connector.statusData
                            val meterkWh2 = statusData3!!.meterkWh
                            element.kwh = BigDecimal(meterkWh2.toLong()).divide(BigDecimal(1000)).toDouble()
                            val meterDischargekWh2 = statusData3.meterDischargekWh
                            element.disKwh = BigDecimal(meterDischargekWh2.toLong()).divide(BigDecimal(1000)).toDouble()
                            val meterPower2 = statusData3.meterPower
                            element.power = BigDecimal(meterPower2.toLong()).divide(BigDecimal(10)).toDouble()
                            // Indexes 0 to 2 are read, so arrays with fewer than three entries
                            // throw and end the pass.
                            val d = ((statusData3.meterVoltage[0]
                                    + statusData3.meterVoltage[1]
                                    + statusData3.meterVoltage[2])
                                    / 3.0)
                            val d2 = ((statusData3.meterCurrent[0]
                                    + statusData3.meterCurrent[1]
                                    + statusData3.meterCurrent[2])
                                    / 3.0)
                            // Voltage phases 2200, 2210 and 2221 average to 2210.333…, which gives
                            // 221.033 after dividing by 10 and rounding HALF_UP.
                            element.voltage =
                                BigDecimal(d).divide(BigDecimal(10)).setScale(
                                    3,
                                    RoundingMode.HALF_UP
                                ).toDouble()
                            element.current =
                                BigDecimal(d2).divide(BigDecimal(10)).setScale(
                                    3,
                                    RoundingMode.HALF_UP
                                ).toDouble()
                        }
                    }
                    // Each meter is posted right after its update, so a later failure does not
                    // undo earlier posts. Other protocol numbers leave the meter unchanged but
                    // still post it.
                    withContext(Dispatchers.Main) {
                        // 通知UI更新数据
                        ReadSoftEleDataPost(element).invoke()
                    }
                }
                delay = 1000
                // i counts passes that finished without an exception.
                i2 = i + 1
            } catch (e3: Exception) {
                // A CancellationException from withContext is also caught here, but the delay
                // below then throws on the cancelled coroutine and ends the loop.
                MyApplication.logger.error("EleJobError: " + e3.message, e3)
                delay = 1000
                i2 = i
            }
            delay(delay.toLong())
            i = i2
        }
    }
}
