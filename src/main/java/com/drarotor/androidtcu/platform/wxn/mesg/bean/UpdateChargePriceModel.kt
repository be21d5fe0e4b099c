/*
 * Handles a platform message that replaces the charging price model: a 16-byte model ID, an expiry
 * timestamp, four energy prices, four service fees and a 48-slot table giving the rate level of
 * each half hour. When the frame arrives, processorResponseData refuses with result 2 if any gun
 * is charging. Otherwise it turns the slot table into contiguous time segments, checks them,
 * rewrites the price table in the database and answers through responseChargePriceModel.
 * printValues, price and time format values for logging.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.event.UpdatePriceEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameProcessor
import com.drarotor.androidtcu.platform.wxn.task.WxnNetworkTask
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 平台更新电费费率
 *
 *  "modelID,": 0,                 0:16 	ASCII码
 * 	“modelTime”	 0-3	32位整数	UNIX 时间戳
 * 	"sharpPrice"	 0-3			尖电费
 * 	"peakPrice"	 0-3			峰电费
 * 	"flatPrice" 	 0-3			平电费
 * 	"valleyPrice" 	 0-3			谷电费
 * 	"sharpServiceCharge" 	 0-3			尖服务费
 * 	"peakServiceCharge" 	 0-3			峰服务费
 * 	"flatServiceCharge" 	 0-3			平服务费
 * 	"valleyServiceCharge" 	 0-3			谷服务费
 *
 * 	"Per" 	        0-47	 1尖 2峰 3平 4谷
 *
 */
