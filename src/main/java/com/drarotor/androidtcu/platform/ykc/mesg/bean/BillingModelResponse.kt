/*
 * Decodes a billing-model reply into fixed-size byte fields and applies it. processorResponseData
 * saves the model number and loss ratio. It rebuilds the stored price segments from the 48 period
 * codes only when they differ from the database, then queues a billing-model-setting command and
 * posts UpdatePriceEvent. convertToContinuousPrices merges runs of equal codes into time segments
 * and looks up each run's rates through periodToElecRate and periodToElecServiceRate. printValues
 * formats the decoded fields as text.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.event.UpdatePriceEvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

/**
 * 计费模型查询应答
 */
class BillingModelResponse(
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
        var flatElectricityRate: ByteArray = ByteArray(4),

        @MagicField(order = 8, size = 4)
        var flatServiceRate: ByteArray = ByteArray(4),

        @MagicField(order = 9, size = 4)
        var valleyElectricityRateSecond: ByteArray = ByteArray(4),

        @MagicField(order = 10, size = 4)
        var valleyServiceRateSecond: ByteArray = ByteArray(4),

        @MagicField(order = 11, size = 1)
        var damageRatio: ByteArray = ByteArray(1),

        @MagicField(order = 12, size = 48)
        var ratePeriod: ByteArray = ByteArray(48),

        ) : BaseMagic() {
    /**
     * Calls the base handler first, then stores scalar settings synchronously before starting the
     * coroutine that does the database work.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        //保存计费模型编号
        MmkvUtils.saveBillingModelNo(DataFormatUtils.bcdToString(billingModelId))
        // The loss ratio is decoded with scale argument 2, the same as printValues uses for it.
        MmkvUtils.setElecLoss(DataFormatUtils.byteArrayToDoubleData(damageRatio, 2).toFloat())
        // Each call creates a fresh scope on the main dispatcher. Because withContext suspends,
        // the send and the event post below run only after the database block has finished.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                val priceInfoDao = DbManager.db.priceInfoDao()
                // ratePeriod must hold exactly 48 bytes, or the require in
                // convertToContinuousPrices throws inside this coroutine and nothing after it
                // runs.
                val continuousPrices: List<PriceInfo> = convertToContinuousPrices(byteArrayToIntList(ratePeriod))
                // 比较时忽略数据库主键
                if (continuousPrices.map { it.copy(id = 0) } != priceInfoDao.getAllPriceInfo().map { it.copy(id = 0) }) {
                    // Reached only when the segment lists differ, ignoring primary keys, so an
                    // unchanged model causes no database writes.
                    LoggerFactory.getLogger(PlatformTypeTag.TAG).info("开始更新计费模型")
                    if (continuousPrices.isNotEmpty()) {
                        priceInfoDao.deleteAll()
                    }
                    continuousPrices.forEach { priceInfoDao.insertPriceInfo(it) }
                }
            }

            // Sent on every reply, whether or not the stored prices changed.
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.BILLING_MODEL_SETTING_REQUEST,
                    byteArray = messageBody.billlingModelSetting(1)
                )
            )
            // Posted after the send call, also on every reply, so listeners refresh even when
            // prices are unchanged.
            EventBus.getDefault().post(UpdatePriceEvent())

        }
    }

    /**
     * Rates are formatted with scale argument 5 and the loss ratio with 2. ratePeriod is not
     * included in the text.
     */
    override fun printValues(): String {
        var text = "计费模型数据===\n"
        text += "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n"
        text += "计费模型编号: ${DataFormatUtils.bcdToString(billingModelId)}\n"
        text += "尖费电费费率: ${DataFormatUtils.byteArrayToDoubleData(peakElectricityRate, 5)}\n"
        text += "尖服务费费率: ${DataFormatUtils.byteArrayToDoubleData(peakServiceRate, 5)}\n"
        text += "峰电费费率: ${DataFormatUtils.byteArrayToDoubleData(valleyElectricityRate, 5)}\n"
        text += "峰服务费费率: ${DataFormatUtils.byteArrayToDoubleData(valleyServiceRate, 5)}\n"
        text += "平电费费率: ${DataFormatUtils.byteArrayToDoubleData(flatElectricityRate, 5)}\n"
        text += "平服务费费率: ${DataFormatUtils.byteArrayToDoubleData(flatServiceRate, 5)}\n"
        text += "谷电费费率: ${DataFormatUtils.byteArrayToDoubleData(valleyElectricityRateSecond, 5)}\n"
        text += "谷服务费费率: ${DataFormatUtils.byteArrayToDoubleData(valleyServiceRateSecond, 5)}\n"
        text += "计损比例: ${DataFormatUtils.byteArrayToDoubleData(damageRatio, 2)}\n"
        return text
    }

    /**
     * 将ratePeriod（48个时间段）转换为连续的电价段
     */
    fun convertToContinuousPrices(perids: List<Int>): List<PriceInfo> {
        /**
         * 根据48个时间段的索引生成时间字符串
         * 格式：%02d:%02d
         */
        fun getTimeFromIndex(i: Int): String {
            // Each index is one 30-minute slot. For example, i = 3 gives 90 minutes, which formats
            // as "01:30", and i = 48 gives "24:00".
            val minutes = i * 30
            return "${(minutes / 60).toString().padStart(2, '0')}:${(minutes % 60).toString().padStart(2, '0')}"
        }

        // Throws IllegalArgumentException for any other length, so the day is always covered by
        // exactly 48 slots.
        require(perids.size == 48) { "费率列表长度必须为48" }

        val result = mutableListOf<PriceInfo>()
        if (perids.isEmpty()) return result

        // startIndex marks where the current run of equal codes began, and currentPerid holds that
        // run's code.
        var startIndex = 0
        var currentPerid = perids[0]

        for (i in 1..<perids.size) {
            // A change of code closes the previous run. For codes [2, 2, 0, …], the change at i =
            // 2 emits a segment from 00:00 to 01:00 with code 2, and a new run starts at slot 2.
            if (perids[i] != currentPerid) {
                val startTime = getTimeFromIndex(startIndex)
                val endTime = getTimeFromIndex(i)
                val elecRate = periodToElecRate(currentPerid)
                val elecServiceRate = periodToElecServiceRate(currentPerid)
                result.add(PriceInfo(0, startTime, endTime, elecRate, elecServiceRate, currentPerid))
                startIndex = i
                currentPerid = perids[i]
            }
        }
        // The last run is never closed inside the loop, so it is emitted here with end index 48,
        // which gives "24:00". The result therefore always holds at least one segment.
        val startTime = getTimeFromIndex(startIndex)
        val endTime = getTimeFromIndex(perids.size) // 处理到24:00的情况
        val elecRate = periodToElecRate(currentPerid)
        val elecServiceRate = periodToElecServiceRate(currentPerid)
        result.add(PriceInfo(0, startTime, endTime, elecRate, elecServiceRate, currentPerid))


        return result
    }

    /**
     * 根据时间段类型获取电费费率
     */
    fun periodToElecRate(perid: Int): Double {
        // Codes 0 to 3 select one of four electricity-rate fields, and any other code gives 0.0.
        return when (perid) {
            0 -> DataFormatUtils.byteArrayToDoubleData(peakElectricityRate, 5)
            1 -> DataFormatUtils.byteArrayToDoubleData(valleyElectricityRate, 5)
            2 -> DataFormatUtils.byteArrayToDoubleData(flatElectricityRate, 5)
            3 -> DataFormatUtils.byteArrayToDoubleData(valleyElectricityRateSecond, 5)
            else -> 0.0
        }
    }

    /**
     * 根据时间段类型获取服务费费率
     */
    fun periodToElecServiceRate(perid: Int): Double {
        // Uses the same code-to-field mapping as periodToElecRate, but reads the service-rate
        // fields.
        return when (perid) {
            0 -> DataFormatUtils.byteArrayToDoubleData(peakServiceRate, 5)
            1 -> DataFormatUtils.byteArrayToDoubleData(valleyServiceRate, 5)
            2 -> DataFormatUtils.byteArrayToDoubleData(flatServiceRate, 5)
            3 -> DataFormatUtils.byteArrayToDoubleData(valleyServiceRateSecond, 5)
            else -> 0.0
        }
    }

    /**
     * Masking with 0xFF reads each byte as unsigned, so 0xFF becomes 255 rather than -1; such a
     * code then falls to the 0.0 branches.
     */
    fun byteArrayToIntList(byteArray: ByteArray): List<Int> = byteArray.map { it.toInt() and 0xFF }

}
