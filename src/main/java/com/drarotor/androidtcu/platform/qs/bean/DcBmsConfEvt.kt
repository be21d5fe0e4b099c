package com.drarotor.androidtcu.platform.qs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 直流充电枪 BMS 参数配置上报
 *
 * @property gunNo 充电枪编号
 * @property preTradeNo 平台交易流水号
 * @property socVal SOC（%）
 * @property singlBatMaxAllowVol 单体电池最高允许充电电压（V）
 * @property maxAllowCur 最高允许充电电流（A）
 * @property battotalEnergy 整车动力电池标称总能量（kWh）
 * @property maxVol 最高允许充电总电压（V）
 * @property maxTemp 最高允许温度（℃）
 * @property batCurVol 当前电池电压（V）
 * @property push_time_stamp 推送时间戳
 */
data class DcBmsConfEvt(
    val gunNo: Int,
    val preTradeNo: String,
    val socVal: Int,
    val singlBatMaxAllowVol: Double,
    val maxAllowCur: Double,
    val battotalEnergy: Double,
    val maxVol: Double,
    val maxTemp: Int,
    val batCurVol: Double,
    val push_time_stamp: String
) : BaseData() {

    override fun printValues(): String {
        // Values print exactly as stored with a unit suffix, and nothing is converted or
        // range-checked.
        return buildString {
            appendLine("直流充电枪 BMS 参数配置上报 ===")
            appendLine("充电枪编号: $gunNo")
            appendLine("平台交易流水号: ${showOrEmpty(preTradeNo)}")
            // socVal is printed with a bare percent sign, so an out-of-range value still prints
            // as-is.
            appendLine("SOC: $socVal%")
            appendLine("单体电池最高允许充电电压: ${singlBatMaxAllowVol}V")
            appendLine("最高允许充电电流: ${maxAllowCur}A")
            appendLine("整车动力电池标称总能量: ${battotalEnergy}kWh")
            appendLine("最高允许充电总电压: ${maxVol}V")
            appendLine("最高允许温度: ${maxTemp}℃")
            appendLine("当前电池电压: ${batCurVol}V")
            appendLine("推送时间戳: ${showOrEmpty(push_time_stamp)}")
        }
    }

    /**
     * Null or blank text becomes （空）, which is a different placeholder from the 空 used by
     * DcAmmeterPropertyPost.
     */
    fun showOrEmpty(value: String?): String {
        return if (value.isNullOrBlank()) "（空）" else value
    }
}
