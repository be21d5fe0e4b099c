/*
 * Decodes the server's card authentication reply from four fixed-size byte fields: pile code, gun
 * number, result code and balance, read in MagicField order. When processed, a non-zero result
 * code posts two EventBus events: a WrongKeyEvent carrying a mapped error code, then a
 * ChargeUserInfo carrying the balance. printValues and getAuthResultDesc render the same fields as
 * readable text for debugging.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

import org.greenrobot.eventbus.EventBus

/**
 * 充电卡鉴权
 */
class CardAuthResponse(
    @MagicField(order = 1, size = 32)
    var pileNo: ByteArray = ByteArray(32), //充电桩编码

    @MagicField(order = 2, size = 2)
    var gunNo: ByteArray = ByteArray(2), //枪号

    @MagicField(order = 3, size = 2)
    var authResult: ByteArray = ByteArray(2), //鉴权结果

    @MagicField(order = 4, size = 4)
    var balance: ByteArray = ByteArray(4), //金额

    ) : BaseMagic() {
    //选填
    /**
     * {@inheritDoc}
     * 在该方法中处理业务逻辑
     * @param messageBody
     * @param frame
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        // printValues reads these same balance bytes with byteArrayToLong, so the logged balance
        // and the posted amount come from different conversions.
        val balanceNum = DataFormatUtils.byteArrayToDoubleData(balance,2);
        val userPayAmount =DataFormatUtils.getAmountOffset(balanceNum);
        // The result code is read little-endian from two bytes. Zero means success, and then
        // nothing is posted.
        val iresult = DataFormatUtils.byteArrayToIntLE(authResult)
        // 鉴权失败时通知错误原因及余额
        if (iresult != 0) {
            // For example, result 1 (insufficient funds) maps to 2, while results 2, 3 or any
            // other non-zero value map to -1.
            EventBus.getDefault().post(WrongKeyEvent(getFailureReason(iresult)))
            // This is posted after the WrongKeyEvent, with a fixed 999 and an empty string next to
            // the amount.
            EventBus.getDefault().post(
                ChargeUserInfo(
                    999, "",
                    userPayAmount
                )
            )
        }
    }

    /**
     * 打印各个key value方便调试
     */
    override fun printValues(): String {
        return buildString {
            append("服务器回复鉴权结果===\n")
            append("充电桩编码: ${DataFormatUtils.byteToAsciiString(pileNo)}\n")
            append("枪号: ${DataFormatUtils.byteArrayToIntLE(gunNo)}\n")
            append("鉴权结果: ${getAuthResultDesc(DataFormatUtils.byteArrayToIntLE(authResult))}\n")
            // The balance is printed as a little-endian integer, so bytes 10 27 00 00 print 10000.
            append("余额: ${DataFormatUtils.byteArrayToLong(balance)}\n")
        }
    }

    /**
     * 根据鉴权结果转成对应的文字描述
     */
    fun getAuthResultDesc(result: Int): String {
        // Codes outside 0 to 3 fall to the else branch, so 5 prints 未知(5).
        return when (result) {
            0 -> "鉴权成功"
            1 -> "鉴权失败，金额不足"
            2 -> "鉴权失败，该卡已经被锁定"
            3 -> "鉴权失败，原因其他"
            else -> "未知($result)"
        }
    }

    /**
     * 获得错误码：金额不足返回2，其他返回-1
     */
    fun getFailureReason(failReason: Int): Int {
        // Both branches overwrite this initial 0, so the method never returns 0.
        var reason = 0;
        when (failReason) {
            1 ->
                reason = 2

            else ->
                reason = -1
        }
        return reason
    }
}
