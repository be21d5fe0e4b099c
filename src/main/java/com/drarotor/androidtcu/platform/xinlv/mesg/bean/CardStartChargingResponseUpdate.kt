/*
 * Models a 240-byte reply to a card start-charging account query and acts on it. The MagicField
 * order and size values fix where each field sits in the bytes. processorResponseData first runs
 * the base handling, then decodes the response code, card number and center trade number. A
 * SUCCESS code turns off isRemoteBcMode, copies the offline policy onto the gun entry at
 * getCardGunIndex() and posts a ChargeUserInfo. Any other code posts a WrongKeyEvent and a
 * placeholder ChargeUserInfo, then sends a remote-start reply. printValues and parseOfflineMode
 * only render the fields as text.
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
 * Each default array has the same length as its MagicField size, so a no-argument instance matches
 * the 240-byte layout.
 */
class CardStartChargingResponseUpdate(
    userId: ByteArray = ByteArray(2),
    cmdSeq: ByteArray = ByteArray(2),
    cardNo: ByteArray = ByteArray(16),
    customerName: ByteArray = ByteArray(20),
    responseCode: ByteArray = ByteArray(6),
    responseDesc: ByteArray = ByteArray(64),
    customerNo: ByteArray = ByteArray(30),
    elecBalance: ByteArray = ByteArray(12),
    offlineWaveTime: ByteArray = ByteArray(2),
    offlineChargeMode: Byte = 0,
    offlineAllowEnergy: ByteArray = ByteArray(2),
    centerTradeNo: ByteArray = ByteArray(15),
    bossTradeNo: ByteArray = ByteArray(20),
    allowChargeEnergy: ByteArray = ByteArray(4),
    allowChargeTime: ByteArray = ByteArray(4),
    tradeTime: ByteArray = ByteArray(8),
    authCode: ByteArray = ByteArray(8),
    reserve1: ByteArray = ByteArray(4),
    reserve2: ByteArray = ByteArray(4),
    reserve3: ByteArray = ByteArray(8),
    reserve4: ByteArray = ByteArray(8)
) : BaseMagic() {

    @MagicField(order = 1, size = 2)
    var userId: ByteArray = userId

    @MagicField(order = 2, size = 2)
    var cmdSeq: ByteArray = cmdSeq

    @MagicField(order = 3, size = 16)
    var cardNo: ByteArray = cardNo

    @MagicField(order = 4, size = 20)
    var customerName: ByteArray = customerName

    @MagicField(order = 5, size = 6)
    var responseCode: ByteArray = responseCode

    @MagicField(order = 6, size = 64)
    var responseDesc: ByteArray = responseDesc

    @MagicField(order = 7, size = 30)
    var customerNo: ByteArray = customerNo

    @MagicField(order = 8, size = 12)
    var elecBalance: ByteArray = elecBalance

    @MagicField(order = 9, size = 2)
    var offlineWaveTime: ByteArray = offlineWaveTime    // 秒

    @MagicField(order = 10, size = 1)
    var offlineChargeMode: Byte = offlineChargeMode      // 0:继续 1:停止 2:按电量

    @MagicField(order = 11, size = 2)
    var offlineAllowEnergy: ByteArray = offlineAllowEnergy // 度

    @MagicField(order = 12, size = 15)
    var centerTradeNo: ByteArray = centerTradeNo

    @MagicField(order = 13, size = 20)
    var bossTradeNo: ByteArray = bossTradeNo

    @MagicField(order = 14, size = 4)
    var allowChargeEnergy: ByteArray = allowChargeEnergy

    @MagicField(order = 15, size = 4)
    var allowChargeTime: ByteArray = allowChargeTime

    @MagicField(order = 16, size = 8)
    var tradeTime: ByteArray = tradeTime

    @MagicField(order = 17, size = 8)
    var authCode: ByteArray = authCode

    @MagicField(order = 18, size = 4)
    var reserve1: ByteArray = reserve1

    @MagicField(order = 19, size = 4)
    var reserve2: ByteArray = reserve2

    @MagicField(order = 20, size = 8)
    var reserve3: ByteArray = reserve3

    @MagicField(order = 21, size = 8)
    var reserve4: ByteArray = reserve4

    override fun processorResponseData(
        messageBody: MessageBody,
        frame: DataFrame
    ) {
        super.processorResponseData(messageBody, frame)
        val responseCodeText = DataFormatUtils.byteToString(responseCode)
        // from returns null for every text except "000000". For example, "000002" gives null, and
        // the when below then takes the else branch.
        val code = ResponseCode.from(responseCodeText)
        val cardNumber = DataFormatUtils.byteToString(cardNo)
        val centerTradeNor = DataFormatUtils.byteToString(this.centerTradeNo)
        when (code) {
            ResponseCode.SUCCESS -> {
                ConfigInfo.isRemoteBcMode = false
                // The offline policy is written to the gun entry before the event is posted, so
                // both happen in the same call on the success path.
                saveOfflinePolicy()
                // The gun number is the zero-based card gun index plus one, so index 0 is posted
                // as gun 1.
                EventBus.getDefault().post(
                    ChargeUserInfo(
                        gunNo = ChargeDataManager.getCardGunIndex() + 1,
                        cardNumber, "99999", centerTradeNor
                    )
                )
            }

            else -> {
                // getFailureReason turns the raw code into a reason number, for example "000002"
                // into 5 and any unlisted code into -1.
                EventBus.getDefault().post(WrongKeyEvent(getFailureReason(responseCodeText)))
                EventBus.getDefault().post(ChargeUserInfo(999, "", "9999"))
                // The center trade number and the same one-based gun number are sent back. The
                // other two arguments are fixed for every failure code.
                XinLvFrameSengUtils.remoteStartResponse(
                    centerTradeNor, ChargeDataManager.getCardGunIndex() + 1, 5, 1
                )
            }
        }
    }

    fun saveOfflinePolicy() {
        val offlineWaveTime = DataFormatUtils.byteArrayToLong(this.offlineWaveTime)
        // Masking with 0xFF reads the byte as unsigned, so a received 0xFF becomes 255 rather than
        // -1.
        val offlineChargeMode = this.offlineChargeMode.toInt() and 0xFF
        // This uses the same conversion that printValues applies to this field, so the stored
        // value and the printed value agree.
        val offlineAllowEnergy = DataFormatUtils.byteArrayToDoubleData(this.offlineAllowEnergy, 2)

        // getCardGunIndex() is used here as a zero-based list index, the same value that gets +1
        // before posting. An index outside the list throws.
        val gunInfo =
            ChargeDataManager.getGunInfoList()[ChargeDataManager.getCardGunIndex()]

        // gunInfo is the element taken from the manager's list, so apply changes that object's
        // fields directly instead of changing a copy.
        gunInfo.apply {
            offlineDuration = offlineWaveTime.toInt()
            offlineMode = offlineChargeMode
            // The explicit this is needed because the local offlineAllowEnergy has the same name
            // as the property.
            this.offlineAllowEnergy = offlineAllowEnergy
        }
    }

    /**
     * The four reserve fields are left out of the text, and the two allow-charge fields are shown
     * as raw hex rather than as numbers.
     */
    override fun printValues(): String {
        return buildString {
            append("中心系统应答账户查询(0x6A) ===\n")
            append("用户ID: ${DataFormatUtils.bytesToHexString(userId)}\n")
            append("指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}\n")
            append("卡号: ${DataFormatUtils.byteToString(cardNo)}\n")
            append("客户姓名: ${DataFormatUtils.gb2312ToString(customerName)}\n")
            append("响应码: ${DataFormatUtils.byteToString(responseCode)}\n")
            append("响应描述: ${DataFormatUtils.gb2312ToString(responseDesc)}\n")
            append("客户号: ${DataFormatUtils.byteToString(customerNo)}\n")
            append("账户余额: ${DataFormatUtils.byteArrayToDoubleData(elecBalance, 2)}\n")
            append("离线波动时长(s): ${DataFormatUtils.byteArrayToLong(offlineWaveTime)}\n")
            append("离线计费方式: ${parseOfflineMode(offlineChargeMode)}\n")
            append("离线允许充电量(度): ${DataFormatUtils.byteArrayToDoubleData(offlineAllowEnergy, 2)}\n")
            append("中心交易流水: ${DataFormatUtils.byteToString(centerTradeNo)}\n")
            append("BOSS流水号: ${DataFormatUtils.byteToString(bossTradeNo)}\n")
            append("允许充电电量: ${DataFormatUtils.bytesToHexString(allowChargeEnergy)}\n")
            append("允许充电时间: ${DataFormatUtils.bytesToHexString(allowChargeTime)}\n")
            append("交易时间: ${DataFormatUtils.parseTradeTimeString(tradeTime)}\n")
            append("认证码: ${DataFormatUtils.bytesToHexString(authCode)}\n")
        }
    }


    fun parseOfflineMode(mode: Byte): String {
        // The match uses the unsigned value, but the fallback text prints the signed one. A byte
        // of 0xFF therefore does not match and prints as "未知方式(-1)".
        return when (mode.toInt() and 0xFF) {
            0 -> "继续充电"
            1 -> "立即停止"
            2 -> "离线按电量计费"
            else -> "未知方式(${mode.toInt()})"
        }
    }


    // 应答码转换为 WrongKeyEvent 的原因码，未知应答码返回 -1
    fun getFailureReason(responseCode: String?): Int {
        // A null argument also falls through to -1. processorResponseData only calls this for
        // codes other than "000000".
        return when (responseCode) {
            "000001" -> {
                8
            }

            "000002" -> {
                5
            }

            "000005" -> {
                2
            }

            else -> {
                -1
            }
        }
    }

    // ===== 应答码枚举（0x6A）=====
    enum class ResponseCode(val code: String) {
        SUCCESS("000000"),       // 交易成功
        ;

        companion object {
            /**
             * This is a linear search over the entries by exact string equality. Because SUCCESS
             * is the only entry, every other string and null yield null.
             */
            fun from(code: String?): ResponseCode? = entries.find { it.code == code }
        }
    }
}
