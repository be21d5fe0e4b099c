/*
 * Decodes a billing-model message into fixed-size byte fields and applies it on the charger. On
 * receipt, processorResponseData stores the model number and loss ratio. Then, on an IO
 * dispatcher, it turns the 48 half-hour period codes into merged PriceInfo rows that replace the
 * stored price table. After that, back on the main dispatcher, it sends a billing-model-setting
 * request frame and posts UpdatePriceEvent. Period codes 0 to 4 select one of five
 * electricity/service rate pairs through the two lookup methods, and printValues renders the same
 * fields as text.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.event.UpdatePriceEvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.bcdToString
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.byteArrayToDoubleData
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

/**
 * The order and size values in MagicField give the field layout: a 7-byte pile id, a 2-byte model
 * id, ten 4-byte rates, a 1-byte loss ratio and 48 period bytes, 98 bytes in all.
 */
class BillingModelResponseEx(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(7), //桩编号
    @MagicField(order = 2, size = 2)
    var billingModelId: ByteArray = ByteArray(0), //计价模型编号
    @MagicField(order = 3, size = 4)
    var peakElectricityRate: ByteArray = ByteArray(4), //尖电费费率
    @MagicField(order = 4, size = 4)
    var peakServiceRate: ByteArray = ByteArray(4), //尖服务费费率
    @MagicField(order = 5, size = 4)
    var valleyElectricityRate: ByteArray = ByteArray(4), //峰电费费率
    @MagicField(order = 6, size = 4)
    var valleyServiceRate: ByteArray = ByteArray(4), //峰服务费费率
    @MagicField(order = 7, size = 4)
    var flatElectricityRate: ByteArray = ByteArray(4), //平电费费率
    @MagicField(order = 8, size = 4)
    var flatServiceRate: ByteArray = ByteArray(4), //平服务费费率
    @MagicField(order = 9, size = 4)
    var valleyElectricityRateSecond: ByteArray = ByteArray(4), //谷电费费率
    @MagicField(order = 10, size = 4)
    var valleyServiceRateSecond: ByteArray = ByteArray(4), //谷服务费费率
    @MagicField(order = 11, size = 4)
    var hvalleyElectricityRate: ByteArray = ByteArray(4), //深谷电费费率
    @MagicField(order = 12, size = 4)
    var hvalleyServiceRate: ByteArray = ByteArray(4), //深谷服务费费率
    @MagicField(order = 13, size = 1)
    var damageRatio: ByteArray = ByteArray(1), //计损比例
    @MagicField(order = 14, size = 48)
    var ratePeriod: ByteArray = ByteArray(48), //费率时段
) : BaseMagic() {
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        // The model id is BCD-encoded, so it is saved as its digit string.
        MmkvUtils.saveBillingModelNo(bcdToString(billingModelId))

        // The ratio is read with two decimal places, the same scale printValues uses.
        val costRatio = byteArrayToDoubleData(damageRatio, decimalPlaces = 2).toFloat()
        MmkvUtils.setElecLoss(costRatio)

        // The IO block is awaited before the request is sent and the event is posted, so
        // UpdatePriceEvent listeners read the table after the new rows are written.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                val dao = DbManager.db.priceInfoDao()
                val priceInfos = convertToContinuousPrices(byteArrayToIntList(ratePeriod))
                // Old rows are cleared only when there are new rows to insert, so the table is
                // never left empty by this path.
                if (priceInfos.isNotEmpty()) {
                    dao.deleteAll()
                }
                priceInfos.forEach {
                    dao.insertPriceInfo(it)
                }
            }
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.BILLING_MODEL_SETTING_REQUEST,
                    byteArray = messageBody.billlingModelSetting(1)
                )
            )
            EventBus.getDefault().post(UpdatePriceEvent())
        }
    }


    /**
     * Builds a readable dump for logging: ids are shown as BCD strings, rates with five decimals
     * and the loss ratio with two. The 48 period codes are not included.
     */
    override fun printValues(): String {
        var string = "计费模型数据===\n"
        string += "桩编号: ${bcdToString(pileId)}\n"
        string += "计费模型编号: ${bcdToString(billingModelId)}\n"
        string += "尖电费费率: ${byteArrayToDoubleData(peakElectricityRate, decimalPlaces = 5)}\n"
        string += "尖服务费费率: ${byteArrayToDoubleData(peakServiceRate, decimalPlaces = 5)}\n"
        string += "峰电费费率: ${byteArrayToDoubleData(valleyElectricityRate, decimalPlaces = 5)}\n"
        string += "峰服务费费率: ${byteArrayToDoubleData(valleyServiceRate, decimalPlaces = 5)}\n"
        string += "平电费费率: ${byteArrayToDoubleData(flatElectricityRate, decimalPlaces = 5)}\n"
        string += "平服务费费率: ${byteArrayToDoubleData(flatServiceRate, decimalPlaces = 5)}\n"
        string += "谷电费费率: ${byteArrayToDoubleData(valleyElectricityRateSecond, decimalPlaces = 5)}\n"
        string += "谷服务费费率: ${byteArrayToDoubleData(valleyServiceRateSecond, decimalPlaces = 5)}\n"
        string += "深谷电费费率: ${byteArrayToDoubleData(hvalleyElectricityRate, decimalPlaces = 5)}\n"
        string += "深谷服务费费率: ${byteArrayToDoubleData(hvalleyServiceRate, decimalPlaces = 5)}\n"

        //计损比例
        string += "计损比例: ${byteArrayToDoubleData(damageRatio, decimalPlaces = 2)}\n"

        return string
    }

    /**
     * 将连续的费率数据转换为时间段列表（自动合并相同费率的连续区间）
     * @param perids 费率列表（长度必须为48，每30分钟一个数据点）
     * @return 合并后的时间段列表
     */
    fun convertToContinuousPrices(perids: List<Int>): List<PriceInfo> {
        // Any other length throws IllegalArgumentException. In processorResponseData that
        // exception happens inside the coroutine, before any database change.
        require(perids.size == 48) { "费率列表长度必须为48" }

        // 时间点索引转换为"HH:mm"格式
        fun getTimeFromIndex(i: Int): String =
            (i * 30).let {
                "${(it / 60).toString().padStart(2, '0')}:${(it % 60).toString().padStart(2, '0')}"
            }

        val result = mutableListOf<PriceInfo>()
        if (perids.isEmpty()) return result

        var start = 0
        var currentChargeType = perids[0]

        // 遍历所有时间点，识别连续相同费率的区间
        for (i in 1..perids.size) {
            if (i == perids.size || perids[i] != currentChargeType) {
                // 生成开始和结束时间（每30分钟一个间隔）
                result.add(
                    PriceInfo(
                        startTime = getTimeFromIndex(start),
                        endTime = getTimeFromIndex(i),
                        curPrice = periodToElecRate(currentChargeType),
                        servicePrice = periodToElecServiceRate(currentChargeType)
                    )
                )

                // At i == size there is no next element, and reading perids[i] would go out of
                // bounds.
                if (i < perids.size) {
                    start = i
                    currentChargeType = perids[i]
                }
            }
        }

        return result
    }


    /**
     * Maps a period code to its electricity rate field. Codes 0 to 4 each select one field, and
     * any other code prices the interval at 0.0.
     */
    fun periodToElecRate(perid: Int): Double {
        return when(perid) {
            0x00 -> {
                byteArrayToDoubleData(peakElectricityRate, decimalPlaces = 5)
            }
            0x01 -> {
                byteArrayToDoubleData(valleyElectricityRate, decimalPlaces = 5)
            }
            0x02 -> {
                byteArrayToDoubleData(flatElectricityRate, decimalPlaces = 5)
            }
            0x03 -> {
                byteArrayToDoubleData(valleyElectricityRateSecond, decimalPlaces = 5)
            }
            0x04 -> {
                byteArrayToDoubleData(hvalleyElectricityRate, decimalPlaces = 5)
            }
            else -> {
                0.0
            }
        }
    }

    /**
     * Uses the same code-to-field mapping as periodToElecRate but returns service-fee rates, so
     * both prices of a PriceInfo row come from the same tier.
     */
    fun periodToElecServiceRate(perid: Int): Double {
        return when(perid) {
            0x00 -> {
                byteArrayToDoubleData(peakServiceRate, decimalPlaces = 5)
            }
            0x01 -> {
                byteArrayToDoubleData(valleyServiceRate, decimalPlaces = 5)
            }
            0x02 -> {
                byteArrayToDoubleData(flatServiceRate, decimalPlaces = 5)
            }
            0x03 -> {
                byteArrayToDoubleData(valleyServiceRateSecond, decimalPlaces = 5)
            }
            0x04 -> {
                byteArrayToDoubleData(hvalleyServiceRate, decimalPlaces = 5)
            }
            else -> {
                0.0
            }
        }
    }

    /**
     * Masking with 0xFF reads each byte as unsigned 0–255, so 0xFF becomes 255 rather than -1.
     * Either value falls to the 0.0 branch of the rate lookups.
     */
    fun byteArrayToIntList(byteArray: ByteArray): List<Int> {
        return byteArray.map { it.toInt() and 0xFF }
    }
}
