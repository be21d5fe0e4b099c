/*
 * Decodes the platform's reply to a VIN-based start request (0x7F) from fixed-size fields, each
 * placed by its MagicField order and size, and then acts on that reply for one gun. On success it
 * does four things in order: it marks the gun's VIN start as complete, turns off the remote mode
 * flag in ConfigInfo, stores the offline policy on the gun's ChargeDataManager entry, and posts a
 * ChargeUserInfo event before sending the start response. On failure it posts a WrongKeyEvent and
 * a placeholder ChargeUserInfo, and then sends a failure response. The remaining methods turn the
 * raw codes into the text that printValues assembles.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.byteArrayToDoubleData
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.byteArrayToLong
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.byteToAsciiString
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.byteToString
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.bytesToHexString
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.parseTradeTimeString
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ConfigInfo
import org.greenrobot.eventbus.EventBus

/**
 * The field sizes add up to 70 bytes, laid out in the same order as the order values.
 */
class VinStartChargingResponseV7F(

    @field:MagicField(order = 1, size = 2) var userId: ByteArray = ByteArray(2), // 用户ID
    @field:MagicField(order = 2, size = 2) var cmdSeq: ByteArray = ByteArray(2), // 指令序号
    @field:MagicField(order = 3, size = 8) var tradeTime: ByteArray = ByteArray(8), // 交易时间

    @field:MagicField(order = 4, size = 1) var gunIndex: Byte = 0, // 充电枪编号

    @field:MagicField(order = 5, size = 17) var vinCode: ByteArray = ByteArray(17), // VIN 码 (ASCII)
    @field:MagicField(order = 6, size = 1) var chargeFullStrategy: Byte = 0, // 充电满策略
    @field:MagicField(order = 7, size = 2) var chargeFullParam: ByteArray = ByteArray(2), // 策略参数
    @field:MagicField(order = 8, size = 15) var centerTradeNo: ByteArray = ByteArray(15), // 中心交易流水号
    @field:MagicField(order = 9, size = 16) var cardNo: ByteArray = ByteArray(16), // 卡号
    @field:MagicField(order = 10, size = 2) var offlineWaveTime: ByteArray = ByteArray(2), // 离线波动时长
    @field:MagicField(order = 11, size = 1) var offlineChargeMode: Byte = 0, // 离线计费方式
    @field:MagicField(order = 12, size = 2) var offlineAllowEnergy: ByteArray = ByteArray(2), // 离线允许充电量
    @field:MagicField(order = 13, size = 1) var processStatus: Byte = 0 // 处理结果
) : BaseMagic() {


    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // Gun numbers are 1-based, so gunIndex 1 maps to gunInfoList[0]. Byte.toInt() is signed,
        // so a gun byte of 0 or anything at or beyond the list size makes the method return
        // without posting events or sending a reply.
        val gunIndex = this.gunIndex.toInt()
        if (gunIndex - 1 !in ChargeDataManager.gunInfoList.indices) {
            return
        }
        val cardNoStr = byteToString(this.cardNo)
        val centerTradeNoStr = byteToString(this.centerTradeNo)
        // The status is masked to its unsigned value, and only status 1 counts as a success; every
        // other value, including unknown ones, takes the failure branch.
        if (processStatus.toInt() and 0xff == 1) {
            ChargeDataManager.gunInfoList[gunIndex - 1].vinStartComplete = true
            ConfigInfo.isRemoteBcMode = false
            // The offline policy is written to the gun entry before the event is posted and the
            // response is sent.
            saveOfflinePolicy(gunIndex)
            EventBus.getDefault().post(ChargeUserInfo(gunIndex, cardNoStr , "9999" , centerTradeNoStr))
            // The success path passes 1 as the third argument, and the failure path passes 6.
            XinLvFrameSengUtils.remoteStartResponse(centerTradeNoStr, gunIndex, 1, 1)
        } else {
            // The status is translated by getFailureReason, so 0x03 gives 3, 0x02 and 0x05 through
            // 0x0E give 5, and every other value gives -1.
            EventBus.getDefault().post(WrongKeyEvent(getFailureReason(processStatus)))
            // This event uses gun number 999 with an empty card number and passes no trade number.
            EventBus.getDefault().post(ChargeUserInfo(999, "", "9999"))
            XinLvFrameSengUtils.remoteStartResponse(centerTradeNoStr, gunIndex, 6, 1)
        }
    }

    /**
     * The bounds check is repeated here so the method also holds up when it is called directly
     * with a 1-based gun number.
     */
    fun saveOfflinePolicy(gun : Int){
        if (gun - 1 !in ChargeDataManager.gunInfoList.indices) {
            return
        }
        // The two-byte value always fits in an Int, so the toInt() conversion loses nothing;
        // printValues labels this value in seconds.
        val waveTime: Long = byteArrayToLong(offlineWaveTime)
        ChargeDataManager.gunInfoList[gun - 1].offlineDuration = waveTime.toInt()
        val offlineMode = offlineChargeMode.toInt() and 0xFF
        ChargeDataManager.gunInfoList[gun - 1].offlineMode = offlineMode
        // The value is converted with byteArrayToDoubleData using 2 as its second argument, and
        // printValues labels it in kWh.
        val offlineEnergy = byteArrayToDoubleData(offlineAllowEnergy, 2)
        ChargeDataManager.gunInfoList[gun - 1].offlineAllowEnergy = offlineEnergy
    }

    /**
     * Builds one labelled line per field, formatting each field with the same helpers that the
     * handler and the describe methods use, and puts a header line in front.
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("用户ID: ").append(bytesToHexString(userId)).append("\n")
        sb.append("指令序号: ").append(bytesToHexString(cmdSeq)).append("\n")
        sb.append("交易时间: ").append(parseTradeTimeString(tradeTime)).append("\n")

        sb.append("充电枪编号: ").append(gunIndex.toInt()).append("\n")
        sb.append("VIN码: ").append(byteToAsciiString(vinCode)).append("\n")
        sb.append("充电满策略: ").append(getStrategyDesc()).append("\n")
        sb.append("策略参数: ").append(getStrategyParamDesc()).append("\n")
        sb.append("中心交易流水: ").append(byteToAsciiString(centerTradeNo)).append("\n")
        sb.append("卡号: ").append(byteToAsciiString(cardNo)).append("\n")

        sb.append("离线波动时长: ").append(byteArrayToLong(offlineWaveTime)).append(" 秒\n")
        sb.append("离线计费方式: ").append(parseOfflineMode(offlineChargeMode)).append("\n")
        sb.append("离线允许充电量: ").append(byteArrayToDoubleData(offlineAllowEnergy, 2)).append(" kWh\n")

        sb.append("处理结果: ").append(getProcessStatusDesc()).append("\n")

        return "平台应答 VIN 启动指令 (0x7F) ===\n${sb}"
    }

    /**
     * Matches the raw signed Byte against 1 through 4, and any other value gives the
     * unknown-strategy label.
     */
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
     * The two parameter bytes mean different things depending on the strategy: whole minutes for
     * 1, values from byteArrayToDoubleData with argument 2 for energy (2) or money (3), the
     * literal text 0 for 4, and raw hex for anything else.
     */
    fun getStrategyParamDesc(): String {
        return when (chargeFullStrategy) {
            0x01.toByte() -> "${byteArrayToLong(chargeFullParam)} 分钟" // 策略1为时间(分钟)
            0x02.toByte() -> "${byteArrayToDoubleData(chargeFullParam, 2)} kWh" // 策略2为电量(kWh)
            0x03.toByte() -> "${byteArrayToDoubleData(chargeFullParam, 2)} 元" // 策略3为金额(元)
            0x04.toByte() -> "0" // 策略4显示为0
            else -> bytesToHexString(chargeFullParam)
        }
    }

    /**
     * Matching is done on the unsigned value, but the fallback text embeds the Byte as a signed
     * number, so 0x80 shows as -128.
     */
    fun parseOfflineMode(mode: Byte): String {
        return when (mode.toInt() and 0xFF) {
            0x00 -> "继续充电"
            0x01 -> "立即停止"
            0x02 -> "离线按电量计费"
            else -> "未知方式($mode)"
        }
    }

    /**
     * Covers status codes 0x01 through 0x0E on the masked value, and anything else is shown with
     * the signed raw byte.
     */
    fun getProcessStatusDesc(): String {
        val desc = when (processStatus.toInt() and 0xFF) {
            0x01 -> "成功"
            0x02 -> "VIN非法"
            0x03 -> "余额不足"
            0x04 -> "其他错误"
            0x05 -> "VIN启动失败，设备非法"
            0x06 -> "VIN启动失败，未找到车辆"
            0x07 -> "VIN启动失败，车辆不允许在此设备充电"
            0x08 -> "VIN启动失败，设备未设置计价方案"
            0x09 -> "VIN启动失败，当前枪状态异常"
            0x0A -> "VIN启动失败，当前枪已存在合法订单"
            0x0B -> "VIN启动失败，设备不允许 VIN 启动"
            0x0C -> "VIN启动失败，车辆不允许 VIN 启动"
            0x0D -> "VIN启动失败，当前时段不允许充电"
            0x0E -> "VIN启动失败，车辆存在合法订单"
            else -> "未知状态码($processStatus)"
        }
        return "$desc"
    }

    /**
     * Compares signed Bytes directly and returns -1 for success (0x01), for the general-error code
     * (0x04), and for any code it does not list.
     */
    fun getFailureReason(failReason : Byte): Int {
        val result = when (failReason) {
            0x01.toByte() -> -1  // 启动成功
            0x02.toByte() -> 5 // VIN非法
            0x03.toByte() -> 3 // 余额不足
            0x04.toByte() -> -1 // 其他错误
            0x05.toByte() -> 5 // VIN启动失败，设备非法
            0x06.toByte() -> 5 // VIN启动失败，未找到车辆
            0x07.toByte() -> 5 // VIN启动失败，车辆不允许在此设备充电
            0x08.toByte() -> 5 // VIN启动失败，设备未设置计价方案
            0x09.toByte() -> 5 // VIN启动失败，当前枪状态异常
            0x0A.toByte() -> 5 // VIN启动失败，当前枪已存在合法订单
            0x0B.toByte() -> 5 // VIN启动失败，设备不允许 VIN 启动
            0x0C.toByte() -> 5 // VIN启动失败，车辆不允许 VIN 启动
            0x0D.toByte() -> 5 // VIN启动失败，当前时段不允许充电
            0x0E.toByte() -> 5 // VIN启动失败，车辆存在合法订单
            else -> -1 // 未知状态码
        }
        return result
    }



}
