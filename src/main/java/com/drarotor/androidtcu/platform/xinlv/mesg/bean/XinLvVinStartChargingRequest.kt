/*
 * Models a VIN start-charging message as fixed-size fields serialized in MagicField order: user
 * ID, command sequence, trade time, gun index, a 17-byte VIN, a strategy code and a 2-byte
 * strategy parameter, 33 bytes in all. printValues builds a labelled dump through DataFormatUtils
 * helpers. The strategy code names the strategy in getStrategyDesc and also picks how
 * getStrategyParamDesc reads the parameter bytes.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class XinLvVinStartChargingRequest(

    @MagicField(order = 1, size = 2)
    var userId: ByteArray = ByteArray(2),

    @MagicField(order = 2, size = 2)
    var cmdSeq: ByteArray = ByteArray(2),

    @MagicField(order = 3, size = 8)
    var tradeTime: ByteArray = ByteArray(8),

    @MagicField(order = 4, size = 1)
    var gunIndex: Byte = 0,

    @MagicField(order = 5, size = 17)
    var vinCode: ByteArray = ByteArray(17),

    @MagicField(order = 6, size = 1)
    var chargeFullStrategy: Byte = 0,

    @MagicField(order = 7, size = 2)
    var chargeFullParam: ByteArray = ByteArray(2)

) : BaseMagic() {

    /**
     * Each field line ends with a newline, and the header is put in front only after all fields
     * are appended.
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("用户ID: ${DataFormatUtils.bytesToHexString(userId)}\n")
        sb.append("指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}\n")
        sb.append("交易时间: ${DataFormatUtils.parseTradeTimeString(tradeTime)}\n")
        sb.append("充电枪编号: $gunIndex\n")
        sb.append("VIN码: ${DataFormatUtils.byteToAsciiString(vinCode)}\n")
        sb.append("充电满策略: ${getStrategyDesc()}\n")
        sb.append("策略参数: ${getStrategyParamDesc()}\n")
        return "VIN 启动充电上报 (0x7C) ===\n$sb"
    }

    fun getStrategyDesc(): String {
        return when (chargeFullStrategy) {
            0x01.toByte() -> "自定义时间充电"
            0x02.toByte() -> "自定义电量充电"
            0x03.toByte() -> "自定义金额充电"
            0x04.toByte() -> "自然充电"
            else -> "未知策略"
        }
    }

    /**
     * Uses the same codes as getStrategyDesc. Natural charging (0x04) ignores the parameter and
     * shows 0, and any unknown code falls back to the raw hex of the two bytes.
     */
    fun getStrategyParamDesc(): String {
        return when (chargeFullStrategy) {
            0x01.toByte() -> "${DataFormatUtils.byteArrayToLong(chargeFullParam)} 分钟"
            0x02.toByte() -> "${DataFormatUtils.byteArrayToDoubleData(chargeFullParam,2)} kWh"
            0x03.toByte() -> "${DataFormatUtils.byteArrayToDoubleData(chargeFullParam,2)} 元"
            0x04.toByte() -> "0"
            else -> DataFormatUtils.bytesToHexString(chargeFullParam) // 未知策略按十六进制输出
        }
    }
}
