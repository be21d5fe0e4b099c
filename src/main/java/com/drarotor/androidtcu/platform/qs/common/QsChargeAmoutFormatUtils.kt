/*
 * Computes a charging session's bill from 48 half-hour energy readings and a tariff list.
 * calculateBilling first asks getTotalRates for the energy and service price of each of the four
 * periods. It then asks convertPriceInfoToPerids which perId covers each half-hour slot, sums the
 * readings per period, divides them by 1000 and multiplies them by the prices. calculateBilling
 * and both helpers read the protocol from MmkvUtils, and that setting decides which perId values
 * mean sharp, peak, flat and valley. timeToMinutes feeds the slot mapping, and the two unit
 * converters divide with five decimals.
 */
package com.drarotor.androidtcu.platform.qs.common

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.qs.bean.QsBillingResult
import com.drarotor.androidtcu.utils.MmkvUtils
import java.math.BigDecimal
import java.math.RoundingMode

/**
 *
 * 功能:充电记录计费格式化工具类
 */
object QsChargeAmoutFormatUtils {
        /**
         * 计算总费用及详细计费信息
         *
         * 该函数遍历充电记录信息中每半小时的电量数据，根据时间与尖峰平谷时段的映射关系，
         * 累计计算出各时段的电量，并结合各时段的电价和服务费标准，最终计算出总电费、总服务费
         * 以及各时段的详细计费数据。
         *
         * @param info 充电记录信息对象，包含每半小时的电量数据
         * @param priceInfos 电价信息列表，包含各时段（如尖、峰、平、谷）的电价及服务费
         * @return 返回[QsBillingResult]对象，包含各时段电量、总电费、总服务费等计费详情
         */
        fun calculateBilling(info: ChargeRecordInfo, priceInfos: List<PriceInfo>): QsBillingResult {
            // 线损值（当前未参与计算）
            val power = BigDecimal(MmkvUtils.getElecLoss().toFloat().toDouble())

            // 获取总电价和服务费价格
            val prices = getTotalRates(priceInfos)
            // Each price is built from the Double's string form, so 1.2 becomes exactly 1.2 rather
            // than the binary expansion that BigDecimal(Double) would give. The map always holds
            // all four keys, so a period without a tariff entry is priced at 0.0.
            val sharpPrice = BigDecimal(prices["尖"]?.first.toString())
            val sharpServicePrice = BigDecimal(prices["尖"]?.second.toString())
            val peakPrice = BigDecimal(prices["峰"]?.first.toString())
            val peakServicePrice = BigDecimal(prices["峰"]?.second.toString())
            val flatPrice = BigDecimal(prices["平"]?.first.toString())
            val flatServicePrice = BigDecimal(prices["平"]?.second.toString())
            val valleyPrice = BigDecimal(prices["谷"]?.first.toString())
            val valleyServicePrice = BigDecimal(prices["谷"]?.second.toString())
            
            // 提取充电记录信息中每半小时的电量数据（单位：瓦）
            val periodWatts = listOf(
                info.time01Power,
                info.time02Power,
                info.time03Power,
                info.time04Power,
                info.time05Power,
                info.time06Power,
                info.time07Power,
                info.time08Power,
                info.time09Power,
                info.time10Power,
                info.time11Power,
                info.time12Power,
                info.time13Power,
                info.time14Power,
                info.time15Power,
                info.time16Power,
                info.time17Power,
                info.time18Power,
                info.time19Power,
                info.time20Power,
                info.time21Power,
                info.time22Power,
                info.time23Power,
                info.time24Power,
                info.time25Power,
                info.time26Power,
                info.time27Power,
                info.time28Power,
                info.time29Power,
                info.time30Power,
                info.time31Power,
                info.time32Power,
                info.time33Power,
                info.time34Power,
                info.time35Power,
                info.time36Power,
                info.time37Power,
                info.time38Power,
                info.time39Power,
                info.time40Power,
                info.time41Power,
                info.time42Power,
                info.time43Power,
                info.time44Power,
                info.time45Power,
                info.time46Power,
                info.time47Power,
                info.time48Power
            ).map { BigDecimal(it) }  // 转换为BigDecimal以便高精度计算
            
            // 将PriceInfo列表转换为48个半小时段的尖峰平谷类型数组
            val periodTypes = convertPriceInfoToPerids(priceInfos)
            
            // 初始化各时段电量变量（单位：瓦）
            var sharpElec = BigDecimal(0) // 尖时段电量
            var peakElec = BigDecimal(0) // 峰时段电量
            var flatElec = BigDecimal(0) // 平时段电量
            var valleyElec = BigDecimal(0) // 谷时段电量

            // 根据协议类型累计各时段电量
            val protocol = MmkvUtils.getProtocol()
            // The EVS, YKC and WXN branches use the same perId codes that getTotalRates assigns to
            // that protocol, so energy summed into a period is priced with that period's rate.
            // Slots whose code matches no case add nothing.
            if (protocol == ProtocolType.PROTOCOL_EVS.type) { // EVS协议
                // 遍历48个半小时段
                periodWatts.forEachIndexed { index, watt ->
                    when (periodTypes[index]) {
                        // Example: slots 20 and 21 tagged 11 with readings 500 and 700 leave
                        // peakElec at 1200 before conversion.
                        10 -> sharpElec = sharpElec.add(watt)  // 尖
                        11 -> peakElec = peakElec.add(watt)  // 峰
                        12 -> flatElec = flatElec.add(watt) // 平
                        13 -> valleyElec = valleyElec.add(watt) // 谷
                    }
                }
      
            } else if (protocol == ProtocolType.PROTOCOL_YKC.type) { // YKC协议
                // 遍历48个半小时段
                periodWatts.forEachIndexed { index, watt ->
                    when (periodTypes[index]) {
                        // Under YKC, code 0 means sharp, so any slot left at
                        // convertPriceInfoToPerids' default of 0 is counted as sharp.
                        0 -> sharpElec = sharpElec.add(watt)  // 尖
                        1 -> peakElec = peakElec.add(watt)  // 峰
                        2 -> flatElec = flatElec.add(watt) // 平
                        3 -> valleyElec = valleyElec.add(watt) // 谷
                    }
                }
            } else if (protocol == ProtocolType.PROTOCOL_WXN.type) {
                // 遍历48个半小时段
                periodWatts.forEachIndexed { index, watt ->
                    when (periodTypes[index]) {
                        1 -> sharpElec = sharpElec.add(watt)  // 尖
                        2 -> peakElec = peakElec.add(watt)  // 峰
                        3 -> flatElec = flatElec.add(watt) // 平
                        4 -> valleyElec = valleyElec.add(watt) // 谷
                    }
                }
            } else {
                // 遍历48个半小时段
                periodWatts.forEachIndexed { index, watt ->
                    when (periodTypes[index]) {
                        // Under any other protocol, only slots tagged 0 are summed, all into the
                        // flat bucket. The other three buckets stay zero, so their costs come out
                        // as zero.
                        0 -> flatElec = flatElec.add(watt)  // 平
                    }
                }
            }
            
            // 将瓦特单位转换为千瓦（1000瓦 = 1千瓦）
            val sharpElecKw = convertWattToKilowatt(sharpElec)
            // The sums keep the raw units until this point. The division by 1000 keeps five
            // decimals, so 1234 becomes 1.23400 and 7 becomes 0.00700.
            val peakElecKw = convertWattToKilowatt(peakElec)
            val flatElecKw = convertWattToKilowatt(flatElec)
            val valleyElecKw = convertWattToKilowatt(valleyElec)
            

            // 计算各时段电费（电量 * 电价，保留4位小数）
            // 计算各时段电费金额（按电量*电价）
            val sharpCost = sharpPrice.multiply(sharpElecKw).setScale(4, RoundingMode.HALF_UP)
            // Each period cost is rounded to four decimals before summing, e.g. price 1.2 ×
            // 1.23400 = 1.480800, which becomes 1.4808.
            val peakCost = peakPrice.multiply(peakElecKw).setScale(4, RoundingMode.HALF_UP)
            val flatCost = flatPrice.multiply(flatElecKw).setScale(4, RoundingMode.HALF_UP)
            val valleyCost = valleyPrice.multiply(valleyElecKw).setScale(4, RoundingMode.HALF_UP)
            
            // 计算各时段服务费（电量 * 服务费单价，保留4位小数）
            // 计算各时段服务费金额（按电量*服务费单价）
            val sharpServiceCost = sharpServicePrice.multiply(sharpElecKw).setScale(4, RoundingMode.HALF_UP)
            // Service fees use the same four-decimal rounding with the service price, e.g. 0.8 ×
            // 1.23400 gives 0.9872.
            val peakServiceCost = peakServicePrice.multiply(peakElecKw).setScale(4, RoundingMode.HALF_UP)
            val flatServiceCost =
                flatServicePrice.multiply(flatElecKw).setScale(4, RoundingMode.HALF_UP)
            val valleyServiceCost = valleyServicePrice.multiply(valleyElecKw).setScale(4, RoundingMode.HALF_UP)
            
            // 计算总电量
            val totalElecKw =
                sharpElecKw.add(peakElecKw).add(flatElecKw).add(valleyElecKw) // 总电量（千瓦时）
            
            // 计算总电费（各时段电费之和）
            val totalElecCost = sharpCost.add(peakCost).add(flatCost).add(valleyCost)
            
            // 计算总服务费（各时段服务费之和）
            val totalServiceCost =
                sharpServiceCost.add(peakServiceCost).add(flatServiceCost).add(valleyServiceCost)
            
            // 保留两位小数
            val totalElecCostRounded = totalElecCost.setScale(2, RoundingMode.HALF_UP)
            // Totals are rounded to two decimals only after the four-decimal period amounts are
            // summed. totalAmount then adds the two already-rounded totals: electricity 1.005 and
            // service 1.005 give 1.01 + 1.01 = 2.02, whereas rounding their sum would give 2.01.
            val totalServiceCostRounded = totalServiceCost.setScale(2, RoundingMode.HALF_UP)
            
            // 返回计费结果（尖峰平谷各时段电量、电费、服务费，电量保留3位小数）
           return QsBillingResult(
                jianSerAmount= sharpServiceCost.toDouble(),
                jianPower = sharpElecKw.setScale(3, RoundingMode.HALF_UP).toDouble(),
                jianEleAmount = sharpCost.toDouble(),
                fengSerAmount = peakServiceCost.toDouble(),
                fengPower = peakElecKw.setScale(3, RoundingMode.HALF_UP).toDouble(),
                fengEleAmount = peakCost.toDouble(),
                pingSerAmount = flatServiceCost.toDouble(),
                pingPower = flatElecKw.setScale(3, RoundingMode.HALF_UP).toDouble(),
                pingEleAmount = flatCost.toDouble(),
                guSerAmount = valleyServiceCost.toDouble(),
                guPower = valleyElecKw.setScale(3, RoundingMode.HALF_UP).toDouble(),
                guEleAmount = valleyCost.toDouble(),
                totalPower=totalElecKw.setScale(3, RoundingMode.HALF_UP).toDouble(),//总电量
                totalAmount=totalElecCostRounded.add(totalServiceCostRounded).toDouble(),//总金额
                totalEleAmount=totalElecCostRounded.toDouble(),//总电费
                totalSerAmount=totalServiceCostRounded.toDouble()//总服务费
            )
        }

