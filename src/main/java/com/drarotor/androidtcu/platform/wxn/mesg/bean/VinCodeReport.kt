/*
 * Describes the body of the charger's VIN report as three fixed-size fields serialized in
 * MagicField order: a 1-byte gun number, a 32-byte device serial number and a 17-byte VIN, 50
 * bytes in all. BaseMagic does the processing, and printValues builds a labeled text dump.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 充电桩发送 VIN 码指令
 */
class VinCodeReport(
    @MagicField(order = 1, size = 1)
    var gunNo: Byte = 0,
    @MagicField(order = 2, size = 32)
    var deviceSerialNo: ByteArray = ByteArray(32),
    @MagicField(order = 3, size = 17)
    var vinCode: ByteArray = ByteArray(17),
) : BaseMagic() {
    /**
     * Adds nothing to the base handling; the body and frame pass straight through to BaseMagic.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame);
    }

    override fun printValues(): String {
        return buildString {
            appendLine("119 充电桩发送 VIN 码指令 ===")
            appendLine("1. 充电枪口: ${gunNo}")
            // Both byte-array fields are printed as ASCII text rather than as raw byte values.
            appendLine("2. 设备流水号: ${DataFormatUtils.byteToAsciiString(deviceSerialNo)}")
            appendLine("3. VIN 码: ${DataFormatUtils.byteToAsciiString(vinCode)}")
        }
    }
}
