/*
 * Handles a pushed fee model update and answers it with a result code: 12 when no time segments
 * arrive, 11 when any gun is starting, stopping or charging, and 10 after the update is applied.
 * Applying stores both model IDs in MMKV, then rebuilds the price table off the main thread, and
 * only then posts UpdatePriceEvent and sends the reply. generatePriceInfoList turns the parallel
 * segment, flag and fee lists into PriceInfo rows, each ending where the next segment starts.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.event.UpdatePriceEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 计费模型更新请求数据
 * @param method 方法名
 * @param id 请求ID
 * @param version 版本
 * @param params 参数
 */
data class FeeModelUpdateRequest(
    val method: String,
    val id: String,
    val version: String,
    val params: Params
) : BaseData() {
    /**
     * Both checks return before anything is saved, so a rejected request leaves the stored model
     * IDs and price rows unchanged.
     */
    override fun processorResponseData() {
        super.processorResponseData()
        // 检查时间段数据
        if (params.timeSeg.isEmpty()) {
            // 无效的时间段数据
            feeModelUpdateSrvResponse(12)
            return
        }

        // 检查是否有充电枪正在充电
        ChargeDataManager.gunInfoList.any {
            // With an empty gun list, any returns false and the update goes ahead.
            it.status == StatusData.ChargeStatusType.STARTING ||
                    it.status == StatusData.ChargeStatusType.STOPPING ||
                    it.status == StatusData.ChargeStatusType.CHARGING
        }.let { isCharging ->
            if (isCharging) {
                // 充电枪正在充电
                feeModelUpdateSrvResponse(11)
                return
            }
        }

        // 保存电费和服务费模型ID
        MmkvUtils.saveBillingModelNo(params.eleModelId)
        MmkvUtils.saveSerModelNo(params.serModelId)
        // The database work runs inside withContext(IO), so the event and the reply on Main follow
        // only after the new rows are written.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                val dao = DbManager.db.priceInfoDao()
                val priceInfoList = generatePriceInfoList(
                    timeSeg = params.timeSeg,
                    segFlag = params.segFlag,
                    chargeFee = params.chargeFee,
                    serviceFee = params.serviceFee
                )
                // One row is produced per time segment, and timeSeg was already checked to be
                // non-empty, so old rows are cleared here before the inserts.
                if (priceInfoList.isNotEmpty()) {
                    // 清空价格信息
                    dao.deleteAll()
                }
                priceInfoList.forEach {
                    dao.insertPriceInfo(it)
                }
            }
            // Posting after the IO block lets subscribers read the new prices rather than the old
            // ones.
            EventBus.getDefault().post(UpdatePriceEvent())
            feeModelUpdateSrvResponse(10)
        }
    }

    /**
     * 计费模型响应
     * @param result 结果码
     */
    fun feeModelUpdateSrvResponse(result: Int) {
        // The outer code is fixed at 200; the outcome travels in result, alongside the request id
        // and both model IDs.
        MessagePushManager.feeModelUpdateSrvResponse(
            mapOf(
                "params" to BillingModelReply(
                    code = 200,
                    id = id,
                    data = BillingModelReply.Params(
                        eleModelId = params.eleModelId,
                        serModelId = params.serModelId,
                        result = result
                    )
                )
            )
        )
    }

    override fun printValues(): String {

        // These lines build a multi-line log text from the raw params; timeNum is printed as
        // received and is not compared with the list sizes.
        val eleModelIdInfo = "电费模型 ID: ${params.eleModelId}\n"
        val serModelIdInfo = "服务费模型 ID: ${params.serModelId}\n"
        val timeNumInfo = "时段数: ${params.timeNum}\n"

        // 打印时间段信息
        val timeSegInfo = "时段开始时间点: ${params.timeSeg.joinToString(",")}\n"
        // Flags are shown as labels via mapSegFlag, so any unlisted value prints as 未知时段.
        val timeSegFlagInfo =
            "时段标志: ${params.segFlag.joinToString(",") { segFlag -> mapSegFlag(segFlag) }}\n"

        // 打印电费信息
        val chargeFeeInfo = "电费: ${params.chargeFee.joinToString(",")}\n"

        // 打印服务费信息
        val serviceFeeInfo = "服务费: ${params.serviceFee.joinToString(",")}\n"

        // 返回打印日志
        val logString = "计量计费模型响应===\n" +
                eleModelIdInfo +
                serModelIdInfo +
                timeNumInfo +
                timeSegInfo +
                timeSegFlagInfo +
                chargeFeeInfo +
                serviceFeeInfo
        return logString


    }

    /**
     * 计费模型参数
     * @param eleModelId 电费模型ID
     * @param serModelId 服务费模型ID
     * @param timeNum 时段数
     * @param timeSeg 时段开始时间点，24小时制时间（HHMM）
     * @param segFlag 时段标志 10：尖时段，11：峰时段，12：平时段，13：谷时段
     * @param chargeFee 电费
     * @param serviceFee 服务费
     */
    data class Params(
        val eleModelId: String,
        val serModelId: String,
        val timeNum: Int,
        val timeSeg: List<String>,      // 时段开始时间点 四位数字（小时和分钟）比如 0000  24小时制时间
        val segFlag: List<Int>,      // 时段标志 10：尖时段，11：峰时段，12：平时段，13：谷时段
        val chargeFee: List<Int>,     // 按时段标志顺序排列，保留4位小数（除以10000）
        val serviceFee: List<Int>    // 按时段标志顺序排列，保留4位小数（除以10000）
    )

    /**
     * 生成价格信息列表
     */
    fun generatePriceInfoList(
        timeSeg: List<String>,
        segFlag: List<Int>,
        chargeFee: List<Int>,
        serviceFee: List<Int>
    ): List<PriceInfo> {
        val result = mutableListOf<PriceInfo>()

        for (i in timeSeg.indices) {
            // A segment with no flag gets 0, which matches no branch below, so both of its prices
            // become 0.0.
            val flag = segFlag.getOrNull(i) ?: 0
            // The flag picks the fee index: 10→0, 11→1, 12→2, 13→3. For example, chargeFee [12000,
            // 10000, 8000, 5000] with flag 12 gives 8000 / 10000.0 = 0.8.
            val chargePrice = when (flag) {
                10 -> chargeFee.getOrNull(0) ?: 0
                11 -> chargeFee.getOrNull(1) ?: 0
                12 -> chargeFee.getOrNull(2) ?: 0
                13 -> chargeFee.getOrNull(3) ?: 0
                else -> 0
            }.toDouble() / 10000.0

            val servicePrice = when (flag) {
                10 -> serviceFee.getOrNull(0) ?: 0
                11 -> serviceFee.getOrNull(1) ?: 0
                12 -> serviceFee.getOrNull(2) ?: 0
                13 -> serviceFee.getOrNull(3) ?: 0
                else -> 0
            }.toDouble() / 10000.0

            val start = formatToHHMM(timeSeg[i])
            // Each segment ends where the next one starts, and the last one ends at 24:00. For
            // example, ["0000","0800","2200"] gives 00:00–08:00, 08:00–22:00 and 22:00–24:00.
            val end = if (i == timeSeg.size - 1) "24:00" else formatToHHMM(timeSeg[i + 1])

            result.add(
                PriceInfo(
                    startTime = start,
                    endTime = end,
                    curPrice = chargePrice,
                    servicePrice = servicePrice,
                    perId = flag
                )
            )
        }

        return result
    }

    /**
     * 格式化时间为 HH:MM
     */
    fun formatToHHMM(time: String): String {
        // Only exactly four digits are split; "800" becomes "00:00". Hour and minute are not
        // range-checked, so "2599" becomes "25:99".
        return if (time.length == 4 && time.all { it.isDigit() }) {
            val hour = time.substring(0, 2)
            val minute = time.substring(2, 4)
            "$hour:$minute"
        } else {
            "00:00" // 默认值
        }
    }

    /**
     * 映射时段标志
     */
    fun mapSegFlag(flag: Int): String = when (flag) {
        // These labels are used only for the log text; stored rows keep the numeric flag in perId.
        10 -> "尖时段"
        11 -> "峰时段"
        12 -> "平时段"
        13 -> "谷时段"
        else -> "未知时段"
    }

}
