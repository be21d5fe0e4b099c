/*
 * Holds the charging pile's meter base value report as a fixed binary layout and renders it as
 * readable text for logging. The MagicField order and size values define a 9-byte body: a 1-byte
 * gun number, then a 4-byte meter total, then a 4-byte timestamp. printValues decodes the two byte
 * arrays into a kWh figure and a time only when it is called.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 充电桩发送表底监测值数据
 * @param gunNo  充电枪口
 * @param meterTotal   电表底值/总电量  4 byte    kWh
 * @param timestamp 当前时间
 */
class MeterBaseValueReport(@MagicField(order = 1, size = 1)
                       @kotlin.jvm.JvmField var gunNo: Byte = 0,
                       @MagicField(order = 2, size = 4)
                       @kotlin.jvm.JvmField var meterTotal: ByteArray = ByteArray(4),
                       @MagicField(order = 3, size = 4)
                       @kotlin.jvm.JvmField var timestamp: ByteArray = ByteArray(4)
) : BaseMagic() {


    /**
     * Delegates entirely to BaseMagic; this report does no processing of its own when received.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
    }

    override fun printValues(): String {
        val builder = StringBuilder()
        builder.appendLine("121 充电桩发送表底监测值数据 ===")
        builder.appendLine("1. 充电枪口: ${gunNo.toInt()}")
        // meterTotal stays raw bytes in the object and is converted to a kWh value only for this
        // text.
        builder.appendLine("2. 电表底值/总电量: ${DataFormatUtils.byteArrayToDoubleData(meterTotal,3)} kWh")
        builder.appendLine("3. 当前时间: ${DataFormatUtils.formatTimestamp(timestamp)}")
        return builder.toString()
    }
}
