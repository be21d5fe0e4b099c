/*
 * Describes a 24-byte terminal parameter-setting message. Each field is a fixed-size byte array,
 * and its MagicField order and size set its position in the frame. Fields stay as raw bytes and
 * are converted only when read. printValues turns them into labelled text: hex for the
 * identifiers, numbers for the storage limits and sign-in interval.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * The layout is 2+2 bytes, then five 4-byte values, 24 bytes in all.
 */
class TerminalParamSettingRequest(

    @MagicField(order = 1, size = 2)
    @JvmField
    var userId: ByteArray = ByteArray(2), // 用户ID

    @MagicField(order = 2, size = 2)
    @JvmField
    var cmdSeq: ByteArray = ByteArray(2), // 指令序号

    @MagicField(order = 3, size = 4)
    @JvmField
    var totalStorageLimit: ByteArray = ByteArray(4), // 系统总存储容量门限 (单位: M)

    @MagicField(order = 4, size = 4)
    @JvmField
    var configStorageLimit: ByteArray = ByteArray(4), // 配置参数门限 (单位: M)

    @MagicField(order = 5, size = 4)
    @JvmField
    var batteryStorageLimit: ByteArray = ByteArray(4), // 电池数据存储门限 (单位: M)

    @MagicField(order = 6, size = 4)
    @JvmField
    var tradeStorageLimit: ByteArray = ByteArray(4), // 交易数据存储门限 (单位: M)

    @MagicField(order = 7, size = 4)
    @JvmField
    var signInterval: ByteArray = ByteArray(4) // 签到时间间隔 (单位: 分)

) : BaseMagic() {

    /**
     * Runs the base response handling first, then reads signInterval as a number.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        DataFormatUtils.byteArrayToLong(signInterval)
    }

    /**
     * Builds the body lines first and adds the header in the return, so the header comes before
     * them. Each 4-byte field is read through byteArrayToLong and shown with its unit, MB or
     * minutes. The 2-byte user ID and command sequence are shown as hex strings.
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("用户ID: ${DataFormatUtils.bytesToHexString(userId)}\n")
        sb.append("指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}\n")
        sb.append("系统总存储容量门限: ${DataFormatUtils.byteArrayToLong(totalStorageLimit)} MB\n")
        sb.append("配置参数区域门限: ${DataFormatUtils.byteArrayToLong(configStorageLimit)} MB\n")
        sb.append("电池数据存储区域门限: ${DataFormatUtils.byteArrayToLong(batteryStorageLimit)} MB\n")
        sb.append("交易数据存储区域门限: ${DataFormatUtils.byteArrayToLong(tradeStorageLimit)} MB\n")
        sb.append("签到时间间隔: ${DataFormatUtils.byteArrayToLong(signInterval)} 分钟\n")
        return "充电桩智能终端参数设置 (0x41)\n${sb.toString()}"
    }
}