        /**
         * 将48个半小时段的PriceInfo转换为对应的perId数组
         * 每个数组元素代表一个半小时段的perId（如尖、峰、平、谷对应的标识）
         *
         * @param priceInfos 电价信息列表，包含各时段的起止时间和perId
         * @return 48个半小时段的perId列表（顺序为0:00-0:30, 0:30-1:00, 1:00-1:30, ... 23:30-0:00）
         */
        fun convertPriceInfoToPerids(priceInfos: List<PriceInfo>): List<Int> {
            // 初始化48个半小时段，默认值为0
            val result = MutableList(48) { 0 }

            // 遍历每个PriceInfo对象，将对应的perId填充到result中
            for (info in priceInfos) {
                // The time strings must have the form "H:MM". A value without a colon or with
                // non-numeric parts makes timeToMinutes throw, and nothing here catches it.
                val startMins = timeToMinutes(info.startTime)
                val endMins = timeToMinutes(info.endTime)

                // 计算开始和结束的索引（0-47对应0:00-23:30）
                val startIndex = startMins / 30
                // Integer division floors, so "10:30" to "12:00" maps to slots 21 until 24, that
                // is 21, 22 and 23, and "10:45" also falls into slot 21. An end of "24:00" gives
                // 48, the exclusive upper bound. An end at or before the start gives an empty
                // range, so nothing is filled.
                val endIndex = endMins / 30

                // 填充perId到对应索引
                for (i in startIndex until endIndex) {
                    // Entries are applied in list order, so a later entry overwrites any
                    // overlapping slots an earlier one set. Slots that no entry covers keep 0.
                    result[i] = info.perId
                }
            }
            // The list always has exactly 48 entries, and calculateBilling indexes it in step with
            // its 48 readings.
            return result
        }

