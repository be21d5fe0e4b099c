/*
 * Decodes a billing model reply frame and applies it locally as a day of half-hour price
 * intervals. After the fixed header fields are filled, processorResponseData reads the
 * variable-length rate groups, loss ratio and 48 period indexes from the raw frame body and checks
 * their length and index range. It saves the model number and loss ratio to MmkvUtils, then
 * replaces the PriceInfo table on the IO dispatcher. Only after the database work finishes does it
 * send a billing model setting request and post UpdatePriceEvent.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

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

// 计费模型查询应答
class BillingModelResponse(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(7), // 桩编码

    @MagicField(order = 2, size = 1)
    var gunNo: Byte = 0, // 枪号

    @MagicField(order = 3, size = 2)
    var billingModelId: ByteArray = byteArrayOf(0x01, 0x00), // 计费模型编号

    @MagicField(order = 4, size = 1)
    var rateNum: Byte = 0, // 费率数量

    var rateGroupBytes: ByteArray = ByteArray(0), // 费率组
    var damageRatio: ByteArray = ByteArray(1), // 计损比例
    var ratePeriod: ByteArray = ByteArray(48), // 费率时段

) : BaseMagic() {

    /**
     * Stays empty until a frame passes both checks in processorResponseData; printValuesPax reads
     * it.
     */
    var rateGroups: List<RateGroup> = emptyList()

    /**
     * Only gun 1 is handled. The frame body holds an 11-byte header, then 8 bytes per rate group,
     * 1 loss-ratio byte and 48 period bytes.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        if (gunNo != 0x01.toByte())
            return
        val frameBody = frame.messageBody
        val rateNumInt = rateNum.toInt() and 0xFF
        // For example, rateNum 4 gives 32 bytes of groups ending at offset 43, so the body must be
        // at least 92 bytes.
        val rateGroupLen = rateNumInt * 8

        // 11 is the sum of the header field sizes: 7 + 1 + 2 + 1.
        val rateGroupEnd = 11 + rateGroupLen

        if (frameBody.size < rateGroupEnd + 1 + 48) {
            LoggerFactory.getLogger(PlatformTypeTag.TAG).warn("计费模型数据长度不足: ${frameBody.size}")
            return
        }

        rateGroupBytes = frameBody.copyOfRange(11, rateGroupEnd)
        damageRatio = frameBody.copyOfRange(rateGroupEnd, rateGroupEnd + 1)
        ratePeriod = frameBody.copyOfRange(rateGroupEnd + 1, rateGroupEnd + 1 + 48)

        // Every period byte must name an existing group, or the rateGroups[currentRateId] lookups
        // in convertToContinuousPrices would throw. Rejecting here keeps stored settings and the
        // table unchanged.
        if (ratePeriod.any { (it.toInt() and 0xFF) >= rateNumInt }) {
            LoggerFactory.getLogger(PlatformTypeTag.TAG).warn("计费模型时段费率索引超出费率数量: $rateNumInt")
            return
        }


        // Settings are saved synchronously, before the coroutine starts, so they are written even
        // if the database work later fails.
        MmkvUtils.saveBillingModelNo(DataFormatUtils.bcdToString(billingModelId))
        val elecLoss = DataFormatUtils.byteArrayToDoubleData(damageRatio, 2)
        MmkvUtils.setElecLoss(elecLoss.toFloat())
        rateGroups = parseRateGroups(rateGroupBytes, rateNumInt)
        LoggerFactory.getLogger(PlatformTypeTag.TAG).info(printValuesPax())
        CoroutineScope(Dispatchers.Main).launch {
            // 在IO线程执行数据库操作
            withContext(Dispatchers.IO) {
                    val dao = DbManager.getDb().priceInfoDao()
                    val priceInfos = convertToContinuousPrices(
                        byteArrayToIntList(ratePeriod),
                        rateGroups
                    )
                    // The table is cleared only when replacement rows exist, then the new rows are
                    // inserted one by one.
                    if (priceInfos.isNotEmpty()) dao.deleteAll()
                    priceInfos.forEach {
                        dao.insertPriceInfo(it)
                    }
            }
            // Runs after withContext returns, so the setting request and the UI event follow the
            // finished database write.
            YkcFrameProcessor.sendTask(NetworkTask.BusinessCommand(
                BusinessType.BILLING_MODEL_SETTING_REQUEST,
                messageBody.billlingModelSetting(1)
            ))
            EventBus.getDefault().post(UpdatePriceEvent())
            }
    }

    /**
     * Each period slot is half an hour: slot 0 is 00:00 and slot 3 is 01:30.
     */
    fun printValuesPax(): String {
        val builder = StringBuilder()
        builder.append("计费模型数据 ===\n")

        builder.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        builder.append("枪号: $gunNo\n")
        builder.append("计费模型编号: ${DataFormatUtils.bcdToString(billingModelId)}\n")
        builder.append("费率数量: $rateNum\n")
        // 打印费率组
        builder.append("费率组列表:\n")
        rateGroups.forEach { group ->
            builder.append("  费率组${group.index} -> 电费:${group.elecPrice} 服务费:${group.servicePrice}\n")
        }
        builder.append("计损比例: ${DataFormatUtils.byteArrayToDoubleData(damageRatio, 2)}\n")
        builder.append("48时段费率索引:\n")
        ratePeriod.forEachIndexed { index, byte ->
            val hour = index / 2
            val minute = if (index % 2 == 0) "00" else "30"
            builder.append("  %02d:%s -> 费率组%d\n".format(hour, minute, byte.toInt() and 0xFF))
        }
        return builder.toString()
    }

    /**
     * Reads 4-byte electricity and service fields in turn, each decoded by byteArrayToDoubleData
     * with 5. rateGroupBytes must hold at least rateNum * 8 bytes, or copyOfRange throws; the
     * caller sizes it that way.
     */
    fun parseRateGroups(rateGroupBytes: ByteArray, rateNum: Int): List<RateGroup> {
        val rateGroups = mutableListOf<RateGroup>()
        var index = 0
        for (i in 0 until rateNum) {
            val startIndex = index
            val elecBcd = rateGroupBytes.copyOfRange(startIndex, startIndex + 4)
            index += 4
            val elecPrice =
                DataFormatUtils.byteArrayToDoubleData(elecBcd, 5)
            val serviceStart = index
            val serviceBcd = rateGroupBytes.copyOfRange(serviceStart, serviceStart + 4)
            index += 4
            val servicePrice = DataFormatUtils.byteArrayToDoubleData(serviceBcd, 5)
            rateGroups.add(RateGroup(i, elecPrice, servicePrice))
        }
        return rateGroups
    }

    /**
     * Merges runs of equal adjacent indexes into one interval. For example, 16 slots of group 0
     * followed by 32 slots of group 1 yield 00:00–08:00 for group 0 and 08:00–24:00 for group 1. A
     * list whose size is not 48 throws IllegalArgumentException.
     */
    fun convertToContinuousPrices(periods: List<Int>, rateGroups: List<RateGroup>): List<PriceInfo> {
        // 辅助扩展函数：将整型索引转为合法时间字符串
        fun Int.getTimeFromIndex(): String {
            // Slot 17 is 510 minutes, which formats as 08:30.
            val totalMinutes = this * 30
            val hours = totalMinutes / 60
            val minutes = totalMinutes % 60
            return "${hours.toString().padStart(2, '0')}:${minutes.toString().padStart(2, '0')}"
        }

        require(periods.size == 48) { "费率列表长度必须为48" }
        if (periods.isEmpty()) return emptyList()

        var startIndex = 0
        var currentRateId = periods[startIndex]
        val result = mutableListOf<PriceInfo>()

        for (i in 1 until periods.size) {
            // A new interval starts only when the index changes. The open interval ends at the
            // first differing slot's time.
            if (periods[i] == currentRateId) continue
            // 生成当前区间
            result += PriceInfo(
                startTime = startIndex.getTimeFromIndex(),
                endTime = i.getTimeFromIndex(),
                perId = currentRateId,
                curPrice = rateGroups[currentRateId].elecPrice,
                servicePrice = rateGroups[currentRateId].servicePrice
            )
            // 更新区间起点
            currentRateId = periods[i]
            startIndex = i
        }

        // 生成最后一个区间（结束时间为24:00）
        result += PriceInfo(
            startTime = startIndex.getTimeFromIndex(),
            endTime = "24:00",
            perId = currentRateId,
            curPrice  = rateGroups[currentRateId].elecPrice,
            servicePrice = rateGroups[currentRateId].servicePrice
        )

        return result
    }

    /**
     * Masks each byte so values from 128 to 255 stay positive and can be used as list indexes.
     */
    fun byteArrayToIntList(byteArray: ByteArray): List<Int> {
        return byteArray.map { byte ->
            byte.toInt() and 0xFF // 将有符号byte转换为无符号Int（范围0-255）
        }
    }
    /**
     * index is the group's position in the frame, and period bytes refer to groups by this
     * position.
     */
    data class RateGroup(
        val index: Int, // 费率组索引
        val elecPrice: Double,// 电费费率
        val servicePrice: Double // 服务费费率
    )
    /**
     * Returns an empty string. The log in processorResponseData uses printValuesPax instead.
     */
    override fun printValues(): String {
        return ""
    }
}
