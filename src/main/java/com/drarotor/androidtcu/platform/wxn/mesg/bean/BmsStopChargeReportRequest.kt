/*
 * Models the body of the BMS stop-charge (BST) report, frame 0x007F, as six fixed-size fields: gun
 * number, 32-byte order number, stop reason, 2-byte fault bitmap, error reason and final SOC.
 * Their MagicField order and size values fix a 38-byte layout. printValues renders each field as
 * unsigned or ASCII text for logging. The nested BstFaultBit holds one-bit masks for the fault
 * bitmap. BstStopReasonMapper turns an integer stop code into a BstStopInfo triple of stop reason,
 * bitmap and error reason, keeps no state and never touches the instance fields itself.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 充电中止BST上报
 *
 * @Describe 数据帧MessageID = 0x007F
 */
class BmsStopChargeReportRequest(
    /**
     * 充电枪号    1Byte
     */
    @MagicField(order = 1, size = 1)
    var connectorNo: Byte = 0x00,

    /**
     * 订单编号
     */
    @MagicField(order = 2, size = 32)
    var orderNo: ByteArray = ByteArray(32),

    /**
     * BST充电机中止原因  1Byte
     */
    @MagicField(order = 3, size = 1)
    var stopReason: Byte = 0x00,

    /**
     * BST中止充电的故障原因    2Byte
     * bit0: 达到SOC后节主动停止充电
     * bit1: 总电压设置值已达到
     * bit2: 单体电压设置值已达到
     * bit3: 充电机主动发送BST电量充满报文
     * bit4: 绝缘故障
     * bit5: 输出连接器过温故障
     * bit6: BMS过温故障
     * bit7: 充电连接器故障
     * bit8: 电池组温度过高故障
     * bit9: 高压继电器故障
     * bit10: 检测点2电压故障
     * bit11: 其他故障
     * bit12: 电流不匹配故障
     * bit13: 电压异常故障
     * bit14-15: 预留
     */
    @MagicField(order = 4, size = 2)
    var faultReason: ByteArray = ByteArray(2),

    /**
     * BST中止充电的错误原因    1Byte
     * 0x00: 正常
     * 0x01：过压
     * 0x02：欠压
     * 0x03：过流
     * 0x04：绝缘异常
     * 0x05：超过预设温度
     * 0x06：电流不匹配
     * 0xFF: 故障（自定义扩展）
     * 其他未定
     */
    @MagicField(order = 5, size = 1)
    var errorReason: Byte = 0x00,

    /**
     * 停止SOC(%)    1Byte
     */
    @MagicField(order = 6, size = 1)
    var soc: Byte = 0x00
) : BaseMagic() {

    /**
     * 打印各字段值
     */
    override fun printValues(): String = StringBuilder().apply {
        // 127 is the decimal form of message ID 0x007F, so each log block starts with the frame
        // number.
        appendLine("127 充电中止BST上报 ===")
        // The labelled this picks the report instance, because inside apply the receiver is the
        // StringBuilder; masking with 0xFF prints the byte unsigned, so 0xFF shows as 255 instead
        // of -1.
        appendLine("充电枪号：${this@BmsStopChargeReportRequest.connectorNo.toInt() and 0xFF}")
        // The 32 order-number bytes are shown as ASCII text through DataFormatUtils rather than as
        // raw byte values.
        appendLine("订单编号：${DataFormatUtils.byteToAsciiString(this@BmsStopChargeReportRequest.orderNo)}")
        appendLine("BST充电机中止原因：${this@BmsStopChargeReportRequest.stopReason.toInt() and 0xFF}")
        // The two-byte fault bitmap is logged as the single number byteArrayToLong returns, not as
        // separate bit names, so read its bits against the list documented on faultReason.
        appendLine("BST中止充电故障原因：${DataFormatUtils.byteArrayToLong(this@BmsStopChargeReportRequest.faultReason)}")
        appendLine("BST中止充电错误原因：${this@BmsStopChargeReportRequest.errorReason.toInt() and 0xFF}")
        appendLine("停止SOC：${this@BmsStopChargeReportRequest.soc.toInt() and 0xFF}")
    }.toString()

    // 数据结构定义
    data class BstStopInfo(
        val stopReason: Byte,   // BST充电机中止原因
        val faultBitmap: Int,   // 故障原因位图
        val errorReason: Byte   // BST错误原因
    )

    // BST故障位图常量
    object BstFaultBit {
        // Each constant is a single-bit mask, so several can be ORed into one bitmap; the largest,
        // 0x2000, still fits in the 16 bits of faultReason.
        const val SOC = 0x0001                  // bit0
        const val TOTAL_VOLTAGE = 0x0002        // bit1
        const val CELL_VOLTAGE = 0x0004         // bit2
        const val CHARGER_STOP = 0x0008         // bit3
        const val INSULATION = 0x0010           // bit4
        const val CONNECTOR_TEMP = 0x0020       // bit5
        const val BMS_TEMP = 0x0040             // bit6
        const val CONNECTOR = 0x0080            // bit7
        const val BATTERY_TEMP = 0x0100         // bit8
        const val RELAY = 0x0200                // bit9
        const val TEST_POINT2 = 0x0400          // bit10
        // VOLTAGE is bit13 even though it is declared before OTHER and OVER_CURRENT; only the
        // values set the bit, not the declaration order.
        const val VOLTAGE = 0x2000              // bit13
        const val OTHER = 0x0800                // bit11
        const val OVER_CURRENT = 0x1000         // bit12
    }

    // 停止原因码 -> BST中止信息
    object BstStopReasonMapper {
        /**
         * Pure lookup with no side effects: each listed stop code maps to a fixed triple, and
         * every unlisted code, including zero and negatives, falls to the else branch. Example:
         * fromStopCode(37) returns stopReason 0x0D, faultBitmap 0x1000, errorReason 0x02.
         */
        fun fromStopCode(stopCode: Int): BstStopInfo {
            // when tests branches top-down and takes the first match, so a code listed twice would
            // only reach its first branch; the three 其他故障 groups and else all share stopReason 12
            // and OTHER, differing only in errorReason 0x05, 0x03, 0x04 and 0x06.
            return when (stopCode) {
                // 正常停止
                1 -> BstStopInfo(
                    stopReason = 0x01,
                    faultBitmap = BstFaultBit.SOC,
                    errorReason = 0x00
                )

                // Code 25 yields exactly the same triple as code 1.
                25 -> BstStopInfo(
                    stopReason = 0x01,
                    faultBitmap = BstFaultBit.SOC,
                    errorReason = 0x00
                )

                // Codes 2 and 3 each map alone, to the total-voltage and cell-voltage bits, with
                // errorReason 0x00 just like code 1.
                2 -> BstStopInfo(
                    stopReason = 0x02,
                    faultBitmap = BstFaultBit.TOTAL_VOLTAGE,
                    errorReason = 0x00
                )

                3 -> BstStopInfo(
                    stopReason = 0x03,
                    faultBitmap = BstFaultBit.CELL_VOLTAGE,
                    errorReason = 0x00
                )

                // 过流
                10, 37, 39 -> BstStopInfo(
                    stopReason = 0x0D,
                    faultBitmap = BstFaultBit.OVER_CURRENT,
                    errorReason = 0x02
                )

                // BMS过温
                6 -> BstStopInfo(
                    stopReason = 0x07,
                    faultBitmap = BstFaultBit.BMS_TEMP,
                    errorReason = 0x02
                )

                // 继电器故障
                9, 57, 60, 61, 68, 90, 117 -> BstStopInfo(
                    stopReason = 0x0A,
                    faultBitmap = BstFaultBit.RELAY,
                    errorReason = 0x02
                )

                // 充电机主动停止
                13, 69, 70, 71, 72, 73, 74, 144 -> BstStopInfo(
                    stopReason = 0x04,
                    faultBitmap = BstFaultBit.CHARGER_STOP,
                    errorReason = 0x01
                )

                // 绝缘异常
                4, 51, 52, 118 -> BstStopInfo(
                    stopReason = 0x05,
                    faultBitmap = BstFaultBit.INSULATION,
                    errorReason = 0x02
                )

                // 连接器过温
                5, 65 -> BstStopInfo(
                    stopReason = 0x06,
                    faultBitmap = BstFaultBit.CONNECTOR_TEMP,
                    errorReason = 0x02
                )

                // 连接器故障
                7, 96, 100 -> BstStopInfo(
                    stopReason = 0x08,
                    faultBitmap = BstFaultBit.CONNECTOR,
                    errorReason = 0x02
                )

                // 电池过温
                8, 21, 87 -> BstStopInfo(
                    stopReason = 0x09,
                    faultBitmap = BstFaultBit.BATTERY_TEMP,
                    errorReason = 0x02
                )

                // 电压异常
                11, 27, 28, 35, 36, 44, 81, 98, 111, 120, 121 -> BstStopInfo(
                    stopReason = 0x0E,
                    faultBitmap = BstFaultBit.VOLTAGE,
                    errorReason = 0x02
                )

                // 检测点2电压故障
                17 -> BstStopInfo(
                    stopReason = 0x0B,
                    faultBitmap = BstFaultBit.TEST_POINT2,
                    errorReason = 0x02
                )

                // 其他故障
                15, 16, 22, 26, 29, 30, 63, 82, 83, 84, 85, 86, 88, 89, 112, 113, 114, 146 -> BstStopInfo(
                    stopReason = 12,
                    faultBitmap = BstFaultBit.OTHER,
                    errorReason = 0x05
                )

                // 其他故障
                14, 18, 19, 23, 24, 77, 92, 94, 95, 99, 103, 115, 116, 127, 135, 141, 149 -> BstStopInfo(
                    stopReason = 12,
                    faultBitmap = BstFaultBit.OTHER,
                    errorReason = 0x03
                )

                // 其他故障
                75, 76, 126, 143 -> BstStopInfo(
                    stopReason = 12,
                    faultBitmap = BstFaultBit.OTHER,
                    errorReason = 0x04
                )

                // 默认异常处理
                else -> BstStopInfo(
                    stopReason = 12,
                    faultBitmap = BstFaultBit.OTHER,
                    errorReason = 0x06
                )
            }
        }
    }
}
