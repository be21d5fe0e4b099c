/*
 * Holds the body of the 0xA1 frame in which the pile asks the platform to start a parallel charge,
 * with each field's byte position and width set by its MagicField order and size. After the fields
 * are filled, setVinCodeIfNeeded reworks vinCode in place according to startMode. printValues then
 * renders a readable dump and undoes that reversal on a copy for display.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 0xA1 充电桩向运营平台主动申请并充电报文体
 */
class ProactiveChargingBCStartRequest(
  // 充电桩编号 BCD[7]
  @field:MagicField(order = 1, size = 7)
  var pileId: ByteArray = ByteArray(7),
  //充电设备接口编号 BIN[1]
  @field:MagicField(order = 2, size = 1)
  var gunIndex: Byte = 0,
  // 启动方式 (0x01:刷卡启动  0x02:账号启动  0x03:VIN码启动)
  @field:MagicField(order = 3, size = 1)
  var startMode: Byte = 1,
  // 是否需要密码 (0x00:不需要  0x01:需要)
  @field:MagicField(order = 4, size = 1)
  var needPassword: Byte = 0,
  // 物理卡号或者账号 BIN[8]
  @field:MagicField(order = 5, size = 8)
  var cardNumberOrAccount: ByteArray = ByteArray(8),
  // 输入密码 (Hex[16])
  @field:MagicField(order = 6, size = 16)
  var inputPassword: ByteArray = ByteArray(16),
  // vin码 ASCII[17]
  @field:MagicField(order = 7, size = 17)
  var vinCode: ByteArray = ByteArray(17),
  // 主枪/辅枪标记 (0:主枪 1:辅枪)
  @field:MagicField(order = 8, size = 1)
  var mainGunFlag: Byte = 0,
  // 并充序号 BIN[6]
  @field:MagicField(order = 9, size = 6)
  var parallelChargeSeq: ByteArray = ByteArray(6)
) : BaseMagic() {
  /**
   * VIN码启动时反转VIN码字节序，否则清零VIN码
   */
  fun setVinCodeIfNeeded() {
    // Any startMode other than 0x03, including unknown values, takes the zeroing branch, so only
    // VIN starts carry a VIN.
    if (startMode == 0x03.toByte()) {
      // Reverses in place, so each call flips the order again and calling it twice restores the
      // original bytes.
      vinCode.reverse()
    } else {
      // Zeroing keeps the array at 17 bytes, so the field still fills its fixed slot.
      vinCode.fill(0)
    }
  }

  override fun printValues(): String {
    val sb = StringBuilder()
    sb.append("充电桩主动申请并充充电 (0xA1) ===\n")
    sb.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
    sb.append("枪号: $gunIndex\n")
    sb.append("启动方式: ${when (startMode) {
      0x01.toByte() -> "刷卡启动"
      0x02.toByte() -> "账号启动"
      0x03.toByte() -> "VIN码启动"
      else -> "未知($startMode)"
    }}\n")
    sb.append("是否需要密码: ${if (needPassword == 0x01.toByte()) "需要" else "不需要"}\n")
    sb.append("物理卡号/账号: ${DataFormatUtils.byteArrayToLong(cardNumberOrAccount)}\n")
    sb.append("输入密码(MD5): ${DataFormatUtils.bytesToHexString(inputPassword)}\n")
    // This mirrors the check in setVinCodeIfNeeded. reversedArray works on a copy, so printing
    // leaves vinCode in its stored order.
    if(startMode == 0x03.toByte()){
      sb.append("VIN码: ${DataFormatUtils.byteToAsciiString(vinCode.reversedArray())}\n")
    }else{
      sb.append("VIN码: 不适用\n")
    }
    // Any value other than 0 is shown as the auxiliary gun.
    sb.append("主辅枪标记: ${if (mainGunFlag == 0x00.toByte()) "主枪" else "辅枪"}\n")
    sb.append("并充序号: ${DataFormatUtils.bcdToString(parallelChargeSeq)}\n")
    return sb.toString()
  }
}
