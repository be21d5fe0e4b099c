/*
 * Decodes the server's card-authentication reply (gun number, a two-byte result and a four-byte
 * balance) and acts on it. When the result decodes to 0, it stores the balance on the matching
 * gun's entry in ChargeDataManager. Otherwise it clears ChargeDataManager.isAuthCard and posts two
 * events: first a WrongKeyEvent carrying a mapped error code, then a placeholder ChargeUserInfo.
 * printValues renders the fields as text, using the two helper mappings from result code to
 * description and to internal code.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.byteArrayToDoubleData
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.byteArrayToIntLE
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager

import org.greenrobot.eventbus.EventBus

/**
 * @功能 132 服务器回复充电卡鉴权结果
 */
class CardAuthResponse(
    @MagicField(order = 1, size = 1)
    var gunNo: Byte = 0, // 枪号：1 A枪、2 B枪
    @MagicField(order = 2, size = 2)
    var authResult: ByteArray = ByteArray(0), // 鉴权结果：0：鉴权成功 1：余额不足 2：该卡已被锁定
    @MagicField(order = 3, size = 4)
    var balance: ByteArray = ByteArray(0) //余额：长度=4 计量单位 元，二级小数
) : BaseMagic() {

    /**
     *  处理器响应数据
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        // The two result bytes are read as one integer, and only 0 counts as success. Any other
        // value, including ones the field comment does not list, takes the failure branch.
        if (DataFormatUtils.byteArrayToIntLE(authResult) == 0) { //鉴权成功
            // gunNo is 1-based, so gun 1 maps to index 0. A gunNo of 0 or beyond the list size
            // gives null, and the balance is then silently not stored.
            val gunInfo = ChargeDataManager.gunInfoList.getOrNull(gunNo - 1)
            if (gunInfo != null) {
                // The balance is converted with 2 passed as the decimal argument, matching the
                // field comment that the amount has two decimal places.
                gunInfo.accountMoney = byteArrayToDoubleData(balance, 2)
            }
        } else {
            //鉴权不成功
            ChargeDataManager.isAuthCard = false
            // The server code is translated before posting. For example, result 1 (insufficient
            // balance) is posted as 2, and result 2 (card locked) is posted as 1.
            EventBus.getDefault().post(WrongKeyEvent(
                getFailureReason(
                    DataFormatUtils.byteArrayToIntLE(authResult)
                )
            ))

            //鉴权失败，取消用户信息
            EventBus.getDefault().post(
                ChargeUserInfo(
                    999, "", "9999"
                )
            )
        }
    }

    override fun printValues(): String {
        val builder = StringBuilder()
        builder.appendLine("132 服务器回复充电卡鉴权结果 ===")
        builder.appendLine("1. 枪号: ${gunNo}")
        builder.appendLine("2. 鉴权结果: ${byteArrayToIntLE(authResult)} (${authResultDesc(byteArrayToIntLE(authResult))})")
        // The balance is printed only when authResult converts to 0.0; any other result prints the
        // fixed text 0.00 元.
        builder.appendLine("3. 余额: ${if (byteArrayToDoubleData(authResult, 2) == 0.0) String.format(
                "%.2f 元",
                byteArrayToDoubleData(
                    balance,
                    2
                )
            ) else "0.00 元"}"
        )

        return builder.toString()
    }

    /**
     * 将鉴权结果转换为具体的描述
     * @param result 鉴权结果的字节值
     * @return 对应的描述字符串
     */
    fun authResultDesc(result: Int): String {
        // Code 3 has its own label here, although the field comment lists only 0 to 2; other
        // values fall to the unknown label.
        return when (result) {
            0 -> "鉴权成功"
            1 -> "鉴权失败：余额不足"
            2 -> "鉴权失败：该卡已被锁定"
            3 -> "鉴权失败：其他原因"
            else -> "未知鉴权结果"
        }
    }

    /**
     * 将服务端的失败的原因转成内部错误码
     * @param failReason 鉴权结果的值
     * @return 对应的错误码
     */
    fun getFailureReason(failReason: Int): Int {
        // The server's 1 and 2 swap places in the internal codes, and every other value, including
        // 3, becomes -1.
        return when (failReason) {
            1 -> 2 //余额不足
            2 -> 1 //该卡已被锁定
            else -> -1 //其他原因
        }
    }
}
