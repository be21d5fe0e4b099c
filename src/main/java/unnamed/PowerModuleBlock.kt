/*
 * Encodes one power module's metering and distribution status as a fixed-layout byte record, and
 * formats the same fields as text. toByteArray writes the fields in declaration order: a one-byte
 * number, a 50-byte ASCII meter number, the reading as produced by DataFormatUtils, six 2-byte and
 * two 4-byte little-endian integers, and two status bytes.
 */
package unnamed

import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class PowerModuleBlock(
    var moduleNo: Byte = 1,     //1	模块编号
    var meterNo: String = "",         //50 电表号
    var meterValue: Double = 0.0, // 4 电表读数
    var activePower: Int = 0xffff, //2 有功功率
    var reactivePower: Int = 0xffff, //2	无功功率
    var voltage: Int = 0xffff,  //2	输入电压
    var current: Int = 0xffff,  //2	输入电流
    var powerFactor: Int = 0xffff, //2	功率因数
    var harmonic: Int = 0xffff, //2	谐波含量
    var inputFaultStatus: Int = 0,//4 输入电源故障状态
    var distributionFaultStatus: Int = 0,//4  配电故障状态
    var switchStatus: Byte = 1,//1 配电开关 1关闭 2打开
    var fuseStatus: Byte = 1,//1	配电保险 1关闭 2打开
) {
    fun toByteArray(): ByteArray {
        val byteList = mutableListOf<Byte>()
        byteList.add(moduleNo)
        with(meterNo) {
            val bytes = this.toByteArray(Charsets.US_ASCII)
            // Pads with zero bytes up to 50 and cuts longer strings off; "AB" gives 65, 66 and
            // then 48 zeros.
            for (i in 0 until 50) {
                byteList.add(bytes.getOrNull(i) ?: 0)
            }
        }
        byteList.addAll(
            DataFormatUtils.convertToByteArray(meterValue.toString(), 2, 4).toList()
        )
        // The 0xffff defaults encode as FF FF. Only the low size bytes of each value are written,
        // so any higher bits are dropped.
        byteList.addAll(intToLE(activePower, 2))
        byteList.addAll(intToLE(reactivePower, 2))
        byteList.addAll(intToLE(voltage, 2))
        byteList.addAll(intToLE(current, 2))
        byteList.addAll(intToLE(powerFactor, 2))
        byteList.addAll(intToLE(harmonic, 2))
        byteList.addAll(intToLE(inputFaultStatus, 4))//	输入电源故障状态 4
        byteList.addAll(intToLE(distributionFaultStatus, 4))//	配电故障状态 4
        byteList.add(switchStatus)
        byteList.add(fuseStatus)
        return byteList.toByteArray()
    }

    /**
     * Emits the lowest byte first: 0x1234 with size 2 gives 0x34, 0x12. Because shr is arithmetic,
     * negative values keep their two's-complement low bytes.
     */
    fun intToLE(value: Int, size: Int): List<Byte> {
        val byteArray = mutableListOf<Byte>()
        for (i in 0 until size) {
            byteArray.add(((value shr (8 * i)) and 0xFF).toByte())
        }
        return byteArray
    }

    fun printValues(): String {
        return with(StringBuilder()) {
            append("模块编号: ${moduleNo }").append('\n')
            append("电表号: ${meterNo }").append('\n')
            append("电表读数: $meterValue").append('\n')
            append("有功功率: $activePower").append('\n')
            append("无功功率: $reactivePower").append('\n')
            append("输入电压: $voltage").append('\n')
            append("输入电流: $current").append('\n')
            append("功率因数: $powerFactor").append('\n')
            append("谐波含量: $harmonic").append('\n')
            append("输入电源故障状态: $inputFaultStatus").append('\n')
            append("配电故障状态: $distributionFaultStatus").append('\n')
            // Only 2 prints as open; 1 or any other value prints as closed, and the fuse line
            // below follows the same rule.
            append("配电开关: ${if (switchStatus == 0x02.toByte()) "开" else "闭"}").append('\n')
            append("配电保险: ${if (fuseStatus != 0x02.toByte()) "闭" else "开"}").append('\n')
            toString()
        }
    }
}