class UpdateChargePriceModel(
    @MagicField(order = 1, size = 16)
    var priceModelId: ByteArray = ByteArray(16),
    /**
     * 失效时间
     */
    @MagicField(order = 2, size = 4)
    var expireTime: ByteArray = ByteArray(4),
    @MagicField(order = 3, size = 4)
    var sharpPrice: ByteArray = ByteArray(4),
    @MagicField(order = 4, size = 4)
    var peakPrice: ByteArray = ByteArray(4),
    @MagicField(order = 5, size = 4)
    var flatPrice: ByteArray = ByteArray(4),
    @MagicField(order = 6, size = 4)
    var valleyPrice: ByteArray = ByteArray(4),
    @MagicField(order = 7, size = 4)
    var sharpServiceFee: ByteArray = ByteArray(4),
    @MagicField(order = 8, size = 4)
    var peakServiceFee: ByteArray = ByteArray(4),
    @MagicField(order = 9, size = 4)
    var flatServiceFee: ByteArray = ByteArray(4),
    @MagicField(order = 10, size = 4)
    var valleyServiceFee: ByteArray = ByteArray(4),
    @MagicField(order = 11, size = 48)
    var periodRates: ByteArray = ByteArray(48),


) : BaseMagic() {
    override fun processorResponseData(
        messageBody: MessageBody,
        frame: DataFrame
    ) {
        super.processorResponseData(messageBody, frame)
        // One gun in the CHARGING state is enough to refuse the update, so a session never sees
        // its prices change partway through.
        var isCharging = ChargeDataManager.getGunInfoList()
            .any { it.status == StatusData.ChargeStatusType.CHARGING }
        if (isCharging) {
            // Result 2 is sent here without touching storage or posting an event.
            WxnFrameProcessor.sendTask(
                WxnNetworkTask.BusinessCommand(
                    BusinessType.BILLING_MODEL_VALIDATE_RESPONSE,
                    WxnFrameProcessor.messageBodyBuilder.responseChargePriceModel(
                        DataFormatUtils.byteToAsciiString(priceModelId),
                        2
                    )
                )
            )
        } else {
            // The model number is stored as soon as no gun is charging, before the slot table is
            // checked on the IO thread.
            MmkvUtils.saveBillingModelNo(DataFormatUtils.byteToAsciiString(priceModelId))
            // The database work runs on Dispatchers.IO inside a coroutine, so this method returns
            // before the table is replaced and the reply is sent.
            CoroutineScope(Dispatchers.Main).launch {
                // 切换线程执行任务
                withContext(Dispatchers.IO) {
                    val dao = DbManager.db.priceInfoDao()
                    // periodRates is read as unsigned bytes, so each slot value is in the range
                    // 0..255.
                    val prices = convertToContinuousPrices(byteArrayToIntList(periodRates))
                    // Slot values other than 1–4 map to 0.0 and pass this check. Only a negative
                    // decoded price or fee rejects the model.
                    if (prices.any { it.curPrice < 0 || it.servicePrice < 0 }) {
                        responseChargePriceModel(2)
                    } else {

                        // The list is never empty here, because convertToContinuousPrices always
                        // adds at least the final segment.
                        if (prices.size != 0) {

                            // Old rows are deleted before the inserts, so the table holds only the
                            // new model's segments.
                            dao.deleteAll()
                        }
                        prices.forEach {

                            dao.insertPriceInfo(it)
                        }
                        // The default result of 1 means success. It is sent only after every
                        // segment has been inserted.
                        responseChargePriceModel()
                    }
                }
            }

        }


    }

    /**
     * Sends a BILLING_MODEL_VALIDATE_RESPONSE carrying this model's ID and the given result.
     * Callers here pass 1 on success and 2 on refusal.
     */
    fun responseChargePriceModel(result: Int = 1) {
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.BILLING_MODEL_VALIDATE_RESPONSE,
                WxnFrameProcessor.messageBodyBuilder.responseChargePriceModel(
                    priceModelId = DataFormatUtils.byteToAsciiString(priceModelId),
                    result = result
                )
            )
        )
        if (result == 1) {

            // Only a successful update notifies listeners, so UpdatePriceEvent follows a completed
            // rewrite of the price table.
            EventBus.getDefault().post(UpdatePriceEvent())
        }


    }

    /**
     * Builds a readable dump for logs. It leaves out the 48-slot table.
     */
    override fun printValues(): String {
        return buildString {
            appendLine("206 平台更新计费模型 ===")
            appendLine("计费模型ID: ${DataFormatUtils.byteToAsciiString(priceModelId)}")
            appendLine("失效时间: ${DataFormatUtils.formatTimestamp(expireTime)}")
            appendLine("尖电价: ${price(sharpPrice)} 元")
            appendLine("峰电价: ${price(peakPrice)} 元")
            appendLine("平电价: ${price(flatPrice)} 元")
            appendLine("谷电价: ${price(valleyPrice)} 元")
            appendLine("尖服务费: ${price(sharpServiceFee)} 元")
            appendLine("峰服务费: ${price(peakServiceFee)} 元")
            appendLine("平服务费: ${price(flatServiceFee)} 元")
            appendLine("谷服务费: ${price(valleyServiceFee)} 元")
        }
    }

    /**
     * Decodes a 4-byte field with byteArrayToDoubleData and shows it to four decimal places.
     */
    fun price(bytes: ByteArray): String =
        String.format("%.4f", DataFormatUtils.byteArrayToDoubleData(bytes, 4))

    /**
     * Formats a count of minutes as HH:MM, for example 90 gives "01:30" and 1440 gives "24:00".
     */
    fun time(min: Int): String =
        String.format("%02d:%02d", min / 60, min % 60)


    /**
     * 费率索引说明：
     * 1=尖, 2=峰, 3=平, 4=谷
     *
     * 转换规则：
     * 1. 每个索引对应30分钟时段
     * 2. 0点对应索引0，23:30对应索引47
     * 3. 相同费率连续段合并为一个区间
     */
    /**
     * 功能：将48个30分钟时间段的费率索引转换为连续价格区间
     * @param perids 48个时间段的费率索引（1=尖, 2=峰, 3=平, 4=谷）
     * @return List<PriceInfo> 包含起止时间和对应费率的区间列表
     *
     * 转换逻辑：
     * 1. 从第一个索引开始扫描
     * 2. 当索引变化时生成一个价格区间
     * 3. 每个区间结束时间为下一个区间开始时间
     */
    fun convertToContinuousPrices(perids: List<Int>): List<PriceInfo> {
        // Any list that is not exactly 48 long throws IllegalArgumentException. The default
        // periodRates is 48 bytes.
        require(perids.size == 48) { "费率列表长度必须为48" }
        val prices = mutableListOf<PriceInfo>()
        if (perids.isEmpty()) return prices

        var currentIndex = perids[0]       // 当前处理的费率索引
        var startIdx = 0                   // 当前区间起始时间索引

        // The scan starts at slot 1 because slot 0 has already started the first segment.
        for (i in 1 until perids.size) {
            // Example: 16 slots of 1 followed by 32 slots of 3 close the first segment at i=16 as
            // "00:00"–"08:00" with perId 1.
            if (perids[i] != currentIndex) {
                // 生成连续区间 [startIdx, i)
                prices.add(
                    PriceInfo(
                        startTime = timeFromIndex(startIdx),
                        endTime = timeFromIndex(i),
                        curPrice = periodToElecRate(currentIndex),
                        servicePrice = periodToElecServiceRate(currentIndex),
                        perId = currentIndex
                    )
                )
                // 重置区间参数
                currentIndex = perids[i]
                // The new segment starts at the slot where the level changed, so segments never
                // overlap or leave gaps.
                startIdx = i
            }
        }

        // 处理最后一个区间 [startIdx, 48)
        prices.add(
            PriceInfo(
                startTime = timeFromIndex(startIdx),
                endTime = timeFromIndex(perids.size),
                curPrice = periodToElecRate(currentIndex),
                servicePrice = periodToElecServiceRate(currentIndex),
                perId = currentIndex
            )
        )

        // Continuing the example, the last segment is "08:00"–"24:00" with perId 3, so two rows
        // are returned. Each segment's end time equals the next segment's start time.
        return prices
    }

    /**
     * 功能：将时间索引转换为HH:MM格式时间字符串
     * @param index 时间索引（0-48）
     * @return 格式化为 "HH:mm" 的字符串
     *
     * 示例：
     * index=0 → "00:00"
     * index=47 → "23:30"
     */
    private fun timeFromIndex(index: Int): String {
        // Each index is 30 minutes. For example, index 3 is 90 minutes, which is hour 1 and minute
        // 30, giving "01:30". Index 48 gives "24:00", the end of the last segment.
        val hour = index * 30 / 60
        // Minutes are always 0 or 30, because index*30 is a multiple of 30.
        val minute = (index * 30) % 60
        return "${hour.toString().padStart(2, '0')}:${minute.toString().padStart(2, '0')}"
    }

    /**
     * 功能：根据费率索引获取电费单价
     * @param perid 费率索引（1=尖, 2=峰, 3=平, 4=谷）
     * @return Double 电费费率
     *
     * 注意：
     * 1. 使用byteArrayToDoubleData转换字节数组
     */
    fun periodToElecRate(perid: Int): Double {
        // Maps a slot level to one of the four decoded energy prices. Any other level yields 0.0.
        return when (perid) {
            1 -> DataFormatUtils.byteArrayToDoubleData(sharpPrice , 4) // 尖时电费
            2 -> DataFormatUtils.byteArrayToDoubleData(peakPrice , 4)   // 峰时电费
            3 -> DataFormatUtils.byteArrayToDoubleData(flatPrice , 4)   // 平时电费
            4 -> DataFormatUtils.byteArrayToDoubleData(valleyPrice , 4) // 谷时电费
            else -> 0.0
        }
    }

    /**
     * 功能：根据费率索引获取服务费单价
     * @param perid 费率索引（1=尖, 2=峰, 3=平, 4=谷）
     * @return Double 服务费费率
     *
     * 注意：
     * 1. 使用byteArrayToDoubleData转换字节数组
     */
    fun periodToElecServiceRate(perid: Int): Double {
        // Works like periodToElecRate but reads the four service-fee fields. Unknown levels again
        // yield 0.0.
        return when (perid) {
            1 -> DataFormatUtils.byteArrayToDoubleData(sharpServiceFee , 4) // 尖时服务费
            2 -> DataFormatUtils.byteArrayToDoubleData(peakServiceFee , 4)   // 峰时服务费
            3 -> DataFormatUtils.byteArrayToDoubleData(flatServiceFee , 4)   // 平时服务费
            4 -> DataFormatUtils.byteArrayToDoubleData(valleyServiceFee , 4) // 谷时服务费
            else -> 0.0
        }
    }

    /**
     * 功能：将字节数组每个字节直接转换为Int并存入列表
     */
    fun byteArrayToIntList(byteArray: ByteArray): List<Int> {
        return ArrayList<Int>(byteArray.size).apply {
            // Masking with 0xFF keeps byte values of 0x80 and above positive, for example 0xFF
            // becomes 255 rather than -1.
            byteArray.forEach { add(it.toInt() and 0xFF) } // 注意无符号处理
        }
    }
    /**
     * Gives the rate-level label for a single raw slot byte. Values other than 1–4 get the unknown
     * label.
     */
    fun rateDesc(rate: Byte) = when(rate.toInt()) {
        1 -> "尖"
        2 -> "峰"
        3 -> "平"
        4 -> "谷"
        else -> "未知"
    }
}
