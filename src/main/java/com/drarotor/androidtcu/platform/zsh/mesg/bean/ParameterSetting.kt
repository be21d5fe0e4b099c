/*
 * Decodes a platform parameter-setting message for a charging pile. processorResponseData walks
 * the message body with a running offset, reading a length-prefixed domain, two address/port sets,
 * charging and heartbeat settings, two more length-prefixed ASCII strings and offline-charging
 * limits into mutable fields. Before each variable-length string it checks that the string and the
 * fixed-size fields up to the next length byte fit in the body; if they don't, it logs a warning
 * and stops. On a complete frame it logs every value, calls saveConfig, then replies through
 * ZshFrameSengUtils with result 1.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import org.slf4j.LoggerFactory

/**
 * Only pileCode and platformDomainLength carry MagicField order and size; every other field is
 * filled by hand in processorResponseData.
 */
class ParameterSetting(
    @field:MagicField(order = 1, size = 7) var pileCode: ByteArray = byteArrayOf(),
    @field:MagicField(order = 2, size = 1) var platformDomainLength: Byte = 0,
) : BaseMagic() {
    var platformDomain: String = ""  // 运营平台域名(ASCII)
    /**
     * Raw 4-byte IPv4 and 16-byte IPv6 copies from the frame; an all-zero array is shown as unset
     * by the getters below.
     */
    var platformIPv4Address1: ByteArray = byteArrayOf()
    var platformIPv6Address1: ByteArray = byteArrayOf()
    /**
     * The 8868 default remains whenever a truncated frame returns before this port is read.
     */
    var platformPort1: Int = 8868
    var platformIPv4Address2: ByteArray = byteArrayOf()
    var platformIPv6Address2: ByteArray = byteArrayOf()
    var platformPort2: Int = 8868
    var stopChargeSOCLimit: Int = 100  // 停止充电SOC上限(%)
    /**
     * The frame byte sets this true only if it is exactly 0x01, so 0x02 or 0xFF give false;
     * enableOfflineCharging is decoded the same way.
     */
    var sendHeartbeatDuringCharging: Boolean = true  // 充电中是否发送心跳
    var heartbeatInterval: Int = 20  // 心跳发送周期(秒)
    var enableOfflineCharging: Boolean = true  // 是否启用离线充电
    var disasterBackupIPUrl: String = ""  // 灾备IP链接URL(ASCII)
    var cellVoltageReportInterval: Int = 10  // 单体蓄电池电压报文发送周期(秒)
    var batteryTemperatureReportInterval: Int = 10  // 动力蓄电池温度报文发送周期(秒)
    var temperatureRiseRateStopChargeLimit: Int = 6  // 温升速率停充上限(℃/min)
    var offlineChargingQRCodeUrl: String = ""  // 离线充电二维码URL(ASCII)
    var offlineChargingTimesPerPeriod: Int = 1  // 桩一次离线期间允许离线充电次数
    var offlineChargingTimesPerVIN: Int = 1  // 同一VIN码允许离线充电次数
    var vinLimitTimeInterval: Int = 180  // VIN码限制验证时间间隔
    override fun printValues(): String {
        return ""
    }

    var connectionMode: Int = 1  // 连接方式：1=域名(IP:port)，2=双IP

    /**
     * The starting offset and the first length check depend on pileCode and platformDomainLength
     * already holding this frame's values.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame): Unit {
        super.processorResponseData(messageBody, frame)
        // 偏移 pileCode(7) + platformDomainLength(1) + platformDomain(N) + ...

        var offset = 8

        // 域名之后到灾备IP链接长度为止共 50 字节定长字段
        if (!hasRemaining(frame.messageBody, offset, platformDomainLength.toUByte().toInt() + 50)) {
            // Reached when the body is shorter than 8 + domain length + 50, where 50 =
            // 4+16+2+4+16+2+1+1+2+1+1 bytes up to the URL length byte; a 10-byte domain needs at
            // least 68 bytes.
            logTruncated(frame.messageBody.size)
            // Returning skips the log, save and reply, and fields assigned before this point keep
            // their new values.
            return
        }

        // 运营平台域名 长度 + 域名
        if (platformDomainLength.toUByte().toInt() > 0) {
            // The length is read unsigned, so a byte of 0x80 means 128 characters; with length 0
            // platformDomain keeps its previous value and the offset stays put.
            platformDomain = DataFormatUtils.byteToAsciiString(frame.messageBody.copyOfRange(offset, offset + platformDomainLength.toUByte().toInt()))
            offset += platformDomainLength.toUByte().toInt()
        }

        // 运营平台IPv4地址1
        platformIPv4Address1 = frame.messageBody.copyOfRange(offset, offset + 4)
        offset += 4

        // 运营平台IPv6地址1
        platformIPv6Address1 = frame.messageBody.copyOfRange(offset, offset + 16)
        offset += 16

        // 端口1
        platformPort1 = DataFormatUtils.byteArrayToIntLE(frame.messageBody.copyOfRange(offset, offset + 2))
        offset += 2

        // 运营平台IPv4地址2
        platformIPv4Address2 = frame.messageBody.copyOfRange(offset, offset + 4)
        offset += 4

        // 运营平台IPv6地址2
        platformIPv6Address2 = frame.messageBody.copyOfRange(offset, offset + 16)
        offset += 16

        // 端口2
        platformPort2 = DataFormatUtils.byteArrayToIntLE(frame.messageBody.copyOfRange(offset, offset + 2))
        offset += 2

        // 停止充电SOC上限(%)
        stopChargeSOCLimit = frame.messageBody[offset].toUByte().toInt()
        offset += 1

        // 充电中是否发送心跳
        sendHeartbeatDuringCharging = (frame.messageBody[offset] == 0x01.toByte())
        offset += 1

        // 心跳发送周期(秒)
        heartbeatInterval = DataFormatUtils.byteArrayToIntLE(frame.messageBody.copyOfRange(offset, offset + 2))
        offset += 2

        // 是否启用离线充电
        enableOfflineCharging = (frame.messageBody[offset] == 0x01.toByte())
        offset += 1

        // 灾备IP链接长度
        val disasterBackupIPUrlLength = frame.messageBody[offset].toUByte().toInt()
        offset += 1
        // The second check covers the URL plus the 6 bytes after it up to the QR-code length byte
        // (2+2+1+1).
        if (!hasRemaining(frame.messageBody, offset, disasterBackupIPUrlLength + 6)) {
            logTruncated(frame.messageBody.size)
            return
        }
        // With length 0 disasterBackupIPUrl keeps its previous value and no bytes are skipped.
        if (disasterBackupIPUrlLength > 0) {
            disasterBackupIPUrl = DataFormatUtils.byteToAsciiString(frame.messageBody.copyOfRange(offset, offset + disasterBackupIPUrlLength))
            offset += disasterBackupIPUrlLength
        }

        // 单体蓄电池电压报文发送周期(秒)
        cellVoltageReportInterval = DataFormatUtils.byteArrayToIntLE(frame.messageBody.copyOfRange(offset, offset + 2))
        offset += 2

        // 动力蓄电池温度报文发送周期(秒)
        batteryTemperatureReportInterval = DataFormatUtils.byteArrayToIntLE(frame.messageBody.copyOfRange(offset, offset + 2))
        offset += 2

        // 温升速率停充上限(℃/min)
        temperatureRiseRateStopChargeLimit = frame.messageBody[offset].toUByte().toInt()
        offset += 1

        // 离线充电二维码长度
        val offlineChargingQRCodeUrlLength = frame.messageBody[offset].toUByte().toInt()
        offset += 1
        // The third check covers the QR-code URL plus the final 5 bytes (2+1+1+1), so every read
        // through connectionMode stays inside the body.
        if (!hasRemaining(frame.messageBody, offset, offlineChargingQRCodeUrlLength + 5)) {
            logTruncated(frame.messageBody.size)
            return
        }
        if (offlineChargingQRCodeUrlLength > 0) {
            offlineChargingQRCodeUrl = DataFormatUtils.byteToAsciiString(frame.messageBody.copyOfRange(offset, offset + offlineChargingQRCodeUrlLength))
            offset += offlineChargingQRCodeUrlLength
        }

        // 桩一次离线期间允许离线充电次数
        offlineChargingTimesPerPeriod = DataFormatUtils.byteArrayToIntLE(frame.messageBody.copyOfRange(offset, offset + 2))
        offset += 2

        // 同一VIN码允许离线充电次数
        offlineChargingTimesPerVIN = frame.messageBody[offset].toUByte().toInt()
        offset += 1

        // Read as one unsigned byte, so the value range is 0 to 255.
        vinLimitTimeInterval = frame.messageBody[offset].toUByte().toInt()
        offset++
        connectionMode = frame.messageBody[offset].toUByte().toInt()
        // Logging, saving and replying run only after every field has been read in order.
        printValuesData()
        // 保存配置
        saveConfig()
        //发送平台应答
        ZshFrameSengUtils.parameterSettingResponse(
            DataFormatUtils.bcdToString(pileCode),
            1
        )

    }

    fun saveConfig() {

    }

    /**
     * The sum is done in Long so a large offset plus count can't wrap past Int.MAX_VALUE; offset
     * 60 with count 10 on a 68-byte body gives 70 > 68, so false.
     */
    private fun hasRemaining(body: ByteArray, offset: Int, count: Int): Boolean =
        offset >= 0 && count >= 0 && offset.toLong() + count <= body.size

    private fun logTruncated(size: Int) {
        LoggerFactory.getLogger(PlatformTypeTag.TAG).warn("参数设置报文长度不足: $size")
    }

    /**
     * Builds one multi-line text and logs it at info level; empty strings and all-zero addresses
     * print as 未设置.
     */
    fun printValuesData() {
        // 打印参数
        val log = LoggerFactory.getLogger(PlatformTypeTag.TAG)
        val content = buildString {
            append("参数设置===\n")
            append("桩编号: ${DataFormatUtils.bcdToString(pileCode)}\n")
            append("平台域名: ${if (platformDomain.isNotEmpty()) platformDomain else "未设置"}\n")
            append("IPv4地址1: ${getIPv4Address(platformIPv4Address1)}\n")
            append("IPv6地址1: ${getIPv6Address(platformIPv6Address1)}\n")
            append("端口1: $platformPort1\n")
            append("IPv4地址2: ${getIPv4Address(platformIPv4Address2)}\n")
            append("IPv6地址2: ${getIPv6Address(platformIPv6Address2)}\n")
            append("端口2: $platformPort2\n")
            append("停止充电SOC上限: ${stopChargeSOCLimit}%\n")
            append("充电中是否发送心跳: ${if (sendHeartbeatDuringCharging) "是" else "否"}\n")
            append("心跳发送周期: ${heartbeatInterval} 秒\n")
            append("是否启用离线充电: ${if (enableOfflineCharging) "是" else "否"}\n")
            append("灾备IP链接URL: ${if (disasterBackupIPUrl.isNotEmpty()) disasterBackupIPUrl else "未设置"}\n")
            append("单体蓄电池电压报文发送周期: ${cellVoltageReportInterval} 秒\n")
            append("动力蓄电池温度报文发送周期: ${batteryTemperatureReportInterval} 秒\n")
            append("温升速率停充上限: ${temperatureRiseRateStopChargeLimit}℃/分钟\n")
            append("离线充电二维码URL: ${if (offlineChargingQRCodeUrl.isNotEmpty()) offlineChargingQRCodeUrl else "未设置"}\n")
            append("桩一次离线期间允许离线充电次数: $offlineChargingTimesPerPeriod\n")
            append("同一VIN码允许离线充电次数: $offlineChargingTimesPerVIN\n")
            append("VIN码限制验证时间间隔: ${vinLimitTimeInterval} 秒\n")
            append("连接方式: ${getConnectionModeDesc()}\n")
        }
        log.info(content)

    }

    /**
     * Each byte prints unsigned, so 0xFF shows as 255, not -1; an empty array also counts as all
     * zero and shows 未设置.
     */
    fun getIPv4Address(bytes: ByteArray): String {
        return if (bytes.all{ it == 0x00.toByte() }) "未设置" else {
            bytes.joinToString(".") { it.toUByte().toString() }
        }
    }

    /**
     * Pairs of bytes become groups of four lowercase hex digits joined by colons, with no zero
     * compression; bytes 0x20 0x01 give the group 2001.
     */
    fun getIPv6Address(bytes: ByteArray): String {
        return if (bytes.all{ it == 0x00.toByte() }) "未设置" else {
            bytes.take(16).chunked(2).joinToString(":") { group ->
                group.joinToString("") { String.format("%02x", it.toUByte().toInt()) }
            }
        }
    }

    /**
     * Only codes 1 and 2 have names; any other byte read from the frame shows as 未知.
     */
    fun getConnectionModeDesc(): String = when (connectionMode) {
        1 -> "域名(IP:port)"
        2 -> "双IP"
        else -> "未知"
    }
}