        /**
         * 将HH:MM格式的时间转换为分钟数
         * 转换规则：小时数*60 + 分钟数
         * 示例："10:30" → 630分钟（10*60+30）
         * @param timeStr 时间字符串，格式为"HH:MM"（小时:分钟）
         * @return 转换后的分钟数（整数类型）
         */
        private fun timeToMinutes(timeStr: String) = timeStr.split(":").let { parts ->
                parts[0].toInt() * 60 + parts[1].toInt()
            }




        /**
         * 获取总费率（包含充电单价和服务费）
         * 根据电价信息列表中的perId解析尖、峰、平、谷各时段的基础费率和服务费
         * @param priceInfos 电价信息列表
         * @return 返回包含四个时段费率的Map，键为时段标识（尖/峰/平/谷）
         *         值为Pair对象，包含基础费率（第一元素）和服务费（第二元素）
         */
        fun getTotalRates(priceInfos: List<PriceInfo>): Map<String, Pair<Double, Double>> {
            // These defaults are always replaced by one of the branches below, since the
            // conditions together cover EVS, WXN and every other protocol value.
            var jian = 0
            var feng = 1
            var ping = 2
            var gu = 4 // 默认是WXN平台
            // All four keys are present from the start, so callers can read any period even when
            // no tariff entry matches it, and both of its prices are then 0.0.
            val result = mutableMapOf<String, Pair<Double, Double>>(
                "尖" to Pair(0.0, 0.0),
                "峰" to Pair(0.0, 0.0),
                "平" to Pair(0.0, 0.0),
                "谷" to Pair(0.0, 0.0)
            )

            val protocol = MmkvUtils.getProtocol()
            if (protocol == ProtocolType.PROTOCOL_EVS.type) { // EVS协议
                jian = 10
                feng = 11
                ping = 12
                gu = 13
            } else if (protocol == ProtocolType.PROTOCOL_YKC.type || protocol != ProtocolType.PROTOCOL_WXN.type) { // YKC及其他协议
                // This branch is reached for YKC and for any protocol other than EVS and WXN,
                // because the second test is true for every value except WXN.
                jian = 0
                feng = 1
                ping = 2
                gu = 3
            } else if (protocol == ProtocolType.PROTOCOL_WXN.type) {
                // Only WXN reaches this branch.
                jian = 1
                feng = 2
                ping = 3
                gu = 4
            }

            // 遍历priceInfos列表，根据perId分类更新费率
            for (p in priceInfos) {
                // When several entries share a perId, the last one in the list wins, since copy
                // replaces both prices. Entries whose perId matches none of the four codes are
                // ignored.
                when (p.perId) {
                    jian -> result["尖"] = result["尖"]!!.copy(p.curPrice, p.servicePrice)
                    feng -> result["峰"] = result["峰"]!!.copy(p.curPrice, p.servicePrice)
                    ping -> result["平"] = result["平"]!!.copy(p.curPrice, p.servicePrice)
                    gu -> result["谷"] = result["谷"]!!.copy(p.curPrice, p.servicePrice)
                }
            }

            return result
        }

        /**
         * 将瓦特单位转换为千瓦
         * 转换规则：1千瓦 = 1000瓦特，保留5位小数（四舍五入）
         * @param watt 瓦特值（BigDecimal类型）
         * @return 转换后的千瓦值（BigDecimal类型）
         */
        fun convertWattToKilowatt(watt: BigDecimal): BigDecimal {
            // 1千瓦 = 1000瓦特
            return watt.divide(BigDecimal(1000), 5, RoundingMode.HALF_UP)
        }
        /**
         * 将分转换为元
         * 转换规则：1元 = 100分，保留5位小数（四舍五入）
         * @param watt 以分为单位的金额（BigDecimal类型）
         * @return 转换后的元值（BigDecimal类型）
         */
        fun converFenToYuan(watt: BigDecimal): BigDecimal {
            // 1元 = 100分
            return watt.divide(BigDecimal(100), 5, RoundingMode.HALF_UP)
        }
}
