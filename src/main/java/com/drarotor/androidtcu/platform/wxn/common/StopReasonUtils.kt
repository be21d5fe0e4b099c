/*
 * Translates a stop reason, given as a decimal string, into a numeric status code and returns it
 * as a two-byte array; the mapping is a fixed table and keeps no state.
 */
package com.drarotor.androidtcu.platform.wxn.common

import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

object StopReasonUtils {
    /**
     * 停止原因映射
     * @param stopReason  停止原因
     * @return 状态码
     */
    fun getStopReason(stopReason: String): ByteArray {
        // Matching is on the exact string, so "07" or " 7" falls to else and yields 3029, as does
        // any code not listed. Several inputs share a result: "1" and "25" both give 1000, and
        // "51" to "54" all give 3020. "999" is the only entry that gives 0.
        val reasonCode = when (stopReason) {
            "0" -> 4000
            "1" -> 1000
            "2", "3", "48" -> 1009
            "4" -> 5024
            "7" -> 1011
            "8" -> 5023
            "9" -> 1008
            "10" -> 4002
            "11" -> 4001
            "13" -> 1001
            "14" -> 5002
            "16" -> 5008
            "18" -> 5003
            "19" -> 5004
            "20" -> 1007
            "22", "82" -> 5018
            "23" -> 5010
            "24" -> 5001
            "25" -> 1000
            "26" -> 5026
            "27" -> 4014
            "29" -> 3041
            "33" -> 3021
            "35" -> 4001
            "36" -> 4003
            "37" -> 4002
            "38" -> 4004
            "44" -> 3009
            "47" -> 4011
            "50" -> 3013
            "51", "52", "53", "54" -> 3020
            "55" -> 3003
            "56" -> 4012
            "58" -> 3002
            "59" -> 3008
            "60", "62", "61", "68" -> 3039
            "64" -> 3022
            "65" -> 3023
            "70" -> 1004
            "71" -> 1003
            "72" -> 1005
            "73" -> 1002
            "75" -> 3043
            "77" -> 3000
            "86" -> 5022
            "88" -> 5024
            "89" -> 5025
            "91" -> 3004
            "93" -> 3024
            "97", "98", "119", "120" -> 4000
            "99" -> 5000
            "101" -> 4012
            "106", "107" -> 3022
            "111" -> 4006
            "118" -> 4010
            "124" -> 3025
            "130" -> 3005
            "132" -> 3037
            "136" -> 3001
            "153" -> 3015
            "999" -> 0
            else -> 3029
        }

        // The code is widened to Long and encoded in two bytes; every value in the table, at most
        // 5026, fits in that width.
        return DataFormatUtils.intToByteArray(reasonCode.toLong(), 2)
    }
}
