/*
 * Holds a start-charging status message whose fields are laid out by MagicField order and size,
 * and formats it for logs. printValues decodes the card number, trade number, time, gun and
 * status, and hands the two coded bytes to parseStartType and parseHandleStatus. userId, cmdSeq
 * and authCode are not printed.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class XinLvRemoteStartChargingResponse (
     @field:MagicField(order = 1, size = 2)
     var userId: ByteArray = byteArrayOf(),

     @field:MagicField(order = 2, size = 2)
     var cmdSeq: ByteArray = byteArrayOf(),

     @field:MagicField(order = 3, size = 16)
     var cardNo: ByteArray = byteArrayOf(),

     @field:MagicField(order = 4, size = 1)
     var startType: Byte = 0,

     @field:MagicField(order = 5, size = 15)
     var centerTradeNo: ByteArray = byteArrayOf(),

     @field:MagicField(order = 6, size = 8)
     var tradeTime: ByteArray = byteArrayOf(),

     @field:MagicField(order = 13, size = 1)
     var gunIndex: Byte = 0,

     @field:MagicField(order = 14, size = 1)
     var handleStatus: Byte = 0,

     @field:MagicField(order = 15, size = 8)
     var authCode: ByteArray = byteArrayOf()
) : BaseMagic() {

     override fun printValues(): String {
          return StringBuilder().apply {
               append("启动状态上报(0x7D) ===\n")
               append("卡号: ${DataFormatUtils.byteToAsciiString(cardNo)}\n")
               append("启动方式: ${parseStartType()}\n")
               append("中心交易流水: ${DataFormatUtils.byteToAsciiString(centerTradeNo)}\n")
               append("交易时间: ${DataFormatUtils.parseTradeTimeString(tradeTime)}\n")
               // gunIndex is a signed Byte, so values above 127 print negative.
               append("枪号: $gunIndex\n")
               append("处理状态: ${parseHandleStatus()}\n")
          }.toString()
     }

     /**
      * Any unlisted code falls to the else branch, which prints the signed byte value.
      */
     fun parseStartType(): String = when(startType) {
          0.toByte() -> "刷卡"
          1.toByte() -> "APP"
          2.toByte() -> "VIN"
          else -> "未知($startType)"
     }

     /**
      * handleStatus is widened to Int before matching, so a raw 0xFF becomes -1 and prints as
      * 未知(-1).
      */
     fun parseHandleStatus(): String = when(handleStatus.toInt()) {
          0 -> "空闲"
          1 -> "成功"
          2 -> "桩硬件故障"
          3 -> "桩占用"
          4 -> "枪连接故障"
          5 -> "其他"
          6 -> "VIN验证失败"
          else -> "未知($handleStatus)"
     }
}
