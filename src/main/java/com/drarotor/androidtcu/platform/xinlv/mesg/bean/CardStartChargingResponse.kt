/*
 * Decodes the platform's reply to a card-start-charging request into fixed-size byte fields and
 * then acts on it. processorResponseData first runs the base handling, then maps the six-character
 * response code through ResponseCode. On SUCCESS it clears the remote mode flag and posts a
 * ChargeUserInfo for the card gun. On any other code it posts a WrongKeyEvent and a ChargeUserInfo
 * for gun 999, then sends a start response through XinLvFrameSengUtils. printValues renders every
 * field as labelled text for logging.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ConfigInfo
import org.greenrobot.eventbus.EventBus

/**
 * Each field's order and size set where it sits in the body; the seventeen fields span 247 bytes.
 * Changing one size or order shifts every later field.
 */
class CardStartChargingResponse(
        @MagicField(order = 1, size = 2) var userId: ByteArray = ByteArray(2),
        @MagicField(order = 2, size = 2) var cmdSeq: ByteArray = ByteArray(2),
        @MagicField(order = 3, size = 16) var cardNo: ByteArray = ByteArray(16),
        @MagicField(order = 4, size = 20) var customerName: ByteArray = ByteArray(20),
        @MagicField(order = 5, size = 6) var responseCode: ByteArray = ByteArray(6),
        @MagicField(order = 6, size = 64) var responseDesc: ByteArray = ByteArray(64),
        @MagicField(order = 7, size = 30) var customerNo: ByteArray = ByteArray(30),
        @MagicField(order = 8, size = 12) var elecBalance: ByteArray = ByteArray(12),
        @MagicField(order = 9, size = 12) var elecAvailableBalance: ByteArray = ByteArray(12),
        @MagicField(order = 10, size = 12) var serviceBalance: ByteArray = ByteArray(12),
        @MagicField(order = 11, size = 12) var serviceAvailableBalance: ByteArray = ByteArray(12),
        @MagicField(order = 12, size = 15) var centerTradeNo: ByteArray = ByteArray(15),
        @MagicField(order = 13, size = 20) var bossTradeNo: ByteArray = ByteArray(20),
        @MagicField(order = 14, size = 4) var allowChargeEnergy: ByteArray = ByteArray(4),
        @MagicField(order = 15, size = 4) var allowChargeTime: ByteArray = ByteArray(4),
        @MagicField(order = 16, size = 8) var tradeTime: ByteArray = ByteArray(8),
        @MagicField(order = 17, size = 8) var authCode: ByteArray = ByteArray(8),
) : BaseMagic() {

    enum class ResponseCode(val code: String, val desc: String) {
        SUCCESS("000000", "成功交易"),
        USER_PASSWORD_ERROR("000001", "用户密码不正确"),
        USER_INVALID("000002", "用户不合法"),
        USER_UNAVAILABLE("000003", "用户不可用"),
        USER_CHARGE_ACCOUNT_INVALID("000004", "用户充电账户无法使用"),
        BALANCE_NOT_ENOUGH("000005", "账户余额不足"),
        PAY_ACCOUNT_STOPPED("000006", "用户支付账户停止使用"),
        PAY_ACCOUNT_BALANCE_UNKNOWN("000007", "用户支付账户余额不明"),
        PAY_ACCOUNT_QUERY_FAILED("000009", "用户支付账户无法查询"),
        PAY_ACCOUNT_INVALID("00000A", "用户支付账户无法使用"),
        DEVICE_MAINTENANCE("100001", "设备维护、暂停使用"),
        DEVICE_ILLEGAL("100002", "设备非法"),
        GUN_STATUS_ERROR("200001", "当前枪状态异常"),
        GUN_HAS_ORDER("200002", "当前枪已存在合法订单"),
        DEVICE_NOT_ALLOW_CARD("200003", "当前设备不允许刷卡"),
        TIME_NOT_ALLOW_CHARGE("200004", "当前时段不允许充电");

        companion object {
            /**
             * Matching is exact string equality. A null string, or a code not listed here such as
             * "000008", yields null, which processorResponseData treats as a failure.
             */
            fun from(code: String?): ResponseCode? = values().firstOrNull { it.code == code }
        }
    }

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // The code is compared as text. Any trailing bytes that byteToString keeps would match no
        // entry, and the reply would be handled as a failure.
        val responseCode = DataFormatUtils.byteToString(this.responseCode)
        val code = ResponseCode.from(responseCode)
        val centerNo = DataFormatUtils.byteToString(centerTradeNo)
        val value = DataFormatUtils.byteArrayToDoubleData(elecBalance, 2).toString()

        // Only SUCCESS gives 1; every other listed code, and a null from an unknown code, gives 0.
        val resCode = when (code) {
            ResponseCode.SUCCESS -> 1
            else -> 0
        }

        if (resCode == 1) {
            ConfigInfo.isRemoteBcMode = false
            // The gun number is cardGunIndex plus one, so index 0 is reported as gun 1. The card
            // number and center trade number are decoded from the reply.
            EventBus.getDefault().post(ChargeUserInfo(ChargeDataManager.cardGunIndex + 1, DataFormatUtils.byteToString(cardNo), "99999", centerNo))
        } else {
            // The raw code string is passed here, not the enum, so getFailureReason matches on the
            // same text.
            EventBus.getDefault().post(WrongKeyEvent(getFailureReason(DataFormatUtils.byteToString(this.responseCode))))
            EventBus.getDefault().post(ChargeUserInfo(999, "", "9999"))
            // Sends the center trade number with the same one-based gun number and the fixed
            // values 5 and 1.
            XinLvFrameSengUtils.remoteStartResponse(centerNo, ChargeDataManager.cardGunIndex + 1, 5, 1)
        }

    }

    // Maps three codes to local reason numbers: "000001" gives 8, "000002" gives 5 and "000005"
    // gives 2. Any other input gives -1, including "00000A" and "000000".
    fun getFailureReason(failReason: String): Int {
        var failReason2 = -1
        when (failReason) {
            "000001" //用户密码不正确
            -> failReason2 = 8

            "000002" //用户不合法
            -> failReason2 = 5

            "000005" //账户余额不足
            -> failReason2 = 2

            else -> {}
        }
        return failReason2
    }

    override fun printValues(): String {
        return buildString {
            // The header ends with an explicit newline because it uses append; every following
            // line relies on appendLine.
            append("中心系统应答账户查询(0x60) ===\n")

            appendLine("用户ID: ${DataFormatUtils.bytesToHexString(userId)}")
            appendLine("指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}")
            appendLine("卡号: ${DataFormatUtils.byteToString(cardNo)}")
            // The name and, below, the response description are decoded as GB2312; the other text
            // fields go through byteToString.
            appendLine("客户姓名: ${DataFormatUtils.gb2312ToString(customerName)}")
            appendLine("响应码: ${DataFormatUtils.byteToString(responseCode)}")
            appendLine("响应描述: ${DataFormatUtils.gb2312ToString(responseDesc)}")
            appendLine("客户号(VIN,车牌,公司): ${DataFormatUtils.byteToString(customerNo)}")
            // Each balance is decoded by byteArrayToDoubleData with 2 as its second argument;
            // processorResponseData reads elecBalance the same way.
            appendLine("电费主账户余额: ${DataFormatUtils.byteArrayToDoubleData(elecBalance, 2)}")
            appendLine("电费主账户可用余额: ${DataFormatUtils.byteArrayToDoubleData(elecAvailableBalance, 2)}")
            appendLine("服务费账户余额: ${DataFormatUtils.byteArrayToDoubleData(serviceBalance, 2)}")
            appendLine("服务费账户可用余额: ${DataFormatUtils.byteArrayToDoubleData(serviceAvailableBalance, 2)}")
            appendLine("中心交易流水: ${DataFormatUtils.byteToString(centerTradeNo)}")
            appendLine("BOSS出单机构流水号: ${DataFormatUtils.byteToString(bossTradeNo)}")
            // The allowed energy and time are printed as raw hex, not as converted numbers.
            appendLine("允许充电电量: ${DataFormatUtils.bytesToHexString(allowChargeEnergy)}")
            appendLine("允许充电时间: ${DataFormatUtils.bytesToHexString(allowChargeTime)}")
            // The trade time is formatted by parseTradeTimeString instead of being shown as hex.
            appendLine("交易时间: ${DataFormatUtils.parseTradeTimeString(tradeTime)}")
            appendLine("报文认证码: ${DataFormatUtils.bytesToHexString(authCode)}")
        }
    }
}
