/*
 * Handles the platform's answer to a charge start request for a gun. It marks that gun's VIN start
 * as complete, decodes balance and card number, and reports the outcome over EventBus. On success
 * it posts ChargeUserInfo with the gun, card, balance and transaction serial. On failure it posts
 * a WrongKeyEvent carrying a local code from getFailureReason, then a ChargeUserInfo for gun 999
 * with an empty card. printValues and getFailureReasonDescription only build log text.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import org.greenrobot.eventbus.EventBus

/**
 * 运营平台确认启动充电
 */

class ProactiveChargeStartResponse(


    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = byteArrayOf(),   //交易流水号

    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(),   //桩编号

    @MagicField(order = 3, size = 1)
    var gunNumber: Byte = 0,   //枪号

    @MagicField(order = 4, size = 8)
    var cardNumber: ByteArray = byteArrayOf(), //逻辑卡号

    @MagicField(order = 5, size = 4)
    var accountBalance: ByteArray = byteArrayOf(), //账户余额

    @MagicField(order = 6, size = 2)
    var maxPower: ByteArray = byteArrayOf(), //最大允许功率

    @MagicField(order = 7, size = 1)
    var authResult: Byte = 0, //鉴权结果；0：失败	1：成功

    @MagicField(order = 8, size = 1)
    var failReason: Byte = 0, //失败原因	参考下方失败原因对照表

    ) : BaseMagic() {
    override fun processorResponseData(
        messageBody: MessageBody,
        frame: DataFrame
    ) {
        super.processorResponseData(messageBody, frame)
        // The flag is set before the auth result is checked, so it turns true on failure as well.
        // With the 1-based index, gun 0 or an unknown gun touches no entry.
        ChargeDataManager.getGunInfoList().getOrNull(gunNumber - 1)?.vinStartComplete = true
        //账户余额
        val balanceData =
            DataFormatUtils.getAmountOffset(DataFormatUtils.byteArrayToDoubleData(accountBalance,2))

        // lockCode is computed on both paths but sent only on success; the failure event passes an
        // empty string instead.
        val lockCode = DataFormatUtils.bytesToHexString(cardNumber)
        // Only a result of exactly 1 counts as success; 0 and any other byte take the failure
        // path.
        if (authResult.toInt() == 1) {//鉴权成功
            val serialNumber = DataFormatUtils.bytesToHexString(transactionId)
            //发送vin码刷卡成功广播
            EventBus.getDefault().post(
                ChargeUserInfo(
                    gunNumber.toInt(), lockCode, balanceData,
                    serialNumber
                )
            )
        } else {
            //发送vin码刷卡失败广播
            EventBus.getDefault().post(
                WrongKeyEvent(getFailureReason(failReason))
            )
            // Posted after the WrongKeyEvent, so subscribers receive the error first. It carries
            // 999 rather than the received gun number, together with the decoded balance.
            EventBus.getDefault().post(
                ChargeUserInfo(
                    999, "", balanceData
                )
            )
        }
    }

    override fun printValues(): String {
        return buildString {
            appendLine("运营平台确认启动充电===")
            appendLine("交易流水号: ${DataFormatUtils.bcdToString(transactionId)}")
            appendLine("桩编号: ${DataFormatUtils.bcdToString(pileId)}")
            appendLine("枪号: $gunNumber")
            appendLine("逻辑卡号: ${DataFormatUtils.bytesToHexString(cardNumber)}")
            appendLine("账户余额: ${DataFormatUtils.byteArrayToDoubleData(accountBalance,2)}")
            appendLine("最大允许功率: ${DataFormatUtils.byteArrayToIntLE(maxPower)}")
            appendLine("鉴权结果: ${if (authResult.toInt() == 1) "成功" else "失败"}")
            // The reason line appears only for a result of 0; any other non-1 value prints as 失败
            // with no reason.
            if (authResult.toInt() == 0) {
                appendLine("失败原因: ${getFailureReasonDescription(failReason)}")
            }
        }
    }

    /**
    0x01	账户不存在
    0x02	账户冻结
    0x03	账户余额不足
    0x04	该卡存在未结账记录
    0x05	桩停用
    0x06	该账户不能在此桩上充电
    0x07	密码错误
    0x08	电站电容不足
    0x09	系统中vin码不存在
    0x0a	该桩存在未结账记录
    0x0b	该桩不支持刷卡
    0x0c	vin码不存在
     */
    fun getFailureReasonDescription(reason: Byte): String {
        // Values outside 0x01 to 0x0c, including 0x00, fall through to the unknown label.
        return when (reason.toInt()) {
            0x01 -> "账户不存在"
            0x02 -> "账户冻结"
            0x03 -> "账户余额不足"
            0x04 -> "该卡存在未结账记录"
            0x05 -> "桩停用"
            0x06 -> "该账户不能在此桩上充电"
            0x07 -> "密码错误"
            0x08 -> "电站电容不足"
            0x09 -> "系统中vin码不存在"
            0x0a -> "该桩存在未结账记录"
            0x0b -> "该桩不支持刷卡"
            0x0c -> "vin码不存在"
            else -> "未知失败原因"
        }
    }

    /**
     * 平台失败原因转换为本地错误码
     */
    fun getFailureReason(reason: Byte): Int {
        // Only reasons 1, 3 and 7 map to distinct local codes (5, 2 and 8). Every other value,
        // 0x08 and unlisted ones included, yields -1: reason 0x03 gives 2, while 0x08 gives -1.
        return when (reason.toInt()) {
            1 -> 5
            2-> -1

            3 -> 2
            4,
            5,
            6,-> -1
            7 -> 8
            0x09,
            0x0a,
            0x0b,
            0x0c,-> -1
            else -> -1
        }
    }

}
