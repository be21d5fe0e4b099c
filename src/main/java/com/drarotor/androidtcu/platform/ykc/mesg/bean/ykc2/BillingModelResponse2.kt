/*
 * Decodes a pile's billing-model reply into electricity and service fee pairs and a 48-slot table
 * of rate numbers, then stores the model number and loss ratio through MmkvUtils.
 * processorResponseData drives the flow: convertToContinuousPrices merges equal adjacent slots
 * into PriceInfo time ranges, and the stored price rows are replaced on an IO dispatcher. Only
 * after that write does it send a billing-model setting request and post UpdatePriceEvent.
 * parseRateData and printValues both read rateData as 8-byte records, and the number of records
 * comes from rateCount.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.event.UpdatePriceEvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2FrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Fields are read in MagicField order. rateData takes its length from field 3, so rateCount holds
 * a byte count rather than a number of rates.
 */
class BillingModelResponse2(
    // 桩编码，7字节，BCD码
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(7),
    
    // 计费模表号，2字节，BCD码
    @MagicField(order = 2, size = 2)
    var billingModelId: ByteArray = ByteArray(2),
    
    // 费率数据字节数，单字节，每个费率占8字节
    @MagicField(order = 3, size = 1)
    var rateCount: Byte = 0,
    
    // 费率数据，每个费率8字节
    @MagicField(order = 4, dynamicSizeOf = 3)
    var rateData: ByteArray = ByteArray(0),
    
    // 计损比例，1字节
    @MagicField(order = 5, size = 1)
    var damageRatio: ByteArray = ByteArray(1),
    
    // 时段费率，一个字节对应一个时段，共48个时段
    @MagicField(order = 6, size = 48)
    var ratePeriod: ByteArray = ByteArray(48)

): BaseMagic() {

    /**
     * All fields are read on the calling thread. Only the database write and the follow-up
     * messages run later, inside the coroutine.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        val rateDataList = parseRateData()
        val rateDiscountList = byteArrayToIntList(ratePeriod)
        MmkvUtils.saveBillingModelNo(DataFormatUtils.bcdToString(billingModelId))
        MmkvUtils.setElecLoss(DataFormatUtils.byteArrayToDoubleData(damageRatio, 2).toFloat())

        // The coroutine is launched on Main, so this method returns before the prices are stored.
        // withContext suspends until the IO block finishes, which keeps the setting request and
        // the event behind the writes.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                val priceInfoDao = DbManager.db.priceInfoDao()
                val prices = convertToContinuousPrices(rateDiscountList, rateDataList)
                // An empty result leaves the old price rows in place instead of wiping them. That
                // can happen only when ratePeriodList is empty, because any non-empty list yields
                // at least one range.
                if (prices.isNotEmpty()) {
                    priceInfoDao.deleteAll()
                }
                prices.forEach {
                    priceInfoDao.insertPriceInfo(it)
                }
            }

            //发送计费模型同步
            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(BusinessType.BILLING_MODEL_SETTING_REQUEST,
                Ykc2FrameProcessor.messageBodyBuilder.billlingModelSetting(1)))

            // The event is posted after the IO block and after the setting request, so subscribers
            // that read the price table see the new rows.
            EventBus.getDefault().post(UpdatePriceEvent())
        }
    }

    /**
     * Merges runs of equal slot values into half-hour-aligned ranges. Slot values are 1-based rate
     * numbers: value 1 selects rates[0], and 0 or a number past the list gives prices 0.0 and 0.0.
     * Example: slots [1, 1, then 2 repeated 46 times] become 00:00–01:00 at rates[0] and
     * 01:00–24:00 at rates[1].
     */
    fun convertToContinuousPrices(
        ratePeriodList: List<Int>,
        rates: List<Pair<Double, Double>>
    ): List<PriceInfo> {
        // Helper to convert index (0-based) to time string "HH:mm"
        /**
         * 根据索引(前闭后开)转为24小时统计格式
         */
        fun getTimeFromIndex(index: Int): String {
            // Each slot is 30 minutes, so index 3 gives 90 minutes, which formats as "01:30", and
            // index 48 gives "24:00".
            val minutes = index * 30
            val hours = minutes / 60
            val remainingMinutes = minutes % 60
            return "${hours.toString().padStart(2, '0')}:${remainingMinutes.toString().padStart(2, '0')}"
        }

        val result = mutableListOf<PriceInfo>()
        if (ratePeriodList.isEmpty()) return result

        var startIndex = 0
        var currentRateIndex = ratePeriodList[0] - 1 // 索引从0开始

        // 遍历时段费率列表，合并连续时段
        for (index in 1 until ratePeriodList.size) {
            val nextRateIndex = ratePeriodList[index] - 1 // 转换为0-based索引

            // A range closes only when the rate number changes. Its end time is the start of slot
            // index, which is excluded from the range.
            if (nextRateIndex != currentRateIndex) {
                // 提取当前时段所有连续索引的费率
                val (electricity, service) = rates.getOrNull(currentRateIndex) ?: Pair(0.0, 0.0)
                result.add(
                    PriceInfo(
                        startTime = getTimeFromIndex(startIndex),
                        endTime = getTimeFromIndex(index),
                        curPrice = electricity,
                        servicePrice = service
                    )
                )
                startIndex = index
                currentRateIndex = nextRateIndex
            }
        }

        // 添加最后一段
        val (electricity, service) = rates.getOrNull(currentRateIndex) ?: Pair(0.0, 0.0)
        // The loop never closes the last run, so it is added here, ending at the slot count; with
        // 48 slots that end is 24:00.
        result.add(
            PriceInfo(
                startTime = getTimeFromIndex(startIndex),
                endTime = getTimeFromIndex(ratePeriodList.size), // 24:00
                curPrice = electricity,
                servicePrice = service
            )
        )

        return result
    }


    /**
     * The record count is rateCount divided by 8, so rateCount 32 gives 4 records. In each record,
     * bytes 0–3 hold the electricity fee and bytes 4–7 the service fee, both decoded by
     * byteArrayToDoubleData with argument 5. The pairs keep record order, which
     * convertToContinuousPrices relies on when it indexes them by rate number.
     */
    fun parseRateData(): List<Pair<Double, Double>> {
        // 费率总数
        val count = rateCount / 8 and 0xFF

        // 解析每个费率的数据
        val rates = mutableListOf<Pair<Double, Double>>()
        for (i in 0 until count) {
            // 每个费率占8字节
            val electricityFeeBytes = rateData.copyOfRange(i * 8, i * 8 + 4)
            val serviceFeeBytes = rateData.copyOfRange(i * 8 + 4, i * 8 + 8)

            // 转换为Double
            val electricityFee = DataFormatUtils.byteArrayToDoubleData(electricityFeeBytes, 5) // 单位：元/kWh
            val serviceFee = DataFormatUtils.byteArrayToDoubleData(serviceFeeBytes, 5) // 单位：元/kWh

            // 添加到电价列表
            rates.add(Pair(electricityFee, serviceFee))
        }

        return rates
    }

    // Converts each byte to an unsigned Int
    fun byteArrayToIntList(byteArray: ByteArray): List<Int> {
        // Masking with 0xFF keeps values 128–255 positive, so byte 0xFF becomes 255 rather than
        // -1.
        return byteArray.map {
            it.toInt() and 0xFF // Convert Byte to Int properly
        }
    }

    /**
     * Builds a readable dump. Rates are numbered from 1, which matches the slot values, and the
     * slot table is shown as raw hex.
     */
    override fun printValues(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("计费模型数据:\n")

        // 桩编码
        stringBuilder.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")

        // 计费模型编号
        stringBuilder.append("计费模型编号: ${DataFormatUtils.bcdToString(billingModelId)}\n")

        // 计损比例
        stringBuilder.append("计损比例: ${DataFormatUtils.byteArrayToDoubleData(damageRatio, 2)}\n")

        // 费率总数
        val count = rateCount / 8 and 0xFF
        stringBuilder.append("费率总数: $count\n")

        // 解析每个费率的数据
        val rates = parseRateData()
        for ((index, rate) in rates.withIndex()) {
            stringBuilder.append("费率 #${index + 1} 电价: ${rate.first} 服务费: ${rate.second}\n")
        }

        // 时段费率
        stringBuilder.append("时段费率: ${DataFormatUtils.bytesToHexString(ratePeriod)}\n")

        return stringBuilder.toString()
    }


}
