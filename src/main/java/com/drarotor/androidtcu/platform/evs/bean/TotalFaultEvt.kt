/*
 * Carries one charging gun's fault and warning event and renders it as text through the
 * printValues override of BaseData. The totals and the code lists are separate mutable fields, and
 * printing shows each as stored. getWarnFaultCode reads no instance state, so callers can map any
 * single entry of faultValue or warnValue on its own.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 故障告警事件（totalFaultEvt）
 *
 * @property faultValue 故障点列表
 * @property warnValue 告警点列表
 */
data class TotalFaultEvt(
    val gunNo: Int,
    var faultSum: Int,
    var warnSum: Int,
    var faultValue : MutableList<Int>,
    var warnValue : MutableList<Int>
) : BaseData() {
    /**
     * 获取告警因素，未识别的故障码返回 0
     */
    fun getWarnFaultCode(code : Int): Int {
        // Many-to-one lookup where several inputs share one output: 51 through 54 all give 3050,
        // and 1013 or 1024 give 3046. Any code not listed, including negatives, falls to else and
        // yields 0, so a 0 result means unmapped.
        return when (code) {
            0 -> 4008
            7, 23 -> 3057
            26 -> 5027
            57 -> 3046
            93 -> 3054
            141 -> 3056
            153 -> 3045
            3004 -> 3056
            31, 32 -> 3049
            // Some codes pass through unchanged, such as 1010, 1032 and 3000, while 1033 folds
            // into 1032.
            1032, 1033 -> 1032
            2000 -> 3043
            2001 -> 3031
            51, 52, 53, 54 -> 3050
            1000 -> 3033
            1001 -> 3065
            1002 -> 3084
            1003 -> 3038
            1004 -> 3032
            1005 -> 3048
            1006 -> 3052
            1007 -> 4013
            1008 -> 3085
            1009 -> 3055
            1010 -> 1010
            1011 -> 1011
            1013, 1017, 1024, 1025, 1026 -> 3046
            1014 -> 3053
            1015 -> 3035
            1016 -> 3038
            1018 -> 1018
            1019 -> 1019
            1020 -> 3054
            1021 -> 4018
            1022, 1023 -> 4008
            1027 -> 4012
            1028 -> 3004
            1029 -> 1029
            3000 -> 3000
            3001 -> 3035
            3002 -> 3048
            4000, 4001 -> 3000
            4002 -> 4002
            4003 -> 4003
            4004 -> 3043
            4005, 4006 -> 4008
            else -> 0
        }
    }

    /**
     * 故障和告警信息的打印方法
     */
    override fun printValues() : String{
        return buildString {
            append("故障告警事件（totalFaultEvt） ===\n")
            append("枪编号(gunNo): $gunNo\n")
            append("故障总数(faultSum): $faultSum\n")
            append("告警总数(warnSum): $warnSum\n")
            // An empty list prints a placeholder instead of nothing after the colon; otherwise
            // entries are joined with the default comma-and-space separator, so [3, 7] prints as
            // "3, 7".
            append("故障点(faultValue): ${if (faultValue.isEmpty()) "（空）" else  faultValue.joinToString()}\n")
            append("告警点(warnValue): ${if (warnValue.isEmpty()) "（空）" else  warnValue.joinToString()}\n")
        }
    }
}
