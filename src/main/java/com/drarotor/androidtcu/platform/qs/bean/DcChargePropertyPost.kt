/*
 * Holds one real-time snapshot of a DC charging gun during a session, covering gun and contactor
 * states, output and BMS readings, and accumulated energy and cost. printValues turns the snapshot
 * into a multi-line Chinese text dump, decoding each coded field through a when block or one of
 * the two helper extensions. getChargeType converts a request charge-type code into a reporting
 * code, and chgType is the only field that can be changed after construction.
 */
package com.drarotor.androidtcu.platform.qs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 直流充电桩充电过程中实时监测属性
 */
data class DcChargePropertyPost(
    // --- 充电枪基础信息字段 ---
    //充电枪编号
    val gunNo: Int,
    //设备交易流水号
    val preTradeNo: String,
    // 工作状态：0x0D 充电进行中
    val workStatus: Int,
    // 充电枪连接状态：0x0A 连接、0x0B 未连接
    val gunStatus: Int,
    // 电子锁锁状态。0x0A-解锁 0x0B-锁住
    val eLockStatus: Int,
    // DCK1状态：0x0A 分断 0x0B 闭合
    val DCK1Status: Int,
    // DCK2状态：0x0A 分断 0x0B 闭合
    val DCK2Status: Int,
    // DCPlusFuse状态：0x0A 分断 0x0B 闭合 0x0C 无熔断器
    val DCPlusFuseStatus: Int? = null,
    // DCMinusFuse状态：0x0A 分断 0x0B 闭合 0x0C 无熔断器
    val DCMinusFuseStatus: Int? = null,
    // --- 充电枪参数字段 ---
    // 充电接口DC+温度
    val conTemp1: Double,
    //充电接口DC-温度
    val conTemp2: Double,
    // 充电输出实时参数（输出电压、电流）
    // 输出电压
    val dcVol: Double,
    // 输出电流
    val dcCur: Double,
    // 充电类型：0x0A=APP一键启动 0x0B=即插即充 0x0C=蓝牙离线启动 0x0D=二维码启动 0x0E=桩侧扫码 0x0F=平台启动
    var chgType: Int = 0x0A,
    // 充电设备输出功率
    val realPower: Double,
    // 充电服务信息（累计充电时间、SOC、需求电压、需求电流、充电模式）
    // 累计充电时间
    val chgTime: Int,
    //SOC
    val socVal: Int,
    // 需求电压
    val needVol: Double,
    // 需求电流
    val needCur: Double,
    // 充电模式：11 恒压充电 12 恒流充电
    val chargeMode: Int,
    // BMS实时充电数据（BMS充电电压、电流、单体最高动力蓄电池电压）
    // BMS充电电压测量值
    val bmsVol: Double,
    // BMS充电电流测量值
    val bmsCur: Double,
    // 最高单体动力蓄电池电压
    val SingleMHV: Double,
    // 估算充满剩余充电时间
    val remainT: Int,
    // 最高动力蓄电池温度
    val MHTemp: Double,
    // 最低动力蓄电池温度
    val MLTemp: Double,
    // 电量与费用概览（充电总电量、尖/尖峰/峰/平/谷/深谷电量、总金额、总电费、总服务费）
    // 充电总电量
    val totalElect: Double,
    // 尖电量
    val sharpElect: Double,
    // 尖峰电量
    val topPeakElect: Double = 0.0,
    // 峰电量
    val peakElect: Double,
    // 平电量
    val flatElect: Double,
    // 谷电量
    val valleyElect: Double,
    // 深谷电量
    val deepValleyElect: Double = 0.0,
    // 总金额
    val totalCost: Double,
    // 总电费
    val totalPowerCost: Double,
    // 总服务费
    val totalServCost: Double,
    // 推送时间戳
    val push_time_stamp: String
)  : BaseData() {

    /**
     * Appends one line per field in declaration order. Each coded field goes through its own when,
     * and any code it does not list prints as 未知(n) with n in decimal. For example, workStatus 5
     * prints 未知(5), because only 0x0D (13) is recognised.
     */
    override fun printValues(): String {
        return buildString {
            append("直流充电枪充电中实时监测属性 ===\n")
            append("充电枪编号(gunNo): $gunNo\n")
            // preTradeNo is non-null, so only an empty or whitespace-only value prints as 空 here.
            append("设备交易流水号(preTradeNo): ${preTradeNo.showOrEmpty()}\n")
            val workStatusText = when (workStatus) {
                0x0D -> "充电进行中"
                else -> "未知($workStatus)"
            }
            append("工作状态(workStatus): $workStatusText\n")
            val gunStatusText = when (gunStatus) {
                0x0A -> "连接"
                0x0B -> "未连接"
                else -> "未知($gunStatus)"
            }
            append("充电枪连接状态(gunStatus): $gunStatusText\n")
            val eLockText = when (eLockStatus) {
                0x0A -> "解锁"
                0x0B -> "锁住"
                else -> "未知($eLockStatus)"
            }
            append("电子锁状态(eLockStatus): $eLockText\n")
            val dck1Text = when (DCK1Status) {
                0x0A -> "分断"
                0x0B -> "闭合"
                else -> "未知($DCK1Status)"
            }
            append("DCK1状态(DCK1Status): $dck1Text\n")
            val dck2Text = when (DCK2Status) {
                0x0A -> "分断"
                0x0B -> "闭合"
                else -> "未知($DCK2Status)"
            }
            append("DCK2状态(DCK2Status): $dck2Text\n")
            // Both fuse fields default to null when not passed, and showStatus prints that as 空.
            // 0x0C prints 无熔断器, a state the contactor fields above cannot show.
            append("DC+熔断器状态(DCPlusFuseStatus): ${DCPlusFuseStatus.showStatus()}\n")
            append("DC-熔断器状态(DCMinusFuseStatus): ${DCMinusFuseStatus.showStatus()}\n")
            append("充电接口DC+温度(conTemp1): $conTemp1 ℃\n")
            append("充电接口DC-温度(conTemp2): $conTemp2 ℃\n")
            append("输出电压(dcVol): $dcVol V\n")
            append("输出电流(dcCur): $dcCur A\n")
            // chgType is a var that defaults to 0x0A, so a snapshot built without it prints
            // APP一键启动 unless it is reassigned first.
            val chgTypeText = when (chgType) {
                0x0A -> "APP一键启动"
                0x0B -> "即插即充"
                0x0C -> "蓝牙离线启动"
                0x0D -> "二维码启动"
                0x0E -> "桩侧扫码启动"
                0x0F -> "平台启动"
                else -> "未知($chgType)"
            }
            append("充电类型(chgType): $chgTypeText\n")
            append("充电设备输出功率(realPower): $realPower kW\n")
            append("累计充电时间(chgTime): $chgTime min\n")
            append("SOC(socVal): $socVal %\n")
            append("充电需求电压(needVol): $needVol V\n")
            append("充电需求电流(needCur): $needCur A\n")
            // The hex cases equal the decimal codes in the field comment: 0x0B is 11 and 0x0C is
            // 12. A value of 1 therefore prints 未知(1).
            val chargeModeText = when (chargeMode) {
                0x0B -> "恒压充电"
                0x0C -> "恒流充电"
                else -> "未知($chargeMode)"
            }
            append("充电模式(chargeMode): $chargeModeText\n")
            append("BMS充电电压测量值(bmsVol): $bmsVol V\n")
            append("BMS充电电流测量值(bmsCur): $bmsCur A\n")
            append("最高单体动力蓄电池电压(SingleMHV): $SingleMHV V\n")
            append("估算充满剩余充电时间(remainT): $remainT min\n")
            append("最高动力蓄电池温度(MHTemp): $MHTemp ℃\n")
            append("最低动力蓄电池温度(MLTemp): $MLTemp ℃\n")

            append("总电量(totalElect): $totalElect\n")
            append("尖电量(sharpElect): $sharpElect kWh\n")
            // topPeakElect and deepValleyElect default to 0.0, so they print 0.0 kWh when the
            // caller omits them.
            append("尖峰电量(topPeakElect): $topPeakElect kWh\n")
            append("峰电量(peakElect): $peakElect kWh\n")
            append("平电量(flatElect): $flatElect kWh\n")
            append("谷电量(valleyElect): $valleyElect kWh\n")
            append("深谷电量(deepValleyElect): $deepValleyElect kWh\n")
            append("总金额(totalCost): $totalCost 元\n")
            append("总电费(totalPowerCost): $totalPowerCost 元\n")
            append("总服务费(totalServCost): $totalServCost 元\n")
            append("推送时间戳(push_time_stamp): ${push_time_stamp.showOrEmpty()}\n")

        }
    }

    /**
     * This is a member extension, so it can only be called within this class's scope. It returns 空
     * for null, empty or whitespace-only strings and otherwise returns the string unchanged.
     */
    fun String?.showOrEmpty(): String = if (this.isNullOrBlank()) "空" else this

    /**
     * Applies the same 0x0A/0x0B wording as the DCK texts and adds null and 0x0C. Its input is
     * nullable so the optional fuse fields can be passed straight in.
     */
    fun Int?.showStatus(): String = when {
        this == null -> {
            "空"
        }
        this == 0x0A -> {
            "分断"
        }
        this == 0x0B -> {
            "闭合"
        }
        this == 0x0C -> {
            "无熔断器"
        }

        else -> {
            "未知($this)"
        }
    }

    // 将请求中的充电类型编码映射为上报用的充电类型
    fun getChargeType(chgType: Int): Int = when (chgType) {
        // Results are decimal, and the mapping is many-to-one: 0 and 3 both give 14, and 4 gives
        // 13. Any code not listed gives 0. If that result were stored in chgType, printValues
        // would show 未知(0), because no chgType branch matches 0.
        0 -> 14
        1 -> 11
        2 -> 12
        3 -> 14
        4 -> 13
        10 -> 10
        else -> 0
    }

}
