/*
 * Describes a fixed-layout binary remote start-charging message, with field order and byte sizes
 * given by MagicField annotations, and applies it to the charger's per-gun state. After the base
 * handling runs, processorResponseData reads the card, trade number, gun number, charge mode and
 * offline limits. It writes them into ChargeDataManager's user, charge-parameter and gun-info
 * lists, using the same zero-based index for each list. Gun number 0 targets every gun, 1..size
 * targets one gun, and anything else gets a code-5 response. printValues and the two parse helpers
 * turn the decoded fields into a readable log text.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import android.annotation.SuppressLint

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.event.YkcRemoteStartEvent
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ConfigInfo

import java.math.BigDecimal
import java.nio.charset.Charset

import org.greenrobot.eventbus.EventBus

/**
 * Each field's wire size comes from its annotation, not its default. Most arrays default to empty,
 * but authCode and the reserve fields default to zero arrays of their declared size. The
 * chargeMode default of 32 is 0x20, which processorResponseData handles as the full-charge mode.
 */
class XinLvRemoteStartChargingRequest (
    @MagicField(order = 1, size = 2)
    var userId: ByteArray = ByteArray(0),              // 用户编号
    @MagicField(order = 2, size = 2)
    var commandSeq: ByteArray = ByteArray(0),          // 命令序列
    @MagicField(order = 3, size = 16)
    var cardNo: ByteArray = ByteArray(0),              // 充电卡号
    @MagicField(order = 4, size = 30)
    var customerInfo: ByteArray = ByteArray(0),        // 客户信息
    @MagicField(order = 5, size = 12)
    var accountBalance: ByteArray = ByteArray(0),      // 账户余额
    @MagicField(order = 6, size = 15)
    var centerTradeNo: ByteArray = ByteArray(0),       // 中心交易流水号
    @MagicField(order = 7, size = 2)
    var year: ByteArray = ByteArray(0),                // 年
    @MagicField(order = 8, size = 1)
    var month: Byte = 0,                               // 月
    @MagicField(order = 9, size = 1)
    var day: Byte = 0,                                 // 日
    @MagicField(order = 10, size = 1)
    var hour: Byte = 0,                                // 时
    @MagicField(order = 11, size = 1)
    var minute: Byte = 0,                              // 分
    @MagicField(order = 12, size = 1)
    var second: Byte = 0,                              // 秒
    @MagicField(order = 13, size = 1)
    var reservedTime: Byte = -1,                        // 预留时长
    @MagicField(order = 14, size = 1)
    var gunIndex: Byte = 0,                            // 枪号
    @MagicField(order = 15, size = 1)
    var chargeMode: Byte = 32,                            // 充电模式
    @MagicField(order = 16, size = 4)
    var planChargeTime: ByteArray = ByteArray(0),      // 计划充电时长 单位:min
    @MagicField(order = 17, size = 4)
    var planChargeEnergy: ByteArray = ByteArray(0),    // 计划充电电量   kWh
    @MagicField(order = 18, size = 2)
    var offlineDuration: ByteArray = ByteArray(0),     // 离线波动时长 s
    @MagicField(order = 19, size = 1)
    var offlineMode: Byte = 0,                         // 离线计费方式 0 继续充电 1 立即停止 2 离线按电量计费
    @MagicField(order = 20, size = 2)
    var offlineAllowEnergy: ByteArray = ByteArray(0),  // 离线允许电量 kWh
    @MagicField(order = 21, size = 8)
    var authCode: ByteArray = ByteArray(8),            // 授权码
    @MagicField(order = 22, size = 4)
    var reserve1: ByteArray = ByteArray(4),            // 预留位
    @MagicField(order = 23, size = 4)
    var reserve2: ByteArray = ByteArray(4),            // 预留位
    @MagicField(order = 24, size = 8)
    var reserve3: ByteArray = ByteArray(8),            // 预留位
    @MagicField(order = 25, size = 8)
    var reserve4: ByteArray = ByteArray(8)             // 预留位
) : BaseMagic() {
    // Handles a received start command. A READY gun gets its user info, charge parameter and
    // gun-info fields set, then the UI moves to step two. A gun that is not READY, or a gun number
    // out of range, gets an immediate response through XinLvFrameSengUtils instead.
    @SuppressLint("DefaultLocale")
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        // The decoded trade number is the order number for a single-gun start and the base for the
        // per-gun numbers when all guns start.
        val tradeNo = DataFormatUtils.byteToString(centerTradeNo)
        // This is a signed conversion, so a byte above 0x7F becomes negative. For example, 0x85
        // becomes -123, fails the range check below and ends in the code-5 response.
        val decodeGunNo = gunIndex.toInt()
        if (gunIndex.toInt() == 0) {
            // 枪号为0时对所有枪启动，各枪使用按枪号调整后的流水号
            ChargeDataManager.gunInfoList.forEach { gun: GunInfo ->
                val index = gun.id - 1
                // Gun ids are treated as 1-based list positions, so gun id 2 uses index 1 in
                // gunInfoList, userInfoList and chargeParamList.
                val gunTradeNo = DataFormatUtils.adjustTradeNoByGunIndex(tradeNo, index)
                if (ChargeDataManager.gunInfoList[index].status == StatusData.ChargeStatusType.READY) {
                    val card = DataFormatUtils.byteToString(cardNo)
                    val userData = gun.id
                    // Masking with 0xFF compares the mode as an unsigned value against 0x20, 0x30
                    // and 0x40.
                    when (chargeMode.toInt() and 0xFF) {
                        0x20 -> {
                            //自动充满
                            ChargeDataManager.userInfoList[index] =
                                CardUserInfo(userData, card)
                            // Full charge uses parameter type 0 with a fixed limit of 9999.
                            ChargeDataManager.chargeParamList[index] =
                                ChargeParamEvent(0, BigDecimal(9999), userData, card)
                        }

                        0x30 -> {
                            //按时间 计划时长 单位：分钟
                            val param = (DataFormatUtils.byteArrayToIntLE(planChargeTime)*60).toString()
                            ChargeDataManager.userInfoList[index] =
                                CardUserInfo(userData, card)
                            ChargeDataManager.chargeParamList[index] =
                                ChargeParamEvent(1, BigDecimal(param), userData, card)
                        }

                        0x40 -> {
                            //按电量
                            val param = DataFormatUtils.byteArrayToIntLE(planChargeEnergy).toString()
                            ChargeDataManager.userInfoList[index] =
                                CardUserInfo(userData, card)
                            ChargeDataManager.chargeParamList[index] =
                                ChargeParamEvent(3, BigDecimal(param), userData, card)
                        }

                        else -> {
                            // An unknown mode still falls back to the full-charge parameter, but
                            // userInfoList for this gun is left unchanged.
                            ChargeDataManager.chargeParamList[index] =
                                ChargeParamEvent(0, BigDecimal(9999),userData, card)
                        }
                    }

                    // chargeType 4 marks the gun as started remotely. The offline settings from
                    // the message are stored on the gun as well.
                    ChargeDataManager.gunInfoList[index].chargeType = 4
                    // offlineMode is stored unsigned, so 0x02 becomes 2.
                    ChargeDataManager.gunInfoList[index].offlineMode=offlineMode.toInt() and 0xff
                    ChargeDataManager.gunInfoList[index].offlineDuration =DataFormatUtils.byteArrayToIntLE(offlineDuration)
                    ChargeDataManager.gunInfoList[index].offlineAllowEnergy=DataFormatUtils.byteArrayToDoubleData(offlineAllowEnergy,2)
                    ChargeDataManager.gunInfoList[index].orderNo=gunTradeNo
                    // The event, the remote BC flag and the step-two UI call run only for the gun
                    // whose id equals the list size. They run once, and only if that gun is READY.
                    // The UI is then shown for index 0.
                    if (userData == ChargeDataManager.gunInfoList.size) {
                        EventBus.getDefault().post(YkcRemoteStartEvent(0, "", "", ""))
                        ConfigInfo.isRemoteBcMode = true
                        ChargeManager.uiListener?.showStepTwo(0, 4, "")
                    }



                } else {
                    // A busy gun gets code 2, with its own id and its adjusted trade number. The
                    // other guns are still processed.
                    XinLvFrameSengUtils.remoteStartResponse(gunTradeNo, gun.id, 2, 1)
                }
            }
        } else {
            // Accepts only gun numbers 1 through the number of guns. The Byte comparison rejects
            // zero and negative values.
            if (gunIndex.toInt() <= ChargeDataManager.gunInfoList.size&&gunIndex > 0) {
                // While isBcMode is set, a direct start on gun 2 is refused with code 5 and gun
                // number 0, and nothing else changes.
                if (gunIndex.toInt() == 2 && ConfigInfo.isBcMode) {
                    XinLvFrameSengUtils.remoteStartResponse(tradeNo, 0, 5, 1)
                    return
                }
                // decodeGunNo is 1-based, so gun 1 reads index 0.
                if (ChargeDataManager.gunInfoList[decodeGunNo - 1].status == StatusData.ChargeStatusType.READY) {
                        val card = DataFormatUtils.byteToString(cardNo)
                        when (chargeMode.toInt() and 0xFF) {
                            0x20 -> {
                                //自动充满
                                ChargeDataManager.userInfoList[decodeGunNo - 1] =
                                    CardUserInfo(decodeGunNo, card)
                                ChargeDataManager.chargeParamList[decodeGunNo - 1] =
                                    ChargeParamEvent(0, BigDecimal(9999), decodeGunNo, card)
                            }

                            0x30 -> {
                                //按时间 计划时长 单位：分钟
                                val param = (DataFormatUtils.byteArrayToIntLE(planChargeTime)*60).toString()
                                ChargeDataManager.userInfoList[decodeGunNo - 1] =
                                    CardUserInfo(decodeGunNo, card)
                                ChargeDataManager.chargeParamList[decodeGunNo - 1] =
                                    ChargeParamEvent(1, BigDecimal(param), decodeGunNo, card)
                            }

                            0x40 -> {

                                //按电量
                                val param = (DataFormatUtils.byteArrayToIntLE(planChargeEnergy)).toString()
                                ChargeDataManager.userInfoList[decodeGunNo - 1] =
                                    CardUserInfo(decodeGunNo, card)
                                ChargeDataManager.chargeParamList[decodeGunNo - 1] =
                                    ChargeParamEvent(3, BigDecimal(param), decodeGunNo, card)
                            }

                            else -> {
                                ChargeDataManager.chargeParamList[decodeGunNo - 1] =
                                    ChargeParamEvent(0, BigDecimal(9999), decodeGunNo, card)
                            }
                        }
                        // In BC mode the started gun is recorded as the main gun.
                        if (ConfigInfo.isBcMode) {
                            ConfigInfo.bcMainGunNo = decodeGunNo
                        }
                        ChargeDataManager.gunInfoList[decodeGunNo - 1].chargeType = 4
                        ChargeDataManager.gunInfoList[decodeGunNo - 1].offlineMode=offlineMode.toInt()and 0xff
                        ChargeDataManager.gunInfoList[decodeGunNo - 1].offlineDuration=DataFormatUtils.byteArrayToIntLE(offlineDuration)
                        ChargeDataManager.gunInfoList[decodeGunNo - 1].offlineAllowEnergy=DataFormatUtils.byteArrayToDoubleData(offlineAllowEnergy,2)
                        // The single-gun path stores the trade number as received, without the
                        // per-gun adjustment used when all guns start.
                        ChargeDataManager.gunInfoList[decodeGunNo -1].orderNo=tradeNo
                        // Cleared here so a single-gun start is not treated as the all-gun remote
                        // mode set in the other branch.
                        ConfigInfo.isRemoteBcMode = false
                        // Step two is shown for the started gun's zero-based index.
                        ChargeManager.uiListener?.showStepTwo(decodeGunNo - 1, 4, "")


                } else {
                    // The gun exists but is not READY, so the response carries code 2 and the
                    // requested gun number.
                    XinLvFrameSengUtils.remoteStartResponse(tradeNo, decodeGunNo, 2, 1)
                }
            }else{
                // An out-of-range gun number is answered with code 5 and gun number 0.
                XinLvFrameSengUtils.remoteStartResponse(tradeNo, 0, 5, 1)
            }
        }
    }

    // Builds one line per field, each ending in a newline, under a fixed header. userId,
    // commandSeq, reservedTime, authCode and the reserve fields are not printed.
    override fun printValues(): String {
        val card = "卡号: ${DataFormatUtils.byteToString(cardNo)}\n"
        // The 30-byte customer field is decoded as GBK, and trailing NUL padding is trimmed off.
        val customer = "客户信息: ${String(customerInfo, Charset.forName("GBK")).trimEnd('\u0000')}\n"
        val balance = "账户余额: ${DataFormatUtils.byteArrayToDoubleData(accountBalance,2)}\n"
        val tradeNo = "中心交易流水: ${DataFormatUtils.byteToString(centerTradeNo)}\n"
        // The year is read little-endian from its two bytes. The other parts print as signed bytes
        // without padding, so minute 7 appears as "7".
        val time = "交易时间: ${DataFormatUtils.byteArrayToIntLE(year)}-${month.toInt()}-${day.toInt()} ${hour.toInt()}:${minute.toInt()}:${second.toInt()}\n"
        val gun = "枪号: ${gunIndex.toInt() }\n"
        val chargeType = "充电模式: ${parseChargeMode(chargeMode)}\n"
        // This prints the raw minutes, while processing multiplies them by 60.
        val chargeTime = "计划充电时长(min): ${DataFormatUtils.byteArrayToIntLE(planChargeTime)}\n"
        val chargeEnergy = "计划充电电量(kWh): ${DataFormatUtils.byteArrayToIntLE(planChargeEnergy)}\n"
        val offlineDuration = "离线波动时长(s): ${DataFormatUtils.byteArrayToIntLE(offlineDuration)}\n"
        val offlineMode = "离线计费方式: ${parseOfflineMode(offlineMode)}\n"
        val offlineAllowEnergy = "离线允许电量(kWh): ${DataFormatUtils.byteArrayToDoubleData(offlineAllowEnergy,2)}\n"

        return  "合法用户认证通过(Update 0x6D) ===\n" +
                card + customer + balance + tradeNo + time +
                gun + chargeType + chargeTime + chargeEnergy +
                offlineDuration + offlineMode + offlineAllowEnergy
    }
    // Maps the offline mode, taken as an unsigned value, to its label. The unknown case prints the
    // signed value, so 0xFF shows as -1.
    fun parseOfflineMode(mode: Byte): String {
        return when (mode.toInt() and 0xFF) {
            0x00 -> "继续充电"
            0x01 -> "立即停止"
            0x02 -> "离线按电量计费"
            else -> "未知方式(${mode.toInt() })"
        }
    }
    // Maps the charge mode to its label. The unknown case prints two hex digits, and Formatter
    // widens a negative Byte by 256, so 0xFF prints as FF.
    fun parseChargeMode(mode: Byte): String {
        return when (mode.toInt() and 0xFF) {
            0x20 -> "自然充满"
            0x30 -> "按时间充电"
            0x40 -> "按电量充电"
            else -> "未知模式(0x${String.format("%02X", mode)})"
        }
    }
}
