/*
 * Builds the binary body of a charging-pile fault report from a gun number, a fault count and a
 * list of 4-byte fault codes, and formats the same fields as readable text for logging. Both
 * buildReport and printValues read the three public fields, so callers set those fields first.
 * mapTcuFaultToNewDeviceCode stands apart: it turns a string fault code into the numeric code that
 * would go into faultCodes.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder

class FaultReport : BaseMagic() {
    /**
     * 充电枪口
     */
    var gunNo:Byte = 0

    /**
     * 故障个数
     */
    var faultCount = 0

    /**
     * 故障代码集合（4字节/故障）
     */
    var faultCodes: List<Int> = emptyList()

    /**
     * 构造故障报文二进制数据（大端序）
     */
    fun buildReport(): ByteArray {
        // The length comes from faultCount alone, not from faultCodes: faultCount 2 gives 1 + 2 +
        // 2*4 = 11 bytes.
        val buffer = ByteBuffer.allocate(1 + 2 + faultCount * 4)
            .order(ByteOrder.BIG_ENDIAN)
        buffer.put(gunNo)
        // The byte order of the count and the codes is whatever intToByteArray produces, since put
        // of a byte array copies the bytes unchanged.
        buffer.put(DataFormatUtils.intToByteArray(faultCount.toLong(),2))
        for (code in faultCodes) {
            buffer.put(DataFormatUtils.intToByteArray(code.toLong(),4))
        }
        return buffer.array()
    }

    override fun printValues(): String = buildString {
        appendLine("129 充电桩故障上报 ===")
        appendLine("1. 充电枪口: ${gunNo.toInt()}")
        appendLine("2. 故障个数: $faultCount")
        // A zero count is shown as recovered, and no codes are listed.
        if (faultCount == 0) {
            appendLine("3. 故障状态: 已恢复（无故障）")
        } else {
            faultCodes.forEachIndexed { index, code ->
                appendLine("3.${index + 1} 故障码: $code")
            }
        }
    }

    /**
     * Unlisted strings fall to 3029, as do several listed ones; for example "1025" returns 3016.
     */
    fun mapTcuFaultToNewDeviceCode(tcuFaultCode: String): Int {
        return when (tcuFaultCode) {
            // ====== 急停故障 ======
            "1000" -> 3003   // 急停故障
            "1004" -> 3002

            // ====== 绝缘故障 ======
            "1001" -> 3037   // 绝缘故障

            // ====== 电压类故障 ======
            "1002" -> 3012   // 电压过高
            "1003" -> 3008   // 电压过低

            // ====== 温度故障 ======
            "1005", "1025", "1026" -> 3016   // CC1/CC2/枪线温度异常
            "1009" -> 3025   // 其他故障
            "1017", "1028", "1032" -> 3026   // 枪过温故障

            // ====== 接触器 / 继电器 ======
            "1006", "1024" -> 3022   // 接触器故障
            "1007" -> 3017   // 输出接触器故障
            "1013" -> 3018   // 接触器内部故障
            "1014" -> 3023   // 接触器外部故障
            "1008", "1010", "1011", "1019", "1029" -> 3029   // 辅助电源类异常

            // ====== 电流类 ======
            "1015" -> 3004   // 电流过高
            "1016", "1027" -> 3010   // 车辆接口温度异常
            "1033" -> 3009  // 车辆状态异常
            // ====== 其他 ======
            "1018" -> 4011   // 泄放电路故障
            "1020" -> 3024   // 充电通道阻塞
            "1021" -> 4010   // 加热器故障
            "1022", "1023" -> 4000   // 电能表无法读取

            // ====== 通信类（2xxx）======
            "2001" -> 3000   // TC车控失联
            "2000" -> 3013   // OCPP失联

            // ====== 其他（3xxx / 4xxx）======
            "3000", "3004" -> 3029
            "3001" -> 3005
            "3002" -> 3016
            "3003" -> 3010
            "4000", "4001", "4003" -> 3029
            "4002" -> 3007
            "4004" -> 3013
            "4005" -> 3001
            // ====== 兜底 ======
            else -> 3029   // 其他故障
        }
    }
}
