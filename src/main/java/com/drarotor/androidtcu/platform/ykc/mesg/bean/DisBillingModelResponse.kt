/*
 * Decodes a fixed-layout discharge billing model, whose fields are read in their MagicField order
 * and byte sizes, into four pairs of electricity and service rates, a loss ratio and a 48-entry
 * rate-period table. When the response is processed, the table is turned into continuous PriceInfo
 * segments priced from those rate pairs. The segments are stored as JSON through MmkvUtils on the
 * IO dispatcher, and then UpdatePriceEvent is posted back on the Main dispatcher. printValues
 * renders the same fields as a readable multi-line string.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.event.UpdatePriceEvent
import com.drarotor.androidtcu.platform.common.utils.GsonConvertUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 放电计费模型数据（尖、峰、平、谷费率及计损比例）
 */
class DisBillingModelResponse(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(7),
    @MagicField(order = 2, size = 2)
    var billingModelId: ByteArray = byteArrayOf(),
    @MagicField(order = 3, size = 4)
    var peakElectricityRate: ByteArray = ByteArray(4),
    @MagicField(order = 4, size = 4)
    var peakServiceRate: ByteArray = ByteArray(4),
    @MagicField(order = 5, size = 4)
    var valleyElectricityRate: ByteArray = ByteArray(4),
    @MagicField(order = 6, size = 4)
    var valleyServiceRate: ByteArray = ByteArray(4),

    @MagicField(order = 7, size = 4)
    var flatElectricityRate: ByteArray = ByteArray(4),// 平电费费率
    @MagicField(order = 8, size = 4)
    var flatServiceRate: ByteArray = ByteArray(4),// 平服务费费率
    @MagicField(order = 9, size = 4)
    var valleyElectricityRateSecond: ByteArray = ByteArray(4),// 第二个谷电费费率
    @MagicField(order = 10, size = 4)
    var valleyServiceRateSecond: ByteArray = ByteArray(4),// 第二个谷服务费费率

    @MagicField(order = 11, size = 1)
    var damageRatio: ByteArray = ByteArray(1),// 计损比例
    @MagicField(order = 12, size = 48)
    var ratePeriod: ByteArray = ByteArray(48),// 费率时段对应表数据
) : BaseMagic() {

    /**
     * Runs the base processing first, then starts a fire-and-forget coroutine, so the price
     * conversion and save finish after this method has already returned.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // ratePeriod 转为连续时段价格列表并保存，然后发布价格更新事件
        CoroutineScope(Dispatchers.Main).launch {
            // Conversion and storage run on the IO dispatcher, and the coroutine waits for them
            // here, so the event below is posted only after the JSON has been saved.
            withContext(Dispatchers.IO) {
                val periods = byteArrayToIntList(ratePeriod)
                val saleList = convertToContinuousPrices(periods)
                // Replaces the stored discharge price JSON with the newly built segment list.
                MmkvUtils.saveDischargePrice(GsonConvertUtils.beanToJson(saleList))
            }
            // If require in convertToContinuousPrices throws, the exception leaves the coroutine
            // before this line, so no event is posted.
            EventBus.getDefault().post(UpdatePriceEvent())
        }
    }

    override fun printValues(): String {
        var str = ""
        str += "放电计费模型数据===\n"
        str += "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n"
        str += "计费模型编号: ${DataFormatUtils.bcdToString(billingModelId)}\n"
        // All rates are decoded with 5 decimal places, matching the decoding used by
        // periodToElecRate and periodToElecServiceRate.
        str += "尖费电费费率: ${DataFormatUtils.byteArrayToDoubleData(peakElectricityRate, 5)}\n"

        str += "尖服务费费率: ${DataFormatUtils.byteArrayToDoubleData(peakServiceRate, 5)}\n"
        str += "峰电费费率: ${DataFormatUtils.byteArrayToDoubleData(valleyElectricityRate, 5)}\n"
        str += "峰服务费费率: ${DataFormatUtils.byteArrayToDoubleData(valleyServiceRate, 5)}\n"

        str += "平电费费率: ${DataFormatUtils.byteArrayToDoubleData(flatElectricityRate, 5)}\n"
        str += "平服务费费率: ${DataFormatUtils.byteArrayToDoubleData(flatServiceRate, 5)}\n"
        str += "谷电费费率: ${DataFormatUtils.byteArrayToDoubleData(valleyElectricityRateSecond, 5)}\n"

        str += "谷服务费费率: ${DataFormatUtils.byteArrayToDoubleData(valleyServiceRateSecond, 5)}\n"
        // The loss ratio is decoded with 2 decimal places, unlike the rates.
        str += "计损比例: ${DataFormatUtils.byteArrayToDoubleData(damageRatio, 2)}\n"
        return str
    }

    // 转换函数
    fun convertToContinuousPrices(rateCodes: List<Int>): List<PriceInfo> {
        // 辅助函数：将时段索引转换为时间字符串（HH:mm格式，每个索引30分钟）
        fun getTimeFromIndex(index: Int): String {
            // Each index is one half-hour slot, so for example index 17 gives 510 minutes, which
            // formats as "08:30".
            val totalMinutes = index * 30
            val hours = totalMinutes / 60
            val minutes = totalMinutes % 60
            return "${hours.toString().padStart(2, '0')}:${minutes.toString().padStart(2, '0')}"
        }

        // Throws IllegalArgumentException unless there are exactly 48 codes, one for each
        // half-hour of the day.
        require(rateCodes.size == 48) { "费率列表长度必须为48" }
        val result = mutableListOf<PriceInfo>()

        if (rateCodes.isEmpty()) return result

        var startIndex = 0
        // Tracks the current run of equal codes, and startIndex marks the slot where that run
        // began.
        var currentCode = rateCodes[0]

        // Emits a segment each time the code changes. For example, code 3 in slots 0–15 followed
        // by code 1 in slots 16–47 gives 00:00–08:00 with code 3 and 08:00–24:00 with code 1.
        for (i in 1 until rateCodes.size) {
            if (rateCodes[i] != currentCode) {
                // 当前时段结束（i是新时段的起始索引）
                val startTime = getTimeFromIndex(startIndex)
                // Slot i is the first slot of the new code, so its start time is also the end time
                // of the previous segment.
                val endTime = getTimeFromIndex(i) // 结束时间为当前索引的时间

                result.add(
                    PriceInfo(
                        0,
                        startTime,
                        endTime,
                        periodToElecRate(currentCode),
                        periodToElecServiceRate(currentCode),
                        currentCode
                    )
                )

                // 开始新时段
                currentCode = rateCodes[i]
                startIndex = i
            }
        }
        // 添加最后一个时段（结束于24:00）
        val startTime = getTimeFromIndex(startIndex)
        // Index 48 equals 1440 minutes, so the final segment always ends at "24:00".
        val endTime = getTimeFromIndex(rateCodes.size)

        result.add(
            PriceInfo(
                0,
                startTime,
                endTime,
                periodToElecRate(currentCode),
                periodToElecServiceRate(currentCode),
                currentCode
            )
        )

        return result
    }

    // 时段代码：0 尖、1 峰、2 平、3 谷
    fun periodToElecRate(period: Int):Double{
        // Maps a period code to its electricity rate. Code 1 reads valleyElectricityRate, and any
        // code outside 0–3 gives 0.0.
        return when(period){
            0 -> DataFormatUtils.byteArrayToDoubleData(peakElectricityRate, 5)
            1 -> DataFormatUtils.byteArrayToDoubleData(valleyElectricityRate, 5)
            2 -> DataFormatUtils.byteArrayToDoubleData(flatElectricityRate, 5)
            3 -> DataFormatUtils.byteArrayToDoubleData(valleyElectricityRateSecond, 5)
            else -> 0.0
        }
    }

    /**
     * Uses the same code-to-field mapping as periodToElecRate, but reads the service-rate fields
     * instead.
     */
    fun periodToElecServiceRate(period: Int):Double{
        return when(period){
            0 -> DataFormatUtils.byteArrayToDoubleData(peakServiceRate, 5)
            1 -> DataFormatUtils.byteArrayToDoubleData(valleyServiceRate, 5)
            2 -> DataFormatUtils.byteArrayToDoubleData(flatServiceRate, 5)
            3 -> DataFormatUtils.byteArrayToDoubleData(valleyServiceRateSecond, 5)
            else -> 0.0
        }
    }

    // 辅助函数：byte数组转List<Int>
    fun byteArrayToIntList(bytes: ByteArray): List<Int> {
        // Masks each byte with 0xFF so it is read as unsigned, which keeps a byte such as 0x80 as
        // 128 rather than −128.
        return bytes.map { it.toInt() and 0xFF }
    }


}
