/*
 * Serializes a charging-module status report into bytes and renders it as readable text.
 * toByteArray writes the header fields, a gun count, each gun block's own bytes in list order,
 * then the report time. printValues decodes the same gun fields for logging. Neither method checks
 * array lengths, so fields are written at whatever size they hold.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 充电模块状态信息上报（0x3D）请求
 * @property userId 用户标识
 * @property cmdSeq  命令序号
 * @property guns  充电模块信息
 * @property reportTime  上报时间
 */
class XinLvRealTimeChargeDataRequest(
     var userId: ByteArray = ByteArray(2),
     var cmdSeq: ByteArray = ByteArray(2),
     var guns: List<XinLvGunStatusBlock> = emptyList(),
     var reportTime: ByteArray = ByteArray(8)
) : BaseMagic() {
     /**
      * Wire order is userId, cmdSeq, one count byte, the gun blocks, then reportTime, and a
      * receiver reading by position depends on it.
      */
     fun toByteArray(): ByteArray {
          val byteList = mutableListOf<Byte>()
          byteList.addAll(userId.toList())
          byteList.addAll(cmdSeq.toList())
          // The count takes one byte, so only the low 8 bits of guns.size survive: 3 guns gives
          // 0x03, while 256 would give 0x00.
          byteList.add(guns.size.toByte())

          guns.forEach { byteList.addAll(it.toByteArray().toList()) }
          byteList.addAll(reportTime.toList())

          return byteList.toByteArray()
     }

     override fun printValues(): String {
          return buildString {
               append("充电模块状态信息上报 (0x3D)\n")
               append("充电枪数量: ${guns.size}\n")

               // Sections are numbered from 1; with an empty list only the title and count lines
               // appear, and no report time.
               guns.forEachIndexed { index, gun ->
                    append("====== 枪 ${index + 1} ======\n")
                    append("充电类型: ${
                         when(gun.gunType) {
                              2.toByte() -> "交流"
                              1.toByte() -> "直流"
                              else -> "未知(${gun.gunType})"
                         }
                    }\n")
                    append("执行机构状态: 0x${gun.actuatorStatus.toUByte().toString(16)}\n")
                    // Bits 0 and 1 are separate flags, and bits 4–5 form a two-bit temperature
                    // code: status 0x12 has bit 1 set and code 1, connector over-temperature.
                    append("  - 推入不到位: ${(gun.actuatorStatus.toInt() shr 0 and 0x01 == 0x01)}\n")
                    append("  - 推入到位: ${(gun.actuatorStatus.toInt() shr 1 and 0x01 == 0x01)}\n")
                    append("  - 枪温状态: ${
                         when((gun.actuatorStatus.toInt() shr 4) and 0x03) {
                              0 -> "温度正常"
                              1 -> "连接器过温"
                              2 -> "不可信"
                              else -> "未知"
                         }
                    }\n")
                    append("充电模块ID: ${DataFormatUtils.bytesToHexString(gun.moduleId)}\n")
                    append("BMS编码: ${DataFormatUtils.bytesToHexString(gun.bmsCode)}\n")
                    append("充电电压: ${DataFormatUtils.byteArrayToDoubleData(gun.voltage,1)} V\n")
                    // 3200 is subtracted from the decoded value, so 3250 prints as 50 A and
                    // anything below 3200 prints negative.
                    append("充电电流: ${DataFormatUtils.byteArrayToDoubleData(gun.current,1)-3200} A\n")
                    append("输出功率: ${DataFormatUtils.byteArrayToDoubleData(gun.power,1)} kW\n")
                    append("模块故障码: ${DataFormatUtils.bytesToHexString(gun.faultCode)}\n")
                    append("枪温度: ${(gun.temperature.toInt())} ℃\n")
                    append("中心交易流水号: ${DataFormatUtils.byteToAsciiString(gun.centerTradeNo)}\n")
                    append("充电机状态: ${
                         when(gun.chargerStatus) {
                              0.toByte() -> "停机"
                              1.toByte() -> "充电中"
                              2.toByte() -> "充电完成"
                              9.toByte() -> "预约锁定"
                              else -> "未知(${gun.chargerStatus})"
                         }
                    }\n")
                    // The report time is appended inside the per-gun loop, so it repeats once for
                    // every gun.
                    append("上报时间: ${DataFormatUtils.parseTradeTimeString(reportTime)}\n")
               }
          }
     }
}
