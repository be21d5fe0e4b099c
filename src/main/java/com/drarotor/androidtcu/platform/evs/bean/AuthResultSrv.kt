/*
 * Holds a start-charge authorization result message and acts on it in processorResponseData. That
 * method first sends an acknowledgement through MessagePushManager and then flags the gun's VIN
 * start in ChargeDataManager. It then posts events on EventBus. A passing result yields a
 * ChargeUserInfo with the scaled limit and trade numbers. Any other result, or an exception,
 * yields a WrongKeyEvent with a mapped code plus a fixed ChargeUserInfo.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import org.greenrobot.eventbus.EventBus
import unnamed.StartChargeAuthReply

data class AuthResultSrv(
    val method: String,
    val id: String,
    val version: String,
    val params: Params
) : BaseData() {
    data class Params(
        val gunNo: Int?, //充电枪编号
        val tradeNo: String,//设备交易流水号
        val preTradeNo: String,//平台交易流水号
        val oppoCode: String?,//反向扫码二维码字符串
        val result: Int,//鉴权结果
        val chargeMode: Int?,//充电模式
        var limitData: Int?,//限制值
        val stopCode: Int?,//停机码
        val startMode: Int?,//启动模式
        val insertGunTime:Long?,//插枪事件时间戳
        val authCode: String?,
        val startType:Int?//启动方式
    )

    //app启动充电鉴权回复（充电桩启动）
    override fun processorResponseData() {
        super.processorResponseData()
        /**
         * This call runs before the try, so the acknowledgement goes out before any state change,
         * and an exception thrown here is not caught below.
         */
        startChargeAuthReply()
        try {
            // gunNo is used as a 1-based index. A value outside gunInfoList throws, which lands in
            // the catch and posts the failure events.
            params.gunNo?.let { gunNo ->
                ChargeDataManager.gunInfoList[gunNo - 1].vinStartComplete = true
            }
            if (params.result == 10) {
                val tradeNo = params.tradeNo
                val preTradeNo = params.preTradeNo
                // A zero limit under chargeMode 10 is replaced by 999999 before scaling. This
                // writes into params itself, so printValues later shows the new value.
                if(params.limitData==0&&params.chargeMode==10){
                    params.limitData=999999
                }
                // This is integer division by 100: 12345 gives "123". A null limitData gives the
                // text "null".
                val limit = params.limitData?.div(100).toString()
                EventBus.getDefault().post(
                    params.gunNo?.let { gunNo ->
                        ChargeUserInfo(
                            gunNo,
                            "00000000",
                            limit,
                            preTradeNo,
                            tradeNo
                        )
                    }
                )
            } else {
                EventBus.getDefault().post(WrongKeyEvent(code = getAuthResultReason(params.result)))
                EventBus.getDefault().post(ChargeUserInfo(999, "00000000", "0"))
            }
        } catch (e: Exception) {
            // Posts the same two events as the non-passing branch, using whatever result was
            // received.
            EventBus.getDefault().post(WrongKeyEvent(code = getAuthResultReason(params.result)))
            EventBus.getDefault().post(ChargeUserInfo(999, "00000000", "0"))
        }
    }

    fun startChargeAuthReply() {
        // The acknowledgement always carries result 200 and echoes this message's id.
        val result = 200
        val params = StartChargeAuthReply.Params(
            this.params.gunNo,
            this.params.preTradeNo,
            this.params.tradeNo,
        )
        val authCodeReply = StartChargeAuthReply(
            result,
            id,
            params
        )
        val data = mapOf("params" to authCodeReply)
        MessagePushManager.startChargeAuthReply(data)
    }

    /**
     * 输出启动充电鉴权结果
     */
    override fun printValues(): String = buildString {
        append("启动充电鉴权结果 ===\n")
        append("充电枪编号: ${params.gunNo}\n")
        append("平台交易流水号: ${showOrEmpty(params.preTradeNo)}\n")
        append("设备交易流水号: ${showOrEmpty(params.tradeNo)}\n")
        // A null oppoCode prints as "null", not as the empty placeholder.
        append("反向扫码二维码: ${params.oppoCode?.let { showOrEmpty(it) }}\n")
        append("鉴权结果: ${params.result}\n")
        append("充电模式: ${params.chargeMode}\n")
        append("限制值: ${params.limitData}\n")
        append("停机码: ${params.stopCode}\n")
        append("启动模式: ${params.startMode}\n")
        append("插枪事件时间戳: ${params.insertGunTime}\n")
        append("鉴权码: ${params.authCode}\n")
        append("启动方式: ${params.startType}\n")
    }

    fun showOrEmpty(value: String) = if (value.isEmpty()) "（空）" else value

    /**
     * Maps the auth result to a WrongKeyEvent code. For example, 16 gives 2, 25 gives 5, and any
     * unlisted result gives 0.
     */
    fun getAuthResultReason(result: Int) = when (result) {
        15 -> 1
        16, 17 -> 2
        12, 13, 24, 25, 26 -> 5
        else -> 0
    }
}
