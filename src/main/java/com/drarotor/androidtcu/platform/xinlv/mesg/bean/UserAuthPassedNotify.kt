/*
 * Handles the 0x6C message, which reports that a user has passed authentication, and applies it to
 * the charging state shared in ChargeDataManager. The MagicField order and size values give the
 * byte layout of the fields. processorResponseData branches on gunIndex. A value of zero prepares
 * every READY gun, a value from 1 to the gun count prepares one gun, and any other value is
 * rejected through XinLvFrameSengUtils. Each prepared gun gets a user entry, a charge parameter
 * derived from chargeMode, charge type 4 and an order number, and then the UI listener is asked to
 * show step two. printValues renders every field as readable text.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ConfigInfo
import java.math.BigDecimal

//合法用户认证通过通知 (0x6C)
class UserAuthPassedNotify(
    @MagicField(order = 1, size = 2)
    var userId: ByteArray = byteArrayOf(0x00, 0x00),                           // 用户ID

    @MagicField(order = 2, size = 2)
    var cmdSeq: ByteArray = byteArrayOf(0x00, 0x00),                           // 指令序号

    @MagicField(order = 3, size = 16)
    var cardNo: ByteArray = ByteArray(16),                                    // 卡号(ASCII)

    @MagicField(order = 4, size = 8)
    var flowNo: ByteArray = ByteArray(8),                                     // 流程序号(ASCII)

    @MagicField(order = 5, size = 30)
    var customerNo: ByteArray = ByteArray(30),                                // 客户号(ASCII)

    @MagicField(order = 6, size = 12)
    var elecMainBalance: ByteArray = ByteArray(12),                            // 电费主账户余额(保留2位小数)

    @MagicField(order = 7, size = 12)
    var elecMainAvailable: ByteArray = ByteArray(12),                          // 电费主账户可用余额(保留2位小数)

    @MagicField(order = 8, size = 12)
    var serviceBalance: ByteArray = ByteArray(12),                             // 服务费账户余额(保留2位小数)

    @MagicField(order = 9, size = 12)
    var serviceAvailable: ByteArray = ByteArray(12),                           // 服务费账户可用余额(保留2位小数)

    @MagicField(order = 10, size = 15)
    var centerTradeNo: ByteArray = ByteArray(15),                              // 中心交易流水号(ASCII 15字节)

    @MagicField(order = 11, size = 20)
    var bossTradeNo: ByteArray = ByteArray(20),                                // BOSS流水号(ASCII 20字节)

    @MagicField(order = 12, size = 8)
    var tradeTime: ByteArray = ByteArray(8),                                   // 交易时间

    @MagicField(order = 13, size = 1)
    var gunIndex: Byte = 0,                                                    // 充电枪号(BIN)

    @MagicField(order = 14, size = 1)
    var chargeMode: Byte = 0x20,                                               // 充电模式(BIN) 0x20=自然充满，0x30=按时间，0x40=按电量

    @MagicField(order = 15, size = 4)
    var planChargeTime: ByteArray = ByteArray(4),                              // 计划充电时长(lowNbt32，单位：分钟)

    @MagicField(order = 16, size = 4)
    var planChargeEnergy: ByteArray = ByteArray(4),                            // 计划充电电量(lowNbt32，单位：度)

    @MagicField(order = 17, size = 8)
    var authCode: ByteArray = ByteArray(8)                                     // 认证码
) : BaseMagic() {

    // The base handler runs first. The center trade number is decoded to text once here and shared
    // by every branch below.
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        val centerTradeNoStr = DataFormatUtils.byteToString(centerTradeNo)
        // gunIndex is compared as a signed Byte. With 2 guns, 0 takes the all-guns branch, 1 or 2
        // takes the single-gun branch, and 3 gets the error reply with code 5.
        when (gunIndex) {
            // 枪号0：对所有枪处理
            0x00.toByte() -> {
                for (gunInfo in ChargeDataManager.gunInfoList) {
                    // This local shadows the field and holds the gun's 1-based id. The slot index
                    // subtracts one, so id 1 maps to list position 0.
                    val gunIndex = gunInfo.id
                    val index = gunIndex - 1
                    // Each gun gets its own order number, derived from the center trade number and
                    // its 0-based slot.
                    val tradeNoStr =
                        DataFormatUtils.adjustTradeNoByGunIndex(centerTradeNoStr, index)
                    // Only guns in READY status are configured. Any other gun is answered
                    // individually with result code 3.
                    if (ChargeDataManager.gunInfoList[index].status == StatusData.ChargeStatusType.READY) {
                        val cardNoString = DataFormatUtils.byteToString(cardNo)
                        // Masking to an unsigned int lets the mode byte match the int literals
                        // 0x20, 0x30 and 0x40.
                        when (chargeMode.toInt() and 0xFF) {
                            // Natural full charge is mode 0, with 9999 as the limit value.
                            0x20 -> {
                                ChargeDataManager.userInfoList[index] =
                                    CardUserInfo(gunIndex, cardNoString)
                                ChargeDataManager.chargeParamList[index] =
                                    ChargeParamEvent(0, BigDecimal(9999), gunIndex, cardNoString)
                            }
                            0x30 -> {
                                // The planned time arrives as little-endian minutes and is
                                // converted to seconds. For example, bytes 1E 00 00 00 give 30
                                // minutes, which becomes "1800" for mode 1.
                                val pChargeTime =
                                    (DataFormatUtils.byteArrayToIntLE(planChargeTime) * 60).toString()
                                ChargeDataManager.userInfoList[index] =
                                    CardUserInfo(gunIndex, cardNoString)
                                ChargeDataManager.chargeParamList[index] =
                                    ChargeParamEvent(1, BigDecimal(pChargeTime), gunIndex, cardNoString)
                            }
                            0x40 -> {
                                // The planned energy is taken as an integer number of units for
                                // mode 3. For example, 20 becomes BigDecimal 20.
                                val pChargeEl =
                                    DataFormatUtils.byteArrayToIntLE(planChargeEnergy).toString()
                                ChargeDataManager.userInfoList[index] =
                                    CardUserInfo(gunIndex, cardNoString)
                                ChargeDataManager.chargeParamList[index] =
                                    ChargeParamEvent(3, BigDecimal(pChargeEl), gunIndex, cardNoString)
                            }
                            else -> {
                                // An unknown mode gets the same parameter as natural full charge,
                                // but userInfoList for this slot is left unchanged.
                                ChargeDataManager.chargeParamList[index] =
                                    ChargeParamEvent(0, BigDecimal(9999), gunIndex, cardNoString)
                            }
                        }
                        // Every configured gun is marked with charge type 4 and stores its
                        // adjusted order number.
                        ChargeDataManager.gunInfoList[index].chargeType = 4
                        ChargeDataManager.gunInfoList[index].orderNo = tradeNoStr
                        // 最后一把枪处理完后再进入界面
                        if (gunIndex == ChargeDataManager.gunInfoList.size) {
                            // The UI is entered only while handling the gun whose id equals the
                            // list size, so with 3 guns that is id 3. If that gun is not READY,
                            // this step does not run. Remote mode is set before showStepTwo is
                            // called with slot 0.
                            ConfigInfo.isRemoteBcMode = true
                            ChargeManager.uiListener?.showStepTwo(0, 1, "")
                        }
                    } else {
                        // A gun that is not ready is answered with its own adjusted trade number
                        // and result code 3.
                        XinLvFrameSengUtils.remoteStartResponse(tradeNoStr, gunIndex, 3, 1)
                    }
                }
            }
            in 0x01..ChargeDataManager.gunInfoList.size.toByte() -> {
                // This shadows the field with the 0-based slot. Gun 2 becomes slot 1, and one is
                // added back when building CardUserInfo and ChargeParamEvent.
                val gunIndex = gunIndex - 1
                if (ChargeDataManager.gunInfoList[gunIndex].status == StatusData.ChargeStatusType.READY) {
                    val cardNoString = DataFormatUtils.byteToString(cardNo)
                    when (chargeMode.toInt() and 0xFF) {
                        0x20 -> {
                            ChargeDataManager.userInfoList[gunIndex] =
                                CardUserInfo(gunIndex + 1, cardNoString)
                            ChargeDataManager.chargeParamList[gunIndex] =
                                ChargeParamEvent(0, BigDecimal(9999), gunIndex + 1, cardNoString)
                        }
                        0x30 -> {
                            val pChargeTime =
                                (DataFormatUtils.byteArrayToIntLE(planChargeTime) * 60).toString()
                            ChargeDataManager.userInfoList[gunIndex] =
                                CardUserInfo(gunIndex + 1, cardNoString)
                            ChargeDataManager.chargeParamList[gunIndex] =
                                ChargeParamEvent(1, BigDecimal(pChargeTime), gunIndex + 1, cardNoString)
                        }
                        0x40 -> {
                            val pChargeEl =
                                DataFormatUtils.byteArrayToIntLE(planChargeEnergy).toString()
                            ChargeDataManager.userInfoList[gunIndex] =
                                CardUserInfo(gunIndex + 1, cardNoString)
                            ChargeDataManager.chargeParamList[gunIndex] =
                                ChargeParamEvent(3, BigDecimal(pChargeEl), gunIndex + 1, cardNoString)
                        }
                        else -> {
                            ChargeDataManager.chargeParamList[gunIndex] =
                                ChargeParamEvent(0, BigDecimal(9999), gunIndex + 1, cardNoString)
                        }
                    }
                    ChargeDataManager.gunInfoList[gunIndex].chargeType = 4
                    // Unlike the all-guns branch, a single gun stores the center trade number
                    // unchanged.
                    ChargeDataManager.gunInfoList[gunIndex].orderNo = centerTradeNoStr
                    // A single-gun start clears remote mode before the UI is shown for that slot.
                    ConfigInfo.isRemoteBcMode = false
                    ChargeManager.uiListener?.showStepTwo(gunIndex, 1, "")
                } else {
                    // The reply carries the 1-based gun number with result code 3.
                    XinLvFrameSengUtils.remoteStartResponse(centerTradeNoStr, gunIndex + 1, 3, 1)
                }
            }
            else -> {
                // An out-of-range gun index is answered with gun 0 and result code 5.
                XinLvFrameSengUtils.remoteStartResponse(centerTradeNoStr, 0, 5, 1)
            }
        }
    }

    // ASCII fields are shown as strings, while the user ID, command sequence and auth code are
    // shown as hex. The four balances are decoded with 2 decimal places.
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("合法用户认证通过通知 (0x6C)\n")
        sb.append("用户ID: ${DataFormatUtils.bytesToHexString(userId)}\n")
        sb.append("指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}\n")
        sb.append("卡号: ${DataFormatUtils.byteToString(cardNo)}\n")
        sb.append("流程序号: ${DataFormatUtils.byteToString(flowNo)}\n")
        sb.append("客户号: ${DataFormatUtils.byteToString(customerNo)}\n")
        sb.append("电费主账户余额: ${DataFormatUtils.byteArrayToDoubleData(elecMainBalance, 2)}\n")
        sb.append("电费主账户可用余额: ${DataFormatUtils.byteArrayToDoubleData(elecMainAvailable, 2)}\n")
        sb.append("服务费账户余额: ${DataFormatUtils.byteArrayToDoubleData(serviceBalance, 2)}\n")
        sb.append("服务费账户可用余额: ${DataFormatUtils.byteArrayToDoubleData(serviceAvailable, 2)}\n")
        sb.append("中心交易流水: ${DataFormatUtils.byteToString(centerTradeNo)}\n")
        sb.append("BOSS流水号: ${DataFormatUtils.byteToString(bossTradeNo)}\n")
        sb.append("交易时间: ${DataFormatUtils.parseTradeTimeString(tradeTime)}\n")
        sb.append("充电枪号: ${gunIndex.toInt()}\n")
        sb.append("充电模式: ")
        // The comparison is on the signed byte. Unknown modes are printed as unsigned hex, so a
        // byte of 0x90 shows as 未知(0x90).
        when (chargeMode) {
            0x20.toByte() -> sb.append("自然充满")
            0x30.toByte() -> sb.append("按时间")
            0x40.toByte() -> sb.append("按电量")
            else -> sb.append("未知(0x${chargeMode.toUByte().toString(16)})")
        }
        sb.append('\n')
        // The planned time is printed in raw minutes, not converted to seconds as it is during
        // processing.
        sb.append("计划充电时长: ${DataFormatUtils.byteArrayToIntLE(planChargeTime)} 分钟\n")
        sb.append("计划充电电量: ${DataFormatUtils.byteArrayToIntLE(planChargeEnergy)} 度\n")
        sb.append("认证码: ${DataFormatUtils.bytesToHexString(authCode)}\n")
        return sb.toString()
    }
}
