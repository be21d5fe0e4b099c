/*
 * Holds one snapshot of a DC charging gun's readings while it is not charging and turns it into a
 * multi-line labelled text report. printValues builds one line per field and passes each status
 * code through the matching get…Desc lookup, so the raw number is followed by its label.
 * Measurements are printed to fixed decimals. Every lookup maps an unlisted code to an
 * unknown-status label instead of failing.
 */
package com.drarotor.androidtcu.platform.qs.bean

import com.drarotor.androidtcu.platform.common.BaseData

data class DcIdleRealtimeProperty(
    val gunNo: Int,
    // 10~17
    val workStatus: Int,
    // 10 / 11
    val gunStatus: Int,
    // 10 / 11
    val eLockStatus: Int,
    // 10 / 11
    val DCK1Status: Int,
    // 10 / 11
    val DCK2Status: Int,
    // 10 / 11 / 12，可为空
    val DCPlusFuseStatus: Int? = null,
    // 10 / 11 / 12，可为空
    val DCMinusFuseStatus: Int? = null,
    // ℃
    val conTemp1: Double,
    // ℃
    val conTemp2: Double,
    // V
    val dcVol: Double,
    // A
    val dcCur: Double,
    val push_time_stamp: String
): BaseData() {
    override fun printValues(): String {
        val gunNoStr = "充电枪编号(gunNo): $gunNo\n"
        val workStatusStr = "工作状态(workStatus): $workStatus ${getWorkStatusDesc(workStatus)}\n"
        val gunStatusStr = "充电枪连接状态(gunStatus): $gunStatus ${getGunStatusDesc(gunStatus)}\n"
        val eLockStatusStr = "电子锁状态(eLockStatus): $eLockStatus ${getELockStatusDesc(eLockStatus)}\n"
        val DCK1StatusStr = "直流输出接触器K1状态(DCK1Status): $DCK1Status ${getSwitchStatusDesc(DCK1Status)}\n"
        val DCK2StatusStr = "直流输出接触器K2状态(DCK2Status): $DCK2Status ${getSwitchStatusDesc(DCK2Status)}\n"
        
        // Fuse lines show only the label, without the raw code, because both fuse fields may be
        // null.
        val dcPlusFuseStr = "DC+熔断器状态(DCPlusFuseStatus): ${getFuseStatusDesc(DCPlusFuseStatus)}\n"
        val dcMinusFuseStr = "DC-熔断器状态(DCMinusFuseStatus): ${getFuseStatusDesc(DCMinusFuseStatus)}\n"
        // format uses the default locale, so the decimal separator can differ, and 36.27 prints as
        // "36.3" or "36,3".
        val conTemp1Str = "充电接口DC+温度(conTemp1): ${"%.1f".format(conTemp1)}℃\n"
        val conTemp2Str = "充电接口DC-温度(conTemp2): ${"%.1f".format(conTemp2)}℃\n"
        val dcVolStr = "输出电压(dcVol): ${"%.1f".format(dcVol)}V\n"
        // Current keeps two decimals, so 0.5 prints as "0.50".
        val dcCurStr = "输出电流(dcCur): ${"%.2f".format(dcCur)}A\n"
        val timeStr = "推送时间戳(push_time_stamp): $push_time_stamp\n"
        return "直流充电枪非充电中实时监测属性 ===\n" +
                gunNoStr + workStatusStr + gunStatusStr + eLockStatusStr + DCK1StatusStr + DCK2StatusStr +
                dcPlusFuseStr + dcMinusFuseStr + conTemp1Str + conTemp2Str +
                dcVolStr + dcCurStr + timeStr
    }
    
    /**
     * Only codes 10–12 and 14–17 have labels; any other code, 13 included, falls to the unknown
     * label.
     */
    fun getWorkStatusDesc(status: Int): String {
        return when (status) {
            10 -> "空闲中"
            11 -> "已插枪"
            12 -> "启动中"
            14 -> "充电完成后未拔枪"
            15 -> "预约状态"
            16 -> "系统故障"
            17 -> "离线"
            else -> "未知状态"
        }
    }
    
    fun getGunStatusDesc(status: Int): String {
        return when (status) {
            10 -> "连接"
            11 -> "未连接"
            else -> "未知状态"
        }
    }
    
    fun getELockStatusDesc(status: Int): String {
        return when (status) {
            10 -> "解锁"
            11 -> "锁住"
            else -> "未知状态"
        }
    }
    
    /**
     * The same open/closed mapping serves both contactors, K1 and K2.
     */
    fun getSwitchStatusDesc(status: Int): String {
        return when (status) {
            10 -> "分断"
            11 -> "闭合"
            else -> "未知状态"
        }
    }
    
    /**
     * null is matched explicitly because the fuse fields are optional, and 12 means no fuse is
     * fitted.
     */
    fun getFuseStatusDesc(status: Int?): String {
        return when (status) {
            10 -> "分断"
            11 -> "闭合"
            12 -> "无熔断器"
            null -> "（空）"
            else -> "未知状态"
        }
    }
}
