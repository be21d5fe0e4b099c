/*
 * A data bean for one gun's fault and alarm event: the gun number, the fault and alarm counts, the
 * lists of fault and alarm codes, and a push timestamp. printValues renders these fields as
 * labelled text lines, in a fixed order, for logging. getWarnFaultCode is a pure lookup from one
 * device code to a platform code and does not read any field. The counts are stored separately
 * from the lists and are never checked against the list sizes.
 */
package com.drarotor.androidtcu.platform.qs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 故障告警事件。
 */
data class PileTotalFaultEvt(
    val gunNo: Int,
    var faultSum: Int,
    var warnSum: Int,
    var faultValue: List<Int>,
    var warnValue: List<Int>,
    val push_time_stamp: String
) : BaseData() {
    /**
     * Each field goes on its own line ending in "\n", under a header line. An empty code list
     * prints the placeholder instead of an empty string.
     */
    override fun printValues(): String {
        // joinToString uses its default ", " separator, so the list [1001, 2000] prints as "1001,
        // 2000".
        val faultValueStr = if (faultValue.isEmpty()) "（空）" else faultValue.joinToString().toString()
        val warnValueStr = if (warnValue.isEmpty()) "（空）" else warnValue.joinToString()!!
        return buildString {
            append("故障告警事件（totalFaultEvt） ===\n")
            append("枪编号(gunNo): $gunNo\n")
            append("故障总数(faultSum): $faultSum\n")
            append("告警总数(warnSum): $warnSum\n")
            append("故障点(faultValue): $faultValueStr\n")
            append("告警点(warnValue): $warnValueStr\n")
            // A blank timestamp prints the same placeholder through showOrEmpty rather than a
            // whitespace-only value.
            append("推送时间戳(push_time_stamp): ${push_time_stamp.showOrEmpty()}\n")
        }
    }
    /**
     * This is a member extension, so it can only be called inside this class. A null receiver, or
     * one that is empty or only whitespace, yields "空"; any other string is returned unchanged.
     */
    fun String?.showOrEmpty(): String  = if (this.isNullOrBlank()) "空" else this

    /**
     * 将设备上报的故障/告警码映射为平台故障码，未知码返回 0。
     */
    fun getWarnFaultCode(code: Int) : Int{
        // Each branch returns a fixed constant, and no two branches share a case value, so their
        // order does not matter. The mapping is many-to-one: 0, 1022, 1023, 4005 and 4006 all give
        // 4008, so a caller cannot get the device code back from the result.
        when(code) {
            0 -> {
                return 4008
            }
            1000 -> {
                return 3033
            }
            1001 -> {
                return 3065
            }
            1002 -> {
                return 3084
            }
            1003 -> {
                return 3038
            }
            1004 -> {
                return 3032
            }
            1005 -> {
                return 3048
            }
            1006 -> {
                return 3052
            }
            1007 -> {
                return 4013
            }
            1008 -> {
                return 3085
            }
            1009 -> {
                return 3055
            }
            1010 -> {
                return 1010
            }
            1011 -> {
                return 1011
            }
            1012 -> {
                // Code 1012 returns 0, the same value as an unlisted code, so a result of 0 alone
                // does not show which case applied.
                return 0
            }
            1013 -> {
                return 3046
            }
            1014 -> {
                return 3053
            }
            1015 -> {
                return 3035
            }
            1016 -> {
                return 3038
            }
            1017 -> {
                return 3046
            }
            1018 -> {
                return 1018
            }
            1019 -> {
                return 1019
            }
            1020 -> {
                return 3054
            }
            1021 -> {
                return 4018
            }
            1022 -> {
                return 4008
            }
            1023 -> {
                return 4008
            }
            1024 -> {
                return 3046
            }
            1025 -> {
                return 3046
            }
            1026 -> {
                return 3046
            }
            1027 -> {
                return 4012
            }
            1028 -> {
                return 3004
            }
            1029 -> {
                return 1029
            }
            1032 -> {
                return 1032
            }
            // Code 1033 shares its result with 1032.
            1033 -> {
                return 1032
            }
            2000 -> {
                return 3043
            }
            2001 -> {
                return 3031
            }
            3000 -> {
                return 3000
            }
            3001 -> {
                return 3035
            }
            3002 -> {
                return 3048
            }
            // Small codes such as 31 and 7 sit among the four-digit ones; each is matched by exact
            // value, not by range.
            31 -> {
                return 3049
            }
            32 -> {
                return 3049
            }
            3004 -> {
                return 3056
            }
            4000 -> {
                return 3000
            }
            4001 -> {
                return 3000
            }
            4002 -> {
                return 4002
            }
            4003 -> {
                return 4003
            }
            4004 -> {
                return 3043
            }
            4005 -> {
                return 4008
            }
            4006 -> {
                return 4008
            }
            7 -> {
                return 3057
            }
            153 -> {
                return 3045
            }

            23 -> {
                return 3057
            }

            26 -> {
                return 5027
            }
            51 -> {
                return 3050
            }
            52 -> {
                return 3050
            }
            53 -> {
                return 3050
            }
            54 -> {
                return 3050
            }
            93 -> {
                return 3054
            }
            141 -> {
                return 3056
            }
            57 -> {
                return 3046
            }
            else -> {
                // Any code without a case, such as 1030, 1031 or 3003, falls through to 0.
                return 0
            }
        }
    }


}
