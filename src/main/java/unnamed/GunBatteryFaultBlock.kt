/*
 * Serializes a charging-gun fault record as one type byte followed by each group's bytes in list
 * order. It also renders the same data as text, walking the groups in that same order.
 */
package unnamed

import com.drarotor.androidtcu.platform.xinlv.mesg.bean.FaultGroupBlock

/** 充电枪故障 */
class GunBatteryFaultBlock(
    var gunType: Byte = 1,//充电类型 1-直流 2-交流
    var groups: List<FaultGroupBlock> = listOf(),
) {
    fun toByteArray(): ByteArray {
        val byteList = mutableListOf<Byte>()
        byteList.add(gunType)
        groups.forEach {
            // An empty group list yields a single byte holding only gunType.
            byteList.addAll(it.toByteArray().toTypedArray())
        }
        return byteList.toByteArray()
    }

    fun printValues(): String {
        return with(StringBuilder()) {
            append("充电类型: ").append(
                when (gunType) {
                    1.toByte() -> "直流"
                    2.toByte() -> "交流"
                    else -> "未知($gunType)"
                }
            ).append('\n')
            groups.forEach {
                append(it.printValues())
            }
            toString()
        }
    }
}
