/*
 * Models the charging pile's own request to start charging. Each field is mapped to a fixed-size
 * slot in MagicField order, from the 7-byte pile ID through to the 17-byte VIN. printValues turns
 * the fields into a readable log block. setVinCodeIfNeeded prepares the VIN field according to
 * startMode. It changes the existing vinCode array in place rather than replacing it.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 主动申请启动充电
 * 应答
 * @see ProactiveChargingStartResponse
 **/
class ProactiveChargingStartRequest(
    //桩编码
    @MagicField(order = 1, size = 7)
    var pileId:ByteArray = byteArrayOf(),
    //充电枪口号
    @MagicField(order = 2, size = 1)
    var gunIndex:Byte = 0x00,
    // 启动充电的方式
    @MagicField(order = 3, size = 1)
    var startMode:Byte = 0x00,
    // 是否需要密码
    @MagicField(order = 4, size = 1)
    var needPassword:Byte = 0x00,
    // 物理卡号或账号
    @MagicField(order = 5, size = 8)
    var cardNumberOrAccount:ByteArray = byteArrayOf(),
    // 输入密码,根据运营类型填写
    @MagicField(order = 6, size = 16)
    var inputPassword:ByteArray = byteArrayOf(),
    // VIN码数据 ;VIN码按照字符串倒序发送启动充电 ；如果不是VIN码启动，此处为 空
    @MagicField(order = 7, size = 17)
    var vinCode:ByteArray = byteArrayOf()
): BaseMagic() {
    /**
     * Start modes 0x01 to 0x04 map to card, account, VIN and plug-and-charge; any other value
     * prints as unknown. Only a needPassword value of exactly 0x01 reads as "needed". The VIN is
     * decoded as text only in mode 0x03.
     */
    override fun printValues(): String {
        return "充电桩主动申请启动充电===\n" +
                "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "枪号: $gunIndex\n" +
                "启动方式: ${
                    when (startMode) {
                        0x01.toByte() -> "刷卡启动"
                        0x02.toByte() -> "账号启动"
                        0x03.toByte() -> "VIN码启动"
                        0x04.toByte() -> "即插即充"
                        else -> "未知启动方式"
                    }
                }\n" +
                "是否需要密码: ${if (needPassword == 0x01.toByte()) "需要" else "不需要"}\n" +
                "物理卡号/账号: ${DataFormatUtils.bytesToHexString(cardNumberOrAccount)}\n" +
                "输入密码: ${DataFormatUtils.bytesToHexString(inputPassword)}\n" +
                // 仅当启动方式为VIN码启动时打印VIN码相关信息
                (if (startMode == 0x03.toByte()) {
                    "VIN码: ${DataFormatUtils.byteToString(vinCode)}\n"
                } else {
                    "VIN码: 不适用（非VIN码启动）\n"
                })
    }

    /**
     * 使用VIN码启动时原地反转VIN码，否则将VIN码清零
     */
    public fun setVinCodeIfNeeded(){
        // In mode 0x03 a VIN sent as "ABC…" becomes "…CBA" in the same array, so a second call
        // restores the original order. In every other mode all bytes are zeroed. With the default
        // empty array, both branches leave it empty.
        if (startMode == 0x03.toByte()) {
            vinCode.reverse()
        } else {
            vinCode.fill(0x00)
        }
    }


}
