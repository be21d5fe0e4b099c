/*
 * Describes one charge bill report as a fixed sequence of byte fields and turns those raw bytes
 * into a numbered, multi-line text summary. The constructor properties carry the binary layout
 * through their annotations. printValues reads them in declaration order, decoding each one as
 * ASCII text, a scaled number, a timestamp or a code. It relies on two helpers:
 * buildPeriodPowerDesc expands the 192-byte period block into per-half-hour lines, and
 * getStartModeDesc names the charge mode. Frame handling is left to the BaseMagic parent.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * Each property's annotation gives its position (order 1 to 31) and byte width. The widths add up
 * to 362 bytes, and every default array is already allocated at that width, so a fresh instance
 * has correctly sized, zero-filled fields.
 */
class ChargeBillReport(
    @MagicField(order = 1, size = 1)
    var gunPort: Byte = 0x00,
    @MagicField(order = 2, size = 32)
    var orderNo: ByteArray = ByteArray(32),
    @MagicField(order = 3, size = 1)
    var startSoc: Byte = 0x00,
    @MagicField(order = 4, size = 1)
    var endSoc: Byte = 0x00,
    @MagicField(order = 5, size = 4)
    var startTime: ByteArray = ByteArray(4),
    @MagicField(order = 6, size = 4)
    var endTime: ByteArray = ByteArray(4),
    @MagicField(order = 7, size = 4)
    var startMeter: ByteArray = ByteArray(4),
    @MagicField(order = 8, size = 4)
    var endMeter: ByteArray = ByteArray(4),
    @MagicField(order = 9, size = 16)
    var feeModelId: ByteArray = ByteArray(16),
    @MagicField(order = 10, size = 4)
    var sharpElectricity: ByteArray = ByteArray(4),
    @MagicField(order = 11, size = 4)
    var sharpFee: ByteArray = ByteArray(4),
    @MagicField(order = 12, size = 4)
    var sharpServiceFee: ByteArray = ByteArray(4),
    @MagicField(order = 13, size = 4)
    var peakElectricity: ByteArray = ByteArray(4),
    @MagicField(order = 14, size = 4)
    var peakFee: ByteArray = ByteArray(4),
    @MagicField(order = 15, size = 4)
    var peakServiceFee: ByteArray = ByteArray(4),
    @MagicField(order = 16, size = 4)
    var flatElectricity: ByteArray = ByteArray(4),
    @MagicField(order = 17, size = 4)
    var flatFee: ByteArray = ByteArray(4),
    @MagicField(order = 18, size = 4)
    var flatServiceFee: ByteArray = ByteArray(4),
    @MagicField(order = 19, size = 4)
    var valleyElectricity: ByteArray = ByteArray(4),
    @MagicField(order = 20, size = 4)
    var valleyFee: ByteArray = ByteArray(4),
    @MagicField(order = 21, size = 4)
    var valleyServiceFee: ByteArray = ByteArray(4),
    @MagicField(order = 22, size = 4)
    var totalElectricity: ByteArray = ByteArray(4),
    @MagicField(order = 23, size = 4)
    var totalFee: ByteArray = ByteArray(4),
    @MagicField(order = 24, size = 4)
    var totalServiceFee: ByteArray = ByteArray(4),
    @MagicField(order = 25, size = 4)
    var totalAmount: ByteArray = ByteArray(4),
    @MagicField(order = 26, size = 4)
    var stopReason: ByteArray = ByteArray(4),
    @MagicField(order = 27, size = 17)
    var vinCode: ByteArray = ByteArray(17),
    @MagicField(order = 28, size = 1)
    var chargeMode: Byte = 0x00,
    @MagicField(order = 29, size = 16)
    var cardNo: ByteArray = ByteArray(16),
    @MagicField(order = 30, size = 192)
    var periodPower: ByteArray = ByteArray(192),
    @MagicField(order = 31, size = 1)
    var parallelStatus: Byte = 0x00
) : BaseMagic() {
    override fun processorResponseData(
        messageBody: MessageBody,
        frame: DataFrame
    ) {
        // Adds no handling of its own, so whatever the base class does with the body and frame
        // applies unchanged.
        super.processorResponseData(messageBody, frame)
    }
    // Builds the summary in field order. Every 4-byte energy value goes through
    // byteArrayToDoubleData with 3 and is labelled kWh. Every 4-byte fee goes through it with 4
    // and is labelled yuan. The text, ID, VIN and card fields are decoded as ASCII rather than as
    // numbers.
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("117 充电桩发送账单信息 ===").append("\n")
        sb.append("1. 充电枪口: ").append(gunPort.toInt()).append("\n")
        sb.append("2. 订单号: ").append(DataFormatUtils.byteToAsciiString(orderNo)).append("\n")
        // Both SOC bytes are printed as their signed Byte value with a percent sign.
        sb.append("3. 启动时 SOC: ").append(startSoc.toInt()).append(" %").append("\n")
        sb.append("4. 结束时 SOC: ").append(endSoc.toInt()).append(" %").append("\n")
        sb.append("5. 充电开始时间: ").append(DataFormatUtils.formatTimestamp(startTime)).append("\n")
        sb.append("6. 充电结束时间: ").append(DataFormatUtils.formatTimestamp(endTime)).append("\n")
        sb.append("7. 充电前电表读数: ").append(DataFormatUtils.byteArrayToDoubleData(startMeter, 3)).append(" kWh").append("\n")
        sb.append("8. 充电结束电表读数: ").append(DataFormatUtils.byteArrayToDoubleData(endMeter, 3)).append(" kWh").append("\n")
        sb.append("9. 计费模型 ID: ").append(DataFormatUtils.byteToAsciiString(feeModelId)).append("\n")
        sb.append("10. 尖电量: ").append(DataFormatUtils.byteArrayToDoubleData(sharpElectricity, 3)).append(" kWh").append("\n")
        sb.append("11. 尖电费: ").append(DataFormatUtils.byteArrayToDoubleData(sharpFee, 4)).append(" 元").append("\n")
        sb.append("12. 尖服务费: ").append(DataFormatUtils.byteArrayToDoubleData(sharpServiceFee, 4)).append(" 元").append("\n")
        sb.append("10. 峰电量: ").append(DataFormatUtils.byteArrayToDoubleData(peakElectricity, 3)).append(" kWh").append("\n")
        sb.append("11. 峰电费: ").append(DataFormatUtils.byteArrayToDoubleData(peakFee, 4)).append(" 元").append("\n")
        sb.append("12. 峰服务费: ").append(DataFormatUtils.byteArrayToDoubleData(peakServiceFee, 4)).append(" 元").append("\n")
        sb.append("13. 平电量: ").append(DataFormatUtils.byteArrayToDoubleData(flatElectricity, 3)).append(" kWh").append("\n")
        sb.append("14. 平电费: ").append(DataFormatUtils.byteArrayToDoubleData(flatFee, 4)).append(" 元").append("\n")
        sb.append("15. 平服务费: ").append(DataFormatUtils.byteArrayToDoubleData(flatServiceFee, 4)).append(" 元").append("\n")
        sb.append("16. 谷电量: ").append(DataFormatUtils.byteArrayToDoubleData(valleyElectricity, 3)).append(" kWh").append("\n")
        sb.append("17. 谷电费: ").append(DataFormatUtils.byteArrayToDoubleData(valleyFee, 4)).append(" 元").append("\n")
        sb.append("18. 谷服务费: ").append(DataFormatUtils.byteArrayToDoubleData(valleyServiceFee, 4)).append(" 元").append("\n")
        sb.append("22. 本次充电总电量: ").append(DataFormatUtils.byteArrayToDoubleData(totalElectricity, 3)).append(" kWh").append("\n")
        sb.append("23. 本次充电总电费: ").append(DataFormatUtils.byteArrayToDoubleData(totalFee, 4)).append(" 元").append("\n")
        sb.append("24. 本次充电总服务费: ").append(DataFormatUtils.byteArrayToDoubleData(totalServiceFee, 4)).append(" 元").append("\n")
        sb.append("25. 本次充电总金额: ").append(DataFormatUtils.byteArrayToDoubleData(totalAmount, 4)).append(" 元").append("\n")
        // The stop reason is printed as the raw integer from byteArrayToIntLE, with no text
        // lookup.
        sb.append("26. 停止充电原因: ").append(DataFormatUtils.byteArrayToIntLE(stopReason)).append("\n")
        sb.append("27. VIN: ").append(DataFormatUtils.byteToAsciiString(vinCode)).append("\n")
        sb.append("28. 充电模式: ").append(getStartModeDesc(chargeMode)).append("\n")
        sb.append("29. 充电卡号: ").append(DataFormatUtils.byteToAsciiString(cardNo)).append("\n")
        // The helper's output already ends each line with a newline, so the newline appended here
        // leaves a blank line before the parallel status. If the array is not 192 bytes, only the
        // error message appears here, without the "30." header.
        sb.append(buildPeriodPowerDesc(periodPower)).append("\n")
        sb.append("35. 并充状态: ").append(parallelStatus.toInt()).append("\n")
        return sb.toString()
    }

    /**
     * 根据传入的字符串返回对应的启动模式字节，未知时返回默认值 0
     */
    fun getStartMode(startMode: String): Byte {
        // Matching is on the exact string. For example, "03" gives 2 and "00" gives 3, while "3"
        // or "1" falls through to 0.
        return when (startMode) {
            "01" -> 1
            "02" -> 0
            "03" -> 2
            "00" -> 3
            else -> 0  // 默认
        }
    }

    /**
     * 构建 periodPower 的分时段描述，仅输出非 0 的时段
     */
    fun buildPeriodPowerDesc(periodPower: ByteArray): String {
        // 192 bytes are needed for 48 slots of 4 bytes each. Any other length returns a fixed
        // message, which keeps copyOfRange below from reading past the end.
        if (periodPower.size != 192) return "时段电量数据长度异常"
        val sb = StringBuilder()
        sb.append("30. 分时段电量明细（仅显示非 0）:").append("\n")

        // Slot i covers the half hour that starts at i*30 minutes into the day. For i=3, bytes
        // 12..15 are decoded, the start is 90 minutes (01:30) and the end is 120 minutes (02:00).
        // For i=47 the end hour computes to 24, so the range prints as 23:30 - 24:00.
        for (i in 0 until 48) {
            val start = i * 4
            val segment = periodPower.copyOfRange(start, start + 4)
            val powerKwh = DataFormatUtils.byteArrayToDoubleData(segment, 3)
            // Slots whose decoded value is zero or below are skipped. If every slot is zero, only
            // the header line is returned.
            if (powerKwh > 0.0) {
                val hour = i * 30 / 60
                val minute = (i * 30) % 60
                val endHour = (i + 1) * 30 / 60
                val endMinute = ((i + 1) * 30) % 60
                val timeRange = String.format("%02d:%02d", hour, minute) + " - " + String.format("%02d:%02d", endHour, endMinute)
                sb.append("  " + timeRange + " : " + powerKwh + " kWh").append("\n")
            }
        }

        return sb.toString()
    }
    /**
     * 启动方式
     */
    fun getStartModeDesc(mode: Byte): String {
       // Masking with 0xFF reads the byte as unsigned before matching. Only 1, 2 and 3 have names;
       // 0 and every other value map to the unknown-mode text.
       return when (mode.toInt() and 0xFF) {
            0x01 -> "APP 启动充电"
            0x02 -> "即插即充"
            0x03 -> "卡启动充电"
            else -> "未知启动方式"
        }
    }
}
